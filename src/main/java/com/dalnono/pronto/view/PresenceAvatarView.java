/*
 * Adds a presence dot to AvatarView's bottom-right corner by drawing a detached PresenceCircleView
 * onto the canvas. The dot view is created on the first size change, so setPresence called earlier
 * only stores the value, and creation then applies it. onDraw measures the dot each pass and
 * paints it only while showPresence is true.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.Utils;

public class PresenceAvatarView extends AvatarView {
    private PresenceCircleView circleView;
    private boolean showPresence = true;
    /**
     * Starts as OFFLINE so a dot created before any setPresence call still gets an icon.
     */
    private Presence presence = Presence.OFFLINE;

    public PresenceAvatarView(Context context) {
        super(context);
    }

    public PresenceAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresenceAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenceVisible(boolean visible) {
        showPresence = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleView != null) {
            // The dot has no parent, so this measure is its only sizing step; it runs even when
            // hidden.
            Utils.measureViewToWrap(circleView);

            if (showPresence) {
                canvas.save();
                // Shifting by the avatar size minus the dot size puts the dot's bottom-right
                // corner on the avatar's bottom-right corner.
                canvas.translate(getWidth() - circleView.getWidth(), getHeight() - circleView.getHeight());
                circleView.draw(canvas);
                canvas.restore();
            }
        }
    }

    public void setPresence(Presence presence) {
        this.presence = presence;

        if (circleView != null) {
            circleView.setPresenceStatus(presence);
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // The dot is built once; later size changes reuse it and only affect where onDraw places
        // it.
        if (circleView == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            circleView = new PresenceCircleView(getContext());
            circleView.setLayoutParams(params);

            if (presence != null) {
                circleView.setPresenceStatus(presence);
            }
        }
    }
}
