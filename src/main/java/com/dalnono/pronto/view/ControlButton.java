package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalnono.pronto.R;

/**
 * A call control button that has no on/off state; it looks like an inactive ControlToggleButton.
 */
public class ControlButton extends ImageView {

    public ControlButton(Context context) {
        super(context);
        init();
    }

    public ControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.call_control_toggle);
    }
}
