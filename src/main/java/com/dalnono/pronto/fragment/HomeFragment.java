/*
 * Hosts the app's main screens (recent chats, calls, buddies, dialer, settings) in a view pager
 * and keeps it in step with the activity's bottom tab bar. Pages are built only once the service
 * connects, using the tab the activity remembers. A bottom tab event is turned into a pager
 * position and applied through a cross-fade, while a page change writes the matching tab id back
 * to the activity. Event-bus subscribers update the unread count, show in-app message banners and
 * network status, and vibrate. A contact search panel posts each edit of its text as an event on
 * the service's bus, and the browsing and search flags decide in onResume which toolbar and bottom
 * bar stay visible.
 */
package com.dalnono.pronto.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.HomeScreensAdapter;
import com.dalnono.pronto.event.BottomTabSelectEvent;
import com.dalnono.pronto.event.ContactSearchSwitchEvent;
import com.dalnono.pronto.event.ContactSearchTextEvent;
import com.dalnono.pronto.event.DisabledEvent;
import com.dalnono.pronto.event.GroupChatCreateEvent;
import com.dalnono.pronto.event.GroupChatInviteEvent;
import com.dalnono.pronto.event.IncomingMessageEvent;
import com.dalnono.pronto.event.NetworkStatusEvent;
import com.dalnono.pronto.event.RecentChatUpdateEvent;
import com.dalnono.pronto.filesystem.Folder;
import com.dalnono.pronto.fragment.child.BuddiesFragment;
import com.dalnono.pronto.fragment.child.DialerFragment;
import com.dalnono.pronto.permission.Permission;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.ui.activity.MainActivity;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.CrossFadeView;
import com.dalnono.pronto.view.ImNotificationView;
import com.dalnono.pronto.view.LockedViewPager;
import com.dalnono.pronto.view.toolbar.HomeToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen that switch between recent chats,
 * calls, buddies, dialer and settings.
 *
 */
public class HomeFragment extends BaseFragment {
	/**
	 * Delay in milliseconds between a bottom tab event and the page switch it causes.
	 */
	private static final int CROSFADE_INTERVAL = 150;
	/**
	 * Opaque ARGB colour set on the navigation bar while this screen is resumed; onPause puts back
	 * opaque black.
	 */
	private static final int PSEUDO_TRANSPARENT_NAVBAR_COLOR = 0xFF006E91;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	/**
	 * Pager positions on phones; tablets have no dialer page, so there position 3 is settings and
	 * SCREEN_SETTINGS is never used.
	 */
	public static final int SCREEN_RECENT_CHATS = 0;
	public static final int SCREEN_CALLS = 1;
	public static final int SCREEN_BUDDIES = 2;
	public static final int SCREEN_DIALER = 3;
	public static final int SCREEN_SETTINGS = 4;
	
	@BindView(R.id.contact_search_panel)
	protected View contactSearchPanel;
	@BindView(R.id.search_edit_text)
	protected EditText searchEditText;
	
	@BindView(R.id.screens_view_pager)
	protected LockedViewPager screensViewPager;
	@BindView(R.id.crossfade_view)
	protected CrossFadeView crossFadeView;

	@BindView(R.id.home_toolbar)
	protected HomeToolbar homeToolbar;

	private HomeScreensAdapter screensAdapter;
	private Folder lastFolder;

