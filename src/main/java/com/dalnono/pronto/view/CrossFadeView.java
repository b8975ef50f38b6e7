/*
 * Draws a full white overlay whose opacity rises from 0 to 1 and back to 0 over 150 ms after fade
 * is called. A listener is told at the start, at the peak and at the end. Each onDraw computes the
 * opacity from the elapsed time and invalidates the view to keep the animation going. While the
 * fade runs, the view consumes touches.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CrossFadeView extends View {

    private static final long CROSS_FADE_TIME = 150;
    private static final int FADE_COLOR = Color.WHITE;

    private long startTime;
    private boolean fadingAnimation;
    private boolean middlePassed;

    private StateListener listener;

    public CrossFadeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CrossFadeView(final Context context) {
        super(context);
    }

    public CrossFadeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateListener(final StateListener stateListener) {
        this.listener = stateListener;
    }

    /**
     * Ignored while a fade is in progress, so repeated calls do not restart the timer.
     */
    public void fade() {
        if (!fadingAnimation) {
            startTime = getTimeMillis();
            fadingAnimation = true;

            if (listener != null) {
                listener.onFadeStarted();
            }

            invalidate();
        }
    }

    /**
     * Milliseconds taken from the monotonic nanosecond clock, so changes to the wall clock do not
     * affect the timing.
     */
    private long getTimeMillis() {
        return System.nanoTime() / (long) Math.pow(10, 6);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        float alpha = 0;

        if (fadingAnimation) {
            final long currTime = getTimeMillis();
            final long middle = CROSS_FADE_TIME / 2;

            // With the middle at 75 ms, 30 ms elapsed gives 30/75 = 0.4, and 100 ms gives 1 -
            // 25/75 ≈ 0.67.
            if ((currTime - startTime) < middle) {
                alpha = (float) (currTime - startTime) / (float) middle;
            } else {
                alpha = 1 - ((float) ((currTime - startTime) - middle) / (float) middle);
            }

            // The peak callback fires once per fade, on the first frame past 75 ms, and that frame
            // is drawn fully opaque.
            if (!middlePassed && (currTime - startTime) > middle) {
                middlePassed = true;
                alpha = 1;

                if (listener != null) {
                    listener.onFadeMiddle();
                }
            }

            // Invalidating before the end check means one more frame is drawn after the fade ends,
            // at alpha 0.
            invalidate();

            // Resetting after 150 ms lets the next fade start and leaves the overlay hidden at
            // alpha 0.
            if ((currTime - startTime) > CROSS_FADE_TIME) {
                fadingAnimation = false;
                middlePassed = false;
                alpha = 0;

                if (listener != null) {
                    listener.onFadeFinished();
                }
            }
        }

        setAlpha(alpha);

        canvas.drawColor(FADE_COLOR);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning true while fading swallows touches; otherwise they pass through to the views
        // beneath.
        return fadingAnimation;
    }

    // INNER

    public interface StateListener {
        void onFadeStarted();
        void onFadeMiddle();
        void onFadeFinished();
    }

}
