package cc.yarr.prontostub;

import android.os.Handler;
import android.os.Looper;

import cc.yarr.prontocore.env.AddressBook;
import cc.yarr.prontocore.env.AddressBookGroup;
import cc.yarr.prontocore.env.AddressBookListener;
import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.AddressBookNoteListener;
import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.ExtendedPeer;
import cc.yarr.prontocore.env.Profile;
import cc.yarr.prontocore.env.ProfileListener;
import cc.yarr.prontocore.env.ProntoAgent;
import cc.yarr.prontocore.env.ProntoAgentListener;
import cc.yarr.prontocore.env.RosterManager;
import cc.yarr.prontocore.env.RosterManagerItem;
import cc.yarr.prontocore.env.RosterManagerItemListener;
import cc.yarr.prontocore.env.RosterManagerListener;
import cc.yarr.prontocore.env.RosterManagerSubscribeEventArgs;
import cc.yarr.prontocore.env.exceptions.FailedToCreateProntoAgentException;
import cc.yarr.prontocore.storage.ProntoStorageUploadSharedFileListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Consumer;

/**
 * Stands in for the native library prontocore and the server it talks to. There is one in-memory
 * server per process, made again for each Robolectric application so that every test starts from
 * accounts.json. It holds the accounts and every agent made through ProntoAgent.create; a second
 * agent signed in as another account plays the other party of a chat or a call.
 * <p>
 * Wrappers are made as native code makes them, through their private ByteBuffer constructors; the
 * buffer holds the id of the server object, so two wrappers of one object have equal pointers.
 * Each wrapper maps to its server object and to the agent that handed it out, and each agent hands
 * out one wrapper per object and type, so listeners set on them stay in place. Listener callbacks
 * are posted to the main looper and read the wrapper's private listener field when they run; all
 * state is guarded by this object.
 */
public final class ProntoServer {
    static final int STATE_OK = 0;
    static final int STATE_SETUP = 1;
    static final int STATUS_OFFLINE = 0;
    static final int STATUS_ONLINE = 8;

    static final int ERROR_UNKNOWN_SERVER = 1;
    static final int ERROR_NOT_SIGNED_IN = 401;
    static final int ERROR_FORBIDDEN = 403;
    static final int ERROR_NOT_FOUND = 404;
    static final int ERROR_CONFLICT = 409;
    static final int ERROR_STORAGE = 500;

    private static final int UPLOAD_CHUNK = 64 * 1024;
    private static final String DATE_FORMAT = "yyyyMMdd'T'HHmmss";

    private static ProntoServer current;
    private static Object currentApplication;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Set<String> domains = new LinkedHashSet<>();
    final List<Session> sessions = new ArrayList<>();
    final Messaging messaging = new Messaging(this);
    final Telephony telephony = new Telephony(this);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Object, Ref> refs = new IdentityHashMap<>();
    private final Map<Object, Long> ids = new IdentityHashMap<>();
    private long nextId = 1;

    /**
     * What a wrapper stands for: the server object, the agent that handed it out and, for
     * editable peers, the changes not saved yet.
     */
    static final class Ref {
        final Object target;
        final Session session;
        Card draft;
        String folder;

        Ref(Object target, Session session) {
            this.target = target;
            this.session = session;
        }
    }

    /**
     * A bare peer: a dialog's other end, a room participant, a subscribe request's sender.
     */
    static final class Named {
        final String peer;
        final String display;

        Named(String peer, String display) {
            this.peer = peer;
            this.display = display;
        }
    }

    static synchronized ProntoServer get() {
        Object application = RuntimeEnvironment.getApplication();
        if (current == null || application != currentApplication) {
            current = new ProntoServer();
            currentApplication = application;
        }
        return current;
    }

    private ProntoServer() {
        try {
            load(new JSONObject(resource("accounts.json")));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Cannot read accounts.json", e);
        }
    }

