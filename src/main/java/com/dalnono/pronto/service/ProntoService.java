/*
 * Runs as an Android bound service that owns a single ProntoAgent at a time and turns its
 * callbacks into EventBus events for the rest of the app. onCreate builds the image decoder and
 * modules, creates the agent from an on-disk database, and if the agent comes up already
 * initialized it wires the modules, profile and address book right away. Otherwise login() hands
 * credentials to the agent, and the onInitialized callback does the same wiring before posting a
 * LoginResultEvent. Address book groups and domain peers are mirrored into Filesystem folders.
 * Logout clears local state and rebuilds a fresh agent on the main thread.
 */
package com.dalnono.pronto.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cc.yarr.prontocore.env.AddressBook;
import cc.yarr.prontocore.env.AddressBookGroup;
import cc.yarr.prontocore.env.AddressBookListener;
import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.AddressBookNoteListener;
import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.DomainBook;
import cc.yarr.prontocore.env.ExtendedPeer;
import cc.yarr.prontocore.env.Profile;
import cc.yarr.prontocore.env.ProfileListener;
import cc.yarr.prontocore.env.ProntoAgent;
import cc.yarr.prontocore.env.ProntoAgentInitState;
import cc.yarr.prontocore.env.ProntoAgentListener;
import cc.yarr.prontocore.env.ProntoAgentStatus;
import cc.yarr.prontocore.env.RosterManagerItem;
import cc.yarr.prontocore.env.exceptions.FailedToCreateProntoAgentException;

import com.dalnono.pronto.NetworkStatusReceiver;
import com.dalnono.pronto.async.Base64ImageDecoder;
import com.dalnono.pronto.async.ChatImageUploader;
import com.dalnono.pronto.cache.AvatarSource;
import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.event.AvatarUpdateEvent;
import com.dalnono.pronto.event.FolderAddressBookContactAddedEvent;
import com.dalnono.pronto.event.FolderAddressBookContactRemovedEvent;
import com.dalnono.pronto.event.LoginResultEvent;
import com.dalnono.pronto.event.LogoutStatusEvent;
import com.dalnono.pronto.event.NetworkStatusEvent;
import com.dalnono.pronto.event.PhoneContactsSyncFinishEvent;
import com.dalnono.pronto.filesystem.AddressBookContact;
import com.dalnono.pronto.filesystem.DomainContact;
import com.dalnono.pronto.filesystem.FileEntity;
import com.dalnono.pronto.filesystem.FileEntityCreateException;
import com.dalnono.pronto.filesystem.Filesystem;
import com.dalnono.pronto.filesystem.Folder;
import com.dalnono.pronto.fragment.child.SettingsFragment;
import com.dalnono.pronto.model.ChatMessage;
import com.dalnono.pronto.model.ImageBase64;
import com.dalnono.pronto.model.MyProfile;
import com.dalnono.pronto.model.PhoneContact;
import com.dalnono.pronto.service.module.BuddiesModule;
import com.dalnono.pronto.service.module.ChatsModule;
import com.dalnono.pronto.service.module.PushModule;
import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.type.Presence;
import com.dalnono.pronto.util.CredentialsKeeper;
import com.dalnono.pronto.util.FileUtils;
import com.dalnono.pronto.util.PhoneContactsRetriever;
import com.dalnono.pronto.util.Preferences;
import com.dalnono.pronto.util.RequestDecisionListener;
import com.dalnono.pronto.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

/**
 * The static service field is set in the constructor, so getService() returns the most recently
 * constructed instance even to callers that never bound to it.
 */
public class ProntoService extends Service implements NetworkStatusReceiver.NetworkStatusListener {

    /**
     * Relative to the app's files directory, giving <filesDir>/prontocore/db; ProntoAgent.create
     * gets its absolute path, and clearDatabase empties it on logout.
     */
    private final static String DATABASE_DIRECTORY = "prontocore/db/";

    /**
     * installDefaultEventBus() makes this bus the process default; if a default bus already
     * exists, that bus is reused instead.
     * Subscriber exceptions are logged, not rethrown to the poster.
     */
    private final EventBus eventBus = createEventBus();

