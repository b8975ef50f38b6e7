package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.CreateMultichatListener;
import cc.yarr.prontocore.messenger.Dialog;
import cc.yarr.prontocore.messenger.DialogIM;
import cc.yarr.prontocore.messenger.DialogIMState;
import cc.yarr.prontocore.messenger.DialogListener;
import cc.yarr.prontocore.messenger.HistoryReader;
import cc.yarr.prontocore.messenger.HistoryReaderNote;
import cc.yarr.prontocore.messenger.HistoryReaderReadNotesListener;
import cc.yarr.prontocore.messenger.InviteToChatArgs;
import cc.yarr.prontocore.messenger.Multichat;
import cc.yarr.prontocore.messenger.MultichatListener;
import cc.yarr.prontocore.messenger.MultichatServer;
import cc.yarr.prontocore.messenger.MultichatServerCollection;
import cc.yarr.prontocore.messenger.MultichatServerCollectionListener;
import cc.yarr.prontocore.messenger.ProntoMessenger;
import cc.yarr.prontocore.messenger.ProntoMessengerListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the messenger part of prontocore and the chat service behind it: dialogs with
 * their histories, delivery to the other party's agents, composing states, chat servers with
 * rooms and ad-hoc group chats. A message goes into the histories of both parties (a room keeps
 * one history for all its participants) and reaches the DialogListener of every agent of the
 * receiving accounts; a dialog the receiver has not opened yet is first announced through
 * ProntoMessengerListener.onDialogAdded.
 */
final class Messaging {
    private static final int ERROR_NOT_IN_ROOM = 403;

    static final class Message {
        final String sender;
        final String text;
        final Date date;

        Message(String sender, String text, Date date) {
            this.sender = sender;
            this.text = text;
            this.date = date;
        }
    }

    /**
     * The history with one peer, or the history of a room (room set).
     */
    static final class Conversation {
        final String peer;
        final Room room;
        final List<Message> messages = new ArrayList<>();

        Conversation(String peer, Room room) {
            this.peer = peer;
            this.room = room;
        }
    }

    static final class Room {
        final String address;
        final String name;
        final boolean adHoc;
        final Map<String, String> members = new LinkedHashMap<>();
        final Conversation conversation;

        Room(String address, String name, boolean adHoc) {
            this.address = address;
            this.name = name;
            this.adHoc = adHoc;
            this.conversation = new Conversation(address, this);
        }
    }

    static final class ChatServer {
        final String name;
        final List<Room> rooms = new ArrayList<>();

        ChatServer(String name) {
            this.name = name;
        }
    }

    /**
     * A HistoryReader's place: reading goes back from the newest note; -1 is after the newest.
     */
    static final class Reader {
        final Conversation conversation;
        int cursor = -1;

        Reader(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    static final class Invite {
        final Room room;
        final String from;

        Invite(Room room, String from) {
            this.room = room;
            this.from = from;
        }
    }

    private final ProntoServer server;
    private final Map<String, ChatServer> chatServers = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private int nextRoom = 1;

    Messaging(ProntoServer server) {
        this.server = server;
    }

    void load(JSONArray list) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            ChatServer cs = chatServer(o.getString("name"));
            JSONArray roomList = o.getJSONArray("rooms");
            for (int j = 0; j < roomList.length(); j++) {
                JSONObject r = roomList.getJSONObject(j);
                Room room = new Room(r.getString("room") + "@" + cs.name, r.getString("name"), false);
                cs.rooms.add(room);
                rooms.put(room.address, room);
            }
        }
    }

    private ChatServer chatServer(String name) {
        return chatServers.computeIfAbsent(name.trim().toLowerCase(Locale.ROOT), ChatServer::new);
    }

    private static String key(String peer) {
        return peer.trim().toLowerCase(Locale.ROOT);
    }

    private Conversation conversation(Account a, String peer) {
        Room room = rooms.get(key(peer));
        if (room != null) {
            return room.conversation;
        }
        return a.conversations.computeIfAbsent(key(peer), p -> new Conversation(p, null));
    }

