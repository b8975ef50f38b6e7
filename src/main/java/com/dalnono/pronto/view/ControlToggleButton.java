/*
 * Image button that flips its activated state on each tap and, after a short delay, reports the
 * new state to an optional listener. The toggle background drawable is set at construction.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalnono.pronto.R;

public class ControlToggleButton extends ImageView {

    private ToggleStateListener listener;

    public ControlToggleButton(Context context) {
        super(context);
        init();
    }

    public ControlToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.call_control_toggle);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The state is flipped first, so the listener receives the new value.
                // Tapping an inactive button activates it and reports true.
                final boolean activated = !isActivated();
                setActivated(activated);

                if (listener != null) {
                    // The report runs 250 ms later on the view's handler with the value captured
                    // for this tap, so rapid taps each deliver their own callback in order.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStateChanged(ControlToggleButton.this, activated);
                        }
                    }, 250);
                }
            }
        });

    }

    /**
     * Pending callbacks read this field when they run, so replacing the listener also affects
     * reports that are already queued.
     */
    public void setToggleStateListener(final ToggleStateListener l) {
        listener = l;
    }

    // INNER

    public interface ToggleStateListener {
        void onStateChanged(ControlToggleButton view, boolean isActive);
    }

}
