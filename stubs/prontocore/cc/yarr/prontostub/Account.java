package cc.yarr.prontostub;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for one user account on the server behind prontocore: password, card, presence,
 * roster, address book, chat servers, open dialogs and their histories, call journal and voice
 * settings. Shared by every agent signed in as this account.
 */
final class Account {
    final String address;
    final String domain;
    String password;
    String restoreMail = "";
    Card card;

    /**
     * Presence chosen by the user (ProntoAgentStatus numbers); others see it only while an agent of
     * this account is signed in.
     */
    int status = ProntoServer.STATUS_ONLINE;
    String statusMessage = "";

    final List<RosterEntry> roster = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<String> chatServers = new ArrayList<>();

    /**
     * Subscribe requests waiting for this account's answer: requesting peer to the roster group it
     * asked for.
     */
    final Map<String, String> requests = new LinkedHashMap<>();

    /**
     * Open dialogs by peer, and the one-to-one histories by peer (kept when a dialog is finished).
     */
    final Map<String, Messaging.Conversation> dialogs = new LinkedHashMap<>();
    final Map<String, Messaging.Conversation> conversations = new LinkedHashMap<>();

    final List<JournalEntry> journal = new ArrayList<>();
    final Voice voice = new Voice();

    Account(String address, String password) {
        this.address = address;
        this.domain = address.substring(address.indexOf('@') + 1);
        this.password = password;
        this.card = new Card(address);
    }

    RosterEntry rosterEntry(String peer) {
        for (RosterEntry e : roster) {
            if (e.peer.equalsIgnoreCase(peer)) {
                return e;
            }
        }
        return null;
    }

    Group group(String name) {
        for (Group g : groups) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    static final class RosterEntry {
        final String peer;
        String group;

        RosterEntry(String peer, String group) {
            this.peer = peer;
            this.group = group;
        }
    }

    /**
     * Address book group (folder) and its notes.
     */
    static final class Group {
        final String name;
        final List<Note> notes = new ArrayList<>();

        Group(String name) {
            this.name = name;
        }
    }

    static final class Note {
        Card card;
        Group group;

        Note(Card card, Group group) {
            this.card = card;
            this.group = group;
        }
    }

    static final class JournalEntry {
        final int type;
        final String peer;
        final String name;
        final String callId;
        final String error;
        final Date date;

        JournalEntry(int type, String peer, String name, String callId, String error, Date date) {
            this.type = type;
            this.peer = peer;
            this.name = name;
            this.callId = callId;
            this.error = error;
            this.date = date;
        }
    }

    /**
     * VoIPSettings and its rules. One rule shape serves all five rules; each uses its own fields.
     */
    static final class Voice {
        boolean playMusicOnHold;
        int autoAcceptIncomingCallTimeout;
        boolean incomingCalls = true;
        final Rule mailOnTimer = new Rule();
        final Rule mailOnBusy = new Rule();
        final Rule mailOnFailure = new Rule();
        final Rule forkOnTimer = new Rule();
        final Rule divert = new Rule();
    }

    static final class Rule {
        boolean enabled;
        String comment = "";
        int timeout;
        String forkPeer = "";
        int divertTo;
        int whenDivert;
        String divertPeer = "";
        String customWhenTime = "";
    }
}
