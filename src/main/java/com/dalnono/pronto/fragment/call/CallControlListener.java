package com.dalnono.pronto.fragment.call;

import com.dalnono.pronto.view.CallControlView;

/**
 * An interface for components that need to process call control operations.
 *
 */
public interface CallControlListener {

    /**
     * Notification about call control operation.
     *
     * @param control the control
     * @return {@code true} if the listener has processed the event; otherwise {@code false}.
     */
    boolean onCallControl(CallControlView.CallControl control);
}
