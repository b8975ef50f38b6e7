/*
 * Builds the participants toolbar for a conference. It binds views from its layout, sets a
 * localized title, and switches between a DEFAULT look and an ADD look that changes the back icon
 * and shows the divider and controls. setMode stores the mode and redraws through updateToolbar,
 * and onBackButtonClick reads the same mode field, so the icon shown and the event posted on back
 * press stay in step. Action buttons added at runtime share one listener, which posts the
 * ToolbarEvent stored in each button's tag.
 */
package com.dalnono.pronto.view.toolbar;

import android.content.Context;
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

public class ConferenceParticipantsToolbar extends AbstractEventToolbar {

    /**
     * Selects which icon and controls updateToolbar shows, and which event the back button posts.
     */
    public static enum Mode {
        DEFAULT, ADD
    }

    @BindView(R.id.root_layout)
    protected View rootLayout;
    @BindView(R.id.buttons_layout)
    protected LinearLayout buttonsContainer;
    @BindView(R.id.major_title_text)
    protected TextView titleTextView;
    @BindView(R.id.minor_title_text)
    protected TextView subtitleTextView;
    @BindView(R.id.arrow_back_button)
    protected ImageView backButton;
    @BindView(R.id.menu_button)
    protected View menuButton;
    @BindView(R.id.vertical_divider)
    protected View verticalDivider;
    @BindView(R.id.controls_layout)
    protected View controlsLayout;
    @BindView(R.id.mute_button)
    protected View muteButton;
    @BindView(R.id.hangup_button)
    protected View hangupButton;
    @BindView(R.id.amount_text)
    protected TextView amountTextView;
    /**
     * Starts as DEFAULT, but onViewCreated sets it again so that the views actually match it.
     */
    private Mode mode = Mode.DEFAULT;
    private final View.OnClickListener generalClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Buttons added through addActionBarButton carry their event as the tag; any other
            // view passed here has none and fails loudly instead of posting.
            ToolbarEvent event = (ToolbarEvent) view.getTag();

            if (event == null) {
                throw new RuntimeException("Toolbar event was not assigned for button " + view);
            }

            postEvent(event);
        }
    };

    public ConferenceParticipantsToolbar(Context context) {
        super(context);
    }

    public ConferenceParticipantsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConferenceParticipantsToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conference_participants_toolbar;
    }

    @Override
    protected void onViewCreated(View root) {
        setTitle(LanguageStrings.getString(getContext(), R.string.toolbar_participants));

        // Applies DEFAULT to the bound views; the field's initial value alone changes nothing on
        // screen.
        setMode(Mode.DEFAULT);
    }

    public void setMode(Mode mode) {
        this.mode = mode;

        updateToolbar();
    }

    private void updateToolbar() {
        // A null mode matches neither branch and leaves the views as they were.
        if (this.mode == Mode.DEFAULT) {
            this.backButton.setImageResource(R.drawable.arrow_back_white);
            this.verticalDivider.setVisibility(View.GONE);
            this.controlsLayout.setVisibility(View.GONE);
            this.menuButton.setVisibility(View.GONE);
        } else if (this.mode == Mode.ADD) {
            this.backButton.setImageResource(R.drawable.toolbar_icon_apply);
            this.verticalDivider.setVisibility(View.VISIBLE);
            this.controlsLayout.setVisibility(View.VISIBLE);
            // The menu button stays hidden in both modes.
            this.menuButton.setVisibility(View.GONE);
        }
    }

    public void setSelectedPeersCount(int count, Mode mode) {
        this.amountTextView.setText(String.valueOf(count));

        // A zero count always falls back to DEFAULT, whatever mode is passed. For example, (3,
        // ADD) shows "3" in ADD mode, while (0, ADD) shows "0" in DEFAULT mode.
        setMode((count == 0) ? Mode.DEFAULT : mode);
    }

    @Override
    public void setBackgroundColor(int colorId) {
        rootLayout.setBackgroundColor(colorId);
    }

    public void setTitle(int textId) {
        titleTextView.setText(textId);
    }

    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    public void setSubtitle(String text) {
        subtitleTextView.setText(text);
    }

    //---------------------------------------------------------------------------------------
    // Buttons
    //---------------------------------------------------------------------------------------
    public void addActionButtonWithHorizontalPadding(ToolbarEvent event, int imageId, int horPaddingDimenId) {
        int horPadding;

        // Zero or negative ids mean no padding, so callers can pass 0 instead of a dimen resource.
        // A positive id is resolved to pixels and applied on both sides.
        if (horPaddingDimenId <= 0) {
            horPadding = 0;
        } else {
            horPadding = getResources().getDimensionPixelSize(horPaddingDimenId);
        }

        addActionBarButton(event, imageId, horPadding);
    }

    private void addActionBarButton(ToolbarEvent event, int imageId, int horPadding) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView imageButton = new ImageView(getContext());
        imageButton.setLayoutParams(params);
        imageButton.setPadding(horPadding, 0, horPadding, 0);

        imageButton.setImageResource(imageId);
        imageButton.setBackgroundResource(R.drawable.light_button_selector);
        imageButton.setTag(event);
        imageButton.setOnClickListener(generalClickListener);

        // Inserting at index 0 puts each new button before those already added, so the last button
        // added comes first in the container.
        buttonsContainer.addView(imageButton, 0);
    }

    //---------------------------------------------------------------------------------------
    // Listeners
    //---------------------------------------------------------------------------------------
    @OnClick(R.id.arrow_back_button)
    protected void onBackButtonClick() {
        // Reads the same mode field as updateToolbar: the back arrow posts BACK, and the apply
        // icon shown in ADD mode posts APPLY.
        if (this.mode == Mode.DEFAULT) {
            postEvent(ToolbarEvent.BACK);
        } else if (this.mode == Mode.ADD) {
            postEvent(ToolbarEvent.APPLY);
        }
    }

    @OnClick(R.id.menu_button)
    protected void onMenuButtonClick() {
        postEvent(ToolbarEvent.OPEN_CONTEXT_MENU);
    }
}
