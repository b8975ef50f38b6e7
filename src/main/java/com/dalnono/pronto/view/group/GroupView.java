/*
 * Groups a list of item views under an optional title, and keeps the whole group hidden while it
 * holds no items. Items live in an inner linear container. Each add, insert, remove or replace
 * method edits that container, then sets the group's visibility and bottom divider from whether it
 * has children. A GroupTextItemView child shows its divider only when another item follows it, so
 * adding or removing items toggles the divider on the neighbour whose position changes.
 */
package com.dalnono.pronto.view.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnono.pronto.R;
import com.dalnono.pronto.view.AbstractGroupItemView;

public class GroupView extends FrameLayout {

    @BindView(R.id.title_text)
    protected TextView titleTextView;
    @BindView(R.id.container_layout)
    protected LinearLayout containerLayout;
    @BindView(R.id.divider)
    protected View divider;
    @BindView(R.id.top_group_divider)
    protected View topGroupDivider;
    @BindView(R.id.bottom_group_divider)
    protected View bottomGroupDivider;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        buildLayout();
    }

    private void buildLayout() {
        // With attachToRoot true, the view_group layout is added under this FrameLayout and the
        // returned root is this view itself, so binding searches the new children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_group, this, true);
        ButterKnife.bind(this, root);

        // Starts fully collapsed, with no title, no dividers and the group gone, until the first
        // item arrives.
        divider.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        setVisibility(View.GONE);
        setTopGroupDividerVisible(false);
        setBottomGroupDividerVisible(false);
    }

    public void setGroupTitle(int titleId) {
        String title = getResources().getString(titleId);
        setGroupTitle(title);
    }

    /**
     * A null or empty title hides both the title text and the divider under it; any other text
     * shows both.
     */
    public void setGroupTitle(String title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        divider.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
    }

    public void clear() {
        containerLayout.removeAllViews();

        setVisibility(View.GONE);
        setBottomGroupDividerVisible(false);
    }

    public void addItem(AbstractGroupItemView view) {
        // The current last child stops being last, so a text item there gets its divider shown.
        // For example, with items A and B, adding C turns on B's divider and leaves C's divider in
        // its default state.
        if (!isEmpty()) {
            int count = containerLayout.getChildCount();

            View child = containerLayout.getChildAt(count - 1);
            if (child instanceof GroupTextItemView) {
                GroupTextItemView item = (GroupTextItemView) child;
                item.setDividerVisible(true);
            }
        }

        setVisibility(View.VISIBLE);
        containerLayout.addView(view);
        setBottomGroupDividerVisible(true);
    }

    public void addItems(AbstractGroupItemView... views) {
        for (AbstractGroupItemView view : views)
            addItem(view);
    }

    /**
     * Inserts newView at beforeView's index, pushing beforeView and later items down. Since the
     * new view now has a successor, a text item gets its divider shown. If beforeView is not a
     * child, or the group is empty, newView is appended and its divider is left untouched.
     */
    public void addItemBefore(AbstractGroupItemView newView, AbstractGroupItemView beforeView) {
        int insertIdx = -1;
        if (!isEmpty())
            for (int i = 0; i < containerLayout.getChildCount(); i++)
                if (containerLayout.getChildAt(i).equals(beforeView)) {
                    insertIdx = i;

                    if (newView instanceof GroupTextItemView) {
                        GroupTextItemView item = (GroupTextItemView) newView;
                        item.setDividerVisible(true);
                    }
                    break;
                }

        setVisibility(View.VISIBLE);

        if (insertIdx > -1)
            containerLayout.addView(newView, insertIdx);
        else
            containerLayout.addView(newView);
        setBottomGroupDividerVisible(true);
    }

    public void removeItem(AbstractGroupItemView view) {
        if (!isEmpty()) {
            // Only removing the last child changes which item is last, and the item before it then
            // hides its divider. With a single child, pos is 0 and getChildAt(-1) returns null, so
            // the instanceof check skips it.
            int pos = containerLayout.indexOfChild(view);
            if (pos == containerLayout.getChildCount() - 1) {
                View prev = containerLayout.getChildAt(pos - 1);
                if (prev instanceof GroupTextItemView)
                    ((GroupTextItemView) prev).setDividerVisible(false);
            }

            containerLayout.removeView(view);
        }

        // This check runs again after removal, so the group collapses once its last item is gone.
        if (isEmpty()) {
            setVisibility(View.GONE);
            setBottomGroupDividerVisible(false);
        }
    }

    /**
     * An empty group simply takes newView as its first item. Otherwise newView goes in at
     * oldView's index before oldView is removed, so it takes the same slot. If oldView is not a
     * child, the index is -1 and addView appends newView.
     */
    public void replaceItem(AbstractGroupItemView oldView, AbstractGroupItemView newView) {
        if (isEmpty()) {
            addItem(newView);
            return;
        }

        int pos = containerLayout.indexOfChild(oldView);
        containerLayout.addView(newView, pos);
        containerLayout.removeView(oldView);
    }

    public void setTopGroupDividerVisible(boolean visible) {
        topGroupDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomGroupDividerVisible(boolean visible) {
        bottomGroupDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isEmpty() {
        return containerLayout.getChildCount() == 0;
    }

}
