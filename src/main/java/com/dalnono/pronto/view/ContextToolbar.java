/*
 * Toolbar with left, center and right icon buttons, all hidden at first. setupButton shows a
 * button, gives it the icon for an action and stores the action id in the button's tag. A click
 * maps the view back to its position, reads that tag and hands both ints to the registered
 * listener. Unknown positions, actions or views throw a RuntimeException instead of being ignored.
 */
package com.dalnono.pronto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnono.pronto.R;

public class ContextToolbar extends FrameLayout implements View.OnClickListener {

    /**
     * Marker annotations that document which int constants a parameter expects. They carry no
     * checks, so out-of-range values reach the runtime exceptions below.
     */
    public @interface ContextButtonType {}

    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_CENTER = 2;
    public static final int BUTTON_RIGHT = 3;

    public @interface ActionType {}

    public static final int ACTION_ADD_TO_CONTACTS = 1;
    public static final int ACTION_ADD_TO_BUDDIES = 2;
    public static final int ACTION_ADD_TO_SEARCH = 3;
    public static final int ACTION_SERVER_CHATS = 4;
    public static final int ACTION_ADD_SERVER_CHAT = 5;

    private ImageView leftButton;
    private ImageView centerButton;
    private ImageView rightButton;

    private ActionButtonClickListener listener;

    public ContextToolbar(final Context context) {
        super(context);
        buildLayout();
    }

    public ContextToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ContextToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_context_toolbar, this);

        leftButton = (ImageView) root.findViewById(R.id.left_button);
        centerButton = (ImageView) root.findViewById(R.id.center_button);
        rightButton = (ImageView) root.findViewById(R.id.right_button);

        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Every button starts hidden until showButton or setupButton reveals it.
        hideButton(BUTTON_LEFT);
        hideButton(BUTTON_CENTER);
        hideButton(BUTTON_RIGHT);
    }

    public void showButton(final @ContextButtonType int buttonType) {
        setButtonVisible(buttonType, true);
    }

    public void hideButton(final @ContextButtonType int buttonType) {
        setButtonVisible(buttonType, false);
    }

    /**
     * Returns the button it changed so setupButton can set its icon and tag; hiding uses GONE
     * rather than INVISIBLE.
     */
    private ImageView setButtonVisible(final @ContextButtonType int buttonType, final boolean visible) {
        final ImageView button;

        if (buttonType == BUTTON_LEFT) {
            leftButton.setVisibility(visible ? VISIBLE : GONE);
            button = leftButton;
        } else if (buttonType == BUTTON_CENTER) {
            centerButton.setVisibility(visible ? VISIBLE : GONE);
            button = centerButton;
        } else if (buttonType == BUTTON_RIGHT) {
            rightButton.setVisibility(visible ? VISIBLE : GONE);
            button = rightButton;
        } else {
            throw new RuntimeException("Unknown button type: " + buttonType);
        }

        return button;
    }

    /**
     * For example, ACTION_SERVER_CHATS (4) maps to the disabled server-chat icon, and any value
     * outside 1 to 5 throws.
     */
    private int getIconIdForAction(final @ActionType int action) {
        final int iconId;

        if (action == ACTION_ADD_TO_BUDDIES) {
            iconId = R.drawable.add_to_buddies_button;
        } else if (action == ACTION_ADD_TO_CONTACTS) {
            iconId = R.drawable.add_to_contacts_button;
        } else if (action == ACTION_ADD_TO_SEARCH) {
            iconId = R.drawable.search_button_grey;
        } else if (action == ACTION_SERVER_CHATS) {
            iconId = R.drawable.icon_server_chat_disabled;
        } else if (action == ACTION_ADD_SERVER_CHAT) {
            iconId = R.drawable.plus_white;
        } else {
            throw new RuntimeException("Icon ID was not defined for action = " + action);
        }

        return iconId;
    }

    /**
     * Calling this again for the same position replaces its icon and its action.
     */
    public void setupButton(final @ContextButtonType int buttonType, final @ActionType int action) {
        final ImageView v = setButtonVisible(buttonType, true);

        final int iconId = getIconIdForAction(action);
        v.setImageResource(iconId);
        v.setTag(action);
    }

    /**
     * Compares by identity against the three cached buttons.
     */
    @ContextButtonType
    private int getButtonType(final View view) {
        final int buttonType;

        if (view == leftButton) {
            buttonType = BUTTON_LEFT;
        } else if (view == centerButton) {
            buttonType = BUTTON_CENTER;
        } else if (view == rightButton) {
            buttonType = BUTTON_RIGHT;
        } else {
            throw new RuntimeException("Unknown button: " + view);
        }

        return buttonType;
    }

    @Override
    public void onClick(final View view) {
        final int buttonType = getButtonType(view);
        // setupButton must have run for this button first, because the action is read back from
        // the Integer stored in its tag.
        final int action = (int) view.getTag();

        // With no listener registered, clicks are dropped.
        if (listener != null) {
            listener.onActionButtonClick(buttonType, action);
        }
    }

    /**
     * Holds a single listener; a new call replaces it and null stops delivery.
     */
    public void setActionButtonClickListener(final ActionButtonClickListener l) {
        listener = l;
    }

    // INNER

    public interface ActionButtonClickListener {
        void onActionButtonClick(final @ContextButtonType int buttonType, final @ActionType int action);
    }

}