    static String resource(String name) throws IOException {
        try (InputStream in = ProntoServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void load(JSONObject data) throws JSONException {
        JSONArray domainList = data.getJSONArray("domains");
        for (int i = 0; i < domainList.length(); i++) {
            domains.add(domainList.getString(i));
        }
        messaging.load(data.getJSONArray("chatServers"));

        SimpleDateFormat journalDate = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        JSONArray list = data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Account a = new Account(o.getString("address"), o.getString("password"));
            a.card = Card.fromJson(a.address, o.getJSONObject("card"));
            a.restoreMail = o.optString("restoreMail");
            JSONArray roster = o.getJSONArray("roster");
            for (int j = 0; j < roster.length(); j++) {
                JSONObject r = roster.getJSONObject(j);
                a.roster.add(new Account.RosterEntry(r.getString("peer"), r.optString("group")));
            }
            JSONArray groups = o.getJSONArray("addressBook");
            for (int j = 0; j < groups.length(); j++) {
                JSONObject g = groups.getJSONObject(j);
                Account.Group group = new Account.Group(g.getString("group"));
                JSONArray notes = g.getJSONArray("notes");
                for (int k = 0; k < notes.length(); k++) {
                    JSONObject n = notes.getJSONObject(k);
                    group.notes.add(new Account.Note(Card.fromJson(n.getString("peer"), n), group));
                }
                a.groups.add(group);
            }
            JSONArray servers = o.getJSONArray("chatServers");
            for (int j = 0; j < servers.length(); j++) {
                a.chatServers.add(servers.getString(j));
            }
            loadVoice(a.voice, o.getJSONObject("voice"));
            JSONArray journal = o.optJSONArray("journal");
            for (int j = 0; journal != null && j < journal.length(); j++) {
                JSONObject e = journal.getJSONObject(j);
                Date date;
                try {
                    date = journalDate.parse(e.getString("date"));
                } catch (ParseException ex) {
                    throw new JSONException("Bad journal date " + e.getString("date"));
                }
                a.journal.add(new Account.JournalEntry(Telephony.journalType(e.getString("type")),
                        e.getString("peer"), e.optString("name"), "journal-" + a.address + "-" + j, "", date));
            }
            accounts.put(a.address, a);
        }
    }

    private static void loadVoice(Account.Voice v, JSONObject o) throws JSONException {
        v.playMusicOnHold = o.optBoolean("playMusicOnHold");
        v.autoAcceptIncomingCallTimeout = o.optInt("autoAcceptIncomingCallTimeout");
        v.incomingCalls = o.optBoolean("incomingCalls", true);
        JSONObject mailOnTimer = o.getJSONObject("mailOnTimer");
        v.mailOnTimer.enabled = mailOnTimer.optBoolean("enabled");
        v.mailOnTimer.timeout = mailOnTimer.optInt("timeout");
        v.mailOnBusy.enabled = o.getJSONObject("mailOnBusy").optBoolean("enabled");
        v.mailOnFailure.enabled = o.getJSONObject("mailOnFailure").optBoolean("enabled");
        JSONObject fork = o.getJSONObject("forkOnTimer");
        v.forkOnTimer.enabled = fork.optBoolean("enabled");
        v.forkOnTimer.timeout = fork.optInt("timeout");
        v.forkOnTimer.forkPeer = fork.optString("forkPeer");
        JSONObject divert = o.getJSONObject("divert");
        v.divert.enabled = divert.optBoolean("enabled");
        v.divert.whenDivert = Card.indexOf(new String[]{"Always", "NotWorkTime", "InWorkTime", "CustomTime"},
                divert.optString("when"));
        v.divert.divertTo = Card.indexOf(new String[]{"Voicemail", "Peer", "Busy"}, divert.optString("to"));
        v.divert.divertPeer = divert.optString("peer");
        v.divert.customWhenTime = divert.optString("customTime");
    }

    // Wrappers

    /**
     * Makes a new wrapper of the given binding class for target, as native code does.
     */
    synchronized <T> T wrap(Class<T> type, Object target, Session session) {
        Long id = ids.get(target);
        if (id == null) {
            id = nextId++;
            ids.put(target, id);
        }
        ByteBuffer ptr = ByteBuffer.allocate(8).putLong(0, id);
        T wrapper = ReflectionHelpers.callConstructor(type, ClassParameter.from(ByteBuffer.class, ptr));
        refs.put(wrapper, new Ref(target, session));
        return wrapper;
    }

    /**
     * The session's one wrapper of the given type for target, made on first use.
     */
    synchronized <T> T stable(Class<T> type, Object target, Session session) {
        Map<Object, Object> byTarget = session.wrappers.computeIfAbsent(type, k -> new IdentityHashMap<>());
        Object wrapper = byTarget.get(target);
        if (wrapper == null) {
            wrapper = wrap(type, target, session);
            byTarget.put(target, wrapper);
        }
        return type.cast(wrapper);
    }

    /**
     * The session's wrapper for target if it has handed one out, else null.
     */
    synchronized <T> T existing(Class<T> type, Object target, Session session) {
        Map<Object, Object> byTarget = session.wrappers.get(type);
        return byTarget == null ? null : type.cast(byTarget.get(target));
    }

    synchronized Ref ref(Object wrapper) {
        return refs.get(wrapper);
    }

    @SuppressWarnings("unchecked")
    <T> T target(Object wrapper) {
        return (T) ref(wrapper).target;
    }

    Session session(Object wrapper) {
        return ref(wrapper).session;
    }

    // Delivery

    void post(Runnable runnable) {
        main.post(runnable);
    }

    /**
     * Calls the wrapper's listener on the main looper, read from its private listener field when
     * the call runs; nothing happens without a wrapper or a listener.
     */
    <L> void deliver(Object wrapper, Consumer<L> call) {
        if (wrapper == null) {
            return;
        }
        post(() -> {
            L listener = ReflectionHelpers.getField(wrapper, "listener");
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    void complete(CompletionListener listener) {
        if (listener != null) {
            post(listener::onSuccess);
        }
    }

    void fail(CompletionListener listener, int code, String error) {
        if (listener != null) {
            post(() -> listener.onError(code, error));
        }
    }

    // Accounts and sessions

    synchronized Account account(String peer) {
        return peer == null ? null : accounts.get(peer.trim().toLowerCase(Locale.ROOT));
    }

    synchronized String displayOfPeer(String peer) {
        Account a = account(peer);
        return a == null ? "" : a.card.visibleName();
    }

    synchronized List<Session> sessionsOf(Account a) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (s.signedIn() && s.account == a) {
                list.add(s);
            }
        }
        return list;
    }

    synchronized boolean online(Account a) {
        return !sessionsOf(a).isEmpty();
    }

    synchronized ProntoAgent create(String baseDir) throws FailedToCreateProntoAgentException {
        File dir = new File(baseDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FailedToCreateProntoAgentException("Cannot create " + baseDir);
        }
        Session s = new Session(nextId++, dir);
        sessions.add(s);
        ProntoAgent agent = stable(ProntoAgent.class, s, s);
        Account restored = null;
        File file = s.sessionFile();
        if (file.isFile()) {
            try {
                restored = account(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new FailedToCreateProntoAgentException("Cannot read " + file);
            }
        }
        if (restored != null) {
            signIn(s, restored);
        }
        return agent;
    }

    /**
     * Checks the account on the main looper, then reports through the agent's listener; the state
     * is OK before onInitialized runs.
     */
    void setup(Session s, String userPart, String domainPart, String auth) {
        post(() -> {
            String domain = domainPart == null ? "" : domainPart.trim().toLowerCase(Locale.ROOT);
            boolean knownServer;
            boolean signedIn = false;
            synchronized (this) {
                knownServer = domains.contains(domain);
                Account a = account(userPart + "@" + domain);
                if (knownServer && a != null && a.password.equals(auth)) {
                    if (s.account != null && s.account != a) {
                        signOut(s);
                    }
                    signIn(s, a);
                    syncAddressBook(s);
                    signedIn = true;
                }
            }
            ProntoAgentListener listener = ReflectionHelpers.getField(stable(ProntoAgent.class, s, s), "listener");
            if (listener == null) {
                return;
            }
            if (!knownServer) {
                listener.onServerConnectionException("Unknown server: " + domainPart, ERROR_UNKNOWN_SERVER);
            } else if (!signedIn) {
                listener.onServerAuthException();
            } else {
                listener.onInitialized();
            }
        });
    }

    private void signIn(Session s, Account a) {
        boolean wasOnline = online(a);
        s.account = a;
        s.state = STATE_OK;
        try {
            Files.write(s.sessionFile().toPath(), a.address.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + s.sessionFile(), e);
        }
        if (!wasOnline) {
            presenceChanged(a, true);
        }
        for (String from : a.requests.keySet()) {
            deliverRequest(s, from);
        }
    }

    /**
     * After a sign-in through setup the address book arrives as if loaded from the server: each
     * group through onGroupAdded and each note through onNoteAdded, after onInitialized. A restored
     * session reports nothing; its groups are read with getGroups.
     */
    private void syncAddressBook(Session s) {
        for (Account.Group g : s.account.groups) {
            AddressBookGroup group = stable(AddressBookGroup.class, g, s);
            List<AddressBookNote> notes = new ArrayList<>();
            for (Account.Note n : g.notes) {
                notes.add(stable(AddressBookNote.class, n, s));
            }
            deliver(addressBook(s), (AddressBookListener l) -> {
                l.onGroupAdded(group);
                for (AddressBookNote note : notes) {
                    l.onNoteAdded(group, note);
                }
            });
        }
    }

    private void signOut(Session s) {
        Account a = s.account;
        telephony.signedOut(s);
        s.account = null;
        s.state = STATE_SETUP;
        s.sessionFile().delete();
        if (a != null && !online(a)) {
            presenceChanged(a, true);
        }
    }

    synchronized void logout(Session s) {
        signOut(s);
    }

    synchronized int state(Session s) {
        return s.state;
    }

    // Presence

    synchronized int statusOf(Account a) {
        return online(a) ? a.status : STATUS_OFFLINE;
    }

    synchronized int status(Session s) {
        return s.signedIn() ? s.account.status : STATUS_OFFLINE;
    }

    synchronized String statusMessage(Session s) {
        return s.signedIn() ? s.account.statusMessage : "";
    }

    synchronized void setStatus(Session s, int status) {
        if (s.signedIn()) {
            s.account.status = status;
            ownStatusChanged(s.account, true);
        }
    }

    synchronized void setStatusMessage(Session s, String message) {
        if (s.signedIn()) {
            s.account.statusMessage = message == null ? "" : message;
            ownStatusChanged(s.account, false);
        }
    }

    private void ownStatusChanged(Account a, boolean status) {
        for (Session t : sessionsOf(a)) {
            deliver(stable(ProntoAgent.class, t, t), (ProntoAgentListener l) -> {
                if (status) {
                    l.onStatusChanged();
                } else {
                    l.onStatusMessageChanged();
                }
            });
        }
        presenceChanged(a, status);
    }

    /**
     * Tells every agent that has a in its roster, through that roster item's listener.
     */
    private void presenceChanged(Account a, boolean status) {
        for (Session s : sessions) {
            if (!s.signedIn()) {
                continue;
            }
            Account.RosterEntry e = s.account.rosterEntry(a.address);
            if (e != null) {
                deliver(existing(RosterManagerItem.class, e, s), (RosterManagerItemListener l) -> {
                    if (status) {
                        l.onStatusChanged();
                    } else {
                        l.onStatusMessageChanged();
                    }
                });
            }
        }
    }

    // Peers and cards

    synchronized String peerOf(Ref r) {
        Object t = r.target;
        if (t instanceof Named) {
            return ((Named) t).peer;
        } else if (t instanceof Messaging.Room) {
            return ((Messaging.Room) t).address;
        } else if (t instanceof Telephony.Mix) {
            return ((Telephony.Mix) t).address;
        } else if (t instanceof Account.RosterEntry) {
            return ((Account.RosterEntry) t).peer;
        }
        return card(r).peer;
    }

    synchronized String displayOf(Ref r) {
        Object t = r.target;
        if (t instanceof Named) {
            return ((Named) t).display;
        } else if (t instanceof Messaging.Room) {
            return ((Messaging.Room) t).name;
        } else if (t instanceof Telephony.Mix) {
            return "";
        }
        return card(r).displayName;
    }

    /**
     * The card an ExtendedPeer wrapper reads: its unsaved changes, else the server's card. A
     * roster item reads the card of the buddy's account, or a bare card for a peer on no account
     * here.
     */
    synchronized Card card(Ref r) {
        if (r.draft != null) {
            return r.draft;
        }
        Object t = r.target;
        if (t instanceof Account) {
            return ((Account) t).card;
        } else if (t instanceof Account.Note) {
            return ((Account.Note) t).card;
        }
        String peer = ((Account.RosterEntry) t).peer;
        Account buddy = account(peer);
        return buddy != null ? buddy.card : new Card(peer);
    }

    /**
     * The card a setter writes to: the wrapper's own copy, made on the first change and applied
     * by save().
     */
    synchronized Card edit(Ref r) {
        if (r.draft == null) {
            r.draft = card(r).copy();
        }
        return r.draft;
    }

    synchronized Card cardOf(Object wrapper) {
        return card(ref(wrapper));
    }

    /**
     * A setter of an editable peer: changes the wrapper's copy; null is kept as "".
     */
    synchronized void change(Object wrapper, Consumer<Card> change) {
        change.accept(edit(ref(wrapper)));
    }

    // Profile

    synchronized Profile profile(Session s) {
        return s.account == null ? null : stable(Profile.class, s.account, s);
    }

    synchronized void refreshProfile(Object wrapper) {
        ref(wrapper).draft = null;
        deliver(wrapper, ProfileListener::onUpdated);
    }

    synchronized void saveProfile(Object wrapper) {
        Ref r = ref(wrapper);
        Account a = (Account) r.target;
        boolean avatarChanged = false;
        if (r.draft != null) {
            avatarChanged = !r.draft.avatar.equals(a.card.avatar);
            a.card = r.draft;
            r.draft = null;
        }
        for (Session t : sessionsOf(a)) {
            Profile profile = existing(Profile.class, a, t);
            if (profile != null) {
                ref(profile).draft = null;
            }
            deliver(profile, ProfileListener::onUpdated);
        }
        if (avatarChanged) {
            for (Session s : sessions) {
                Account.RosterEntry e = s.signedIn() ? s.account.rosterEntry(a.address) : null;
                if (e != null) {
                    deliver(existing(RosterManagerItem.class, e, s), RosterManagerItemListener::onAvatarChanged);
                }
            }
        }
    }

    // Roster

    synchronized RosterManager rosterManager(Session s) {
        return stable(RosterManager.class, s, s);
    }

    synchronized RosterManagerItem[] rosterItems(Session s) {
        if (!s.signedIn()) {
            return new RosterManagerItem[0];
        }
        List<RosterManagerItem> items = new ArrayList<>();
        for (Account.RosterEntry e : s.account.roster) {
            items.add(stable(RosterManagerItem.class, e, s));
        }
        return items.toArray(new RosterManagerItem[0]);
    }

    synchronized RosterManagerItem rosterItem(Session s, String peer) {
        Account.RosterEntry e = s.signedIn() && peer != null ? s.account.rosterEntry(peer) : null;
        return e == null ? null : stable(RosterManagerItem.class, e, s);
    }

    synchronized int rosterStatus(Ref r) {
        Account buddy = account(((Account.RosterEntry) r.target).peer);
        return buddy == null ? STATUS_OFFLINE : statusOf(buddy);
    }

    synchronized String rosterStatusMessage(Ref r) {
        Account buddy = account(((Account.RosterEntry) r.target).peer);
        return buddy != null && online(buddy) ? buddy.statusMessage : "";
    }

    /**
     * Asks the peer's account; its agents get onSubscribeRequest now and at each later sign-in
     * until it answers through AddressBook.addSubscription or removeSubscription.
     */
    synchronized void subscribe(Session s, String peer, String group) {
        Account b = account(peer);
        if (!s.signedIn() || b == null || b == s.account) {
            return;
        }
        b.requests.put(s.account.address, group == null ? "" : group);
        for (Session t : sessionsOf(b)) {
            deliverRequest(t, s.account.address);
        }
    }

    private void deliverRequest(Session t, String from) {
        RosterManagerSubscribeEventArgs args = wrap(RosterManagerSubscribeEventArgs.class,
                new Named(from, displayOfPeer(from)), t);
        deliver(rosterManager(t), (RosterManagerListener l) -> l.onSubscribeRequest(args));
    }

    /**
     * Accepting a request puts each party in the other's roster (the requester's item in the group
     * it asked for); for a peer that has not asked, a subscribe request is sent instead.
     */
    synchronized void addSubscription(Session s, String[] users, CompletionListener listener) {
        if (!s.signedIn()) {
            fail(listener, ERROR_NOT_SIGNED_IN, "Not signed in");
            return;
        }
        Account b = s.account;
        for (String user : users) {
            Account a = account(user);
            String group = a == null ? null : b.requests.remove(a.address);
            if (group != null) {
                addToRoster(a, b.address, group);
                addToRoster(b, a.address, "");
            } else {
                subscribe(s, user, "");
            }
        }
        complete(listener);
    }

    synchronized void removeSubscription(Session s, String[] users, CompletionListener listener) {
        if (!s.signedIn()) {
            fail(listener, ERROR_NOT_SIGNED_IN, "Not signed in");
            return;
        }
        for (String user : users) {
            Account a = account(user);
            if (a != null) {
                s.account.requests.remove(a.address);
            }
        }
        complete(listener);
    }

    private void addToRoster(Account owner, String peer, String group) {
        if (owner.rosterEntry(peer) != null) {
            return;
        }
        Account.RosterEntry e = new Account.RosterEntry(peer, group);
        owner.roster.add(e);
        for (Session t : sessionsOf(owner)) {
            RosterManagerItem item = stable(RosterManagerItem.class, e, t);
            deliver(rosterManager(t), (RosterManagerListener l) -> l.onRosterAdded(item));
        }
    }

    synchronized void unsubscribe(Session s, Object itemWrapper) {
        if (itemWrapper == null || !s.signedIn()) {
            return;
        }
        Account.RosterEntry e = target(itemWrapper);
        if (!s.account.roster.remove(e)) {
            return;
        }
        for (Session t : sessionsOf(s.account)) {
            RosterManagerItem item = stable(RosterManagerItem.class, e, t);
            deliver(rosterManager(t), (RosterManagerListener l) -> l.onRosterRemoved(item));
        }
    }

    // Address book

    synchronized AddressBook addressBook(Session s) {
        return stable(AddressBook.class, s, s);
    }

    synchronized AddressBookGroup[] groups(Session s) {
        List<AddressBookGroup> list = new ArrayList<>();
        if (s.signedIn()) {
            for (Account.Group g : s.account.groups) {
                list.add(stable(AddressBookGroup.class, g, s));
            }
        }
        return list.toArray(new AddressBookGroup[0]);
    }

    synchronized AddressBookNote[] notes(Object groupWrapper) {
        Ref r = ref(groupWrapper);
        List<AddressBookNote> list = new ArrayList<>();
        for (Account.Note n : ((Account.Group) r.target).notes) {
            list.add(stable(AddressBookNote.class, n, r.session));
        }
        return list.toArray(new AddressBookNote[0]);
    }

    /**
     * A new wrapper each time, so edits made through it stay its own until save().
     */
    synchronized AddressBookNote note(Session s, String id) {
        if (!s.signedIn() || id == null) {
            return null;
        }
        for (Account.Group g : s.account.groups) {
            for (Account.Note n : g.notes) {
                if (n.card.peer.equalsIgnoreCase(id)) {
                    return wrap(AddressBookNote.class, n, s);
                }
            }
        }
        return null;
    }

    synchronized void createGroup(Session s, String name, CompletionListener listener) {
        if (!s.signedIn()) {
            fail(listener, ERROR_NOT_SIGNED_IN, "Not signed in");
        } else if (s.account.group(name) != null) {
            fail(listener, ERROR_CONFLICT, "Group exists: " + name);
        } else {
            addGroup(s.account, name);
            complete(listener);
        }
    }

    private Account.Group addGroup(Account a, String name) {
        Account.Group g = new Account.Group(name);
        a.groups.add(g);
        for (Session t : sessionsOf(a)) {
            AddressBookGroup group = stable(AddressBookGroup.class, g, t);
            deliver(addressBook(t), (AddressBookListener l) -> l.onGroupAdded(group));
        }
        return g;
    }

    synchronized void removeGroup(Session s, Object groupWrapper, CompletionListener listener) {
        Account.Group g = target(groupWrapper);
        if (!s.signedIn() || !s.account.groups.remove(g)) {
            fail(listener, ERROR_NOT_FOUND, "No such group");
            return;
        }
        for (Session t : sessionsOf(s.account)) {
            AddressBookGroup group = stable(AddressBookGroup.class, g, t);
            deliver(addressBook(t), (AddressBookListener l) -> l.onGroupRemoved(group));
        }
        complete(listener);
    }

    synchronized String folder(Object noteWrapper) {
        Ref r = ref(noteWrapper);
        return r.folder != null ? r.folder : ((Account.Note) r.target).group.name;
    }

    synchronized void setFolder(Object noteWrapper, String name) {
        ref(noteWrapper).folder = name;
    }

    /**
     * Applies the wrapper's changes and reports them as the note removed from its group and added
     * again (to the new group after setFolder), then onUpdated on the note.
     */
    synchronized void saveNote(Object noteWrapper) {
        Ref r = ref(noteWrapper);
        Account.Note n = (Account.Note) r.target;
        Account a = r.session.account;
        Account.Group from = n.group;
        if (r.draft != null) {
            n.card = r.draft;
            r.draft = null;
        }
        if (r.folder != null && !r.folder.equals(from.name) && a != null) {
            Account.Group to = a.group(r.folder);
            if (to == null) {
                to = addGroup(a, r.folder);
            }
            from.notes.remove(n);
            to.notes.add(n);
            n.group = to;
        }
        r.folder = null;
        if (a == null) {
            return;
        }
        for (Session t : sessionsOf(a)) {
            AddressBookNote note = stable(AddressBookNote.class, n, t);
            AddressBookGroup removedFrom = stable(AddressBookGroup.class, from, t);
            AddressBookGroup addedTo = stable(AddressBookGroup.class, n.group, t);
            deliver(addressBook(t), (AddressBookListener l) -> {
                l.onNoteRemoved(removedFrom, note);
                l.onNoteAdded(addedTo, note);
            });
            deliver(note, AddressBookNoteListener::onUpdated);
        }
    }

    // Domain directory

    synchronized ExtendedPeer[] domainPeers(Session s) {
        List<ExtendedPeer> list = new ArrayList<>();
        if (s.signedIn()) {
            for (Account a : accounts.values()) {
                if (a.domain.equals(s.account.domain)) {
                    list.add(stable(ExtendedPeer.class, a, s));
                }
            }
        }
        return list.toArray(new ExtendedPeer[0]);
    }

    // Password

    synchronized void changePassword(Session s, String newPassword, String currentPassword, CompletionListener listener) {
        if (!s.signedIn()) {
            fail(listener, ERROR_NOT_SIGNED_IN, "Not signed in");
        } else if (!s.account.password.equals(currentPassword)) {
            fail(listener, ERROR_FORBIDDEN, "Wrong current password");
        } else {
            s.account.password = newPassword;
            complete(listener);
        }
    }

    synchronized void setRestorePasswordMail(Session s, String mail, CompletionListener listener) {
        if (!s.signedIn()) {
            fail(listener, ERROR_NOT_SIGNED_IN, "Not signed in");
        } else {
            s.account.restoreMail = mail;
            complete(listener);
        }
    }

    // Storage

    /**
     * Pulls the file on the main looper until an empty chunk, keeps it and reports the loopback
     * address that serves it back.
     */
    void upload(Session s, String fileName, ProntoStorageUploadSharedFileListener listener) {
        post(() -> {
            synchronized (this) {
                if (!s.signedIn()) {
                    listener.onUploadFailed(ERROR_NOT_SIGNED_IN, "Not signed in");
                    return;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk;
            while ((chunk = listener.onUploadDataRequested(UPLOAD_CHUNK)) != null && chunk.length > 0) {
                out.write(chunk, 0, chunk.length);
            }
            byte[] data = out.toByteArray();
            String url;
            try {
                url = FileHost.put(fileName, data);
            } catch (IOException e) {
                listener.onUploadFailed(ERROR_STORAGE, "Storage unavailable: " + e.getMessage());
                return;
            }
            listener.onUploadCompleted(url, md5(data), fileName);
        });
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Dates

    /**
     * The core's date format, in UTC (as the bindings parse it).
     */
    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
