/*
 * Shows the small icon of a Presence value; setPresenceStatus replaces the image resource each
 * time it is called. A null presence throws when the icon id is read.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalnono.pronto.type.Presence;

public class PresenceCircleView extends ImageView {
    public PresenceCircleView(Context context) {
        super(context);
    }

    public PresenceCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresenceCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenceStatus(Presence presence) {
        int iconId = presence.getSmallIconId();
        setImageResource(iconId);
    }
}
