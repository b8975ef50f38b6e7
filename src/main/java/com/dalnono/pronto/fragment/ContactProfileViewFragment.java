/*
 * Shows one contact's profile screen, built from a roster item, an address book note, a domain
 * peer or a phone contact. Each factory wraps its input in a ContactProfile and stores it in the
 * fragment arguments with a Source tag, and onViewCreated reads both back into fields that every
 * later method uses. onResume sets up the header (title, avatar with a blurred background) and the
 * call panel, and each service connection fills the detail group (buddy toggle, edit) and the info
 * group (phones, emails, names, organization, addresses). The chat and call buttons either use a
 * single callable address directly or open a selection dialog, whose choice comes back through
 * onCallItemSelectLister; videoCallPending records which kind of call that choice should start.
 * Event bus handlers swap the buddy button when this peer's roster subscription changes, and they
 * flag the profile for reloading after an edit is applied.
 */
package com.dalnono.pronto.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.ExtendedPeer;
import cc.yarr.prontocore.env.RosterManagerItem;

import com.commit451.nativestackblur.NativeStackBlur;
import com.dalnono.pronto.R;
import com.dalnono.pronto.cache.BitmapLoadListener;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.ContactEditApplyEvent;
import com.dalnono.pronto.event.RosterManagerItemSubscribeEvent;
import com.dalnono.pronto.event.RosterManagerItemUnsubscribeEvent;
import com.dalnono.pronto.filesystem.AddressBookContact;
import com.dalnono.pronto.filesystem.DomainContact;
import com.dalnono.pronto.filesystem.FileEntity;
import com.dalnono.pronto.fragment.dialog.CallSelectFragment;
import com.dalnono.pronto.model.Address;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.model.ContactProfile;
import com.dalnono.pronto.model.PhoneContact;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.RoundImageView;
import com.dalnono.pronto.view.group.GroupTextItemView;
import com.dalnono.pronto.view.group.GroupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ContactProfileViewFragment extends BaseFragment implements CallSelectFragment.OnCallItemSelectListener
{
	/**
	 * Tag saved in the arguments that decides which avatar cache is used, which detail rows
	 * appear, whether the call panel shows, and how the chat and call buttons find an address.
	 */
	private enum Source
	{
		ROSTER, CONTACT, DOMAIN_CONTACT, PHONE_CONTACT
	}

	/**
	 * Argument keys: the profile is stored as a Parcelable and the Source as a Serializable enum.
	 */
	private static final String EXTRA_PROFILE = "extra_profile";
	private static final String EXTRA_SOURCE = "extra_source";
	/**
	 * Radius passed to NativeStackBlur when the avatar bitmap is blurred for the header
	 * background.
	 */
	private static final int BACKGROUND_BLUR_RADIUS = 15;

	/**
	 * Both fields are set from the arguments in onViewCreated and are read by nearly every method
	 * below, so code that runs before that point cannot use them.
	 */
	private Source source;
	private ContactProfile profile;

	//=========================================================================

	public static ContactProfileViewFragment newInstance(RosterManagerItem contact)
	{
		ContactProfileViewFragment fragment = new ContactProfileViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SOURCE, Source.ROSTER);
		args.putParcelable(EXTRA_PROFILE, new ContactProfile(contact));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Accepts only ADDRESS_BOOK_CONTACT (tagged CONTACT) and DOMAIN_CONTACT entities; the cast in
	 * each branch relies on the type check above it, and any other type throws a RuntimeException.
	 */
	public static ContactProfileViewFragment newInstance(FileEntity entity)
	{
		ContactProfileViewFragment fragment = new ContactProfileViewFragment();
		Bundle args = new Bundle();
		ContactProfile extraProfile = null;
		if (entity.getType() == FileEntity.Type.ADDRESS_BOOK_CONTACT)
		{
			args.putSerializable(EXTRA_SOURCE, Source.CONTACT);
			AddressBookContact contact = (AddressBookContact) entity;
			AddressBookNote note = contact.getAddressBookNote();
			extraProfile = new ContactProfile(note);
		}
		else if (entity.getType() == FileEntity.Type.DOMAIN_CONTACT)
		{
			args.putSerializable(EXTRA_SOURCE, Source.DOMAIN_CONTACT);
			DomainContact contact = (DomainContact) entity;
			ExtendedPeer peer = contact.getExtendedPeer();
			extraProfile = new ContactProfile(peer);
		}
		else
			throw new RuntimeException("Unknown file entity type: " + entity.getClass().getSimpleName());

		args.putParcelable(EXTRA_PROFILE, extraProfile);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Phone contacts get no call panel (see buildCallPanel) and no buddy or edit rows.
	 */
	public static ContactProfileViewFragment newInstance(PhoneContact contact)
	{
		ContactProfileViewFragment fragment = new ContactProfileViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SOURCE, Source.PHONE_CONTACT);
		args.putParcelable(EXTRA_PROFILE, new ContactProfile(contact));
		fragment.setArguments(args);
		return fragment;
	}

	//=========================================================================

	@BindView(R.id.my_full_name_text)
	protected TextView majorTextView;

	@BindView(R.id.avatar_icon)
	protected RoundImageView avatarImageView;

	@BindView(R.id.avatar_blur_background)
	protected ImageView avatarBlurBackground;

	@BindView(R.id.arrow_back_button)
	protected ImageView arrowBackButton;

	@BindView(R.id.group_info)
	protected GroupView infoGroup;

	@BindView(R.id.group_details)
	protected GroupView detailGroup;

	@BindView(R.id.call_panel)
	protected View callPanel;

	@BindView(R.id.audio_call_button)
	protected ImageView audioCallButton;

	@BindView(R.id.chat_button)
	protected ImageView chatButton;

	@BindView(R.id.video_call_button)
	protected ImageView videoCallButton;

	/**
	 * Blurred copy of the first avatar that loads successfully; later loads reuse it rather than
	 * blurring again.
	 */
	private Bitmap blurAvatarBackground;
	/**
	 * Set by the video and audio buttons before the PHONE selection dialog opens, and read when
	 * the user picks an address, to choose between a video and an audio call.
	 */
	private boolean videoCallPending = false;
	/**
	 * Set by ContactEditApplyEvent; the next service connection then rebuilds a CONTACT profile
	 * from the address book before the rows are filled.
	 */
	private boolean reloadProfile = false;
	/**
	 * Passed to Utils.checkBitmapLuminance as the callback; when it runs, the back arrow gets the
	 * primary color instead of its plain white drawable.
	 */
	private final Runnable onWhiteAvatar = new Runnable()
	{

		@Override
		public void run()
		{
			arrowBackButton.setImageDrawable(Utils.tintDrawable(getResources().getDrawable(R.drawable.arrow_back_white), getResources().getColor(R.color.colorPrimary)));
		}
	};

	/**
	 * Attached to phone and email rows only when showSmallCallAction is true, so roster profiles
	 * show those rows without call actions.
	 */
	protected GroupTextItemView.OnItemCallListener callListener = new GroupTextItemView.OnItemCallListener()
	{

		@Override
		public void onChatCall(String uid)
		{
			startChat(uid);
		}

		@Override
		public void onAudioCall(String uid)
		{
			startAudioCall(uid);
		}

		@Override
		public void onVideoCall(String uid)
		{
		}
	};

	private final BitmapLoadListener avatarLoadListener = new BitmapLoadListener()
	{
		@Override
		public void onSuccess(ImageView imageView, Bitmap bitmap)
		{
			// The blur is computed only while the cache is empty, so repeated loads, such as one
			// on every onResume, cost nothing after the first.
			if (blurAvatarBackground == null)
				blurAvatarBackground = NativeStackBlur.process(bitmap, BACKGROUND_BLUR_RADIUS);
			avatarBlurBackground.setImageBitmap(blurAvatarBackground);
			Utils.checkBitmapLuminance(blurAvatarBackground, getActivity(), onWhiteAvatar);

		}

		@Override
		public void onFail()
		{
			// On failure the default icon is put back and the blurred background keeps whatever it
			// showed before.
			avatarImageView.setImageResource(R.drawable.unknown_contact_icon);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_contact_profile_view, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// args.get returns Object; the cast works because each factory stored a Source enum under
		// this key.
		source = (Source) args.get(EXTRA_SOURCE);
		profile = args.getParcelable(EXTRA_PROFILE);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the title, avatar load and call panel are refreshed each time
		// the fragment comes back.
		buildToolbar();

		buildCallPanel();

	}

	@Override
	protected void onProntoServiceConnected()
	{
		super.onProntoServiceConnected();
		// Only address book contacts are reloaded: the note is fetched again by peer so that the
		// rows show the saved edit rather than the stale parcelled profile.
		if(reloadProfile && source == Source.CONTACT)
			profile = new ContactProfile(getService().getProntoAgent().getAddressBook().getNote(profile.getPeer()));
		// fillDetailGroup clears its group first, so calling it on each connection does not stack
		// duplicate rows.
		fillDetailGroup();
		createGroups();
		fillGroups();
	}

	@Override
	public boolean onBackPressed()
	{
		// Returns true on phones and false on tablets; on tablets the back arrow is hidden as
		// well.
		return !UiUtils.isTablet(getContext());
	}

	private void buildToolbar()
	{
		// INVISIBLE rather than GONE keeps the arrow's layout space, so the header layout stays
		// the same on tablets.
		if (UiUtils.isTablet(getContext()))
		{
			arrowBackButton.setVisibility(View.INVISIBLE);
		}

		// The toolbar and its shadow are hidden because this screen draws its own header;
		// onDestroy turns the shadow back on.
		setToolbarVisible(false);

		setToolbarShadowVisible(false);

		fillTitleInfo();

	}

	private void fillTitleInfo()
	{
		majorTextView.setText(profile.getTitle());
		// The default icon is set first so it shows until the cache load finishes or fails. Roster
		// profiles load by peer, and the other sources load by uid from their own caches.
		avatarImageView.setImageResource(R.drawable.unknown_contact_icon);
		if (source == Source.ROSTER)
		{
			ImageCache.loadAvatarFromCache(getContext(), profile.getPeer(), avatarImageView, avatarLoadListener);
		}
		else if (source == Source.CONTACT || source == Source.DOMAIN_CONTACT)
		{
			ImageCache.loadFilesystemContactIconFromCache(getContext(), profile.getUid(), avatarImageView, avatarLoadListener);
		}
		else if (source == Source.PHONE_CONTACT)
		{
			ImageCache.loadPhoneContactIconFromCache(getContext(), profile.getUid(), avatarImageView, avatarLoadListener);
		}
	}

	private void createGroups()
	{
		infoGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.group_info));
		detailGroup.setGroupTitle(LanguageStrings.getString(getContext(), R.string.group_details));
	}

	/**
	 * True for every source except ROSTER; it gates the inline call actions on phone and email
	 * rows.
	 */
	private boolean showSmallCallAction()
	{
		return source == Source.CONTACT || source == Source.DOMAIN_CONTACT || source == Source.PHONE_CONTACT;
	}

	private GroupTextItemView buddiesButton;

	/**
	 * Only subscribes; the button turns into "remove" when a RosterManagerItemSubscribeEvent for
	 * this peer arrives.
	 */
	private final View.OnClickListener onBuddieAddClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			getService().getProntoAgent().getRosterManager().subscribe(profile.getPeer());
		}
	};

	/**
	 * The roster item to drop is looked up by peer through the buddies module, because the profile
	 * holds only the peer string.
	 */
	private final View.OnClickListener onBuddieRemoveClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			getService().getProntoAgent().getRosterManager().unsubscribe(getService().getBuddiesModule().getRosterItemByPeer(profile.getPeer()));
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRosterSubscribe(RosterManagerItemSubscribeEvent event)
	{
		// Events about other peers are ignored. The profile must already be set, and because
		// replaceItem needs the current buddiesButton, fillDetailGroup must have run.
		if (profile.getPeer().equals(event.item.getPeer()))
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					GroupTextItemView removeBuddie = GroupTextItemView.newInstance(getContext(),
							LanguageStrings.getString(getContext(), R.string.chat_info_option_remove_from_buddies),
							"",
							R.drawable.remove_from_buddies);
					removeBuddie.setOnClickListener(onBuddieRemoveClick);
					// replaceItem finds the old view by reference, so buddiesButton is updated to
					// the new view to keep the next swap working.
					detailGroup.replaceItem(buddiesButton, removeBuddie);
					buddiesButton = removeBuddie;
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRosterUnsubscribe(RosterManagerItemUnsubscribeEvent event)
	{
		// Mirror of onRosterSubscribe: puts the "add" button back for this peer.
		if (profile.getPeer().equals(event.item.getPeer()))
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					GroupTextItemView addBuddies = GroupTextItemView.newInstance(getContext(),
							LanguageStrings.getString(getContext(), R.string.chat_info_option_add_to_buddies),
							"",
							R.drawable.add_to_buddies);
					addBuddies.setOnClickListener(onBuddieAddClick);
					detailGroup.replaceItem(buddiesButton, addBuddies);
					buddiesButton = addBuddies;
				}
			});
		}
	}

	private void fillDetailGroup()
	{
		// Cleared first because this runs on every service connection.
		detailGroup.clear();

		// Every source except PHONE_CONTACT gets one buddy row, whose label and action depend on
		// whether the peer is a buddy right now.
		if (source == Source.CONTACT || source == Source.DOMAIN_CONTACT || source == Source.ROSTER)
		{
			if (getService().getBuddiesModule().isBuddy(profile.getPeer()))
			{
				buddiesButton = GroupTextItemView.newInstance(getContext(),
						LanguageStrings.getString(getContext(), R.string.chat_info_option_remove_from_buddies),
						"",
						R.drawable.remove_from_buddies);
				buddiesButton.setOnClickListener(onBuddieRemoveClick);
			}
			else
			{
				buddiesButton = GroupTextItemView.newInstance(getContext(),
						LanguageStrings.getString(getContext(), R.string.chat_info_option_add_to_buddies),
						"",
						R.drawable.add_to_buddies);
				buddiesButton.setOnClickListener(onBuddieAddClick);
			}

			detailGroup.addItem(buddiesButton);
		}

		// Only address book contacts can be edited. The editor is opened by peer, and its apply
		// event sets reloadProfile so the next connection shows the changes.
		if (source == Source.CONTACT)
		{
			GroupTextItemView edit = GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.chat_info_option_edit), "");

			// The drawable is wrapped and mutated before tinting so the green tint does not spread
			// to other users of the same resource's shared state.
			Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.toolbar_icon_pen));
			DrawableCompat.setTint(drawable.mutate(), getResources().getColor(R.color.positive_green));

			edit.setIconDrawable(drawable);
			edit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ContactProfileEditFragment fragment = ContactProfileEditFragment.newInstance(profile.getPeer());
					showFragment(fragment);
				}
			});

			detailGroup.addItem(edit);
		}
	}

	private void fillGroups()
	{
		// In each section only the first row that is actually added gets the icon, and later rows
		// get 0. For example, phones ["1", null, "2"] give row "1" with the phone icon, skip the
		// null, and give row "2" with no icon.
		boolean setIcon;
		int iconId;
		//add phones
		setIcon = true;
		if (profile.phones != null)
		{
			for (String phone : profile.phones)
			{
				if (phone == null)
					continue;
				iconId = setIcon ? R.drawable.phone_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), phone, "", iconId, showSmallCallAction() ? callListener : null));
				setIcon = false;
			}
		}

		//add mails
		setIcon = true;
		if (profile.emails != null)
		{
			for (String email : profile.emails)
			{
				if (email == null)
					continue;
				iconId = setIcon ? R.drawable.email_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), email, "", iconId, showSmallCallAction() ? callListener : null));
				setIcon = false;
			}
		}
		// Starts the name section; the full name row always uses the person icon, and the rows
		// after it get 0.
		setIcon = true;

		//add full name
		if (profile.getName() != null)
		{
			iconId = R.drawable.person_small;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_full_name), profile.getName(), iconId));
			setIcon = false;
		}

		//add first name
		if (profile.firstName != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_first_name), profile.firstName, iconId));
			setIcon = false;
		}

		//add middle name
		if (profile.middleName != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_middle_name), profile.middleName, iconId));
			setIcon = false;
		}

		//add last name
		if (profile.lastName != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_last_name), profile.lastName, iconId));
			setIcon = false;
		}

		//add birthday
		if (profile.birthday != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_birthday), profile.birthday, iconId));
			setIcon = false;
		}

		//add suffix name
		if (profile.suffix != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_suffix_name), profile.suffix, iconId));
			setIcon = false;
		}

		//add organization
		setIcon = true;
		if (profile.organization != null)
		{
			iconId = R.drawable.person_small;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_organization), profile.organization, iconId));
			setIcon = false;
		}

		//add unit
		if (profile.unit != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_unit), profile.unit, iconId));
			setIcon = false;
		}

		//add job title
		if (profile.jobTitle != null)
		{
			iconId = setIcon ? R.drawable.person_small : 0;
			infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_job_title), profile.jobTitle, iconId));
			setIcon = false;
		}

		//add addresses
		addAddressItems();

		// The divider is hidden because the info group has no group below it.
		infoGroup.setBottomGroupDividerVisible(false);
	}

	private void addAddressItems()
	{
		if (profile.addresses == null)
			return;

		for (Address address : profile.addresses)
		{

			int iconId;
			// Reset for each address, so each address's first non-null field gets the location
			// icon. An address with only a city and a country shows the city with the icon and the
			// country without.
			boolean setIcon = true;

			//add post box
			if (address.postBox != null)
			{
				iconId = R.drawable.location_small;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_post_box), address.postBox, iconId));
				setIcon = false;
			}

			//add suite
			if (address.suite != null)
			{
				iconId = setIcon ? R.drawable.location_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_suite), address.suite, iconId));
				setIcon = false;
			}

			//add street
			if (address.street != null)
			{
				iconId = setIcon ? R.drawable.location_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_street), address.street, iconId));
				setIcon = false;
			}

			//add city
			if (address.city != null)
			{
				iconId = setIcon ? R.drawable.location_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_city), address.city, iconId));
				setIcon = false;
			}

			//add state
			if (address.state != null)
			{
				iconId = setIcon ? R.drawable.location_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_state), address.state, iconId));
				setIcon = false;
			}

			//add postal code
			if (address.postalCode != null)
			{
				iconId = setIcon ? R.drawable.location_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_postal_code), address.postalCode, iconId));
				setIcon = false;
			}

			//add country
			if (address.country != null)
			{
				// The last field never clears setIcon, because no field follows it.
				iconId = setIcon ? R.drawable.location_small : 0;
				infoGroup.addItem(GroupTextItemView.newInstance(getContext(), LanguageStrings.getString(getContext(), R.string.profile_country), address.country, iconId));
			}
		}
	}

	private void buildCallPanel()
	{
		// PHONE_CONTACT hides the whole panel. For the other sources only chat and audio are
		// forced visible, so the video button keeps the visibility set in the layout.
		switch (source)
		{
			case ROSTER:
			case CONTACT:
			case DOMAIN_CONTACT:
				callPanel.setVisibility(View.VISIBLE);
				chatButton.setVisibility(View.VISIBLE);
				audioCallButton.setVisibility(View.VISIBLE);
				break;

			case PHONE_CONTACT:
				callPanel.setVisibility(View.GONE);
				break;
		}
	}

	private void openCallSelectDialog(CallSelectFragment.CallType mode)
	{
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The dialog receives this fragment as its listener plus every callable address of the
		// profile, and reports the choice back through onCallItemSelectLister.
		CallSelectFragment.newInstance(this, mode, profile.callableAddresses()).show(fm, "select_mail_dialog");
	}

	@OnClick(R.id.chat_button)
	public void onOpenChat()
	{
		// ROSTER chats with its peer. CONTACT and DOMAIN_CONTACT chat with their only callable
		// address, open a MAIL selection when there are several, and do nothing when there are
		// none. PHONE_CONTACT has no case because its panel is hidden.
		switch (source)
		{
			case ROSTER:
				startChat(profile.getPeer());
				break;

			case CONTACT:
			case DOMAIN_CONTACT:
				int callablesLength = profile.callablesLength();
				if (callablesLength == 1)
				{
					startChat(profile.callableAddresses()[0]);
				}
				else if (callablesLength > 1)
				{
					openCallSelectDialog(CallSelectFragment.CallType.MAIL);
				}
				break;
		}
	}

	@OnClick(R.id.video_call_button)
	protected void onStartVideoCall()
	{
		switch (source)
		{
			case ROSTER:
				String peer = profile.getPeer();
				startVideoCall(peer);
				break;

			case CONTACT:
			case DOMAIN_CONTACT:
				int callablesLength = profile.callablesLength();
				if (callablesLength == 1)
				{
					String address = profile.callableAddresses()[0];
					startVideoCall(address);
				}
				else if (callablesLength > 1)
				{
					// Set before the dialog opens so the later PHONE selection starts a video
					// call.
					videoCallPending = true;
					openCallSelectDialog(CallSelectFragment.CallType.PHONE);
				}
				break;
		}
	}

	@OnClick(R.id.audio_call_button)
	protected void onStartAudioCall()
	{
		switch (source)
		{
			case ROSTER:
				startAudioCall(profile.getPeer());
				break;

			case CONTACT:
			case DOMAIN_CONTACT:
				int callablesLength = profile.callablesLength();
				if (callablesLength == 1)
					startAudioCall(profile.callableAddresses()[0]);
				else if (callablesLength > 1)
				{
					// Cleared here so a video press made earlier does not turn this audio
					// selection into a video call.
					videoCallPending = false;
					openCallSelectDialog(CallSelectFragment.CallType.PHONE);
				}
				break;
		}
	}

	private void startAudioCall(final String peer)
	{
		// Null or empty peers are ignored and spaces are removed, so "12 34 56" dials "123456".
		// The call starts only when isFreeSip is true; otherwise nothing happens and no message is
		// shown.
		if (!TextUtils.isEmpty(peer))
		{
			String callPeer = peer.replace(" ", "");
			if (getService().isFreeSip())
			{
				Timber.d("CreatingDialog %s", callPeer);
				getService().getSipModule().startSingleOutgoingCall(callPeer, Call.Type.AUDIO);
			}
		}
	}

	private void startVideoCall(final String peer)
	{
		// Same checks and space stripping as startAudioCall, but it requests a VIDEO call.
		if (!TextUtils.isEmpty(peer))
		{
			String callPeer = peer.replace(" ", "");
			if (getService().isFreeSip())
			{
				Timber.d("CreatingDialog %s", callPeer);
				getService().getSipModule().startSingleOutgoingCall(callPeer, Call.Type.VIDEO);
			}
		}
	}

	private void startChat(String chatPeer)
	{
		// Opens the chat through showFragment with whatever peer or address was chosen, and does
		// not check it first.
		showFragment(ChatFragment.newInstance(chatPeer));
	}

	@Override
	public void onCallItemSelectLister(CallSelectFragment.CallType type, String callItem)
	{
		// MAIL selections open a chat and PHONE selections start an audio or video call, matching
		// the button pressed. Other types are ignored.
		if (type == CallSelectFragment.CallType.MAIL)
		{
			startChat(callItem);
		}
		else if (type == CallSelectFragment.CallType.PHONE)
		{
			if (videoCallPending)
				startVideoCall(callItem);
			else
				startAudioCall(callItem);
		}
	}

	@OnClick(R.id.arrow_back_button)
	protected void onBackButtonClick()
	{
		popBackStack();
	}

	@Override
	public void onDestroy()
	{
		// Restores the toolbar shadow that buildToolbar hid, before the base class tears down.
		setToolbarShadowVisible(true);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContactEditApply(ContactEditApplyEvent event)
	{
		// Only sets the flag; the reload happens on the next onProntoServiceConnected, and only
		// for CONTACT profiles.
		reloadProfile = true;
	}
}
