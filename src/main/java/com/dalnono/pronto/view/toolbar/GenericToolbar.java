/*
 * Provides a plain toolbar with a title, a back arrow, an optional context-menu button and a row
 * of image buttons added at runtime. Each added button stores its ToolbarEvent as its tag, and one
 * shared listener posts that event when the button is clicked. The back and menu buttons post BACK
 * and OPEN_CONTEXT_MENU through their own click handlers. getLayoutId names the layout whose views
 * are bound to the fields.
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

public class GenericToolbar extends AbstractEventToolbar {

    @BindView(R.id.root_layout)
    protected View rootLayout;
    @BindView(R.id.buttons_layout)
    protected LinearLayout buttonsContainer;
    @BindView(R.id.major_title_text)
    protected TextView titleTextView;
    @BindView(R.id.arrow_back_button)
    protected View backButton;
    @BindView(R.id.menu_button)
    protected View menuButton;    
    
    /**
     * Shared by all added buttons. The event comes from the clicked view's tag, and a view without
     * one throws instead of posting.
     */
    private final View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ToolbarEvent event = (ToolbarEvent) view.getTag();

            if (event == null) {
                throw new RuntimeException("Toolbar event was not assigned for button " + view);
            }

            postEvent(event);
        }
    };

    public GenericToolbar(Context context) {
        super(context);
    }

    public GenericToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_generic_toolbar;
    }

    @Override
    protected void onViewCreated(View root) {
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

    public void setContextMenuButtonVisible(boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so a hidden menu button takes no space in the layout.
        menuButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    //---------------------------------------------------------------------------------------
    // Buttons
    //---------------------------------------------------------------------------------------
    public void addActionButton(ToolbarEvent event, int imageId) {
        // Passing 0 makes addActionButtonWithHorizontalPadding skip the dimension lookup and use
        // no padding.
        addActionButtonWithHorizontalPadding(event, imageId, 0);
    }

    public void addActionButtonWithHorizontalPadding(ToolbarEvent event, int imageId, int horPaddingDimenId) {
        int horPadding;

        // Only positive values are treated as dimen resource ids. The resolved size is in pixels
        // and is applied to both the left and right sides.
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

        // Index 0 places each new button ahead of earlier ones, so buttons appear in reverse order
        // of the calls.
        buttonsContainer.addView(imageButton, 0);
    }

    //---------------------------------------------------------------------------------------
    // Listeners
    //---------------------------------------------------------------------------------------
    @OnClick(R.id.arrow_back_button)
    protected void onBackButtonClick() {
        postEvent(ToolbarEvent.BACK);
    }


    @OnClick(R.id.menu_button)
    protected void onMenuButtonClick() {
        postEvent(ToolbarEvent.OPEN_CONTEXT_MENU);
    }

    //---------------------------------------------------------------------------------------
    // Hide Back button
    //---------------------------------------------------------------------------------------
    public void hideArrowBack() {
        // INVISIBLE keeps the arrow's space, so the title does not shift when the arrow is hidden.
        backButton.setVisibility(View.INVISIBLE);
    }

}