    private ProntoMessenger messenger(Session s) {
        return server.stable(ProntoMessenger.class, s, s);
    }

    private Dialog dialog(Session s, Conversation c) {
        return server.stable(Dialog.class, c, s);
    }

    // Messenger

    ProntoMessenger messengerOf(Session s) {
        synchronized (server) {
            return messenger(s);
        }
    }

    /**
     * Opens (or returns) the dialog with peer; the account's other agents get onDialogAdded.
     */
    Dialog create(Session s, String peer) {
        synchronized (server) {
            if (!s.signedIn() || peer == null) {
                return null;
            }
            Conversation c = conversation(s.account, peer);
            if (s.account.dialogs.put(c.peer, c) == null) {
                for (Session t : server.sessionsOf(s.account)) {
                    if (t != s) {
                        dialogAdded(t, c);
                    }
                }
            }
            return dialog(s, c);
        }
    }

    Dialog create(Session s, Object peerWrapper) {
        synchronized (server) {
            return create(s, server.peerOf(server.ref(peerWrapper)));
        }
    }

    private void dialogAdded(Session t, Conversation c) {
        Dialog d = dialog(t, c);
        server.deliver(messenger(t), (ProntoMessengerListener l) -> l.onDialogAdded(d));
    }

    Dialog[] dialogs(Session s) {
        synchronized (server) {
            List<Dialog> list = new ArrayList<>();
            if (s.signedIn()) {
                for (Conversation c : s.account.dialogs.values()) {
                    list.add(dialog(s, c));
                }
            }
            return list.toArray(new Dialog[0]);
        }
    }

    /**
     * Closes the dialog for the account; the history is kept.
     */
    void finish(Session s, Object dialogWrapper) {
        synchronized (server) {
            Conversation c = server.target(dialogWrapper);
            if (!s.signedIn() || s.account.dialogs.remove(c.peer) == null) {
                return;
            }
            for (Session t : server.sessionsOf(s.account)) {
                if (t != s) {
                    Dialog d = dialog(t, c);
                    server.deliver(messenger(t), (ProntoMessengerListener l) -> l.onDialogRemoved(d));
                }
            }
        }
    }

    // Dialog

