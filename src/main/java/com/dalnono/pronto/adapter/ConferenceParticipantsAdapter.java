/*
 * Displays conference participants, each with an avatar, a name, a mute control and a call status.
 * update replaces the rows with the participants and connection start values from a
 * CallActivity.Participants snapshot. getView resolves each display name from the service's roster
 * and colours the status line by participant state. It also tags the mute button with the row
 * position. The shared click listener reads that position back, asks the Conference to mute or
 * unmute that participant's cid depending on its current state, and redraws the list.
 */
package com.dalnono.pronto.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.yarr.prontocore.env.RosterManagerItem;
import cc.yarr.prontocore.voip.CallAgentParticipant;
import cc.yarr.prontocore.voip.CallAgentParticipantState;
import cc.yarr.prontocore.voip.Conference;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ConferenceParticipantsAdapter extends BaseAdapter {

    public interface SelectorListener {
        void onSelected(int position);
    }

    private static class ViewHolder {
        public final View dividerView;
        public final AvatarView avatarView;
        public final TextView nameTextView;
        public final TextView statusTextView;
        public final TextView muteTextView;
        public final View muteLayout;
        public final ImageView muteButton;

        /**
         * Wires the mute button to the shared listener once, when the row is created. The position
         * tag set here is overwritten on every bind in getView.
         */
        public ViewHolder(View root, int position, View.OnClickListener listener) {
            dividerView = root.findViewById(R.id.divider);
            avatarView = (AvatarView) root.findViewById(R.id.avatar_image);
            nameTextView = (TextView) root.findViewById(R.id.full_name_text);
            statusTextView = (TextView) root.findViewById(R.id.call_status_text);
            muteLayout = root.findViewById(R.id.mute_layout);
            muteButton = (ImageView) root.findViewById(R.id.mute_button);
            muteTextView = (TextView) root.findViewById(R.id.mute_text_view);
            muteButton.setOnClickListener(listener);
            muteButton.setTag(position);
        }
    }

    private final ProntoService service;
    private final Conference conference;
    private final List<CallAgentParticipant> participantList = new ArrayList<>();
    /**
     * Holds connection start values keyed by peer. They are read only for Connected participants,
     * to build the status text.
     */
    private final Map<String, Long> connectTimeMap = new HashMap<>();
    private final SelectorListener listener;

    /**
     * Chooses mute or unmute from the state held in participantList, which changes only when
     * update is called. notifyDataSetChanged therefore redraws from the same snapshot until update
     * delivers the new state.
     */
    private final View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            // The tag holds a boxed Integer set in getView, and this cast unboxes it back to a row
            // index.
            int position = (int) button.getTag();
            CallAgentParticipant participant = getItem(position);
            String cid = participant.cid;
            if (participant.state == CallAgentParticipantState.Muted) {
                Timber.d("Unmute participant %s", participant.peer);
                conference.unmute(cid);
            } else {
                Timber.d("Mute participant %s", participant.peer);
                conference.mute(cid);
            }
            notifyDataSetChanged();
        }
    };

    public ConferenceParticipantsAdapter(ProntoService service, Conference conference, SelectorListener listener) {
        this.service = service;
        this.conference = conference;
        this.listener = listener;
    }

    public void update(CallActivity.Participants data) {
        participantList.clear();
        connectTimeMap.clear();
        // Row order follows the iteration order of the values in participantMap.
        participantList.addAll(data.participantMap.values());
        connectTimeMap.putAll(data.timeStartMap);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return participantList.size();
    }

    @Override
    public CallAgentParticipant getItem(int position) {
        return participantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // The service serves as the Context for inflation and for string lookups.
            view = LayoutInflater.from(service).inflate(R.layout.item_conference_participant, null);
            viewHolder = new ViewHolder(view, position, internalClickListener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Recycled views must point the mute button at the current position
        viewHolder.muteButton.setTag(position);

        CallAgentParticipant participant = participantList.get(position);
        String peer = participant.peer;
        RosterManagerItem item = service.getRosterItemByPeer(peer);
        String name;

        // A peer that is missing from the roster is shown by its raw peer string.
        if (item == null) {
            name = peer;
        } else {
            name = item.getDisplayName();
        }

        ImageCache.loadAvatarFromCache(service, peer, viewHolder.avatarView);

        // The first row has no divider above it. Avatar colours are chosen by row index, so a
        // participant's colour follows its position in the list.
        viewHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.avatarView.setBackgroundColorIndex(position);
        viewHolder.avatarView.setFullName(name);
        viewHolder.nameTextView.setText(name);

        // The button icon and the muted label both follow whether the participant's state is
        // Muted.
        if (participant.state == CallAgentParticipantState.Muted) {
            viewHolder.muteButton.setImageResource(R.drawable.mute);
            viewHolder.muteTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.muteButton.setImageResource(R.drawable.unmute);
            viewHolder.muteTextView.setVisibility(View.GONE);
        }

        // In the Muted case only the colour changes, to transparent, so the status line becomes
        // invisible but keeps its space and text.
        switch (participant.state) {
            case Calling:
                viewHolder.statusTextView.setTextColor(0xFFFFFFFF);
                viewHolder.statusTextView.setText(R.string.status_calling);
                break;
            case Connected:
                // With a start value, the status reads the connected label, a space and the time
                // string from Utils. Without one, it shows the label alone.
                if (connectTimeMap.containsKey(peer)) {
                    long nano = connectTimeMap.get(peer);
                    String timestamp = service.getString(R.string.status_connected) + " " + Utils.getTimeAsString(nano);
                    viewHolder.statusTextView.setText(timestamp);
                } else {
                    viewHolder.statusTextView.setText(R.string.status_connected);
                }
                viewHolder.statusTextView.setTextColor(0xFF00A651);
                break;
            case Error:
                viewHolder.statusTextView.setTextColor(0xFFE1313E);
                viewHolder.statusTextView.setText(R.string.status_error);
                break;
            case Ringing:
                viewHolder.statusTextView.setTextColor(0xFFFFFFFF);
                viewHolder.statusTextView.setText(R.string.status_ringing);
                break;
            case Muted:
                viewHolder.statusTextView.setTextColor(Color.TRANSPARENT);
                break;
        }

        return view;
    }
}