    private static EventBus createEventBus() {
        try {
            return EventBus.builder().throwSubscriberException(false).installDefaultEventBus();
        } catch (EventBusException e) {
            return EventBus.getDefault();
        }
    }
    /**
     * Built before onCreate, so it only stores the service; each uploadImage call passes in
     * whichever agent is current at that moment.
     */
    private final ChatImageUploader chatImageUploader = new ChatImageUploader(this);
    /**
     * Folder tree keyed by name: one folder per address book group plus "My Domain"; cleanup()
     * clears it.
     */
    private final Filesystem filesystem = new Filesystem();

    private final ProntoBinder binder = new ProntoBinder();

    /**
     * Replaced on each initProntoCoreAgent call; after logout the main-thread task sets it to null
     * and recreates it in the same step.
     */
    private ProntoAgent prontoAgent;

    /**
     * Created in onCreate, which runs on the main thread, so runOnUiThread and
     * runOnUiThreadDelayed post to the main looper; both need onCreate to have run first.
     */
    private Handler handler;

    /**
     * Created by initProntoModules before the agent exists, then attached to the agent's roster
     * manager, messenger and VoIP in listen().
     */
    private BuddiesModule buddiesModule;
    private ChatsModule chatsModule;
    private SipModule sipModule;
    private PushModule pushModule;

    private Context context;
    private NetworkStatusReceiver networkStatusReceiver;

    private Base64ImageDecoder base64ImageDecoder;

    /**
     * The agent's own Profile, with profileListener attached; refreshProfile fetches it lazily if
     * checkMyProfile has not run yet.
     */
    private Profile selfInfo;
    /**
     * Built once per session in checkMyProfile and set back to null in cleanup(), so the next
     * successful login builds it again.
     */
    private MyProfile myProfile;
    private String focusChatId;

    private PhoneContactsRetriever phoneContactsRetriever;

    /**
     * Set by login() and cleared only by the three agent callbacks that end a login attempt;
     * volatile so a write on one thread is seen by reads on another.
     */
    private volatile boolean loginInProgress;
    private volatile boolean foregroundMode;

