/*
 * Screen for choosing the user's presence from a fixed list of statuses and editing a mood
 * message. Once the service connects, it reads MyProfile, builds one checkable row per status, and
 * fills the message field. The shared click listener keeps only the clicked row checked and
 * records that status in `presence`. On every pause, the recorded status and the current text are
 * written back into the profile and posted through the service. The toolbar and the localized
 * texts are rebuilt on each resume.
 */
package com.dalnono.pronto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.model.MyProfile;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.view.PresenceStatusItemView;
import com.dalnono.pronto.view.toolbar.GenericToolbar;

public class PresenceStatusFragment extends DecoratedFragment {
    /**
     * Rows are added in this order, top to bottom, so these eight statuses are the only ones the
     * screen offers.
     */
    private static final Presence[] STATUS_ORDER = new Presence[]{
            Presence.ONLINE,
            Presence.AWAY,
            Presence.BE_BACK,
            Presence.BUSY,
            Presence.IN_MEETING,
            Presence.ON_PHONE,
            Presence.ON_LUNCH,
            Presence.OFFLINE,
    };

    @BindView(R.id.status_container)
    protected LinearLayout statusContainerLayout;
    @BindView(R.id.presence_custom_status_title)
    protected TextView presenceCustomStatusTitle;
    @BindView(R.id.mood_message_edit_text)
    protected EditText moodMessageEditText;

    protected GenericToolbar toolbar;

    private MyProfile myProfile;
    private Presence presence;

    /**
     * Makes the rows act as a single choice: it stores the clicked row's status, then walks every
     * child and checks only the clicked one. Every child of the container must be a
     * PresenceStatusItemView, or the cast throws.
     */
    private final View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PresenceStatusItemView itemView = (PresenceStatusItemView) view;
            presence = itemView.getPresenceStatus();
            final int n = statusContainerLayout.getChildCount();
            for (int i = 0; i < n; ++i) {
                PresenceStatusItemView item = (PresenceStatusItemView) statusContainerLayout.getChildAt(i);
                item.setChecked(item == view);
            }
        }
    };

    public static PresenceStatusFragment newInstance() {
        return new PresenceStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScrollBackgroundColor(R.color.group_footer_bottom_color);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is rebuilt before viewSetupLanguage runs. The title step there is skipped
        // while `toolbar` is null.
        toolbar = buildToolbar();
        viewSetupLanguage();
    }

    @Override
    protected void onProntoServiceConnected() {
        super.onProntoServiceConnected();

        myProfile = getService().getMyProfile();
        // Starts `presence` from the profile, so pausing without any click posts the stored status
        // back unchanged.
        presence = myProfile.getPresence();

        populateStatusContainer();
        restoreMyMoodMessage();
    }

    @Override
    protected void viewSetupLanguage() {
        presenceCustomStatusTitle.setText(LanguageStrings.getString(getContext(), R.string.presence_status_screen_title));
        moodMessageEditText.setHint(LanguageStrings.getString(getContext(), R.string.presence_status_write_title));

        if (toolbar != null)
            toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.my_profile_item_status));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false on tablets and true on phones.
        return !UiUtils.isTablet(getContext());
    }

    private GenericToolbar buildToolbar() {
        final GenericToolbar toolbar = new GenericToolbar(getContext());
        toolbar.setContextMenuButtonVisible(false);

        // On tablets the back arrow is hidden.
        if(UiUtils.isTablet(getContext()))
            toolbar.hideArrowBack();

        setToolbarVisible(true);
        setupToolbarView(toolbar);

        return toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_presence_status;
    }

    /**
     * If the profile is missing, OFFLINE is marked as current. For a profile with BUSY, the fourth
     * row is checked. If the profile's status is not in STATUS_ORDER, no row is checked.
     */
    private void populateStatusContainer() {
        Presence myPresence = Presence.OFFLINE;
        if (myProfile != null)
            myPresence = myProfile.getPresence();

        // Clearing first keeps a repeated service connection from adding a second set of rows.
        statusContainerLayout.removeAllViews();
        for (Presence status : STATUS_ORDER) {
            PresenceStatusItemView view = new PresenceStatusItemView(getContext());
            view.setChecked(status == myPresence);
            view.setPresenceStatus(status);
            view.setOnClickListener(statusClickListener);
            statusContainerLayout.addView(view);
        }
    }

    private void restoreMyMoodMessage() {
        String moodMessage = null;
        if (myProfile != null)
            moodMessage = myProfile.getMoodMessage();

        // With no profile, a null message leaves the field empty rather than showing stale text.
        moodMessageEditText.setText(moodMessage);
    }

    @Override
    protected void onToolbarEvent(ToolbarEvent event) {
        if (event == ToolbarEvent.BACK)
            popBackStack();
    }

    /**
     * The profile is updated locally before the service call, so reads of MyProfile reflect the
     * choice straight away. The text is read as it stands, even if it was never edited.
     */
    private void postMyPresenceAndMood() {
        final String moodMessage = moodMessageEditText.getText().toString();
        myProfile.setPresence(presence);
        myProfile.setMoodMessage(moodMessage);
        getService().postMyPresenceAndMood(presence, moodMessage);
    }

    @Override
    public void onPause() {
        // Posting happens before super.onPause, while the views are still bound.
        postMyPresenceAndMood();
        super.onPause();
    }
}
