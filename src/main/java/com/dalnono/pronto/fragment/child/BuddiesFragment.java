/*
 * Shows three contact pages in one recycler view: a folder tree of contacts, the buddy roster and
 * phone contacts. A selector switches pages, and the toolbars change with folder depth and search
 * mode. The adapters need the service, so they are built in onProntoServiceConnected, and page
 * requests that come through openContactsPage before then are queued in onProntoConnectedDelay and
 * replayed after it. Main-thread EventBus handlers refresh the roster, presence, avatars, phone
 * contacts and the request badge, and send search text to the adapter of the selected page. Roster
 * loads are retried on the view's handler while the buddies module is unavailable.
 */
package com.dalnono.pronto.fragment.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import cc.yarr.prontocore.env.RosterManagerItem;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.dalnono.pronto.R;
import com.dalnono.pronto.adapter.BuddiesListAdapter;
import com.dalnono.pronto.adapter.FilesystemAdapter;
import com.dalnono.pronto.adapter.PhoneContactsListAdapter;
import com.dalnono.pronto.adapter.item.BuddyItem;
import com.dalnono.pronto.cache.AvatarSource;
import com.dalnono.pronto.event.AvatarUpdateEvent;
import com.dalnono.pronto.event.ContactEditApplyEvent;
import com.dalnono.pronto.event.ContactSearchSwitchEvent;
import com.dalnono.pronto.event.ContactSearchTextEvent;
import com.dalnono.pronto.event.ContactSubscribeEvent;
import com.dalnono.pronto.event.NetworkStatusEvent;
import com.dalnono.pronto.event.PermissionResultEvent;
import com.dalnono.pronto.event.PhoneContactsSyncFinishEvent;
import com.dalnono.pronto.event.PresenceUpdateEvent;
import com.dalnono.pronto.event.RosterItemUpdateEvent;
import com.dalnono.pronto.event.RosterManagerItemSubscribeEvent;
import com.dalnono.pronto.filesystem.FileEntity;
import com.dalnono.pronto.filesystem.Filesystem;
import com.dalnono.pronto.filesystem.Folder;
import com.dalnono.pronto.fragment.BuddieAddFragment;
import com.dalnono.pronto.fragment.ContactProfileViewFragment;
import com.dalnono.pronto.fragment.ContactRequestsFragment;
import com.dalnono.pronto.fragment.HomeFragment;
import com.dalnono.pronto.model.PhoneContact;
import com.dalnono.pronto.permission.Permission;
import com.dalnono.pronto.permission.PermissionManager;
import com.dalnono.pronto.presentation.presenter.home.ContactsPresenter;
import com.dalnono.pronto.presentation.view.home.ContactsView;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.ContactRequestView;
import com.dalnono.pronto.view.ContextToolbar;
import com.dalnono.pronto.view.RecyclerItemClickListener;
import com.dalnono.pronto.view.SelectorView;
import com.dalnono.pronto.view.toolbar.HomeToolbar;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BuddiesFragment extends ChildFragment implements ContactsView {

    /**
     * Page indexes, in the same order as the three selector labels set in initSelectorView and the
     * branches of setCurrentPageIndex.
     */
    public static final int PAGE_FILESYSTEM = 0;
    public static final int PAGE_BUDDIES_LIST = 1;
    public static final int PAGE_PHONE_CONTACTS_LIST = 2;
    /**
     * updateRosterList shows a toast once rosterRetryCount exceeds this, so six retries are posted
     * after the first attempt before it gives up.
     */
    private static final int MAX_ROSTER_RETRY_COUNT = 5;
    /**
     * Milliseconds, used both as the gap between roster retries and as the delay before a reload
     * after a roster item changes.
     */
    private static final int ROSTER_UPDATE_TIMEOUT = 500;

    @BindView(R.id.selector_view)
    protected SelectorView selectorView;

    @BindView(R.id.general_recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.general_progress_layout)
    protected View loadingProgressView;

    @BindView(R.id.contact_request_view)
    protected ContactRequestView contactRequestView;

    @BindView(R.id.context_toolbar)
    protected ContextToolbar contextToolbar;

    /**
     * The tag and type must match the descriptor in BuddiesFragment$$PresentersBinder, whose
     * setValue assigns this field.
     */
    @InjectPresenter(tag = "contacts_presenter", type = PresenterType.GLOBAL)
    ContactsPresenter mContactsPresenter;

    private FilesystemAdapter filesystemAdapter;
    private BuddiesListAdapter buddiesListAdapter;
    private PhoneContactsListAdapter phoneContactsListAdapter;

    private HomeToolbar homeToolbar;
    private BottomBar bottomBar;

    private int rosterRetryCount = 0;

    /**
     * Cleared only by a successful phone sync event; while it is true, opening the phone page
     * keeps the progress overlay up.
     */
    private boolean loadingPhoneContacts = true;
    /**
     * Cleared the first time the folder root has any entries and never set back, so after that the
     * folder page no longer shows the overlay.
     */
    private boolean loadingContactGroups = true;
    /**
     * Stays true until syncPhoneContacts actually starts a sync with the permission granted; while
     * true, each visit to the phone page tries again.
     */
    private boolean syncPhoneContacts = true;
    /**
     * Records that contact search is on, so checkSearchMode can apply it again after the service
     * connects.
     */
    private boolean isSearchMode = false;
    /**
     * Holds page requests that arrive before the service connects. They run in order once it does,
     * and only once.
     */
    private List<Runnable> onProntoConnectedDelay = new ArrayList<>();
    /**
     * Set once the adapters exist; openContactsPage uses it to choose between running at once and
     * queuing.
     */
    private boolean isProntoInit = false;

    public static BuddiesFragment newInstance() {
        return new BuddiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_buddies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSelectorView();
        initHomeToolbar();
        initContextBar();
        // The adapters are not built yet, so the overlay stays up and blocks clicks until
        // onProntoServiceConnected hides it.
        setGeneralProgressVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewSetupLanguage();
    }

    @Override
    protected void onProntoServiceConnected() {
        // The filesystem adapter needs the service's filesystem, which is why the adapters are
        // built here and not in onViewCreated.
        initRecyclerView();
        updateActiveAdapter();
        setGeneralProgressVisible(false);
        checkSearchMode();
        // The flag is set before the queue is drained, so a call to openContactsPage made while
        // draining runs at once instead of adding to the list that is being iterated.
        isProntoInit = true;
        for (Runnable delayed : onProntoConnectedDelay) delayed.run();
        // Clearing the queue makes each queued request run only once.
        onProntoConnectedDelay.clear();
    }

    /**
     * Without the contacts permission it only logs a warning, and syncPhoneContacts stays true, so
     * the next visit to the phone page checks again.
     */
    private void syncPhoneContacts() {
        PermissionManager permissionManager = getMainActivity().getPermissionManager();
        if (permissionManager.isPermissionGranted(Permission.READ_PHONE_CONTACTS)) {
            syncPhoneContacts = false; // remove retry for sync phone
            getService().syncPhoneContacts();
        } else Timber.w("Phone contacts permission is not granted");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionRequestEvent(PermissionResultEvent event) {
        // Starts a sync as soon as the permission is granted; this path leaves syncPhoneContacts
        // unchanged.
        if (Permission.READ_PHONE_CONTACTS == event.permission && event.granted)
            getService().syncPhoneContacts();
    }

    /**
     * Acts only when search was switched on earlier: it turns search on in the parent and hides
     * this page's bars through onContactSearchSwitch.
     */
    public void checkSearchMode() {
        if (isSearchMode) {
            HomeFragment homeFragment = ((HomeFragment) getParentFragment());
            homeFragment.setContactSearchModeEnabled(true);
            onContactSearchSwitch(true);
        }
    }

    private void initSelectorView() {
        selectorView.setOnItemSelectedListener(itemSelectedListener);
        // The order of the labels fixes the page indexes 0 to 2, and the page stored in the
        // presenter is selected first.
        selectorView.setItems(new int[]{R.string.selector_item_contacts, R.string.selector_item_buddies, R.string.selector_item_phone},
                mContactsPresenter.getCurrentPage());
    }

    private void initContextBar() {
        contextToolbar.setActionButtonClickListener(contextToolbarClickListener);
        contextToolbar.setupButton(3, 3);
        contextToolbar.setupButton(1, 2);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Each adapter is created only once and kept across later calls, so a reconnect keeps the
        // folder the user was browsing; only the layout manager is replaced each time.
        if (filesystemAdapter == null)
            filesystemAdapter = new FilesystemAdapter(getContext(), getService().getFilesystem(), false, UiUtils.isTablet(getContext()), filesystemItemClickListener);
        if (buddiesListAdapter == null)
            buddiesListAdapter = new BuddiesListAdapter(getContext(), buddyItemClickListener, UiUtils.isTablet(getContext()));
        if (phoneContactsListAdapter == null)
            phoneContactsListAdapter = new PhoneContactsListAdapter(getContext(), phoneContactItemClickListener, UiUtils.isTablet(getContext()));
        // filesystemAdapter cannot be null after the lines above, so this shows the selector only
        // at the folder root and hides it inside a subfolder.
        boolean tablet = filesystemAdapter == null || filesystemAdapter.getCurrentFolder() == null;
        selectorView.setVisibility(tablet ? View.VISIBLE : View.GONE);
    }

    /**
     * Casts the parent to HomeFragment and takes the bottom bar from the main activity, so the
     * fragment must sit inside a HomeFragment when this runs.
     */
    private void initHomeToolbar() {
        HomeFragment fragment = (HomeFragment) getParentFragment();
        homeToolbar = fragment.getHomeToolbar();
        bottomBar = getMainActivity().getBottomBar();
        homeToolbar.setFilesystemModeListener(new HomeToolbar.FilesystemModeListener() {
            @Override
            public void onBackDirectory() {
                Folder folder = null;
                // With no adapter yet, folder stays null and the root branch runs.
                if (filesystemAdapter != null) folder = filesystemAdapter.back();
                if (folder == null) { // User pressed back and returned to root folder level
                    selectorView.setVisibility(View.VISIBLE);
                    homeToolbar.changeToRootDirectories();
                    homeToolbar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    contextToolbar.setVisibility(View.VISIBLE);
                    fragment.setBrowsingFlag(false);
                } else { // filesystemAdapter.getCurrentFolder() != null
                    homeToolbar.changeToDirectory(folder);
                    homeToolbar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.GONE);
                    contextToolbar.setVisibility(View.GONE);
                }
            }

            @Override public void onSearch() {
                HomeFragment homeFragment = ((HomeFragment) getParentFragment());
                homeFragment.setContactSearchModeEnabled(true);
                isSearchMode = true;
                homeToolbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Takes the same back step as the toolbar's onBackDirectory, but it also always leaves search
     * mode, and it does nothing before the filesystem adapter exists.
     */
    public void backCurrentDir() {
        if (filesystemAdapter != null) {
            HomeFragment fragment = (HomeFragment) getParentFragment();
            Folder folder = filesystemAdapter.back();
            if (folder == null) {
                selectorView.setVisibility(View.VISIBLE);
                homeToolbar.setVisibility(View.GONE);
                homeToolbar.changeToRootDirectories();
                bottomBar.setVisibility(View.VISIBLE);
                contextToolbar.setVisibility(View.VISIBLE);
                fragment.setBrowsingFlag(false);
            } else {
                homeToolbar.setVisibility(View.VISIBLE);
                homeToolbar.changeToDirectory(folder);
                bottomBar.setVisibility(View.GONE);
                contextToolbar.setVisibility(View.GONE);
            }
            fragment.setContactSearchModeEnabled(false);
            isSearchMode = false;
        }
    }

    /**
     * False before the service connects, because there is no adapter whose root could be current.
     */
    public boolean isCurrentRootDir() {
        return filesystemAdapter != null && filesystemAdapter.getCurrentFolder() == null;
    }

    private void setGeneralProgressVisible(boolean visible) {
        loadingProgressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // block all click action, except progress bar
        loadingProgressView.setOnClickListener(Utils.emptyClickListener());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSearchEvent(ContactSearchSwitchEvent event) {
        onContactSearchSwitch(event.enabled);
    }

    public void onContactSearchSwitch(boolean isEnabled) {
        isSearchMode = isEnabled;
        int visibilityMainFrame;
        int visibilityHomeBar;

        // Example on the folder page: inside a subfolder with search off, the selector and context
        // bar are hidden and the home toolbar is shown; at the root with search off it is the
        // reverse; with search on, all three are hidden. Other pages never show the home toolbar.
        switch (mContactsPresenter.getCurrentPage()) {
            case PAGE_FILESYSTEM:
                // Before the service connects there is no adapter, so the page is treated as being
                // at the root.
                if (filesystemAdapter == null) {
                    visibilityMainFrame = isEnabled ? View.GONE : View.VISIBLE;
                    visibilityHomeBar = View.GONE;
                } else {
                    visibilityMainFrame = isEnabled || filesystemAdapter.getCurrentFolder() != null ? View.GONE : View.VISIBLE;
                    visibilityHomeBar = !isEnabled && filesystemAdapter.getCurrentFolder() != null ? View.VISIBLE : View.GONE;
                }
                break;
            case PAGE_BUDDIES_LIST:
            case PAGE_PHONE_CONTACTS_LIST:
            default:
                visibilityMainFrame = isEnabled ? View.GONE : View.VISIBLE;
                visibilityHomeBar = View.GONE;
                break;
        }
        selectorView.setVisibility(visibilityMainFrame);
        contextToolbar.setVisibility(visibilityMainFrame);
        homeToolbar.setVisibility(visibilityHomeBar);
    }

    private void startUpdateRosterList() {
        startUpdateRosterList(0);
    }

    /**
     * Cancels any pending retry and then posts a new one with the count reset to zero, so a burst
     * of update events leads to a single load chain.
     */
    private void startUpdateRosterList(int delay) {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(rosterUpdateRetry);
        }
        // reset retry flag only if this a new launch
        rosterRetryCount = 0;
        // Without a view nothing is posted and the roster is not loaded this time.
        if (view != null) {
            view.postDelayed(rosterUpdateRetry, delay);
        }
    }

    /**
     * The delay is used only for the next retry; when the buddies module is present, the roster is
     * copied into the adapter at once. After the toast, no further retry is posted until
     * startUpdateRosterList runs again.
     */
    private void updateRosterList(int delay) {
        if (getService() == null || getService().getBuddiesModule() == null) {
            if (rosterRetryCount > MAX_ROSTER_RETRY_COUNT)
                Toast.makeText(getContext(), "Unable update roster list!", Toast.LENGTH_SHORT).show();
            else {
                rosterRetryCount++;
                View view = getView();
                if (view != null)
                    view.postDelayed(rosterUpdateRetry, delay);
            }
        } else buddiesListAdapter.setBuddiesList(getService().getBuddiesModule().getRosterList());
    }

    /**
     * Preloads data for the page that is current when the service connects: the roster for the
     * buddies page and a phone sync for the phone page; the folder page needs nothing here.
     */
    private void updateActiveAdapter() {
        switch (mContactsPresenter.getCurrentPage()) {
            case PAGE_BUDDIES_LIST:
                startUpdateRosterList();
                break;
            case PAGE_PHONE_CONTACTS_LIST:
                if (syncPhoneContacts)
                    syncPhoneContacts();
                break;
            default:
                break;
        }
    }

    /**
     * Points the recycler view at the page's adapter and decides whether the progress overlay
     * stays up.
     */
    private void setCurrentPageIndex(int index) {
        if (index == PAGE_FILESYSTEM) {
            recyclerView.setAdapter(filesystemAdapter);
            setGeneralProgressVisible(false);
            Filesystem filesystem = getService().getFilesystem();
            List<FileEntity> rootContents = filesystem.getRootContents(false);
            int rootListSize = rootContents.size();
            if (rootListSize > 0) loadingContactGroups = false;
            // The overlay is hidden first and then set from loadingContactGroups, so if the root
            // is empty on the first load, it stays visible until a later call finds entries.
            setGeneralProgressVisible(loadingContactGroups);
        } else if (index == PAGE_BUDDIES_LIST) {
            recyclerView.setAdapter(buddiesListAdapter);
            // The roster is loaded here only while the list is empty; later changes arrive through
            // the roster events.
            if (buddiesListAdapter.getItemCount() == 0) startUpdateRosterList();
            setGeneralProgressVisible(false);
        } else if (index == PAGE_PHONE_CONTACTS_LIST) {
            // Shows the service's current phone list at once, while the overlay stays up until a
            // sync finishes.
            List<PhoneContact> phoneContactList = getService().getPhoneContactsList();
            phoneContactsListAdapter.setPhoneContactList(phoneContactList);
            recyclerView.setAdapter(phoneContactsListAdapter);
            setGeneralProgressVisible(loadingPhoneContacts);
            if (syncPhoneContacts) syncPhoneContacts();
        } else throw new RuntimeException("Page index must be 0 <= index <= 2!");

        // Moves the selector only when it is not already on the page just opened.
        if (selectorView.getItemIndex() != index) selectorView.setItemIndex(index, true);
        // Runs on every page change because the badge is visible only on the buddies page.
        updateBuddyRequestsNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresenceUpdate(PresenceUpdateEvent event) {
        // After each peer presence change, this user's own presence and mood message are broadcast
        // again.
        buddiesListAdapter.updatePeerPresence(event.peer, event.presence, event.statusMessage);
        getService().broadcastMyPresence();
        getService().broadcastMyMoodMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdated(AvatarUpdateEvent event) {
        // Avatar updates from other sources are ignored.
        if (event.source == AvatarSource.ROSTER_CONTACT) {
            // FIXME update all contacts without notify
            buddiesListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRosterItemUpdate(RosterItemUpdateEvent event) {
        // The delayed start lets several item updates in a row lead to one reload, because each
        // call cancels the reload still pending.
        startUpdateRosterList(ROSTER_UPDATE_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRosterSubscribe(RosterManagerItemSubscribeEvent event) {
        startUpdateRosterList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneContactsSyncFinished(PhoneContactsSyncFinishEvent event) {
        // On failure the flag and overlay are left as they are, so the phone page keeps showing
        // progress.
        if (event.success) {
            Timber.d("Phone contacts sync finished");
            loadingPhoneContacts = false;
            phoneContactsListAdapter.setPhoneContactList(event.phoneContactList);
            // The list is stored even when another page is showing; only hiding the overlay
            // depends on the current page.
            if (mContactsPresenter.getCurrentPage() == PAGE_PHONE_CONTACTS_LIST) setGeneralProgressVisible(false);
        } else Timber.e("Failed to sync phone contacts");
    }

    /**
     * The count is always updated, but the badge shows only on the buddies page when there is at
     * least one request.
     */
    private void updateBuddyRequestsNotification() {
        List<String> requestsList = getService().getBuddyRequests();
        contactRequestView.setRequestsCount(requestsList.size());
        contactRequestView.setVisibility(mContactsPresenter.getCurrentPage() == PAGE_BUDDIES_LIST
                && requestsList.size() > 0 ? View.VISIBLE : View.GONE);
        contactRequestView.setOnClickListener(contactRequestClickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuddyRequestsUpdate(ContactSubscribeEvent event) {
        updateBuddyRequestsNotification();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onContactSearchTextEvent(ContactSearchTextEvent event) {
        // Chooses the adapter by the selector's index, while most other methods use the
        // presenter's page.
        switch (selectorView.getItemIndex()) {
            case PAGE_FILESYSTEM:
                filesystemAdapter.filter(event.text);
                break;
            case PAGE_BUDDIES_LIST:
                buddiesListAdapter.filter(event.text);
                break;
            case PAGE_PHONE_CONTACTS_LIST:
                phoneContactsListAdapter.filter(event.text);
                break;
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChanged(NetworkStatusEvent event) {
        buddiesListAdapter.notifyDataSetChanged(); // TODO optimize(?)
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onContactEditApply(ContactEditApplyEvent event) {
        if (filesystemAdapter != null) filesystemAdapter.notifyDataSetChanged();
    }

    @Override
    public void openContactsPage(int page) {
        // Before the service connects the adapters do not exist, so the request is queued, and
        // queued requests are replayed in the order they arrived.
        if (isProntoInit) {
            Timber.d("openContactsPage run instant %d", page);
            setCurrentPageIndex(page);
        } else {
            Timber.d("openContactsPage run delay %d", page);
            onProntoConnectedDelay.add(new Runnable() {
                @Override
                public void run() {
                    setCurrentPageIndex(page);
                }
            });
        }
    }

    @Override
    protected void viewSetupLanguage() {
        super.viewSetupLanguage();
        // Redraws the selector after the base class has applied the language.
        selectorView.invalidate();
    }

    private final SelectorView.OnItemSelectedListener itemSelectedListener = new SelectorView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) { // update View state
            // Does not switch adapters itself; it only stores the chosen page in the presenter.
            mContactsPresenter.setCurrentPage(index);
        }
    };

    private final ContextToolbar.ActionButtonClickListener contextToolbarClickListener = (fragmentPageIndex, clickActionType) -> {
        // Action types other than 3 and 2 are ignored.
        switch (clickActionType) {
            case 3: // search
                HomeFragment homeFragment = ((HomeFragment) getParentFragment());
                homeFragment.setContactSearchModeEnabled(true);
                onContactSearchSwitch(true);
                break;
            case 2: // add contact
                showFragment(BuddieAddFragment.newInstance());
                break;
        }
    };

    private final RecyclerItemClickListener filesystemItemClickListener = new RecyclerItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            HomeFragment fragment = (HomeFragment) getParentFragment();
            Utils.hideKeyboard(getActivity());
            FileEntity fileEntity = (FileEntity) item;
            // A folder opens in place: the adapter moves into it, search is switched off, and the
            // selector, bottom bar and context bar make way for the home toolbar with back
            // enabled.
            if (fileEntity.getType() == FileEntity.Type.FOLDER) {
                Folder folder = (Folder)fileEntity;
                homeToolbar.changeToDirectory(folder);
                homeToolbar.setBackEnabled(true);
                homeToolbar.setVisibility(View.VISIBLE);
                selectorView.setVisibility(View.GONE);
                filesystemAdapter.changeDirTo(folder);
                fragment.setContactSearchModeEnabled(false);
                isSearchMode = false;
                bottomBar.setVisibility(View.GONE);
                contextToolbar.setVisibility(View.GONE);
                fragment = (HomeFragment) getParentFragment();
                fragment.setBrowsingFlag(true);
            } else {
                // Any other entry opens its profile after its folder is stored in the parent; the
                // folder is null at the root.
                Folder folder = filesystemAdapter.getCurrentFolder();
                fragment.setLastFolder(folder);
                ContactProfileViewFragment childFragment = ContactProfileViewFragment.newInstance(fileEntity);
                showFragment(childFragment);
            }
        }
    };

    private final RecyclerItemClickListener buddyItemClickListener = new RecyclerItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            Utils.hideKeyboard(getActivity());
            BuddyItem buddyItem = (BuddyItem) item;
            RosterManagerItem rosterItem = getService().getRosterItemByPeer(buddyItem.peer);
            // Clicks on peers that have no roster item do nothing.
            if (rosterItem != null) {
                ContactProfileViewFragment childFragment = ContactProfileViewFragment.newInstance(rosterItem);
                // Opened through the main activity, as is the requests screen, while the folder
                // and phone lists use this fragment's showFragment.
                getMainActivity().showFragment(childFragment);
            }
        }
    };

    private final RecyclerItemClickListener phoneContactItemClickListener = new RecyclerItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            PhoneContact contact = (PhoneContact) item;
            ContactProfileViewFragment fragment = ContactProfileViewFragment.newInstance(contact);
            showFragment(fragment);
        }
    };

    /**
     * A single shared instance, so removeCallbacks in startUpdateRosterList can cancel a retry
     * that is still pending.
     */
    private final Runnable rosterUpdateRetry = new Runnable() {
        @Override
        public void run() {
            updateRosterList(ROSTER_UPDATE_TIMEOUT);
        }
    };

    private final View.OnClickListener contactRequestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new ContactRequestsFragment is created on each tap.
            getMainActivity().showFragment(new ContactRequestsFragment());
        }
    };
}
