/*
 * Toolbar for the participant list, with three modes. DEFAULT shows a back arrow, while TRASH and
 * ADD replace it with an apply icon and reveal a count area carrying a trash or pen icon. The mode
 * decides both the icons and which event the back button posts, and setSelectedPeersCount drives
 * the mode from the number of selected peers. Extra action buttons can be added at run time; each
 * carries its event in its tag and shares one click listener.
 */
package com.dalnono.pronto.view.toolbar;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;

public class ChatParticipantsToolbar extends AbstractEventToolbar {

    @BindView(R.id.root_layout)
    protected View rootLayout;
    @BindView(R.id.buttons_layout)
    protected LinearLayout buttonsContainer;
    @BindView(R.id.major_title_text)
    protected TextView titleTextView;
    @BindView(R.id.arrow_back_button)
    protected ImageView backButton;
    @BindView(R.id.menu_button)
    protected View menuButton;
    @BindView(R.id.vertical_divider)
    protected View verticalDivider;
    @BindView(R.id.count_layout)
    protected View countLayout;
    @BindView(R.id.count_button)
    protected ImageView countButton;
    @BindView(R.id.amount_text)
    protected TextView amountTextView;

    /**
     * This initializer runs after the superclass constructor has already called setMode through
     * onViewCreated. Both use DEFAULT; if only one were changed, this line would overwrite the
     * mode without the views being updated.
     */
    private Mode mode = Mode.DEFAULT;

    /**
     * Reads the event from the tag that addActionBarButton set on the clicked button; an untagged
     * button throws rather than posting nothing.
     */
    private final View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            ToolbarEvent event = (ToolbarEvent) button.getTag();

            if (event == null)
                throw new RuntimeException("Toolbar event was not assigned for button " + button);

            postEvent(event);
        }
    };

    public ChatParticipantsToolbar(Context context) {
        super(context);
    }

    public ChatParticipantsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatParticipantsToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_participants_toolbar;
    }

    @Override
    protected void onViewCreated(View root) {
        setTitle(LanguageStrings.getString(getContext(), R.string.toolbar_participants));
        setMode(Mode.DEFAULT);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        updateToolbar();
    }

    /**
     * The menu button stays gone in all three modes, and a mode matching no branch leaves the
     * views as they were.
     */
    private void updateToolbar() {
        if (mode == Mode.DEFAULT) {
            backButton.setImageResource(R.drawable.arrow_back_white);

            verticalDivider.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        } else if (mode == Mode.TRASH) {
            backButton.setImageResource(R.drawable.toolbar_icon_apply);
            countButton.setImageResource(R.drawable.toolbar_icon_trash);

            verticalDivider.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        } else if (mode == Mode.ADD) {
            backButton.setImageResource(R.drawable.toolbar_icon_apply);
            countButton.setImageResource(R.drawable.toolbar_icon_pen);

            verticalDivider.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * The count is always shown, but a count of zero forces DEFAULT whatever mode was passed. For
     * example, count 0 with TRASH gives the back arrow and hides the count area, while count 3
     * with TRASH shows the trash icon and the number 3.
     */
    public void setSelectedPeersCount(int count, Mode mode) {
        amountTextView.setText(String.valueOf(count));

        if (count == 0)
            mode = Mode.DEFAULT;

        setMode(mode);
    }

    /**
     * Colors the inner root layout instead of this FrameLayout, so it is the inflated layout's own
     * background that changes.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setTitle(int titleId) {
        titleTextView.setText(titleId);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * The padding argument is a dimension resource id; a value of 0 or below means no padding and
     * skips the lookup.
     */
    public void addActionButtonWithHorizontalPadding(ToolbarEvent event, int iconId, @DimenRes int horizontalPadding) {
        int paddingInPixels = horizontalPadding > 0 ? getResources().getDimensionPixelSize(horizontalPadding) : 0;
        addActionBarButton(event, iconId, paddingInPixels);
    }

    private void addActionBarButton(ToolbarEvent event, @DrawableRes int iconId, int horizontalPadding) {
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView button = new ImageView(getContext());
        button.setLayoutParams(params);
        button.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        button.setImageResource(iconId);
        button.setBackgroundResource(R.drawable.light_button_selector);
        button.setTag(event);
        button.setOnClickListener(generalClickListener);

        // Index 0 places each new button before the ones already there, so buttons appear in the
        // reverse of the order they were added.
        buttonsContainer.addView(button, 0);
    }

    /**
     * Posts BACK in DEFAULT mode and APPLY in TRASH or ADD, matching the arrow or apply icon that
     * updateToolbar set.
     */
    @OnClick(R.id.arrow_back_button)
    protected void onBackButtonClick() {
        if (mode == Mode.DEFAULT) {
            postEvent(ToolbarEvent.BACK);
        } else if (mode == Mode.TRASH) {
            postEvent(ToolbarEvent.APPLY);
        } else if (mode == Mode.ADD) {
            postEvent(ToolbarEvent.APPLY);
        }
    }

    @OnClick(R.id.menu_button)
    protected void onMenuButtonClick() {
        postEvent(ToolbarEvent.OPEN_CONTEXT_MENU);
    }

    public enum Mode {
        DEFAULT, TRASH, ADD
    }

}
