// Stand-in for BottomBar's com.roughike.bottombar.BottomBarTab (the library is not served by the
// registry).
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a {@link BottomBar}: an icon over a title, whose id is the app's
 * {@code bb_bottom_bar_title}, and a badge with a count at the top. The tab's own id is the tab id
 * of the tabs resource.
 */
public class BottomBarTab extends FrameLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final LinearLayout contentView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;

    BottomBarTab(Context context) {
        super(context);

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, dp(6), 0, dp(6));
        contentView.setAlpha(UNSELECTED_ALPHA);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentView.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));

        titleView = new TextView(context);
        // A library has no R of the app, so the title id is looked up by name.
        titleView.setId(getResources().getIdentifier("bb_bottom_bar_title", "id", context.getPackageName()));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setSingleLine(true);
        contentView.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setColor(Color.RED);

        badgeView = new TextView(context);
        badgeView.setBackground(badgeBackground);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth(dp(16));
        badgeView.setMinHeight(dp(16));
        badgeView.setVisibility(View.GONE);
        // Beside the top right corner of the icon.
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(2);
        addView(badgeView, badgeParams);
    }

    /**
     * Shows the count on the badge; a count of 0 or less removes the badge.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badgeView.setText(String.valueOf(count));
        badgeView.setVisibility(View.VISIBLE);
    }

    public void removeBadge() {
        badgeView.setVisibility(View.GONE);
    }

    void setIcon(@DrawableRes int iconResId) {
        iconView.setImageResource(iconResId);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The selected tab is drawn at full strength, the others faded.
     */
    void setSelectedState(boolean selected) {
        setSelected(selected);
        contentView.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
