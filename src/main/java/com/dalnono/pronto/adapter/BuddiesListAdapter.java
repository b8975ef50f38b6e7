package com.dalnono.pronto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.item.BuddyItem;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.PresenceAvatarView;
import com.dalnono.pronto.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * RecyclerView adapter for the contact list. setBuddiesList turns roster items into BuddyItems,
 * kept in a full list and a displayed list. filter and resetFilter rebuild the displayed list from
 * the full one, and each change resorts it with one comparator and redraws. Presence updates
 * change the shared BuddyItem objects in place. Binding shows section headers where the online
 * state or the group changes, and on tablets a click also marks the clicked row as activated.
 */
public class BuddiesListAdapter extends RecyclerView.Adapter<BuddiesListAdapter.ViewHolder> {

    /**
     * Lookup from peer to item for presence updates; it holds the same objects as the lists, so an
     * update shows in both.
     */
    private Map<String, BuddyItem> peerRosterMap = new HashMap<>();
    private Map<String, Bitmap> peerAvatarMap = new HashMap<>();
    /**
     * inList holds every loaded buddy; outList is the filtered, sorted subset the RecyclerView
     * shows, and adapter positions index into it.
     */
    private List<BuddyItem> inList = new ArrayList<>();
    private List<BuddyItem> outList = new ArrayList<>();
    /**
     * Position in outList of the activated row on tablets, or -1 when none; reset whenever the
     * list is reloaded.
     */
    private int selectedPos = -1;
    private final Context context;
    private final RecyclerItemClickListener listener;
    private final Boolean isTablet;
    /**
     * Last filter text, applied again when the list is reloaded; null after resetFilter.
     */
    private String filterStr;

    public BuddiesListAdapter(Context context, final RecyclerItemClickListener listener, boolean isTablet) {
        this.context = context;
        this.listener = listener;
        this.isTablet = isTablet;
    }

    public void setBuddiesList(List<RosterManagerItem> list) {
        Timber.d("Setup buddies list");
        selectedPos = -1;
        inList.clear();
        outList.clear();
        for (RosterManagerItem rosterManagerItem : list) {
            BuddyItem buddyItem = Utils.convertToBuddyItem(rosterManagerItem);
            // Items with neither a name nor a peer are dropped.
            if (TextUtils.isEmpty(buddyItem.fullName) && TextUtils.isEmpty(buddyItem.peer)){
                continue;
            }
            peerRosterMap.put(buddyItem.peer, buddyItem);
            inList.add(buddyItem);
            outList.add(buddyItem);
        }
        // An active filter is applied again to the new items, replacing the unfiltered copy just
        // built in outList.
        if (!TextUtils.isEmpty(filterStr)) {
            filter(filterStr);
        }
        Collections.sort(outList, comparator);
        notifyDataSetChanged();
    }

    public void resetFilter() {
        filterStr = null;
        outList.clear();
        outList.addAll(inList);
        Collections.sort(outList, comparator);
        notifyDataSetChanged();
    }

    /**
     * Matches case-insensitively on the display name (the peer when the name is empty), at its
     * start or at the start of any word after a space. For example, "John Smith" matches "jo" and
     * "sm" but not "mit".
     */
    public void filter(String filterStr) {
        this.filterStr = filterStr;
        outList.clear();
        for (BuddyItem buddyItem : inList) {
            String fullName = TextUtils.isEmpty(buddyItem.fullName) ? buddyItem.peer : buddyItem.fullName;
            fullName = fullName.toUpperCase();
            filterStr = filterStr.toUpperCase();
            if (fullName.startsWith(filterStr) || fullName.contains(" " + filterStr)) {
                outList.add(buddyItem);
            }
        }
        Collections.sort(outList, comparator);
        notifyDataSetChanged();
    }

    /**
     * Unknown peers are ignored, but the list is still resorted and redrawn.
     */
    public void updatePeerPresence(String peer, Presence presence, String message) {
        BuddyItem int_item = peerRosterMap.get(peer);
        if (int_item != null) {
            int_item.presence = presence;
            // An empty message is left unset, as in Utils.convertToBuddyItem, so the row shows the presence.
            int_item.statusMessage = TextUtils.isEmpty(message) ? null : message;
        }
        Collections.sort(outList, comparator);
        notifyDataSetChanged();
    }

