/*
 * Backs the recent chats list, keeping every chat in inList and the shown, sorted subset in
 * outList. updateRecentChatsList replaces both lists, while filter and resetFilter rebuild outList
 * from inList. updateRecentChatParticipants caches group participants by chat id, and both
 * filtering and row text read that cache. getView draws group and one-to-one chats differently,
 * pulling titles, last messages, presence and timestamps from the service each time a row is
 * drawn. On tablets one row, chosen by the caller, is shown activated.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.model.ChatParticipant;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.PresenceAvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentChatsAdapter extends BaseAdapter {

	/**
	 * Group rows with no last message list at most this many participant names.
	 */
	private final static int GROUP_CHAT_MAX_NAMES = 3;
	private final Context context;
	private final ProntoService service;
	private final Boolean isTablet;
	private final List<Chat> inList = new ArrayList<>();
	private final List<Chat> outList = new ArrayList<>();
	/**
	 * Position in outList of the activated row; -1 matches no row.
	 */
	private int selectedPos = -1;
	private final Map<String, List<ChatParticipant>> participantsMap = new HashMap<>();
	private final Comparator<Chat> recentChatComparator = new Comparator<Chat>() {
		@Override
		public int compare(Chat lhs, Chat rhs) {
			int result;
			// Arguments are compared right to left, so each key sorts descending: unread chats
			// first, then higher priority, then newer local timestamp. For two unread chats with
			// equal priority and timestamps 200 and 100, the one at 200 comes first.
			result = Boolean.valueOf(rhs.isUnread).compareTo(lhs.isUnread);
			if (result == 0) {
				result = Integer.valueOf(rhs.priority).compareTo(lhs.priority);
				if (result == 0) {
					result = Long.valueOf(rhs.localTimestamp).compareTo(lhs.localTimestamp);
				}
			}
			return result;
		}
	};


	public RecentChatsAdapter(Context c, ProntoService s, Boolean tab) {
		context = c;
		service = s;
		isTablet = tab;
	}
	
	public void updateRecentChatsList(List<Chat> list) {
		selectedPos = -1;
		inList.clear();
		outList.clear();
		inList.addAll(list);
		outList.addAll(list);
		Collections.sort(outList, recentChatComparator);
		notifyDataSetChanged();
	}

	public void updateRecentChatParticipants(String chatId, List<ChatParticipant> list) {
		// Replaces any earlier list for the chat and redraws, since group rows and filter read
		// this map.
		participantsMap.put(chatId, list);
		notifyDataSetChanged();
	}

	/**
	 * Shows every chat given to updateRecentChatsList, sorted like every other shown list.
	 */
	public void resetFilter() {
		outList.clear();
		outList.addAll(inList);
		Collections.sort(outList, recentChatComparator);
		notifyDataSetChanged();
	}

	public void filter(String query) {
		outList.clear();
		String uquery = query.toUpperCase();

		for (Iterator<Chat> iter = inList.iterator(); iter.hasNext(); ) {
			Chat chat = iter.next();
			String uname;
			// Group chats match on any participant's peer or name, by prefix or word start;
			// one-to-one chats match only on the roster name of their chat id.
			if (chat.multi) {
				List<ChatParticipant> list = participantsMap.get(chat.chatId);
				// participants may not be loaded yet
				if (list == null)
					continue;
				for (ChatParticipant p : list) {
					String upeer = p.peer.toUpperCase();
					uname = p.name.toUpperCase();
					if (upeer.startsWith(uquery) || upeer.contains(" " + uquery) ||
							uname.startsWith(uquery) || uname.contains(" " + uquery)) {
						outList.add(chat);
						break;
					}
				}
			} else {
				uname = service.getRosterNameByPeer(chat.chatId).toUpperCase();
				if (uname.startsWith(uquery) || uname.contains(" " + uquery)) {
					outList.add(chat);
				}
			}
		}

		Collections.sort(outList, recentChatComparator);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return outList.size();
	}

	@Override
	public Chat getItem(int position) {
		return  outList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is re-sorted or filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		//inflate
		if (convertView == null) {
			//inflate only here
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_recent_chat, null);
			holder = new ViewHolder(convertView);
			// The holder is kept on the recycled view's tag, so reused views skip the id lookups.
			convertView.setTag(holder);
		} else {
			//get view holder
			holder = (ViewHolder) convertView.getTag();
		}

		//update
		if (isTablet) {
			convertView.setActivated(position == selectedPos);
		}

		Chat chat = outList.get(position);

		if (chat.isMultichat()) {
			//multichat
			String chatTitle = chat.name;

			holder.avatarView.setImageResource(R.drawable.group_chat_icon);
			holder.avatarView.setPresenceVisible(false);

			if (TextUtils.isEmpty(chatTitle)) {
				chatTitle = LanguageStrings.getString(context, R.string.group_chat_default_name);
				holder.titleTextView.setText(chatTitle);
			} else {
				holder.titleTextView.setText(chatTitle);
			}

			// A group with no last message shows its participants instead. Otherwise the current
			// last message comes from the chats module, with "..." shown when that is empty.
			if (TextUtils.isEmpty(chat.lastMessage)) {
				enumerateChatParticipants(chat.chatId, holder.lastMessageTextView);
			} else {
				String message = service.getChatsModule().getChatLastMessage(chat.chatId);
				if (TextUtils.isEmpty(message))
					message = "...";
				holder.lastMessageTextView.setText(message);
			}
		} else {
			//one-to-one chat
			String peer = chat.chatId;
			Presence presence = service.getPresenceForPeer(peer);

			ImageCache.loadAvatarFromCache(context, peer, holder.avatarView);
			RosterManagerItem item = service.getRosterItemByPeer(peer);
			String chatTitle;

			// Without a roster entry, the raw peer is used as the title.
			if (item == null)
				chatTitle = peer;
			else
				chatTitle = item.getDisplayName();

			holder.avatarView.setPresenceVisible(true);
			holder.avatarView.setFullName(chatTitle);
			holder.avatarView.setPresence(presence);
			holder.titleTextView.setText(chatTitle);

			String message = service.getChatsModule().getChatLastMessage(chat.chatId);
			if (TextUtils.isEmpty(message))
				message = "...";
			holder.lastMessageTextView.setText(message);
		}

		holder.avatarView.setBackgroundColorIndex(position);
		// Unread chats are drawn in bold in both the title and the message.
		holder.titleTextView.setTypeface(chat.isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		holder.lastMessageTextView.setTypeface(chat.isUnread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		holder.timestampTextView.setText(service.getChatsModule().getChatLastTimestamp(chat.chatId));

		return convertView;
	}

	private static class ViewHolder {
		public final PresenceAvatarView avatarView;
		public final TextView titleTextView;
		public final TextView lastMessageTextView;
		public final TextView timestampTextView;

		public ViewHolder(View convertView) {
			avatarView = (PresenceAvatarView) convertView.findViewById(R.id.avatar_image);
			titleTextView = (TextView) convertView.findViewById(R.id.chat_title_text);
			lastMessageTextView = (TextView) convertView.findViewById(R.id.last_message_text);
			timestampTextView = (TextView) convertView.findViewById(R.id.timestamp_text);
		}
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	public void setSelectedPos(int pos) {
		// Does not redraw; the activation shows when rows are next drawn.
		selectedPos = pos;
	}

	/**
	 * Builds a comma-separated list of names, using each participant's roster name, else its own
	 * name, else its peer. With five participants A to E, the loop stops after the third name and
	 * writes "A, B, C". With two it writes "A, B", because the separator is added only when more
	 * participants follow. An empty or unknown list clears the text.
	 */
	private void enumerateChatParticipants(String chatId, TextView textView) {
		List<ChatParticipant> list = participantsMap.get(chatId);
		if (list == null || list.size() == 0) {
			textView.setText("");
		} else {
			StringBuilder sb = new StringBuilder();
			int i = 0;

			for (ChatParticipant p : list) {
				String peer = Utils.extractPeer(p.peer);
				String name = service.getRosterNameByPeer(peer);
				if (TextUtils.isEmpty(name))
					name = p.name;
				if (TextUtils.isEmpty(name))
					name = peer;

				sb.append(name);
				if (++i >= GROUP_CHAT_MAX_NAMES)
					break;
				if (i < list.size())
					sb.append(", ");
			}

			textView.setText(sb.toString());
		}
	}

}
