/*
 * Shows "<name> <typing text><dots>" with dots that animate every COMPOSE_ANIMATION_PERIOD
 * milliseconds, driven by a Runnable that reposts itself on the view's message queue.
 * startComposing shows the view and restarts the cycle from the first frame. stopComposing hides
 * the view, removes the pending Runnable and clears started so the Runnable stops reposting.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnono.pronto.R;

public class MessageComposingView extends FrameLayout {

    private static final long COMPOSE_ANIMATION_PERIOD = 333;
    /**
     * Each frame is padded to three characters, so the text keeps the same length as the dots
     * grow.
     */
    private static final String[] DOTS = new String[] {"   ", ".  ", ".. ", "..."};

    private String name;
    private String isTypingText;
    private TextView textView;
    private int frame;
    private boolean started;

    public MessageComposingView(Context context) {
        super(context);
        init();
    }

    public MessageComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageComposingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isTypingText = getResources().getString(R.string.is_typing);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_message_composing, null);
        textView = (TextView) root.findViewById(R.id.text_view);

        addView(root);

        // The view starts hidden with no animation pending.
        stopComposing();
    }

    public void startComposing(final String name) {
        this.name = name;
        frame = 0;
        setVisibility(VISIBLE);

        // Removing before posting keeps a repeated start from running two chains at once, which
        // would double the dot speed.
        removeCallbacks(animationTask);
        post(animationTask);
        started = true;
    }

    public void stopComposing() {
        setVisibility(GONE);

        removeCallbacks(animationTask);
        started = false;
    }

    private final Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // frame % 4 cycles the dots; for example, frame 6 shows ".. ".
            String text = name + " " + isTypingText + DOTS[frame % 4];
            textView.setText(text);
            if (started) {
                // Reposts and advances only while started, so a run after stopComposing draws once
                // and ends.
                postDelayed(this, COMPOSE_ANIMATION_PERIOD);
                ++frame;
            }
        }
    };
}
