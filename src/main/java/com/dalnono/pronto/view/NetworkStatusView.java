package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The network state banner of the main screen. It is the ImNotificationView banner, shown with
 * show(boolean available).
 */
public class NetworkStatusView extends ImNotificationView {

    public NetworkStatusView(Context context) {
        super(context);
    }

    public NetworkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
