/*
 * Draws a numeric badge over a ToggleImageView using an inflated TextView that is never added to
 * the view hierarchy and is painted by hand in onDraw. setAmountValue stores the count and
 * invalidates, so the badge text is refreshed on the next draw rather than at the call. A count of
 * zero or below draws no badge, and counts of 100 or more show "99+".
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.util.Utils;

public class NotificationImageView extends ToggleImageView implements Activatable {
    private TextView notificationTextView;
    private int amount;

    public NotificationImageView(Context context) {
        super(context);
        buildNotification();
    }

    public NotificationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildNotification();
    }

    public NotificationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildNotification();
    }

    private void buildNotification() {
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Inflating with a null parent keeps the badge out of the view tree, so no layout pass
        // sizes it; that is why onDraw measures it before drawing.
        notificationTextView = (TextView) LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_notification, null);
        notificationTextView.setLayoutParams(params);
    }

    public void setAmountValue(int amount) {
        this.amount = amount;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (notificationTextView != null && amount > 0) {
            notificationTextView.setText(amount < 100 ? String.valueOf(amount) : "99+");
            // Without this measure the detached badge would have zero width and height, and both
            // the offset and the translation below would be wrong.
            Utils.measureViewToWrap(notificationTextView);

            // The gap scales with the badge: a 28x21 px badge gives 21 / 7 = 3 px. The left edge
            // starts 3 px right of the centre, and the bottom edge ends 3 px above it. getWidth()
            // / 2 is integer division before the float offset is added.
            float offset = Math.min(notificationTextView.getWidth(), notificationTextView.getHeight()) / 7f;
            float dx = getWidth() / 2 + offset;
            float dy = getHeight() / 2 - notificationTextView.getHeight() - offset;

            canvas.save();
            canvas.translate(dx, dy);
            notificationTextView.draw(canvas);
            canvas.restore();
        }
    }
}
