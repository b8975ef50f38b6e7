/*
 * Shows the participants of the current conference call in a list, under a toolbar whose subtitle
 * shows the call's elapsed time. The start timestamp comes from the arguments set by newInstance.
 * onViewCreated starts a self-reposting timer on the toolbar and fills the adapter from the
 * CallActivity's participant data. Each ConferenceParticipantsEvent reloads that data into the
 * same adapter. onDestroyView and onDestroy remove the pending tick, and onDestroy also stops the
 * timer through timerAlive.
 */
package com.dalnono.pronto.fragment.call;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import cc.yarr.prontocore.voip.Conference;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.ConferenceParticipantsAdapter;
import com.dalnono.pronto.event.ConferenceParticipantsEvent;
import com.dalnono.pronto.type.ToolbarEvent;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.ToolbarEventListener;
import com.dalnono.pronto.view.toolbar.ConferenceParticipantsToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConferenceParticipantsFragment extends AbstractCallFragment {
    private static final long TIMESTAMP_UPDATE_PERIOD = 500L;

    /**
     * Argument key written by newInstance and read by initToolbar; the stored value is what
     * Utils.getTimeAsString formats into the subtitle.
     */
    public static String KEY_CALL_START_TIMESTAMP = "call_start_timestamp";

    @BindView(R.id.toolbar)
    protected ConferenceParticipantsToolbar toolbar;

    @BindView(R.id.participants_list_view)
    protected ListView listView;

    private ConferenceParticipantsAdapter adapter;
    private long callStartTimestamp;

    /**
     * Cleared only in onDestroy; once false, a tick that still runs neither updates nor reposts.
     */
    private boolean timerAlive = true;
    private final Runnable timeUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (timerAlive) {
                updateTimestamp();
                // The task posts itself again, so one post keeps a tick running every 500 ms until
                // onDestroyView.
                toolbar.postDelayed(this, TIMESTAMP_UPDATE_PERIOD);
            }
        }
    };

    /**
     * Selection callbacks from the adapter are accepted and ignored.
     */
    private final ConferenceParticipantsAdapter.SelectorListener itemSelectionListener = new ConferenceParticipantsAdapter.SelectorListener() {
        @Override
        public void onSelected(int selected) {

        }
    };

    /**
     * The start time travels in the arguments Bundle, so it is still there when the framework
     * re-creates the fragment from its arguments.
     */
    public static ConferenceParticipantsFragment newInstance(long callStartTimestamp) {
        Bundle args = new Bundle();
        args.putLong(KEY_CALL_START_TIMESTAMP, callStartTimestamp);

        ConferenceParticipantsFragment fragment = new ConferenceParticipantsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conference_participants, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initToolbar runs before initParticipantsList, so its first updateTimestamp finds no
        // adapter on listView and skips notifyDataSetChanged.
        initToolbar();
        initParticipantsList();

        updateParticipantsList();
    }

    private void initToolbar() {
        callStartTimestamp = getArguments().getLong(KEY_CALL_START_TIMESTAMP);
        toolbar.setTitle(LanguageStrings.getString(getContext(), R.string.title_conference));
        // The first tick runs 500 ms after the view is created; the updateTimestamp call at the
        // end of this method fills the subtitle immediately.
        toolbar.postDelayed(timeUpdateTask, TIMESTAMP_UPDATE_PERIOD);
        toolbar.setEventListener(new ToolbarEventListener() {
            @Override
            public void onEvent(ToolbarEvent event) {
                // Only BACK is handled; other toolbar events are ignored.
                if (event == ToolbarEvent.BACK) {
                    popBackStack();
                }
            }
        });
        updateTimestamp();
    }

    private void updateTimestamp() {
        // Reads the adapter from the list view rather than the field, so it is null until
        // initParticipantsList has attached it.
        ConferenceParticipantsAdapter adapter = (ConferenceParticipantsAdapter) listView.getAdapter();
        String time = Utils.getTimeAsString(callStartTimestamp);
        toolbar.setSubtitle(time);
        if (adapter != null) {
            // The list is redrawn on every 500 ms tick, together with the subtitle.
            adapter.notifyDataSetChanged();
        }
    }

    private void initParticipantsList() {
        CallActivity.Participants data = getCallActivity().getParticipantsData();
        Conference conference = getCallActivity().getConference();
        // A transparent selector hides the list's press and selection highlight.
        Drawable selector = new ColorDrawable(Color.TRANSPARENT);

        adapter = new ConferenceParticipantsAdapter(getService(), conference, itemSelectionListener);
        adapter.update(data);
        listView.setAdapter(adapter);
        listView.setSelector(selector); // transparent
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConferenceParticipantsEvent(ConferenceParticipantsEvent event) {
        updateParticipantsList();
    }

    private void updateParticipantsList() {
        CallActivity.Participants data = getCallActivity().getParticipantsData();
        adapter.update(data);
    }

    @Override
    public void onDestroyView() {
        // Removes the queued tick while the toolbar is still bound to this fragment.
        toolbar.removeCallbacks(timeUpdateTask);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Besides removing the tick, clearing timerAlive makes any tick that still runs skip both
        // the update and the repost.
        toolbar.removeCallbacks(timeUpdateTask);
        timerAlive = false;
        super.onDestroy();
    }
}
