/*
 * Chat screen toolbar with a title, an optional subtitle, a back arrow, a call button and an
 * overflow menu, reporting each action as a ToolbarEvent. Title and subtitle are stored in fields
 * and also pushed to their text views whenever those are bound. The menu button builds a popup
 * with a single reload item, which posts RELOAD_HISTORY.
 */
package com.dalnono.pronto.view.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnono.pronto.R;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;

public class ChatToolbar extends AbstractEventToolbar {

    @BindView(R.id.arrow_back_button)
    protected View arrowBackButton;
    @BindView(R.id.major_title_text)
    protected TextView majorTextView;
    @BindView(R.id.minor_title_text)
    protected TextView minorTextView;
    @BindView(R.id.phone_call_button)
    protected View phoneCallButton;
    @BindView(R.id.menu_button)
    protected View menuButton;

    private String title;
    private String subtitle;

    /**
     * Returns true only for the reload item, so any other menu id is reported as unhandled.
     */
    PopupMenu.OnMenuItemClickListener popupListener  = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean isHandled = false;
            switch (item.getItemId()) {
                case R.id.reload_history:
                    postEvent(ToolbarEvent.RELOAD_HISTORY);
                    isHandled = true;
                    break;
            }
            return isHandled;
        }
    };

    public ChatToolbar(Context context) {
        super(context);
    }

    public ChatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_toolbar;
    }

    /**
     * Applies the stored title and subtitle. A null subtitle leaves the minor text as the layout
     * set it, while an empty one hides it.
     */
    @Override
    protected void onViewCreated(View root) {
        if (title != null) {
            majorTextView.setText(title);
        }

        if (subtitle != null) {
            minorTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : View.VISIBLE);
            minorTextView.setText(subtitle);
        }
    }

    /**
     * Stores the title and applies it only when the text view is bound, so onViewCreated can reuse
     * the stored value.
     */
    public void setTitle(String title) {
        this.title = title;

        if (majorTextView != null) {
            majorTextView.setText(title);
        }
    }

    /**
     * Same pattern as setTitle: a null or empty subtitle hides the minor text, and any other text
     * shows it.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;

        if (minorTextView != null) {
            minorTextView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : View.VISIBLE);
            minorTextView.setText(subtitle);
        }
    }

    public void setPhoneCallButtonVisible(boolean visible) {
        phoneCallButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.arrow_back_button)
    protected void onBackButtonClick() {
        postEvent(ToolbarEvent.BACK);
    }

    @OnClick(R.id.phone_call_button)
    protected void onPhoneButtonClick() {
        postEvent(ToolbarEvent.CALL);
    }

    @OnClick(R.id.alert_button)
    protected void onAlertButtonClick() {

    }

    @OnClick(R.id.menu_button)
    protected void onMenuButtonClick() {

        // A new popup is built on every click and anchored to the menu button; its item text comes
        // from LanguageStrings.
        PopupMenu popup = new PopupMenu(getContext(), menuButton);
        Menu menu = popup.getMenu();
        menu.add(0, R.id.reload_history, 0, LanguageStrings.getString(getContext(), R.string.chat_menu_reload_history));

        popup.setOnMenuItemClickListener(popupListener);

        popup.show();
    }


    /**
     * INVISIBLE keeps the arrow's space in the layout, unlike GONE.
     */
    public void hideArrowBack() {
        arrowBackButton.setVisibility(INVISIBLE);
    }
}