    Peer endPoint(Object dialogWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(dialogWrapper);
            Conversation c = (Conversation) r.target;
            if (c.room != null) {
                return server.stable(Multichat.class, c.room, r.session);
            }
            return server.wrap(Peer.class, new ProntoServer.Named(c.peer, server.displayOfPeer(c.peer)), r.session);
        }
    }

    String lastMessage(Object dialogWrapper) {
        synchronized (server) {
            List<Message> messages = ((Conversation) server.target(dialogWrapper)).messages;
            return messages.isEmpty() ? "" : messages.get(messages.size() - 1).text;
        }
    }

    String lastMessageDate(Object dialogWrapper) {
        synchronized (server) {
            List<Message> messages = ((Conversation) server.target(dialogWrapper)).messages;
            return messages.isEmpty() ? "" : ProntoServer.formatDate(messages.get(messages.size() - 1).date);
        }
    }

    /**
     * Stores the message in both histories and delivers it: onIncomingIM on the receivers'
     * agents, onLastMessageChanged on every agent of both sides. A room message goes to the
     * room's participants; sending needs a connected room.
     */
    void sendIM(Object dialogWrapper, String text, CompletionListener listener) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(dialogWrapper);
            Session s = r.session;
            Conversation c = (Conversation) r.target;
            if (!s.signedIn()) {
                server.fail(listener, ProntoServer.ERROR_NOT_SIGNED_IN, "Not signed in");
                return;
            }
            Account me = s.account;
            Message m = new Message(me.address, text, new Date());
            List<Account> receivers = new ArrayList<>();
            if (c.room != null) {
                if (!c.room.members.containsKey(me.address)) {
                    server.fail(listener, ERROR_NOT_IN_ROOM, "Not connected to " + c.room.address);
                    return;
                }
                c.messages.add(m);
                for (String member : c.room.members.keySet()) {
                    Account a = server.account(member);
                    if (a != null && a != me) {
                        receivers.add(a);
                    }
                }
            } else {
                Account other = server.account(c.peer);
                if (other == null) {
                    server.fail(listener, ProntoServer.ERROR_NOT_FOUND, "Unknown recipient " + c.peer);
                    return;
                }
                c.messages.add(m);
                if (other != me) {
                    conversation(other, me.address).messages.add(m);
                    receivers.add(other);
                }
            }
            for (Account a : receivers) {
                Conversation theirs = c.room != null ? c : conversation(a, me.address);
                boolean added = a.dialogs.put(theirs.peer, theirs) == null;
                for (Session t : server.sessionsOf(a)) {
                    if (added) {
                        dialogAdded(t, theirs);
                    }
                    DialogIM im = ReflectionHelpers.callConstructor(DialogIM.class,
                            ClassParameter.from(String.class, me.address), ClassParameter.from(String.class, text));
                    server.deliver(dialog(t, theirs), (DialogListener l) -> {
                        l.onLastMessageChanged();
                        l.onIncomingIM(im);
                    });
                }
            }
            for (Session t : server.sessionsOf(me)) {
                server.deliver(server.existing(Dialog.class, c, t), DialogListener::onLastMessageChanged);
            }
            server.complete(listener);
        }
    }

    /**
     * Passes the composing state to the other side's open dialog (every other participant for a
     * room).
     */
    void sendIMState(Object dialogWrapper, int state) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(dialogWrapper);
            Session s = r.session;
            Conversation c = (Conversation) r.target;
            if (!s.signedIn()) {
                return;
            }
            DialogIMState imState = DialogIMState.fromInt(state);
            List<Account> receivers = new ArrayList<>();
            if (c.room != null) {
                for (String member : c.room.members.keySet()) {
                    receivers.add(server.account(member));
                }
            } else {
                receivers.add(server.account(c.peer));
            }
            for (Account a : receivers) {
                if (a == null || a == s.account) {
                    continue;
                }
                Conversation theirs = c.room != null ? c : a.dialogs.get(key(s.account.address));
                if (theirs == null || !a.dialogs.containsKey(theirs.peer)) {
                    continue;
                }
                for (Session t : server.sessionsOf(a)) {
                    server.deliver(server.existing(Dialog.class, theirs, t), (DialogListener l) -> l.onIncomingIMState(imState));
                }
            }
        }
    }

    /**
     * A new reader each time, starting before the newest note.
     */
    HistoryReader historyReader(Object dialogWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(dialogWrapper);
            return server.wrap(HistoryReader.class, new Reader((Conversation) r.target), r.session);
        }
    }

    /**
     * Reads the next count notes going back from the newest (all that are left for a negative
     * count), oldest first. on_first: the batch starts at the first note of the history;
     * on_last: it ends at the newest one. Stored text comes back escaped, quotes and backslashes
     * with a backslash before them.
     */
    void read(Object readerWrapper, HistoryReaderReadNotesListener listener, int count) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(readerWrapper);
            Reader reader = (Reader) r.target;
            String me = r.session.account != null ? r.session.account.address : "";
            List<Message> all = reader.conversation.messages;
            int end = reader.cursor < 0 ? all.size() : reader.cursor;
            int start = count < 0 ? 0 : Math.max(0, end - count);
            HistoryReaderNote[] notes = new HistoryReaderNote[end - start];
            for (int i = start; i < end; i++) {
                Message m = all.get(i);
                notes[i - start] = ReflectionHelpers.callConstructor(HistoryReaderNote.class,
                        ClassParameter.from(String.class, m.text.replace("\\", "\\\\").replace("\"", "\\\"")),
                        ClassParameter.from(boolean.class, m.sender.equals(me)),
                        ClassParameter.from(String.class, ProntoServer.formatDate(m.date)));
            }
            reader.cursor = start;
            boolean onFirst = start == 0;
            boolean onLast = end == all.size();
            server.post(() -> listener.onNotesRead(notes, onFirst, onLast));
        }
    }

    /**
     * Brings the reader back to the newest note.
     */
    void update(Object readerWrapper) {
        synchronized (server) {
            ((Reader) server.target(readerWrapper)).cursor = -1;
        }
    }

    // Chat servers and rooms

    MultichatServerCollection serverCollection(Session s) {
        synchronized (server) {
            return server.stable(MultichatServerCollection.class, s, s);
        }
    }

    MultichatServer[] servers(Object collectionWrapper) {
        synchronized (server) {
            Session s = server.session(collectionWrapper);
            List<MultichatServer> list = new ArrayList<>();
            if (s.signedIn()) {
                for (String name : s.account.chatServers) {
                    list.add(server.stable(MultichatServer.class, chatServer(name), s));
                }
            }
            return list.toArray(new MultichatServer[0]);
        }
    }

    MultichatServer addServer(Object collectionWrapper, String name) {
        synchronized (server) {
            Session s = server.session(collectionWrapper);
            if (!s.signedIn() || name == null) {
                return null;
            }
            ChatServer cs = chatServer(name);
            if (!s.account.chatServers.contains(cs.name)) {
                s.account.chatServers.add(cs.name);
                for (Session t : server.sessionsOf(s.account)) {
                    MultichatServer added = server.stable(MultichatServer.class, cs, t);
                    server.deliver(serverCollection(t), (MultichatServerCollectionListener l) -> l.onMultichatServerAdded(added));
                }
            }
            return server.stable(MultichatServer.class, cs, s);
        }
    }

    void removeServer(Object collectionWrapper, String name) {
        synchronized (server) {
            Session s = server.session(collectionWrapper);
            if (!s.signedIn() || name == null) {
                return;
            }
            ChatServer cs = chatServer(name);
            if (s.account.chatServers.remove(cs.name)) {
                for (Session t : server.sessionsOf(s.account)) {
                    MultichatServer removed = server.stable(MultichatServer.class, cs, t);
                    server.deliver(serverCollection(t), (MultichatServerCollectionListener l) -> l.onMultichatServerRemoved(removed));
                }
            }
        }
    }

    Multichat multichat(Object collectionWrapper, String name) {
        synchronized (server) {
            Room room = name == null ? null : rooms.get(key(name));
            return room == null ? null : server.stable(Multichat.class, room, server.session(collectionWrapper));
        }
    }

    String serverName(Object serverWrapper) {
        synchronized (server) {
            return ((ChatServer) server.target(serverWrapper)).name;
        }
    }

    /**
     * The server's listed rooms; ad-hoc group chats are not listed.
     */
    Multichat[] chats(Object serverWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(serverWrapper);
            List<Multichat> list = new ArrayList<>();
            for (Room room : ((ChatServer) r.target).rooms) {
                if (!room.adHoc) {
                    list.add(server.stable(Multichat.class, room, r.session));
                }
            }
            return list.toArray(new Multichat[0]);
        }
    }

    /**
     * Makes an ad-hoc room on the domain's conference server, connects its creator and invites
     * the peers.
     */
    void createMultichat(Session s, String[] peers, CreateMultichatListener listener) {
        synchronized (server) {
            if (!s.signedIn()) {
                server.post(() -> listener.onError("Not signed in"));
                return;
            }
            Account me = s.account;
            ChatServer cs = chatServer("conference." + me.domain);
            List<String> names = new ArrayList<>();
            names.add(firstName(me.address));
            for (String peer : peers) {
                names.add(firstName(peer));
            }
            Room room = new Room("chat" + nextRoom++ + "@" + cs.name, String.join(", ", names), true);
            cs.rooms.add(room);
            rooms.put(room.address, room);
            room.members.put(me.address, me.card.visibleName());
            for (String peer : peers) {
                invite(s, room, peer);
            }
            Multichat multichat = server.stable(Multichat.class, room, s);
            server.post(() -> listener.onSuccess(multichat));
        }
    }

    private String firstName(String peer) {
        Account a = server.account(peer);
        if (a != null && !a.card.firstName.isEmpty()) {
            return a.card.firstName;
        }
        int at = peer.indexOf('@');
        return at > 0 ? peer.substring(0, at) : peer;
    }

    void invite(Object multichatWrapper, String peer) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(multichatWrapper);
            invite(r.session, (Room) r.target, peer);
        }
    }

    /**
     * An invited account joins at once under its name (the others get onPeerConnected), and its
     * agents get onInviteToChat.
     */
    private void invite(Session s, Room room, String peer) {
        Account invited = server.account(peer);
        if (!s.signedIn() || invited == null) {
            return;
        }
        if (room.members.put(invited.address, invited.card.visibleName()) == null) {
            membersChanged(room, invited, true);
        }
        for (Session t : server.sessionsOf(invited)) {
            InviteToChatArgs args = server.wrap(InviteToChatArgs.class, new Invite(room, s.account.address), t);
            server.deliver(messenger(t), (ProntoMessengerListener l) -> l.onInviteToChat(args));
        }
    }

    Multichat inviteMultichat(Object argsWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(argsWrapper);
            return server.stable(Multichat.class, ((Invite) r.target).room, r.session);
        }
    }

    String inviteFrom(Object argsWrapper) {
        synchronized (server) {
            return ((Invite) server.target(argsWrapper)).from;
        }
    }

    /**
     * Joins the room under the nickname id; the other participants' agents get onPeerConnected.
     */
    void connect(Object multichatWrapper, String id, CompletionListener listener) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(multichatWrapper);
            Room room = (Room) r.target;
            Account me = r.session.account;
            if (!r.session.signedIn()) {
                server.fail(listener, ProntoServer.ERROR_NOT_SIGNED_IN, "Not signed in");
                return;
            }
            String nick = id == null || id.trim().isEmpty() ? me.card.visibleName() : id;
            boolean joined = room.members.put(me.address, nick) == null;
            if (joined) {
                membersChanged(room, me, true);
            }
            server.complete(listener);
        }
    }

    void disconnect(Object multichatWrapper, CompletionListener listener) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(multichatWrapper);
            Room room = (Room) r.target;
            Account me = r.session.account;
            if (me != null && room.members.containsKey(me.address)) {
                membersChanged(room, me, false);
                room.members.remove(me.address);
            }
            server.complete(listener);
        }
    }

    private void membersChanged(Room room, Account who, boolean connected) {
        ProntoServer.Named peer = new ProntoServer.Named(who.address, room.members.get(who.address));
        for (String member : room.members.keySet()) {
            Account a = server.account(member);
            if (a == null || a == who) {
                continue;
            }
            for (Session t : server.sessionsOf(a)) {
                Peer p = server.wrap(Peer.class, peer, t);
                server.deliver(server.existing(Multichat.class, room, t), (MultichatListener l) -> {
                    if (connected) {
                        l.onPeerConnected(p);
                    } else {
                        l.onPeerDisconnected(p);
                    }
                });
            }
        }
    }

    boolean connected(Object multichatWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(multichatWrapper);
            return r.session.signedIn() && ((Room) r.target).members.containsKey(r.session.account.address);
        }
    }

    String connectedId(Object multichatWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(multichatWrapper);
            String nick = r.session.signedIn() ? ((Room) r.target).members.get(r.session.account.address) : null;
            return nick == null ? "" : nick;
        }
    }

    /**
     * The connected participants, shown by their nicknames.
     */
    Peer[] participants(Object multichatWrapper) {
        synchronized (server) {
            ProntoServer.Ref r = server.ref(multichatWrapper);
            List<Peer> list = new ArrayList<>();
            for (Map.Entry<String, String> e : ((Room) r.target).members.entrySet()) {
                list.add(server.wrap(Peer.class, new ProntoServer.Named(e.getKey(), e.getValue()), r.session));
            }
            return list.toArray(new Peer[0]);
        }
    }
}