    // Online first, then by group, presence and full name
    private final Comparator<BuddyItem> comparator = new Comparator<BuddyItem>() {
        @Override
        public int compare(BuddyItem item1, BuddyItem item2) {
            Boolean online1 = item1.presence != Presence.OFFLINE;
            Boolean online2 = item2.presence != Presence.OFFLINE;
            // Boolean orders false before true, so negating the result puts online items first:
            // online against offline gives 1 * -1 = -1.
            if (!online1.equals(online2)) return online1.compareTo(online2)*-1;
            // Group and full name are compared in upper case, so letter case does not change the
            // order; presence order follows the declaration order of the Presence enum.
            String intGr1 = item1.group.toUpperCase();
            String intGr2 = item2.group.toUpperCase();
            if (!intGr1.equals(intGr2)) return intGr1.compareTo(intGr2);
            int pres1 =  item1.presence.ordinal();
            int pres2 =  item2.presence.ordinal();
            if (pres1 != pres2) return Integer.valueOf(pres1).compareTo(pres2);
            String intFn1 = item1.fullName.toUpperCase();
            String intFn2 = item2.fullName.toUpperCase();
            return intFn1.compareTo(intFn2);

        }
    };

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_image) protected PresenceAvatarView avatarView;
        @BindView(R.id.full_name_text) protected TextView nameTextView;
        @BindView(R.id.presence_text) protected TextView presenceTextView;
        @BindView(R.id.divider_title_text) protected TextView titleTextView;
        @BindView(R.id.divider) protected View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.item_buddy, parent, false);

        ViewHolder holder = new ViewHolder(contactView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The presence shown is forced to offline while no network is available, though the
        // headers below still use the stored presence.
        BuddyItem buddyItem = outList.get(position);
        Presence presence;
        if (Utils.isNetworkAvailable(context)) {
            presence = buddyItem.presence;
        } else {
            presence = Presence.OFFLINE;
        }
        String title = TextUtils.isEmpty(buddyItem.fullName) ? buddyItem.peer : buddyItem.fullName;

        holder.avatarView.clearImageDrawable();
        ImageCache.loadAvatarFromCache(context, buddyItem.peer, holder.avatarView);
        // The position is stored in the tag so the click listener can read it back.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);

        if (isTablet) {
            holder.itemView.setActivated(position == selectedPos);
        }

        // Headers: the first row always shows its group. Later rows show an offline header at the
        // first offline item after an online one, no header between two offline items, and the
        // group name where the group changes.
        if (position == 0) {
            holder.titleTextView.setVisibility(View.VISIBLE);
            holder.titleTextView.setText(buddyItem.group);
            holder.divider.setVisibility(View.GONE);
        } else {

            BuddyItem prevItem = outList.get(position - 1);

            if (prevItem.presence != Presence.OFFLINE &&  buddyItem.presence == Presence.OFFLINE) {
                holder.titleTextView.setVisibility(View.VISIBLE);
                holder.titleTextView.setText(LanguageStrings.getString(context, R.string.presence_status_offline));
            } else
                if (prevItem.presence == Presence.OFFLINE && buddyItem.presence == Presence.OFFLINE) {
                holder.titleTextView.setVisibility(View.GONE);
            } else if (!buddyItem.group.equals(prevItem.group)) {
                holder.titleTextView.setVisibility(View.VISIBLE);
                holder.titleTextView.setText(buddyItem.group);
            } else {
                holder.titleTextView.setVisibility(View.GONE);
            }
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.avatarView.setPresence(presence);
        holder.avatarView.setFullName(title);
        holder.avatarView.setBackgroundColorIndex(position);

        holder.nameTextView.setText(title);

        // A status message, when set, replaces the presence text.
        String status = (buddyItem.statusMessage != null) ? buddyItem.statusMessage : LanguageStrings.getString(context, presence.textId);

        holder.presenceTextView.setText(status);

    }

    @Override
    public int getItemCount() {
        return outList.size();
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On tablets both the old selected row and the new one are redrawn, so only the new
            // one appears activated.
            if (isTablet) {
                notifyItemChanged(selectedPos);
            }
            int position = (Integer) v.getTag();
            Object item = outList.get(position);
            if (isTablet) {
                selectedPos = position;
                notifyItemChanged(selectedPos);
            }
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        }
    };

}