    /**
     * Each login attempt ends in exactly one of onInitialized, onServerAuthException or
     * onServerConnectionException. Each of these clears loginInProgress and posts a
     * LoginResultEvent, so a later login() is not blocked.
     */
    private final ProntoAgentListener prontoAgentListener = new ProntoAgentListener() {
        @Override
        public void onInitialized() {
            Timber.d("ProntoAgent initialized");
            loginInProgress = false;

            // Wires modules, profile and filesystem before the success event goes out, so
            // subscribers reacting to the login see populated state.
            listen(prontoAgent);

            LoginResultEvent resultEvent = new LoginResultEvent(true, null, 0);
            eventBus.post(resultEvent);
        }

        @Override
        public void onStatusChanged() {
            ProntoAgentStatus status = prontoAgent.getStatus();
            Timber.d("ProntoAgent status changed: %s", status);
        }

        @Override
        public void onStatusMessageChanged() {
            String message = prontoAgent.getStatusMessage();
            Timber.d("ProntoAgent status message changed: %s", message);
        }

        @Override
        public void onServerAuthException() {
            Timber.d("ProntoAgent server auth exception");
            loginInProgress = false;

            LoginResultEvent resultEvent = new LoginResultEvent(false, "Server auth exception", 0);
            eventBus.post(resultEvent);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onServerConnectionException(String error, int errorCode) {
            Timber.d("ProntoAgent server connection exception: %s, code: %d", error, errorCode);
            loginInProgress = false;

            // For error "timeout" and code 7 this builds "Server connection exception: timeout,
            // code: 7", which becomes the event's message.
            String errorString = String.format("Server connection exception: %s, code: %d", error, errorCode);
            LoginResultEvent resultEvent = new LoginResultEvent(false, errorString, 0);
            eventBus.post(resultEvent);
        }
    };

    /**
     * myProfile is written only through the main-thread handler. The AvatarUpdateEvent is posted
     * at once from the calling thread, so a subscriber can receive it before setAvatar has run.
     */
    private final Base64ImageDecoder.Callback bitmapDecoderCallback = new Base64ImageDecoder.Callback() {
        @Override
        public void onDecode(final AvatarSource src, final String peer, final Bitmap bmp) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (src == AvatarSource.MY_AVATAR && myProfile != null) {
                        myProfile.setAvatar(bmp);
                    }
                }
            });

            getEventBus().post(new AvatarUpdateEvent(src, peer, bmp));
        }
    };

    /**
     * Runs after each profile refresh. A non-empty avatar is decoded and delivered through
     * bitmapDecoderCallback. An empty one clears the cached avatar and posts a MY_AVATAR event
     * with a null bitmap.
     */
    private final ProfileListener profileListener = new ProfileListener() {
        @Override
        public void onUpdated() {
            String avatarBase64 = prontoAgent.getProfile().getAvatar();

            if (!TextUtils.isEmpty(avatarBase64)) {
                base64ImageDecoder.decode(AvatarSource.MY_AVATAR, null, new ImageBase64(null, avatarBase64));
            } else {
                ImageCache.clearMyProfileAvatar(context);
                getEventBus().post(new AvatarUpdateEvent(AvatarSource.MY_AVATAR, null, null));
            }
        }
    };

    /**
     * Forwards the result of syncPhoneContacts() unchanged as a PhoneContactsSyncFinishEvent,
     * including failures (ok == false).
     */
    private final PhoneContactsRetriever.ContactBookReadListener contactBookReadListener = new PhoneContactsRetriever.ContactBookReadListener() {
        @Override
        public void onSyncFinish(boolean ok, List<PhoneContact> contacts) {
            Timber.d("Phone contacts received");
            PhoneContactsSyncFinishEvent event = new PhoneContactsSyncFinishEvent(ok, contacts);
            eventBus.post(event);
        }
    };

    /**
     * Installed by initAddressBookContacts and keeps the Filesystem folders in step with the
     * agent's address book, matching groups to folders by name.
     */
    private final AddressBookListener addressBookListener = new AddressBookListener() {
        @Override
        public void onGroupAdded(AddressBookGroup group) {
            Timber.d("[ADDRESS BOOK] Group added: %s", group.getName());
            filesystem.createFolder(group.getName());
        }

        @Override
        public void onGroupRemoved(AddressBookGroup group) {
            Timber.d("[ADDRESS BOOK] Group removed: %s", group.getName());
            filesystem.removeFolder(group.getName());
        }

        @Override
        public void onNoteAdded(AddressBookGroup group, AddressBookNote note) {
            Timber.d("[ADDRESS BOOK] Note added: %s, peer: %s", group.getName(), note.getPeer());
            // createFolder yields the folder for this group name; restoreAddressBookFromDatabase
            // uses it the same way before adding notes.
            Folder folder = filesystem.createFolder(group.getName());
            ProntoService.this.addAddressBookContact(folder, note);

            getEventBus().post(new FolderAddressBookContactAddedEvent());
        }

        @Override
        public void onNoteRemoved(AddressBookGroup group, AddressBookNote note) {
            Timber.d("[ADDRESS BOOK] Note removed: %s, peer: %s", group.getName(), note.getPeer());
            Folder folder = filesystem.createFolder(group.getName());
            removeAddressBookContact(folder, note);

            getEventBus().post(new FolderAddressBookContactRemovedEvent());
        }
    };

    private static ProntoService service;

    public ProntoService() {
        service = this;
    }

    public static ProntoService getService() {
        return service;
    }

    public ProntoAgent getProntoAgent() {
        return prontoAgent;
    }

    /**
     * Every client gets the same binder, whose getService() returns this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The order matters. The decoder must exist before initProntoModules, because BuddiesModule
     * takes it. The modules must exist before initProntoCoreAgent, because an already-initialized
     * agent calls listen() at once, and listen() uses them. The handler must exist before any
     * decoder callback calls runOnUiThread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("Service created");

        context = getApplicationContext();
        base64ImageDecoder = new Base64ImageDecoder(context, bitmapDecoderCallback);
        phoneContactsRetriever = new PhoneContactsRetriever(context, contactBookReadListener);

        handler = new Handler();
        initProntoModules();
        initProntoCoreAgent();
        registerNetworkStatusReceiver();

        clearCallNotifications();
    }

    /**
     * Only the network receiver is released here; the agent and modules are not torn down.
     */
    @Override
    public void onDestroy() {
        Timber.d("Service destroyed");
        unregisterNetworkStatusReceiver();
        super.onDestroy();
    }

    private File getDatabaseDirectory() {
        File path = context.getFilesDir();
        return new File(path, DATABASE_DIRECTORY);
    }

    /**
     * Creates the database directory if needed, creates the agent and checks its startup state; a
     * directory that cannot be made, a failed create or an Error state each throw
     * RuntimeException. In the OK state the stored session is wired up and its address book
     * restored at once. In other states nothing more happens until login() and the onInitialized
     * callback.
     */
    private void initProntoCoreAgent() {
        Timber.d("Initializing ProntoCoreAgent");

        File databaseDirectory = getDatabaseDirectory();

        if (!databaseDirectory.exists()) {
            if (databaseDirectory.mkdirs()) {
                Timber.d("Database directory created: %s", databaseDirectory.getAbsolutePath());
            } else {
                throw new RuntimeException("Unable to create database directory");
            }
        }

        try {
            prontoAgent = ProntoAgent.create(databaseDirectory.getAbsolutePath());
        } catch (FailedToCreateProntoAgentException e) {
            throw new RuntimeException("Error creating ProntoAgent", e);
        }

        ProntoAgentInitState state = prontoAgent.getCurrentState();
        Timber.d("ProntoAgent startup state: %s", state);

        if (state == ProntoAgentInitState.Error) {
            throw new RuntimeException("ProntoAgent created with error");
        }

        Timber.d("ProntoAgent successfully created");

        // The listener is set in every non-error state so onInitialized reaches this service after
        // a later setup() call.
        prontoAgent.setListener(prontoAgentListener);

        if (state == ProntoAgentInitState.OK) {
            listen(prontoAgent);
            restoreAddressBookFromDatabase();
        }
    }

    /**
     * Rebuilds one folder per persisted group and one contact per note. Only the OK-at-startup
     * path runs this; after onInitialized only the listener is installed.
     */
    private void restoreAddressBookFromDatabase() {
        AddressBook ab = prontoAgent.getAddressBook();
        AddressBookGroup[] addressBookGroups = ab.getGroups();

        for (AddressBookGroup group : addressBookGroups) {
            Folder folder = filesystem.createFolder(group.getName());

            for (AddressBookNote addressBookNote : group.getNotes()) {
                addAddressBookContact(folder, addressBookNote);
            }
        }
    }

    /**
     * Attaches the three modules to their agent parts, then loads the profile, then installs the
     * address book listener and builds the domain folder.
     */
    private void listen(ProntoAgent prontoAgent) {
        buddiesModule.setupListener(prontoAgent.getRosterManager());
        chatsModule.setupListener(prontoAgent.getMessenger());
        sipModule.setupListener(prontoAgent.getVoIP());
        checkMyProfile();
        initFilesystem();
    }

    /**
     * Cancels the notification posted under this fixed id, on every service creation.
     */
    private void clearCallNotifications() {
        int callNotificationId = 123;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(callNotificationId);
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The delay is in milliseconds, as Handler.postDelayed takes it.
     */
    public void runOnUiThreadDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Listens for connectivity broadcasts; the receiver reports back through
     * onNetworkStatusChanged, and onDestroy unregisters it.
     */
    private void registerNetworkStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStatusReceiver = new NetworkStatusReceiver(this);
        registerReceiver(networkStatusReceiver, intentFilter);
    }

    @Override
    public void onNetworkStatusChanged(boolean status) {
        Timber.d("Network is available: %b", status);
        eventBus.post(new NetworkStatusEvent(status));
    }

    /**
     * Push notifications for chats are allowed only in background mode. The flag is stored even
     * when chatsModule is still null, and initProntoModules applies it when the modules are
     * created.
     */
    public void setForegroundMode(boolean foreground) {
        Timber.d("Application is going to %s mode", foreground ? "FOREGROUND" : "BACKGROUND");

        if (chatsModule != null) {
            chatsModule.setPushNotificationsAllowed(!foreground);
        }

        foregroundMode = foreground;
    }

    private void setupSessionTimeout(boolean foregroundMode) {
    }

    public boolean isForegroundMode() {
        return foregroundMode;
    }

    private boolean isAuthorized() {
        return CredentialsKeeper.isAuthorized(context);
    }

    /**
     * Reflects the agent's init state being OK, not whether the device has network.
     */
    public boolean isConnected() {
        return prontoAgent.getCurrentState() == ProntoAgentInitState.OK;
    }

    /**
     * Does nothing unless the agent is OK. myProfile is built only when it is null, so repeat
     * calls in one session only refresh. Stored credentials get the display name, or the peer when
     * no name is set.
     */
    private void checkMyProfile() {
        if (isConnected()) {
            selfInfo = prontoAgent.getProfile();
            selfInfo.setListener(profileListener);

            Timber.d("My profile: peer = %s, name = %s", selfInfo.getPeer(), selfInfo.getFirstName());

            // First "Ann" and last "" give "Ann " trimmed to "Ann"; both empty give "", and the
            // peer is then stored as the full name.
            String myName = String.format("%s %s", selfInfo.getFirstName(), selfInfo.getLastName()).trim();

            if (myProfile == null) {
                myProfile = new MyProfile(this);
                myProfile.setName(myName);
                myProfile.setPeer(selfInfo.getPeer());

                if (TextUtils.isEmpty(myName)) {
                    CredentialsKeeper.setFullName(this, selfInfo.getPeer());
                } else {
                    CredentialsKeeper.setFullName(this, myName);
                }

                String avatarBase64 = selfInfo.getAvatar();

                if (TextUtils.isEmpty(avatarBase64)) {
                    Timber.d("My avatar is empty");

                    ImageCache.clearMyProfileAvatar(context);
                    getEventBus().post(new AvatarUpdateEvent(AvatarSource.MY_AVATAR, null, null));
                } else {
                    Timber.d("Decoding my avatar");
                    ImageBase64 image = new ImageBase64(null, avatarBase64);
                    base64ImageDecoder.decode(AvatarSource.MY_AVATAR, null, image);
                }
            }

            // Runs on every connected call, even when myProfile already existed; resulting updates
            // arrive through profileListener.
            selfInfo.refresh();
        }
    }

    public void refreshProfile() {
        if (selfInfo == null) {
            selfInfo = prontoAgent.getProfile();
            selfInfo.setListener(profileListener);
        }

        selfInfo.refresh();
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public void login(String host, String username, String password, boolean rememberMe) {
        if (!Utils.isNetworkAvailable(this)) {
            Timber.d("Network is not available");
            return;
        }

        if (loginInProgress) {
            Timber.w("Skip login: already in progress");
            return;
        }

        loginInProgress = true;

        Timber.d("Login / restore: %s", username);
        CredentialsKeeper.setHost(context, host);
        CredentialsKeeper.setUserName(context, username);
        CredentialsKeeper.setPassword(context, password);
        CredentialsKeeper.setRememberUserCredentials(context, rememberMe);
        CredentialsKeeper.setFullName(context, username + "@" + host);

        prontoAgent.setup(username, host, password);
    }

    public boolean isBuddy(String peer) {
        return buddiesModule.isBuddy(peer);
    }

    public RosterManagerItem getRosterItemByPeer(String peer) {
        return buddiesModule.getRosterItemByPeer(peer);
    }

    /**
     * Falls back to the raw peer string when the roster has no entry for it.
     */
    public String getRosterNameByPeer(String peer) {
        RosterManagerItem rosterItem = buddiesModule.getRosterItemByPeer(peer);
        return rosterItem != null ? rosterItem.getDisplayName() : peer;
    }

    /**
     * Your own peer reads presence from myProfile. Anyone else is OFFLINE while the network is
     * unavailable and otherwise comes from the roster module.
     */
    public Presence getPresenceForPeer(String peer) {
        return !peer.equals(myProfile.getPeer())
                ? (Utils.isNetworkAvailable(this)
                ? buddiesModule.getPresenceForPeer(peer)
                : Presence.OFFLINE)
                : myProfile.getPresence();
    }

    /**
     * Unlike postMyStatus, this also needs checkMyProfile to have loaded selfInfo; when any check
     * fails, nothing is sent.
     */
    public void postMyPresenceAndMood(Presence presence, String mood) {
        if (!Utils.isNetworkAvailable(this) || !isConnected() || selfInfo == null) {
            Timber.w("Unable to post my presence and mood message");
            return;
        }

        Timber.d("Trying to post my presence and mood message");
        prontoAgent.setStatus(presence.getProntoAgentStatus());
        prontoAgent.setStatusMessage(mood);
    }

    public void postMyStatus(Presence presence) {
        if (!Utils.isNetworkAvailable(this) || !isConnected()) {
            Timber.w("Unable to post my presence");
            return;
        }

        Timber.d("Trying to post my presence");
        prontoAgent.setStatus(presence.getProntoAgentStatus());
    }

    public void postMyStatusMessage(String statusMessage) {
        if (!Utils.isNetworkAvailable(this) || !isConnected()) {
            Timber.w("Unable to post my status message");
            return;
        }

        Timber.d("Trying to post my status message");
        prontoAgent.setStatusMessage(statusMessage);
    }

    /**
     * Sends the stored presence, defaulted to ONLINE when none is stored.
     */
    public void broadcastMyPresence() {
        Presence presence = Preferences.getMyPresence(context);

        if (presence == null) {
            presence = Presence.ONLINE;
            Preferences.setMyPresence(context, presence);
        }

        postMyStatus(presence);
    }

    public void broadcastMyMoodMessage() {
        postMyStatusMessage(Preferences.getMyMoodMessage(context));
    }

    public void deleteBuddyRequest(String peer) {
        buddiesModule.deleteBuddyRequest(peer);
    }

    public List<String> getBuddyRequests() {
        return buddiesModule.getBuddyRequests();
    }

    /**
     * Returns false without calling the listener when offline or not connected. True means only
     * that the request was issued. The outcome arrives later through onDecideAsync or
     * onErrorAsync. Accepting adds a subscription for the peer and rejecting removes it.
     */
    public boolean makeBuddyRequestDecision(final String peer, final boolean accepted, final RequestDecisionListener listener) {
        if (!Utils.isNetworkAvailable(this) || !isConnected()) {
            return false;
        }

        CompletionListener completionListener = new CompletionListener() {
            @Override
            public void onSuccess() {
                listener.onDecideAsync(peer, accepted);
            }

            @Override
            public void onError(int code, String error) {
                listener.onErrorAsync(peer);
            }
        };

        if (accepted) {
            prontoAgent.getAddressBook().addSubscription(new String[]{peer}, completionListener);
        } else {
            prontoAgent.getAddressBook().removeSubscription(new String[]{peer}, completionListener);
        }

        return true;
    }

    private void initProntoModules() {
        buddiesModule = new BuddiesModule(this, eventBus, base64ImageDecoder);
        buddiesModule.init();

        chatsModule = new ChatsModule(this, eventBus);
        chatsModule.init();

        sipModule = new SipModule(this, eventBus, getApplicationContext());
        sipModule.init();

        chatsModule.setPushNotificationsAllowed(!foregroundMode);
    }

    /**
     * Clears session state: modules, folders, profile, logs, avatar caches, Glide caches and
     * preferences. The single & operators evaluate all three cache deletions, so a failure in one
     * still lets the others run.
     */
    private void cleanup() {
        buddiesModule.cleanup();
        chatsModule.cleanup();
        sipModule.cleanup();

        filesystem.clear();
        myProfile = null;

        SettingsFragment.cleanupLogcat(context);

        boolean avatarsCachesDeleted = ImageCache.clearBuddiesAvatarCache(this)
                & ImageCache.clearFilesystemContactAvatarCache(this)
                & FileUtils.deleteMyProfileDirectory(context);
        Timber.d("Cleaning cache directories: %s", avatarsCachesDeleted ? "OK" : "FAIL");

        ImageCache.clearGlideCaches(context);

        Preferences.cleanup(context);
    }

    /**
     * Deletes only the files directly inside the database directory, logging each result; the
     * directory itself stays so the next agent can reuse the path.
     */
    private void clearDatabase() {
        File databaseDirectory = getDatabaseDirectory();

        if (databaseDirectory.exists()) {
            File[] files = databaseDirectory.listFiles();

            for (File file : files) {
                boolean fileDeleted = file.delete();
                Timber.d("File %s deleted: %s", file.getName(), fileDeleted ? "OK" : "FAILED");
            }
        }
    }

    /**
     * If connected, posts LogoutStatusEvent(true) and logs out on a new thread. The main thread
     * then clears the database, posts LogoutStatusEvent(false) and creates a new agent. cleanup()
     * and the credential wipe run on the calling thread straight away, before the background
     * logout finishes. When not connected, no events are posted and the agent is not recreated.
     */
    public void logout() {
        Timber.d("Logout %s", CredentialsKeeper.getUsername(this));

        Utils.setBadge(this, 0);
        getChatsModule().disconnectAllMultichats();

        if (isConnected()) {
            LogoutStatusEvent statusEvent = new LogoutStatusEvent(true);
            eventBus.post(statusEvent);

            final Runnable initTask = new Runnable() {
                @Override
                public void run() {
                    clearDatabase();

                    LogoutStatusEvent statusEvent = new LogoutStatusEvent(false);
                    eventBus.post(statusEvent);

                    prontoAgent = null;
                    initProntoCoreAgent();
                }
            };

            Thread logoutThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    prontoAgent.logout();
                    // initTask replaces prontoAgent on the main thread.

                    runOnUiThread(initTask);
                }
            });

            logoutThread.start();
        }

        cleanup();
        CredentialsKeeper.clear(this);
    }

    /**
     * Idempotent: registering an already registered object is skipped.
     */
    public void subscribe(Object object) {
        if (!eventBus.isRegistered(object)) {
            eventBus.register(object);
        }
    }

    public boolean isSubscribed(Object object) {
        return eventBus.isRegistered(object);
    }

    public void unsubscribe(Object object) {
        if (eventBus.isRegistered(object)) {
            eventBus.unregister(object);
        }
    }

    /**
     * The image is appended to chat history at once, without waiting for the upload started just
     * before.
     */
    public void uploadImage(ChatMessage chatMessage) {
        chatImageUploader.uploadImage(prontoAgent, chatMessage);
        chatsModule.appendImageToHistory(chatMessage);
    }

    private void unregisterNetworkStatusReceiver() {
        if (networkStatusReceiver != null) {
            unregisterReceiver(networkStatusReceiver);
        }
    }

    public boolean startGroupAudioCall(String peer) {
        return sipModule.createConferenceForChat(peer);
    }

    public BuddiesModule getBuddiesModule() {
        return buddiesModule;
    }

    public ChatsModule getChatsModule() {
        return chatsModule;
    }

    public SipModule getSipModule() {
        return sipModule;
    }

    public boolean isFreeSip() {
        return sipModule.isFreeSip();
    }

    public RosterManagerItem[] getGroupContacts(String title) {
        return buddiesModule.getGroupContacts(title);
    }

    public boolean isSipDisabled() {
        return sipModule.isDisabled();
    }

    /**
     * Lets bound clients reach this service instance directly.
     */
    public class ProntoBinder extends Binder {
        public ProntoService getService() {
            return ProntoService.this;
        }
    }

    /**
     * Asynchronous; the result comes back through contactBookReadListener as a
     * PhoneContactsSyncFinishEvent.
     */
    public void syncPhoneContacts() {
        Timber.d("Start sync phone contacts");
        phoneContactsRetriever.start();
    }

    public List<PhoneContact> getPhoneContactsList() {
        return phoneContactsRetriever.getPhoneContacts();
    }

    private void initFilesystem() {
        initAddressBookContacts();
        initDomainContacts();
    }

    private void initAddressBookContacts() {
        AddressBook ab = prontoAgent.getAddressBook();
        ab.setListener(addressBookListener);
    }

    /**
     * Appends to the folder's current contents, writes the list back and sets the folder's count
     * to the number of entries. Avatar decoding starts even when the contact cannot be created.
     * Each later update of the note decodes its avatar again.
     */
    private void addAddressBookContact(Folder parentFolder, final AddressBookNote contactNote) {
        List<FileEntity> fileEntities = parentFolder.getFolderContents();
        loadAddressBookContactAvatar(contactNote);

        try {
            AddressBookContact contact = new AddressBookContact(contactNote);
            fileEntities.add(contact);
        } catch (FileEntityCreateException e) {
            Timber.e(e, "Ignoring empty contact");
        }

        parentFolder.updateContents(fileEntities);
        parentFolder.setMessagesCount(fileEntities.size());

        contactNote.setListener(new AddressBookNoteListener() {
            @Override
            public void onUpdated() {
                loadAddressBookContactAvatar(contactNote);
            }
        });
    }

    /**
     * Matches entries by equal getPtr() values and removes all matches. Every entry in the folder
     * is treated as an AddressBookContact. The count is then reset to the remaining size.
     */
    private void removeAddressBookContact(Folder parentFolder, AddressBookNote contactNote) {
        List<FileEntity> fileEntities = parentFolder.getFolderContents();
        Iterator<FileEntity> iterator = fileEntities.iterator();

        while (iterator.hasNext()) {
            FileEntity fileEntity = iterator.next();
            AddressBookContact contact = (AddressBookContact) fileEntity;

            if (contact != null && contact.getAddressBookNote() != null &&
                    contact.getAddressBookNote().getPtr().equals(contactNote.getPtr())) {
                iterator.remove();
            }
        }

        parentFolder.updateContents(fileEntities);
        parentFolder.setMessagesCount(fileEntities.size());
    }

    /**
     * With an empty avatar nothing happens. Otherwise the bitmap is delivered as a
     * FILESYSTEM_CONTACT AvatarUpdateEvent keyed by the note's peer.
     */
    private void loadAddressBookContactAvatar(AddressBookNote contactNote) {
        String uid = contactNote.getPeer();
        String avatarBase64 = contactNote.getAvatar();

        if (!TextUtils.isEmpty(avatarBase64)) {
            ImageBase64 image = new ImageBase64(null, avatarBase64);
            base64ImageDecoder.decode(AvatarSource.FILESYSTEM_CONTACT, uid, image);
        }
    }

    /**
     * Replaces the "My Domain" folder's contents with one contact per peer that has a display
     * name. Five peers with one empty name give a count of 4, or fewer if DomainContact creation
     * throws.
     */
    private void initDomainContacts() {
        DomainBook db = prontoAgent.getDomainBook();
        Folder domainFolder = filesystem.createFolder("My Domain");
        ExtendedPeer[] peers = db.getPeers();

        List<DomainContact> fileEntities = new ArrayList<>();
        Timber.d("Domain folder with %d contacts", peers.length);

        for (ExtendedPeer peer : peers) {
            String peername = peer.getDisplayName();

            if (TextUtils.isEmpty(peername)) {
                continue;
            }

            try {
                DomainContact contact = new DomainContact(peer);
                fileEntities.add(contact);
            } catch (FileEntityCreateException e) {
                Timber.e(e, "Ignoring empty contact");
            }
        }

        domainFolder.updateContents(fileEntities);
        domainFolder.setMessagesCount(fileEntities.size());
    }

    public Filesystem getFilesystem() {
        return filesystem;
    }

    public MyProfile getMyProfile() {
        return myProfile;
    }

    /**
     * Stores the peer of the chat now on screen; unfocusChat resets it to null.
     */
    public void setFocusedChat(String peer) {
        Timber.d("Current focused chat ID = %s", peer);
        focusChatId = peer;
    }

    public void unfocusChat() {
        Timber.d("Reset chat focus");
        focusChatId = null;
    }

    public String getFocusedChatId() {
        return focusChatId;
    }

}
