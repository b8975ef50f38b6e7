/*
 * Lists phone contacts alphabetically in a RecyclerView, with a letter header at the start of each
 * letter group, and narrows the list by a search query. fullList holds the contacts as given and
 * filterList is what is shown. Both setPhoneContactList and filter rebuild filterList from
 * fullList and sort it by upper-cased name, which the header logic depends on. On tablets the
 * adapter also tracks one activated row.
 */
package com.dalnono.pronto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.PhoneContact;
import com.dalnono.pronto.view.AvatarView;
import com.dalnono.pronto.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PhoneContactsListAdapter extends RecyclerView.Adapter<PhoneContactsListAdapter.ViewHolder> {

	private List<PhoneContact> fullList = new ArrayList<>();
	private List<PhoneContact> filterList = new ArrayList<>();
	private final Context context;
	private final RecyclerItemClickListener listener;
	private final Comparator<PhoneContact> comparator = new Comparator<PhoneContact>() {
		@Override
		public int compare(PhoneContact o1, PhoneContact o2) {
			String uc1 = o1.displayName.toUpperCase();
			String uc2 = o2.displayName.toUpperCase();
			return uc1.compareTo(uc2);
		}
	};
	private final Boolean isTablet;
	/**
	 * Position in filterList of the activated row on tablets; NO_POSITION means none.
	 */
	private int selectedPos = RecyclerView.NO_POSITION;


	public PhoneContactsListAdapter(Context c, RecyclerItemClickListener l, boolean isTablet) {
		context = c;
		listener = l;
		this.isTablet = isTablet;
	}
	
	public void setPhoneContactList(List<PhoneContact> list) {
		selectedPos = RecyclerView.NO_POSITION;
		// The caller's list itself is kept, not a copy, so later filter calls read whatever it
		// holds at that time.
		fullList = list;
		filterList.clear();
		filterList.addAll(fullList);
		Collections.sort(filterList, comparator);
		notifyDataSetChanged();
	}
	
	@Override
	public PhoneContactsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_contact, parent, false);
		final ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(PhoneContactsListAdapter.ViewHolder holder, int position) {
		PhoneContact contact = filterList.get(position);
		String firstLetter = String.valueOf(contact.displayName.charAt(0)).toUpperCase();

		if (isTablet)
			holder.itemView.setActivated(position == selectedPos);

		holder.itemView.setTag(position);

		// The header letter shows only where the first letter changes from the row above. For
		// sorted names Alex, anna, Bob the rows show A, nothing, and B.
		if (position == 0) {
			holder.alphabetLetter.setText(firstLetter);
			holder.alphabetLetter.setVisibility(View.VISIBLE);
		} else {
			PhoneContact previous = filterList.get(position - 1);
			String firstPreviousLetter = String.valueOf(previous.displayName.charAt(0)).toUpperCase();

			if (!firstLetter.equals(firstPreviousLetter)) {
				holder.alphabetLetter.setText(firstLetter);
				holder.alphabetLetter.setVisibility(View.VISIBLE);
			} else {
				holder.alphabetLetter.setVisibility(View.GONE);
			}
		}

		ImageCache.loadPhoneContactIconFromCache(context, contact.contactId, holder.avatarView);
		holder.avatarView.setFullName(contact.displayName);
		holder.nameTextView.setText(contact.displayName);
		holder.avatarView.setBackgroundColorIndex(position);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the selection moves, the old activated row is refreshed so its highlight
				// is removed when it is rebound.
				if (isTablet)
					notifyItemChanged(selectedPos);

				int pos = (int) v.getTag();
				// The click reports the contact at the tagged position of the current filtered
				// list.
				Object contact = filterList.get(pos);

				if (isTablet) {
					selectedPos = pos;
					notifyItemChanged(selectedPos);
				}

				if (listener != null)
					listener.onItemClick(contact, pos);
			}
		});
	}

	@Override
	public int getItemCount() {
		return filterList.size();
	}
	
	public void filter(String query) {
		filterList.clear();
		for (Iterator<PhoneContact> iter = fullList.iterator(); iter.hasNext();) {
			PhoneContact contact = iter.next();
			String uc1 = contact.displayName.toUpperCase();
			String uc2 = query.toUpperCase();
			// A contact matches when its upper-cased name starts with the query, or when any word
			// after a space does. So "jo" matches "John Smith" and "Mary Jones" but not "Bjorn",
			// and an empty query matches everyone.
			if (uc1.startsWith(uc2) || uc1.contains(" "+ uc2)) filterList.add(contact);
		}
		Collections.sort(filterList, comparator);
		notifyDataSetChanged();
	}
	
	protected static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.alphabet_letter) TextView alphabetLetter;
		@BindView(R.id.avatar_image) AvatarView avatarView;
		@BindView(R.id.full_name_text) TextView nameTextView;

		public ViewHolder(View imageView) {
			super(imageView);
			ButterKnife.bind(this, imageView);
		}
	}

}
