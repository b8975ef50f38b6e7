/*
 * Feeds a RecyclerView with chat participants sorted by presence, and keeps a multi-selection of
 * rows keyed by peer. setParticipants turns each participant into a BuddyItem, reading its
 * presence from the service once, then sorts the items and redraws. onBindViewHolder fills each
 * row from that list. A shared click listener toggles the clicked row's peer in the selected set,
 * redraws every row so the highlight follows, and then reports the click.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.item.BuddyItem;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.ChatParticipant;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.view.PresenceAvatarView;
import com.dalnono.pronto.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ViewHolder> {

	private final ProntoService service;
	private final Context context;
	private final RecyclerItemClickListener listener;
	/**
	 * Rebuilt in place by setParticipants; the positions stored as row tags index into this list.
	 */
	private List<BuddyItem> list = new ArrayList<>();
	private final Comparator<BuddyItem> comparator = new Comparator<BuddyItem>() {
		@Override
		public int compare(BuddyItem o1, BuddyItem o2) {
			// Orders by the presence enum's declaration order, lowest ordinal first;
			// Collections.sort is stable, so participants with equal presence keep the order they
			// were given in.
			int p1 = o1.presence.ordinal();
			int p2 = o2.presence.ordinal();
			return Integer.valueOf(p1).compareTo(p2);
		}
	};
	/**
	 * Holds peer strings rather than positions, so a selection survives re-sorting, and two rows
	 * with the same peer are selected together.
	 */
	private final Set<String> selectedPeerSet = new HashSet<>();
	
	public ParticipantsAdapter(Context c, ProntoService s, RecyclerItemClickListener l) {
		context = c;
		service = s;
		listener = l;
	}
	
	public void setParticipants(List<ChatParticipant> participants, boolean multi) {
		list.clear();
		
		for (ChatParticipant p : participants) {
			BuddyItem item = new BuddyItem();
			// In a multi chat each participant's own peer is used; otherwise the chat id serves as
			// the peer.
			item.peer = multi ? p.peer : p.chatId;
			item.fullName = p.name;
			// Presence is read once here, and rows show this value until setParticipants is called
			// again.
			item.presence = service.getPresenceForPeer(item.peer);
			list.add(item);
		}
		
		Collections.sort(list,comparator);
		
		notifyDataSetChanged();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buddy, parent, false);
		final ViewHolder holder = new ViewHolder(v);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BuddyItem item = list.get(position);
		
		String name;
		
		if (TextUtils.isEmpty(item.fullName)) 
			name = item.peer;
		else 
			name = item.fullName;
		
		ImageCache.loadAvatarFromCache(context, item.peer, holder.avatarView);
		
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(itemClickListener);

		
		// Only the first row hides its divider, so dividers appear between rows but not above the
		// list.
		if (position == 0) {
			holder.titleTextView.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.titleTextView.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		holder.avatarView.setPresence(item.presence);
		holder.avatarView.setFullName(name);
		holder.avatarView.setBackgroundColorIndex(position);
		holder.nameTextView.setText(name);
		holder.presenceTextView.setText(item.presence.getText(context));
		
		// Selected peers keep the pressed background even when the row is not being touched.
		holder.itemView.setBackgroundResource(selectedPeerSet.contains(item.peer)
				? R.drawable.dark_button_pressed
				: R.drawable.dark_button_selector);
	}
	
	protected static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.divider_title_text) protected TextView titleTextView;
		@BindView(R.id.divider) protected View divider;
		@BindView(R.id.avatar_image) protected PresenceAvatarView avatarView;
		@BindView(R.id.full_name_text) protected TextView nameTextView;
		@BindView(R.id.presence_text) protected TextView presenceTextView;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
	
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener the click does nothing, not even toggling the selection.
			if (listener != null) {
				int pos = (int) v.getTag();
				BuddyItem item = list.get(pos);
				String peer = item.peer;
				if (selectedPeerSet.contains(peer)) {
					selectedPeerSet.remove(peer);
				} else {
					selectedPeerSet.add(peer);
				}
				// Every row is rebound rather than just this one, and only then is the listener
				// told, so it can read the new count from getSelectedPeersCount.
				notifyDataSetChanged();
				listener.onItemClick(item, pos);
			}
		}
	};

	public void clearSelection () {
		selectedPeerSet.clear();
		notifyDataSetChanged();
	}

	public int getSelectedPeersCount () {
		return selectedPeerSet.size();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	
}
