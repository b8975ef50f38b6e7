package com.dalnono.pronto.fragment.call;

/**
 * Fragment hide notifier.
 */

public interface HideListener {
    /**
     * Called to report that a fragment has been hidden.
     */
    void onHide();
}
