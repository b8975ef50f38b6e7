/*
 * Shows the home screen's row of toggle icons with a focus indicator, plus a folder bar that
 * overlays the row while a filesystem is being browsed. labelList holds the icons in display
 * order, and its positions are the indexes used by the focus indicator, by setCurrentItemIndex and
 * by the focus listener. Clicking an icon makes it the only active one, moves the indicator and
 * reports the new index. The folder bar's back and search buttons report to a separate listener
 * instead. changeToDirectory and changeToRootDirectories show and hide the folder bar.
 */
package com.dalnono.pronto.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.filesystem.Folder;
import com.dalnono.pronto.view.Activatable;
import com.dalnono.pronto.view.FocusIndicatorView;
import com.dalnono.pronto.view.NotificationImageView;
import com.dalnono.pronto.view.ToggleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeToolbar extends FrameLayout {

    /**
     * Order matters: an icon's position here is its index for the focus indicator and for the
     * focus listener.
     */
    private List<View> labelList = new ArrayList<>();
    private FocusIndicatorView focusView;
    private View filesystemModeLayout;
    private View backDirButton;
    private View searchButton;
    private TextView folderNameTextView;
    /**
     * Either listener may be null; clicks are then handled locally without being reported.
     */
    private FilesystemModeListener filesystemModeListener;
    private FocusIndexChangeListener focusIndexChangeListener;
    private NotificationImageView chatsImageView;

    private final View.OnClickListener generalClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Back and search are matched by identity first; every other view using this listener
            // is one of the toggle icons.
            if (view == backDirButton) {
                if (filesystemModeListener != null) {
                    filesystemModeListener.onBackDirectory();
                }
            } else if (view == searchButton) {
                if (filesystemModeListener != null) {
                    filesystemModeListener.onSearch();
                }
            } else {
                ToggleImageView icon = (ToggleImageView) view;
                // The index is the icon's current position in labelList, which shifts after
                // disableElement removes an earlier entry.
                int index = getItemIndex(icon);
                setCurrentItemIndex(index);

                if (focusIndexChangeListener != null) {
                    focusIndexChangeListener.onFocusIndexChanged(index);
                }
            }
        }
    };

    public HomeToolbar(Context context) {
        super(context);
        init();
    }

    public HomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout directly to this FrameLayout, so the
        // returned view is the toolbar itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_toolbar, this);
        chatsImageView = (NotificationImageView) view.findViewById(R.id.toggle_icon_chats);
        ToggleImageView recentImageView = (ToggleImageView) view.findViewById(R.id.toggle_icon_recent);
        ToggleImageView buddiesImageView = (ToggleImageView) view.findViewById(R.id.toggle_icon_buddies);
        ToggleImageView keypadImageView = (ToggleImageView) view.findViewById(R.id.toggle_icon_keypad);
        ToggleImageView settingsImageView = (ToggleImageView) view.findViewById(R.id.toggle_icon_settings);
        searchButton = view.findViewById(R.id.search_button);

        // Adding the five icons in this order gives them indexes 0 to 4: chats, recent, buddies,
        // keypad, settings.
        labelList.add(chatsImageView);
        labelList.add(recentImageView);
        labelList.add(buddiesImageView);
        labelList.add(keypadImageView);
        labelList.add(settingsImageView);

        focusView = (FocusIndicatorView) view.findViewById(R.id.focus_indicator_view);

        filesystemModeLayout = view.findViewById(R.id.filesystem_mode_layout);
        backDirButton = view.findViewById(R.id.back_button);
        folderNameTextView = (TextView) view.findViewById(R.id.folder_name);

        chatsImageView.setImageResources(R.drawable.icon_chats_active, R.drawable.icon_chats_disabled);
        recentImageView.setImageResources(R.drawable.icon_recent_active, R.drawable.icon_recent_disabled);
        buddiesImageView.setImageResources(R.drawable.icon_buddies_active, R.drawable.icon_buddies_disabled);
        keypadImageView.setImageResources(R.drawable.icon_call_active, R.drawable.icon_call);
        settingsImageView.setImageResources(R.drawable.icon_settings_active, R.drawable.icon_settings_disabled);

        filesystemModeLayout.setVisibility(View.GONE);
        // Setting a listener also makes the bar clickable, so taps on it do not reach the icons
        // beneath while it is visible.
        filesystemModeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intentionally empty; the layout consumes its own clicks
            }
        });

        backDirButton.setOnClickListener(generalClickListener);
        searchButton.setOnClickListener(generalClickListener);
        chatsImageView.setOnClickListener(generalClickListener);
        recentImageView.setOnClickListener(generalClickListener);
        buddiesImageView.setOnClickListener(generalClickListener);
        keypadImageView.setOnClickListener(generalClickListener);
        settingsImageView.setOnClickListener(generalClickListener);

        // Every icon starts inactive, so buddies is the only active one after the next line.
        disableAllIcons();

        buddiesImageView.setActive(true);
        // Buddies starts selected at index 2, without animation.
        focusView.setCurrentItem(getItemIndex(buddiesImageView), false);
    }

    public void disableElement(int idx) {
        // The view is hidden before it leaves the list, so it no longer shows and no longer counts
        // toward indexes.
        labelList.get(idx).setVisibility(View.GONE);
        labelList.remove(idx);
        // When an earlier icon is removed, the focused one moves down one place. For example, with
        // focus at 3, removing 1 moves focus to 2. Removing the focused icon itself, or a later
        // one, keeps the same index.
        if (idx < getCurrentItemIndex()) {
            focusView.setCurrentItem(getCurrentItemIndex() - 1, false);
        }
        // The indicator is given the new count and redrawn.
        focusView.setItemsCount(labelList.size());
        focusView.invalidate();
    }

    public void setUnreadChatsCount(int amount) {
        chatsImageView.setAmountValue(amount);
    }

    public void changeToDirectory(Folder parentFolder) {
        filesystemModeLayout.setVisibility(View.VISIBLE);
        folderNameTextView.setText(parentFolder.getName());
    }

    public void setBackEnabled(boolean isEnabled) {
        setButtonEnabled(backDirButton, isEnabled);
    }

    private void setButtonEnabled(View button, boolean isEnabled) {
        // Disabled buttons are drawn at half opacity as well as made unclickable.
        button.setAlpha(isEnabled ? 1f : 0.5f);
        button.setEnabled(isEnabled);
    }

    public void changeToRootDirectories() {
        filesystemModeLayout.setVisibility(View.GONE);
    }

    public int getCurrentItemIndex() {
        // The focus indicator holds the selected index; this class keeps no copy of it.
        return focusView.getCurrentItem();
    }

    public void setCurrentItemIndex(int index) {
        // The list lookup comes first, so an index outside labelList fails before any icon is
        // changed.
        ToggleImageView icon = (ToggleImageView) labelList.get(index);

        disableAllIcons();
        icon.setActive(true);

        // Passes true here, whereas init and disableElement pass false.
        focusView.setCurrentItem(index, true);
    }

    //---------------------------------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------------------------------
    private int getItemIndex(ToggleImageView icon) {
        // View does not override equals, so this is an identity lookup that returns -1 for a view
        // not in the list.
        return labelList.indexOf(icon);
    }

    private void disableAllIcons() {
        for (View view : labelList) {
            // Only views that implement Activatable are switched off; others are skipped.
            if (view instanceof Activatable) {
                ((Activatable) view).setActive(false);
            }
        }
    }

    //---------------------------------------------------------------------------------------
    // Public methods
    //---------------------------------------------------------------------------------------
    public void setFocusChangeListener(FocusIndexChangeListener listener) {
        this.focusIndexChangeListener = listener;
    }

    public void setFilesystemModeListener(FilesystemModeListener listener) {
        this.filesystemModeListener = listener;
    }

    //---------------------------------------------------------------------------------------
    // Interfaces
    //---------------------------------------------------------------------------------------
    public interface FocusIndexChangeListener {
        void onFocusIndexChanged(int index);
    }

    public interface FilesystemModeListener {
        void onBackDirectory();

        void onSearch();
    }
}
