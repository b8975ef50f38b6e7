/*
 * Backs a list of pending buddy requests, where each row shows a peer's avatar, a name and approve
 * and reject buttons. updatePeerList replaces the rows, and updatePeerVCard adds display data
 * keyed by the same peer string; both refresh the list. getView stores the row's peer in each
 * button's tag. Two shared click listeners read that tag to tell the RequestButtonClickListener
 * which peer was approved or rejected.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.VCard;
import com.dalnono.pronto.view.AvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuddyRequestsAdapter extends BaseAdapter {

    /**
     * Receives the peer string of the row whose button was tapped. The click handlers call it
     * directly, so the listener passed to the constructor must be non-null.
     */
    public interface RequestButtonClickListener {
        void onPeerApproved(String peer);
        void onPeerRejected(String peer);
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById. The holder is kept in the
     * row view's own tag.
     */
    private static class ViewHolder {
        public final AvatarView avatarView;
        public final TextView nameTextView;
        public final View approveButton;
        public final View rejectButton;

        public ViewHolder(View root) {
            avatarView = (AvatarView) root.findViewById(R.id.avatar_image);
            nameTextView = (TextView) root.findViewById(R.id.full_name_text);
            approveButton = root.findViewById(R.id.approve_button);
            rejectButton = root.findViewById(R.id.reject_button);
        }
    }

    private final Context context;
    private final List<String> peerList = new ArrayList<>();
    /**
     * Maps each peer to its VCard so a display name can be shown. Entries are only added or
     * replaced, and updatePeerList does not remove them.
     */
    private final Map<String, VCard> vCardMap = new HashMap<>();
    private final RequestButtonClickListener listener;

    /**
     * One instance serves every row. It finds the peer through the button tag set in getView
     * rather than capturing a position.
     */
    private final View.OnClickListener
            internalApproveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            String peer = (String) button.getTag();
            listener.onPeerApproved(peer);
        }
    };

    private final View.OnClickListener
            internalRejectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            String peer = (String) button.getTag();
            listener.onPeerRejected(peer);
        }
    };

    public BuddyRequestsAdapter(Context context, RequestButtonClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the given list into peerList, so later changes to the caller's list do not reach the
     * rows until the next call.
     */
    public void updatePeerList(List<String> list) {
        peerList.clear();
        peerList.addAll(list);
        notifyDataSetChanged();
    }

    public void updatePeerVCard(String peer, VCard vCard) {
        vCardMap.put(peer, vCard);
        notifyDataSetChanged();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so a new one is inflated and its holder
        // attached. Otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_buddy_request, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String peer = peerList.get(position);
        VCard vCard = vCardMap.get(peer);

        ImageCache.loadAvatarFromCache(context, peer, viewHolder.avatarView);

        // Until a VCard arrives for this peer, the raw peer string is shown as the name.
        if (vCard == null) {
            viewHolder.nameTextView.setText(peer);
        } else {
            String name = vCard.getDisplayName();
            viewHolder.nameTextView.setText(name);
        }

        // The tags are set on every bind because a recycled row may have shown a different peer
        // before.
        viewHolder.approveButton.setTag(peer);
        viewHolder.rejectButton.setTag(peer);
        viewHolder.approveButton.setOnClickListener(internalApproveClickListener);
        viewHolder.rejectButton.setOnClickListener(internalRejectClickListener);

        return view;
    }
}
