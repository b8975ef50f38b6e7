/*
 * Hosts the app's main screen: a fragment container (plus a menu container on tablets), a bottom
 * tab bar, a toolbar container and call and network banners. onCreate registers a connection
 * listener with the application. Once the service connects, the initial fragments are built on a
 * fresh start only, and the activity subscribes to the service event bus, which it otherwise joins
 * in onStart and leaves in onStop. Tab selections, permission results and activity results are
 * turned into events posted on that bus. onResume, selectTabWithId and the tab listener share the
 * flag unhandledBottomBarSelect so that tab changes made by code are not reported as user
 * selections.
 */
package com.dalnono.pronto.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.R;
import com.dalnono.pronto.event.AvatarPhotoEvent;
import com.dalnono.pronto.event.BottomTabSelectEvent;
import com.dalnono.pronto.event.CallFinishEvent;
import com.dalnono.pronto.event.ImageShareEvent;
import com.dalnono.pronto.event.LanguageChangeEvent;
import com.dalnono.pronto.event.LogoutStatusEvent;
import com.dalnono.pronto.event.PermissionResultEvent;
import com.dalnono.pronto.event.TakePhotoEvent;
import com.dalnono.pronto.fragment.BaseFragment;
import com.dalnono.pronto.fragment.ChatFragment;
import com.dalnono.pronto.fragment.ContactProfileViewFragment;
import com.dalnono.pronto.fragment.HomeFragment;
import com.dalnono.pronto.model.Chat;
import com.dalnono.pronto.permission.Permission;
import com.dalnono.pronto.permission.PermissionManager;
import com.dalnono.pronto.presentation.presenter.MainPresenter;
import com.dalnono.pronto.presentation.view.MainView;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.service.ProntoServiceConnectionListener;
import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.util.LanguageStrings;
import com.dalnono.pronto.util.UiUtils;
import com.dalnono.pronto.util.Utils;
import com.dalnono.pronto.view.ImNotificationView;
import com.dalnono.pronto.view.NetworkStatusView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends MvpAppCompatActivity implements MainView {

    /**
     * Filled in by the presenter binder's setValue, which obtains the instance from
     * providePresenter below.
     */
    @InjectPresenter(tag = "global", type = PresenterType.GLOBAL)
    MainPresenter mMainPresenter;

    /**
     * Tag and type must match the injected field so the binder routes this factory to it; the
     * presenter receives this activity and the application.
     */
    @ProvidePresenter(tag = "global", type = PresenterType.GLOBAL)
    MainPresenter providePresenter() {
        return new MainPresenter(this, (ProntoApplication) getApplication());
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private final static String KEY_DETAIL_ACTION_BAR = "key_detail_action_bar";
    private final static String KEY_BOTTOMBAR_VISIBILITY = "key_bottomtab_visibility";
    private final static String KEY_HOMESCREEN_TAB = "key_homescreen_tag";

    /**
     * True only when onCreate had no saved state. The connection listener passes it to initUi so
     * fragments are created once and not on recreation, when the fragment manager restores them.
     */
    private boolean initialStart;

    @BindView(R.id.toolbar_container) protected FrameLayout toolbarContainer;
    @BindView(R.id.toolbar_shadow) protected View toolbarShadow;

    @BindView(R.id.fragment_container) protected FrameLayout fragmentContainer;
    @BindView(R.id.view_im_notification) protected ImNotificationView notificationView;
    @BindView(R.id.network_status_view) protected NetworkStatusView networkStatusView;

    @BindView(R.id.bottom_bar) protected BottomBar bottomBar;

    /**
     * Tab id the bottom bar is reset to on every onResume; defaults to the buddies tab and is
     * saved across recreation.
     */
    private int homeScreenTab = R.id.tab_buddies;

    private Unbinder unbinder;

    private ProgressDialog dialog;

    private PermissionManager permissionManager;

    /**
     * When true, the next tab callback is consumed without being reported; it is set before
     * code-driven tab changes.
     */
    private boolean unhandledBottomBarSelect = false;

    /**
     * Records the tab the user picked and posts a BottomTabSelectEvent with false. A callback that
     * arrives while the flag is set only clears the flag, so exactly one callback is skipped each
     * time the flag is armed.
     */
    private final OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelected(@IdRes int tabId) {
            if (unhandledBottomBarSelect) {
                unhandledBottomBarSelect = false;
            } else {
                homeScreenTab = tabId;

                getService().getEventBus().post(new BottomTabSelectEvent(tabId, false));
            }
        }
    };

    /**
     * The subscription check avoids subscribing twice, since onStart already subscribes when the
     * service existed at that time.
     */
    private final ProntoServiceConnectionListener serviceConnectionListener = new ProntoServiceConnectionListener() {
        @Override
        public void onConnected() {
            initUi(initialStart);

            ProntoService service = getService();

            if (!service.isSubscribed(MainActivity.this)) {
                service.subscribe(MainActivity.this);
            }
        }
    };

    /**
     * Tapping the active-call banner resumes the ongoing call through the SIP module.
     */
    private View.OnClickListener currentCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getService().getSipModule().continueCall();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh launch rather than a recreation.
        initialStart = savedInstanceState == null;

        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        ProntoApplication application = (ProntoApplication) getApplication();
        // Registered once here; onConnected then builds the UI and subscribes this activity.
        application.addProntoServiceConnectionListener(serviceConnectionListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If the service is not yet available, subscription is left to the connection listener.
        ProntoService service = ProntoService.getService();
        if (service != null) {
            service.subscribe(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Goes through setForegroundMode, which stores the mode on the application when the
        // service is missing.
        setForegroundMode(true);

        ProntoService service = getService();
        if (service != null) {
            SipModule sipModule = getService().getSipModule();
            // A SIP module that is not free means a call is in progress, so its banner is shown
            // again when the user returns.
            if (sipModule != null && !sipModule.isFreeSip()) {
                Timber.d("Show call notification");
                showActiveCallNotification();
            }
        }

        // The flag is armed first so that a callback following the reset of the default tab and
        // listener is swallowed instead of posting a BottomTabSelectEvent.
        unhandledBottomBarSelect = true;
        bottomBar.setDefaultTab(homeScreenTab);
        bottomBar.setOnTabSelectListener(onTabSelectListener);

        // Reapplied on each resume so the tab titles follow the current language setting.
        viewSetupLanguage();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirror of onStart; events are not delivered while the activity is stopped.
        ProntoService service = ProntoService.getService();
        if (service != null) {
            service.unsubscribe(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view bindings before the activity is torn down.
        unbinder.unbind();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_BOTTOMBAR_VISIBILITY, bottomBar.getVisibility() == View.VISIBLE);
        outState.putBoolean(KEY_DETAIL_ACTION_BAR, toolbarContainer.getVisibility() == View.VISIBLE);

        // Restored in onRestoreInstanceState, which runs before onResume, so the saved tab is the
        // one onResume selects.
        outState.putInt(KEY_HOMESCREEN_TAB, homeScreenTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Defaults match a fresh screen: bottom bar shown, toolbar hidden, buddies tab selected.
        boolean isShownBottomBar = savedInstanceState.getBoolean(KEY_BOTTOMBAR_VISIBILITY, true);
        bottomBar.setVisibility(isShownBottomBar ? View.VISIBLE : View.GONE);

        boolean isShownToolbar = savedInstanceState.getBoolean(KEY_DETAIL_ACTION_BAR, false);
        setToolbarContainerVisibility(isShownToolbar);

        homeScreenTab = savedInstanceState.getInt(KEY_HOMESCREEN_TAB, R.id.tab_buddies);
    }

    /**
     * Does nothing unless initial is true. On a fresh start it shows HomeFragment alone, or
     * HomeFragment followed by a ChatFragment when the launch intent names a chat the chats module
     * knows. A missing id, a missing service or an unknown chat all fall back to home only.
     * Stacking home first means going back from the chat returns to home.
     */
    private void initUi(boolean initial) {

        if (initial) {

            String pendingChatId = getPendingChatId(getIntent());
            if (pendingChatId == null) {
                showFragment(HomeFragment.newInstance());

            } else {
                Timber.d("Session is opened. Proceed to chat with ID = %s", pendingChatId);

                ProntoService service = getService();
                if (service == null) {
                    showFragment(HomeFragment.newInstance());

                } else {

                    Chat chat = getService().getChatsModule().get(pendingChatId);
                    if (chat == null) {
                        showFragment(HomeFragment.newInstance());
                    } else {
                        showFragments(HomeFragment.newInstance(), ChatFragment.newInstance(pendingChatId));
                    }
                }
            }
        }
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public int getHomeScreenTab() {
        return homeScreenTab;
    }

    /**
     * Stores the tab and selects it with the listener suppressed, so no BottomTabSelectEvent with
     * false is posted.
     */
    public void setHomeScreenTab(int homeScreenTab) {
        this.homeScreenTab = homeScreenTab;

        selectTabWithId(homeScreenTab, true);
    }

    /**
     * With disableListener, the listener is detached during selection and the flag is armed, so
     * the callback that may come when the listener is reattached is ignored. Without it, any
     * resulting callback is handled as a user pick. The listener is reattached in both cases.
     */
    public void selectTabWithId(@IdRes int tabId, boolean disableListener) {
        if (disableListener) {
            bottomBar.setOnTabSelectListener(null);
        }

        bottomBar.selectTabWithId(tabId);

        if (disableListener) {
            unhandledBottomBarSelect = true;
        }

        bottomBar.setOnTabSelectListener(onTabSelectListener);
    }

    /**
     * Rebuilds the layout params from scratch. For top, the toolbar is pinned to the parent top
     * and the fragment container is placed below it; otherwise the toolbar sits at the bottom with
     * the fragment container above it. Any other rules previously set on these views are dropped.
     */
    public void setToolbarTop(boolean top) {
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams fragmentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        toolbarParams.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        fragmentParams.addRule(top ? RelativeLayout.BELOW : RelativeLayout.ABOVE, R.id.toolbar_container);

        toolbarContainer.setLayoutParams(toolbarParams);
        fragmentContainer.setLayoutParams(fragmentParams);
    }

    /**
     * Reads the chat_id string extra; returns null for a null intent or a missing extra.
     */
    private String getPendingChatId(Intent intent) {
        String pendingChatId = null;
        if (intent != null) {
            pendingChatId = intent.getStringExtra("chat_id");
        }

        if (pendingChatId == null) {
            Timber.d("No pending chat");
        } else {
            Timber.d("Pending chat with ID = %s", pendingChatId);
        }

        return pendingChatId;
    }

    /**
     * Opens the chat only when the service is available and the chat differs from the one already
     * focused. For example, with chat a focused, an intent for a does nothing, while an intent for
     * b pushes a new ChatFragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String pendingChatId = getPendingChatId(intent);
        ProntoService service = getService();
        if (pendingChatId != null && service != null) {
            String focusedChatId = service.getFocusedChatId();
            if (!pendingChatId.equals(focusedChatId)) {
                showFragment(ChatFragment.newInstance(pendingChatId));
            }
        }
    }

    /**
     * Created lazily on first use and reused afterwards.
     */
    public PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }

        return permissionManager;
    }

    /**
     * Fragments that fail the Utils.hasSubscribeAnnotatedMethods check are silently skipped rather
     * than handed to the application.
     */
    public void subscribeToService(Fragment subscriber) {
        if (isSubscriptionAllowed(subscriber)) {
            ProntoApplication application = (ProntoApplication) getApplication();
            application.subscribeToService(subscriber);
        }
    }

    public FrameLayout getToolbarContainer() {
        return toolbarContainer;
    }

    public void setToolbarContainerVisibility(boolean isVisible) {
        toolbarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        toolbarShadow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public View getToolbarShadow() {
        return toolbarShadow;
    }

    public ImNotificationView getNotificationView() {
        return notificationView;
    }

    public void showNetworkStatus(boolean available) {
        networkStatusView.show(available);
    }

    public void setToolbarShadowVisible(boolean visible) {
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isSubscriptionAllowed(Object subscriber) {
        return Utils.hasSubscribeAnnotatedMethods(subscriber);
    }

    /**
     * Returns null before the service has connected; several callers check for that.
     */
    public ProntoService getService() {
        ProntoApplication application = (ProntoApplication) getApplication();
        return application.getProntoService();
    }

    public void unsubscribeFromService(Fragment subscriber) {
        if (isSubscriptionAllowed(subscriber)) {
            ProntoApplication application = (ProntoApplication) getApplication();
            application.unsubscribeFromService(subscriber);
        }
    }

    /**
     * Pops every back stack entry synchronously before adding, so the new fragment becomes the
     * only entry.
     */
    public void clearStackAndShowFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment);
    }

    public void clearStackAndShowFragments(Fragment... fragments) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        for (Fragment fragment : fragments) {
            showFragment(fragment);
        }
    }

    /**
     * HomeFragment goes to the menu container on tablets and to the fragment container on phones,
     * under the back stack name home, which popBackStack and onBackPressed look for to show the
     * bottom bar. Other fragments always replace the fragment container and hide the bar on phones
     * only. commitAllowingStateLoss lets this run even after state was saved, at the cost of the
     * transaction possibly being lost on restore.
     */
    public void showFragment(Fragment fragment) {
        final int containerId = R.id.fragment_container;


        FragmentManager manager = getSupportFragmentManager();
        boolean isTablet = UiUtils.isTablet(this);

        if (fragment instanceof HomeFragment) {
            bottomBar.setVisibility(View.VISIBLE);

            manager.beginTransaction()
                    .replace(isTablet ? R.id.menu_container : containerId, fragment)
                    .addToBackStack("home")
                    .commitAllowingStateLoss();
        } else {
            if (!isTablet) {
                bottomBar.setVisibility(View.GONE);
            }

            manager.beginTransaction()
                    .replace(containerId, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

            // On tablets the bar stays visible, so the tab matching the new fragment is selected:
            // chat maps to recent chats and contact profile maps to buddies. Other fragment types
            // leave tabId at 0 and change nothing.
            if (isTablet) {
                int tabId = 0;

                if (fragment instanceof ChatFragment) {
                    tabId = R.id.tab_recent_chats;
                } else if (fragment instanceof ContactProfileViewFragment) {
                    tabId = R.id.tab_buddies;
                }

                if (tabId != 0) {
                    setHomeScreenTab(tabId);
                    // The tab is selected silently, then the event is posted here with true,
                    // unlike the listener, which posts false.
                    getService().getEventBus().post(new BottomTabSelectEvent(tabId, true));
                }
            }
        }
    }

    public void showFragments(Fragment... fragments) {
        for (Fragment fragment : fragments) {
            showFragment(fragment);
        }
    }

    /**
     * Removes the fragment currently in the fragment container without a back stack entry and
     * hides the toolbar; does nothing when the container is empty.
     */
    public void clearFragment() {
        FragmentManager manager = getSupportFragmentManager();

        Fragment shownFragment = manager.findFragmentById(R.id.fragment_container);
        if (shownFragment != null) {
            manager.beginTransaction()
                    .remove(shownFragment)
                    .commitAllowingStateLoss();

            setToolbarContainerVisibility(false);
        }
    }

    /**
     * Looks at the entry just below the top, which becomes the top after popping. Example: a stack
     * of home then chat has count 2, and entry 0 is named home, so the bar is shown. With count 1
     * or less, visibility is left alone.
     */
    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        boolean isTablet = UiUtils.isTablet(this);

        if (manager.getBackStackEntryCount() > 1) {
            String fName = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 2).getName();

            if (fName != null && fName.equals("home")) {
                bottomBar.setVisibility(View.VISIBLE);
            } else if (!isTablet) {
                bottomBar.setVisibility(View.GONE);
            }
        }

        manager.popBackStackImmediate();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Asks the current fragment first; a BaseFragment returning false keeps the back stack
        // untouched.
        Fragment fragment = manager.findFragmentById(R.id.fragment_container);

        manager.executePendingTransactions();

        boolean allowPopBack = true;
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            allowPopBack = baseFragment.onBackPressed();
        }

        if (allowPopBack) {
            int count = manager.getBackStackEntryCount();
            // The bottom entry is never popped; with one entry or none, the activity finishes
            // instead. Unlike popBackStack above, the pop here is asynchronous.
            if (count > 1) {

                boolean isTablet = UiUtils.isTablet(this);
                String fName = manager.getBackStackEntryAt(count - 2).getName();

                if (fName != null && fName.equals("home")) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else if (!isTablet) {
                    bottomBar.setVisibility(View.GONE);
                }

                manager.popBackStack();
            } else {
                finish();
            }
        }
    }


    /**
     * With no service yet, the mode is stored on the application as pending.
     */
    private void setForegroundMode(boolean foreground) {
        ProntoService service = getService();
        if (service == null) {
            ProntoApplication application = (ProntoApplication) getApplication();
            application.setPendingServiceMode(foreground);
        } else {
            service.setForegroundMode(foreground);
        }
    }

    @Override
    protected void onPause() {
        // The badge is refreshed before foreground mode is switched off.
        Utils.updateUnreadMessagesBadge(getService());

        setForegroundMode(false);

        if (notificationView != null) {
            notificationView.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is used as an index into Permission.values(), so it must be a valid
        // ordinal; anything else throws.
        if (requestCode < 0 || requestCode >= Permission.values().length) {
            throw new RuntimeException("Unknown permission request code: " + requestCode);
        }

        // An empty result array counts as denied; only the first result is checked.
        boolean granted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        Permission permission = Permission.values()[requestCode];
        getService().getEventBus().post(new PermissionResultEvent(permission, granted));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            // Codes 3 and 5 carry a picked image URI that is resolved to a path: 3 posts an
            // ImageShareEvent with it and 5 posts an AvatarPhotoEvent. Codes 1, 2 and 4 post
            // ImageShareEvent, TakePhotoEvent and AvatarPhotoEvent with a null path; other codes
            // are ignored.
            if (requestCode == 3 || requestCode == 5) {
                Uri uri = data.getData();
                String path = Utils.getImagePath(this, uri);

                Timber.d("Picked up image: %s", path);

                Object event = null;
                if (requestCode == 3) {
                    event = new ImageShareEvent(path);
                } else {
                    event = new AvatarPhotoEvent(path);
                }
                getService().getEventBus().post(event);
            } else if (requestCode == 1) {
                ImageShareEvent event = new ImageShareEvent(null);
                getService().getEventBus().post(event);
            } else if (requestCode == 2) {
                TakePhotoEvent event = new TakePhotoEvent(null);
                getService().getEventBus().post(event);
            } else if (requestCode == 4) {
                AvatarPhotoEvent event = new AvatarPhotoEvent(null);
                getService().getEventBus().post(event);
            }
        }
    }

    /**
     * Runs on the main thread; while the banner view is missing, showCall reposts itself every
     * 1000 ms until the view is present.
     */
    private final Handler showCallHandler = new Handler(Looper.getMainLooper());
    private final Runnable showCall = new Runnable() {

        @Override
        public void run() {
            if (notificationView != null) {
                notificationView.setOnClickListener(currentCallListener);
                notificationView.showActiveCall(getService().getSipModule().getCurrentDialogPeer());

            } else {
                showCallHandler.postDelayed(showCall, 1000);
            }
        }
    };

    /**
     * Does the same work as showCall, deferred by 1000 ms when the banner view is not yet
     * available.
     */
    private void showActiveCallNotification() {

        if (notificationView != null) {
            notificationView.setOnClickListener(currentCallListener);
            notificationView.showActiveCall(getService().getSipModule().getCurrentDialogPeer());

        } else {
            showCallHandler.postDelayed(showCall, 1000);
        }
    }

    /**
     * Sticky, so a CallFinishEvent posted while the activity was unsubscribed is delivered when it
     * subscribes again. Dismisses the banner and refreshes the call journal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCallFinish(CallFinishEvent event) {
        Timber.d("CallFinish event");
        if (notificationView != null) {
            notificationView.dismiss();
        }

        getService().getSipModule().getCallJournal().update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutStatusEvent(LogoutStatusEvent event) {
        if (event.inProgress) {
            showProgressDialog(R.string.dialog_logout);
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Only one dialog exists at a time; a call while one is shown is ignored, even with a
     * different message. The user cannot cancel the dialog, so hideProgressDialog must close it.
     */
    protected void showProgressDialog(int messageId) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);

            String message = getResources().getString(messageId);
            dialog.setIndeterminate(true);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so the next showProgressDialog builds a new dialog.
            dialog = null;
        }
    }


    /**
     * All MainView entry points route through showFragment, whose placement depends on the
     * fragment's type, not on which method was called.
     */
    @Override
    public void showHomeFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void showTopFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void showInnerFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void clearDetailFragment() {
        clearFragment();
    }

    /**
     * Sets tab titles from LanguageStrings so a language change takes effect without recreating
     * the activity. On tablets the recent calls tab is titled as the dialpad. Tabs or title views
     * that are not present are skipped.
     */
    private void viewSetupLanguage() {
        BottomBarTab tab = bottomBar.getTabWithId(R.id.tab_recent_chats);
        if (tab != null) {
            TextView title = (TextView) tab.findViewById(R.id.bb_bottom_bar_title);
            if (title != null) {
                title.setText(LanguageStrings.getString(this, R.string.tab_recent_chats));
            }
        }

        tab = bottomBar.getTabWithId(R.id.tab_recent_calls);
        if (tab != null) {
            TextView title = (TextView) tab.findViewById(R.id.bb_bottom_bar_title);
            if (title != null) {
                title.setText(LanguageStrings.getString(this, UiUtils.isTablet(this) ? R.string.tab_dialpad : R.string.tab_recent_calls));
            }
        }

        tab = bottomBar.getTabWithId(R.id.tab_buddies);
        if (tab != null) {
            TextView title = (TextView) tab.findViewById(R.id.bb_bottom_bar_title);
            if (title != null) {
                title.setText(LanguageStrings.getString(this, R.string.tab_buddies));
            }
        }


        tab = bottomBar.getTabWithId(R.id.tab_dialpad);
        if (tab != null) {
            TextView title = (TextView) tab.findViewById(R.id.bb_bottom_bar_title);
            if (title != null) {
                title.setText(LanguageStrings.getString(this, R.string.tab_dialpad));
            }
        }

        tab = bottomBar.getTabWithId(R.id.tab_settings);
        if (tab != null) {
            TextView title = (TextView) tab.findViewById(R.id.bb_bottom_bar_title);
            if (title != null) {
                title.setText(LanguageStrings.getString(this, R.string.tab_settings));
            }
        }
    }

    /**
     * Reapplies the tab titles when the language changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
        viewSetupLanguage();
    }

    /**
     * A count of zero removes the badge from the recent chats tab; any other count is shown on it.
     */
    public void setUnreadChatCount(int count) {
            BottomBarTab chatTab = bottomBar.getTabWithId(R.id.tab_recent_chats);
            if (count == 0) {
                chatTab.removeBadge();
            } else {
                chatTab.setBadgeCount(count);
            }

    }
}
