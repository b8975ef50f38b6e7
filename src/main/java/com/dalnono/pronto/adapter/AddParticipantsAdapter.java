/*
 * List adapter for picking roster peers, with one row per roster item in the given order, each
 * showing avatar, presence, name and a checkbox. Tapping a row's checkbox toggles that peer in a
 * selection set, reports the new count to the listener and redraws the list. Callers read the
 * selection as a copy or clear it.
 */
package com.dalnono.pronto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.view.PresenceAvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddParticipantsAdapter extends BaseAdapter {

    /**
     * Peers in roster order. rosterMap maps each peer to its item for name lookup; with duplicate
     * peers both rows remain, but the map keeps the last item.
     */
    private final List<String> peerList = new ArrayList<>();
    private final Map<String, RosterManagerItem> rosterMap = new HashMap<>();
    /**
     * Selected peers, keyed by peer string so the selection does not depend on row position or
     * view recycling.
     */
    private final Set<String> peerSelectionSet = new HashSet<>();

    private final ProntoService service;
    private final SelectorListener listener;

    public interface SelectorListener {
        void onSelected(int selectedCount);
    }

    public AddParticipantsAdapter(ProntoService service, List<RosterManagerItem> rosterItemList, SelectorListener listener) {
        this.service = service;
        this.listener = listener;

        for (RosterManagerItem rosterManagerItem : rosterItemList) {
            peerList.add(rosterManagerItem.getPeer());
            rosterMap.put(rosterManagerItem.getPeer(), rosterManagerItem);
        }
    }

    @Override
    public int getCount() {
        return peerList.size();
    }

    @Override
    public String getItem(int position) {
        return peerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // The service is used as the Context for inflation; each view is created once, and its
            // ViewHolder is reused through the view tag.
            convertView = LayoutInflater.from(service).inflate(R.layout.item_add_participant, null);
            holder = new ViewHolder(convertView, internalClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String peer = peerList.get(position);
        RosterManagerItem rosterItem = rosterMap.get(peer);
        String fullName = rosterItem.getDisplayName();
        Presence presence = service.getPresenceForPeer(peer);

        ImageCache.loadAvatarFromCache(service, peer, holder.avatarView);
        holder.avatarView.setBackgroundColorIndex(position);
        holder.avatarView.setFullName(fullName);
        // A peer with no known presence is shown as offline.
        holder.avatarView.setPresence(presence != null ? presence : Presence.OFFLINE);
        holder.nameTextView.setText(fullName);
        // The checkbox tag is reset on every bind, so a recycled view toggles the peer it
        // currently shows rather than the one it was first created for.
        holder.updateButtonTag(peer);
        holder.checkboxButton.setImageResource(peerSelectionSet.contains(peer) ? R.drawable.check_orange_on : R.drawable.check_orange_off);

        return convertView;
    }

    /**
     * Returns a copy, so later toggles do not change the set the caller holds.
     */
    public Set<String> getPeersToAdd() {
        return new HashSet<>(peerSelectionSet);
    }

    public int getSelectedPeersCount() {
        return peerSelectionSet.size();
    }

    public void clearSelection() {
        peerSelectionSet.clear();
        notifyDataSetChanged();
    }

    private final View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggle example: with {a} selected, tapping b gives {a, b} and reports 2; tapping a
            // then gives {b} and reports 1.
            String peer = (String) v.getTag();
            if (peerSelectionSet.contains(peer)) {
                peerSelectionSet.remove(peer);
            } else {
                peerSelectionSet.add(peer);
            }
            int count = peerSelectionSet.size();
            listener.onSelected(count);
            notifyDataSetChanged();
        }
    };

    private static class ViewHolder {

        public final PresenceAvatarView avatarView;
        public final TextView nameTextView;
        public final ImageView checkboxButton;

        public ViewHolder(View itemView, View.OnClickListener clickListener) {
            avatarView = (PresenceAvatarView) itemView.findViewById(R.id.avatar_image);
            nameTextView = (TextView) itemView.findViewById(R.id.full_name_text);
            checkboxButton = (ImageView) itemView.findViewById(R.id.checkbox_button);
            checkboxButton.setOnClickListener(clickListener);
        }

        public void updateButtonTag(String peer) {
            checkboxButton.setTag(peer);
        }
    }
}