	/**
	 * When set, onResume hides the bottom bar on phones and shows the home toolbar with a back
	 * button.
	 */
	private boolean browsingFlag;
	/**
	 * Consumed once by checkContactSearchMode, which then closes search mode if not browsing.
	 */
	private boolean dismissContactSearchMode;
	/**
	 * Kept so onResume can put search mode back after the fragment returns.
	 */
	private boolean searchModeEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check SIP use permission
		getMainActivity().getPermissionManager().isPermissionGranted(Permission.USE_SIP);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewSetupLanguage();
	}

	@Override
	public void onResume() {
		super.onResume();

		// setNavigationBarColor exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			// setting navbar color to make it pseudo transparent
			getMainActivity().getWindow().setNavigationBarColor(PSEUDO_TRANSPARENT_NAVBAR_COLOR);
		}

		setToolbarVisible(false);
		setToolbarShadowVisible(false);
		updateUnreadChatsNotification();
		
		// Runs before the browsing and search blocks below, so a pending dismiss is applied before
		// searchModeEnabled is read.
		checkContactSearchMode();

		if (browsingFlag) {
			if (!UiUtils.isTablet(getContext())) {
				getMainActivity().getBottomBar().setVisibility(View.GONE);
			}
			homeToolbar.setVisibility(View.VISIBLE);
			homeToolbar.setBackEnabled(true);
			// The folder is applied once and cleared, so a later resume does not jump back to it.
			if (lastFolder != null) {
				homeToolbar.changeToDirectory(lastFolder);
				lastFolder = null;
			}
		}
		
		if (searchModeEnabled) {
			setContactSearchModeEnabled(true);

			// While browsing, the search panel takes the toolbar's place.
			if (browsingFlag) {
				homeToolbar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onProntoServiceConnected() {
		super.onProntoServiceConnected();
		// Screens depend on the service, so they are built here rather than in onViewCreated.
		initScreen();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (Build.VERSION.SDK_INT >= 21) {
			// setting navbar color back
			getMainActivity().getWindow().setNavigationBarColor(0xFF000000);
		}
	}

	@Override
	protected void viewSetupLanguage() {
		searchEditText.setHint(LanguageStrings.getString(getContext(), R.string.hint_search_contacts));
	}

	/**
	 * Inverse of getBottomTabId; any other id throws IllegalArgumentException. On tablets the
	 * dialpad tab maps to the calls page, whose dialer is shown as a side fragment by
	 * setCurrentPage.
	 */
	private int getViewPagerPosition(@IdRes int tabId) {
		switch (tabId) {
			default:
				throw new IllegalArgumentException("Unknown tab id");
			case R.id.tab_recent_chats:
				return SCREEN_RECENT_CHATS;
			case R.id.tab_buddies:
				return SCREEN_BUDDIES;
			case R.id.tab_dialpad:
				if (UiUtils.isTablet(getContext())) {
					return SCREEN_CALLS;
				} else {
					return SCREEN_DIALER;
				}
			case R.id.tab_recent_calls:
				return SCREEN_CALLS;
			case R.id.tab_settings:
				if (UiUtils.isTablet(getContext())) {
					// tablets have no dialer page, settings is the fourth page
					return 3;
				} else {
					return SCREEN_SETTINGS;
				}
		}
	}

	@IdRes
	public int getBottomTabId(int viewPagePosition) {
		return getBottomTabId(getContext(), viewPagePosition);
	}

	/**
	 * Pager position to tab id, split by device type because page order differs. For example on a
	 * tablet position 3 gives tab_settings, and getViewPagerPosition(tab_settings) gives 3 again;
	 * on a phone position 3 gives tab_dialpad.
	 */
	public static int getBottomTabId(Context context, int viewPagePosition) {
		if (UiUtils.isTablet(context)) {
			switch (viewPagePosition) {
				default:
					throw new IllegalArgumentException("Unknown tab id");
				case SCREEN_RECENT_CHATS:
					return R.id.tab_recent_chats;
				case SCREEN_CALLS:
					return R.id.tab_recent_calls;
				case SCREEN_BUDDIES:
					return R.id.tab_buddies;
				// tablets have no dialer page, settings is the fourth page
				case 3:
					return R.id.tab_settings;
			}
		} else {
			switch (viewPagePosition) {
				default:
					throw new IllegalArgumentException("Unknown tab id");
				case SCREEN_RECENT_CHATS:
					return R.id.tab_recent_chats;
				case SCREEN_CALLS:
					return R.id.tab_recent_calls;
				case SCREEN_BUDDIES:
					return R.id.tab_buddies;
				case SCREEN_DIALER:
					return R.id.tab_dialpad;
				case SCREEN_SETTINGS:
					return R.id.tab_settings;
			}
		}
	}

	public void setBrowsingFlag(boolean dialerMode) {
		browsingFlag = dialerMode;
	}

	/**
	 * Only acts when not browsing; while browsing the dismiss request stays pending until a later
	 * resume.
	 */
	private void checkContactSearchMode() {
		if (!browsingFlag) {
			if (dismissContactSearchMode) {
				dismissContactSearchMode = false;
				setContactSearchModeEnabled(false);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecentChatUpdateEvent(RecentChatUpdateEvent event) {
		updateUnreadChatsNotification();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onIncomingMessageEvent(IncomingMessageEvent event) {
		updateUnreadChatsNotification();

		// Read before the foreground check but used only inside it.
		boolean vibrationAllowed = Utils.isDeviceVibrationAllowed(getContext());

		// notify only while the app is in foreground
		if (getService().isForegroundMode()) {
			// show notification if user is not in this chat
			String peer = getService().getFocusedChatId();
			// A null focused chat id never equals the peer, so the banner is shown.
			if (!event.chatPeer.equals(peer)) {
				notifyUserAboutIM(event);
			}
			// vibrate, if enabled
			if (vibrationAllowed) {
				Utils.vibrateIM(getContext());
			}
		}

    }

	private void notifyUserAboutIM(final IncomingMessageEvent event) {
		String rosterName = getService().getRosterNameByPeer(event.chatPeer);
		// The peer is stored as the view's tag so notificationClickListener knows which chat to
		// open.
		ImNotificationView currentView = getNotificationView();
		currentView.setOnClickListener(notificationClickListener);
		currentView.setTag(event.chatPeer);

		// Falls back to the raw peer id when the roster has no name for it.
		currentView.show(getService(), event.isMultichat, event.chatPeer,
				TextUtils.isEmpty(rosterName) ? event.chatPeer : rosterName, event.text);
	}

	private void notifyUserAboutNetworkState(final boolean isConnectionOk) {
		MainActivity act = getMainActivity();
		// Guarded because the activity can be null when the fragment is detached.
		if ( act != null ) {
			act.showNetworkStatus(isConnectionOk);
		}
	}


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChanged(NetworkStatusEvent event) {
        notifyUserAboutNetworkState(event.available);
    }


	// The view click listener
	private final View.OnClickListener notificationClickListener = new View.OnClickListener() {
		// Opens the chat whose peer was tagged on the banner by notifyUserAboutIM, passing it
		// under the "chat_id" argument, then dismisses the banner.
		@Override
		public void onClick(View v) {
			ImNotificationView currentView = (ImNotificationView) v;
			ChatFragment fragment = new ChatFragment();
			String chatPeer = (String) v.getTag();
			Bundle chatBundle = new Bundle();
			chatBundle.putString("chat_id", chatPeer);
			fragment.setArguments(chatBundle);
			showFragment(fragment);
			// close incoming message notification
			currentView.dismiss();
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGroupChatInviteAccepted(GroupChatInviteEvent event) {
		if (getService().isForegroundMode()) {
			boolean vibrationAllowed = Utils.isDeviceVibrationAllowed(getContext());
			// vibrate, if enabled
			if (vibrationAllowed) {
				Utils.vibrateIM(getContext());
			}
		}
	}

	/**
	 * Does nothing before the service is connected, so calls from onResume are harmless at that
	 * point.
	 */
	public void updateUnreadChatsNotification() {
		ProntoService service = getService();
		if (service != null) {
			getMainActivity().setUnreadChatCount(service.getChatsModule().getTotalUnreadCount());
		}
	}


	/**
	 * @return top toolbar
	 */
	public HomeToolbar getHomeToolbar() 
	{
		return homeToolbar;
	}

	/**
	 * If the target page is already current, the page and the tablet detail fragment are set at
	 * once; otherwise the cross-fade runs and the same work happens at its midpoint, so the switch
	 * is hidden by the fade. With skipDetailFragment true the tablet detail pane is left
	 * untouched.
	 */
	private void setCurrentPage(final int position, final boolean skipDetailFragment) {
		if (screensViewPager != null) {
			// Read before the listener is installed so the comparison uses the page shown before
			// any switch.
			int currentItem = screensViewPager.getCurrentItem();
			crossFadeView.setStateListener(new CrossFadeView.StateListener() {
				@Override
				public void onFadeStarted() { }

				@Override
				public void onFadeMiddle() {
					//On tablet show dialer next to calls
					if (UiUtils.isTablet(getContext()) && !skipDetailFragment) {
						if (position == SCREEN_CALLS) {
							getMainActivity().setToolbarContainerVisibility(false);
							getMainActivity().showFragment(DialerFragment.newInstance());
						} else {
							getMainActivity().clearFragment();
						}
					}
					screensViewPager.setCurrentItem(position, false);
				}

				@Override
				public void onFadeFinished() { }
			});
			if (currentItem == position) {
				if (UiUtils.isTablet(getContext()) && !skipDetailFragment) {
					if (position == SCREEN_CALLS) {
						getMainActivity().setToolbarContainerVisibility(false);
						getMainActivity().showFragment(DialerFragment.newInstance());
					} else {
						getMainActivity().clearFragment();
					}
				}
				screensViewPager.setCurrentItem(position, false);
			} else {
				crossFadeView.fade();
			}
		}
	}
	
	private void initScreen() {
		// The activity's stored tab decides the first page; onViewPagerChange keeps that value
		// current.
		int centerItemIndex = getViewPagerPosition(getMainActivity().getHomeScreenTab());
		buildScreens(centerItemIndex);

		// contact search box update listener
		searchEditText.addTextChangedListener(contactSearchTextWatcher);

		getMainActivity().getPermissionManager().isPermissionGranted(Permission.USE_SIP);
		// broadcast new presence after connection
		getService().broadcastMyPresence();
		getService().broadcastMyMoodMessage();
	}

	@OnClick(R.id.search_back_button)
	public void onContactSearchCloseButtonClick() {
		// Clears any pending dismiss so checkContactSearchMode does not close search again on the
		// next resume.
		dismissContactSearchMode = false;
		setContactSearchModeEnabled(false);
		ContactSearchSwitchEvent event = new ContactSearchSwitchEvent(false);
		// Tells other screens on the service's bus that search has ended.
		getService().getEventBus().post(event);
	}
	
	public void setContactSearchModeEnabled(boolean searchModeEnabled) 
	{
		this.searchModeEnabled = searchModeEnabled;
		setContactSearchPanelVisible(searchModeEnabled);
		
		// On phones the bottom bar shows only when neither search nor browsing is active; tablets
		// keep it as is.
		if (!UiUtils.isTablet(getContext())) {
			boolean bottomBarVisible = !searchModeEnabled && !browsingFlag;
			getMainActivity().getBottomBar().setVisibility(bottomBarVisible ? View.VISIBLE : View.GONE);
		}
		
		if (searchModeEnabled) {
			searchEditText.requestFocus();
			Utils.showKeyboard(searchEditText);
		} else {
			// Clearing the text also fires the TextWatcher, which posts an empty search text event
			// when the service is connected.
			searchEditText.setText("");
			Utils.hideKeyboard(searchEditText);
		}
	}

	private void buildScreens(int index) {
		// The tablet flag is passed so the adapter builds the page set that matches the position
		// mapping above.
		screensAdapter = new HomeScreensAdapter(this.getChildFragmentManager(), UiUtils.isTablet(getContext()));
		screensViewPager.setAdapter(screensAdapter);
		screensViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any page switch hides the soft keyboard, so it does not carry over from the
				// search field.
				Utils.hideKeyboard(HomeFragment.this.getMainActivity());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		screensViewPager.setCurrentItem(index);

		if (getService().isSipDisabled()) {
			disableVoipDialer(null);
		}
	}
	
	public void moveToDialerScreen() {
		getMainActivity().getBottomBar().selectTabWithId(R.id.tab_dialpad);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void disableVoipDialer(DisabledEvent event) {

	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGroupChatCreated(GroupChatCreateEvent event) {
		// Replaces the back stack with a fresh home screen and the new group chat on top.
		clearStackAndShowFragments(newInstance(), ChatFragment.newInstance(event.chatId));
	}

	private final TextWatcher contactSearchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			ProntoService service = getService();
			if (service != null) {
				ContactSearchTextEvent event = new ContactSearchTextEvent(s.toString());
				
				service.getEventBus().post(event);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) { }
	};

	public void setContactSearchPanelVisible(boolean visible)
	{
		contactSearchPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLastFolder(Folder newLastFolder)
	{
		lastFolder = newLastFolder;
	}

	/**
	 * Returns false when the press was handled here, by stepping up a buddies directory or closing
	 * search, and true when nothing was done.
	 */
	@Override
	public boolean onBackPressed() {
		//if buddies - try backStack
		if (screensViewPager.getCurrentItem() == SCREEN_BUDDIES) {
			// The cast relies on the buddies position holding a BuddiesFragment; a page not yet
			// registered returns null and is skipped.
			BuddiesFragment buddies = (BuddiesFragment) screensAdapter.getRegisteredFragment(screensViewPager.getCurrentItem());
			if (buddies != null) {
				if (!buddies.isCurrentRootDir()) {
					buddies.backCurrentDir();
					return false;
				}
			}
		}

		if (searchModeEnabled) {
			onContactSearchCloseButtonClick();
			return false;
		}

		return true;
	}

	@OnPageChange(R.id.screens_view_pager)
	public void onViewPagerChange(int newPosition) {
		// Stores the tab id for the new page so initScreen can rebuild at the same page later.
		getMainActivity().setHomeScreenTab(getBottomTabId(newPosition));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBottomTabSelected(final BottomTabSelectEvent event) {
		// Posted with CROSFADE_INTERVAL delay; the event's force value is passed as
		// skipDetailFragment.
		crossFadeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				setCurrentPage(getViewPagerPosition(event.tabId), event.force);
			}
		}, CROSFADE_INTERVAL);
	}
}
