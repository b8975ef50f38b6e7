package com.dalnono.pronto.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon with an active and an inactive image; setActive shows one of them.
 */
public class ToggleImageView extends ImageView implements Activatable {

    private int activeImageRes;
    private int inactiveImageRes;
    private boolean active;

    public ToggleImageView(Context context) {
        super(context);
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image for the current state is shown at once.
     */
    public void setImageResources(@DrawableRes int activeRes, @DrawableRes int inactiveRes) {
        activeImageRes = activeRes;
        inactiveImageRes = inactiveRes;
        setActive(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        setImageResource(active ? activeImageRes : inactiveImageRes);
    }
}
