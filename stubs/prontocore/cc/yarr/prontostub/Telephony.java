package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.voip.CallAgent;
import cc.yarr.prontocore.voip.CallAgentListener;
import cc.yarr.prontocore.voip.CallAgentParticipant;
import cc.yarr.prontocore.voip.CallJournal;
import cc.yarr.prontocore.voip.CallJournalListener;
import cc.yarr.prontocore.voip.CallJournalNote;
import cc.yarr.prontocore.voip.Conference;
import cc.yarr.prontocore.voip.ConferenceListener;
import cc.yarr.prontocore.voip.MCUAgent;
import cc.yarr.prontocore.voip.MCUAgentListener;
import cc.yarr.prontocore.voip.ProntoVoIP;
import cc.yarr.prontocore.voip.ProntoVoIPListener;
import cc.yarr.prontocore.voip.VoIPSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the VoIP part of prontocore and the switch behind it. A call rings every agent
 * signed in as the callee (ProntoVoIPListener.onIncomingCall); answer, reject, hang-up and
 * transform reach the other side's CallAgentListener, and audio frames, DTMF tones (as PCM, 8 kHz
 * 16-bit mono) and video frames reach it as onPCMDataReceived and onYUVDataReceived, except while
 * either side holds. Conferences and MCU agents are mixes that forward each member's media to all
 * other members and report them through onParticipantsInfo. Every finished call leg is written to
 * its account's call journal.
 */
final class Telephony {
    static final int CREATED = 0;
    static final int CALLING = 1;
    static final int DIALOGUE = 2;
    static final int FINISHED = 3;

    static final int INCOMING = 0;
    static final int OUTGOING = 1;
    static final int MISSED = 2;

    private static final int PARTICIPANT_CONNECTED = 0;
    private static final int PARTICIPANT_RINGING = 2;
    private static final int PARTICIPANT_MUTED = 4;

    private static final int ERROR_NO_CALL = 481;
    private static final int ERROR_UNAVAILABLE = 480;
    private static final int REASON_DECLINE = 603;

    private static final int SAMPLE_RATE = 8000;
    private static final int TONE_MILLIS = 100;
    private static final String DTMF_KEYS = "123A456B789C*0#D";
    private static final int[] DTMF_LOW = {697, 770, 852, 941};
    private static final int[] DTMF_HIGH = {1209, 1336, 1477, 1633};

    /**
     * One side of a call, behind one CallAgent.
     */
    static final class Leg {
        final long id;
        final Session session;
        final Account account;
        final boolean outgoing;
        final Date started = new Date();
        String remote;
        int state = CREATED;
        boolean video;
        boolean held;
        boolean answered;
        Leg peer;
        Call call;
        Mix mix;

        Leg(long id, Session session, Account account, String remote, boolean outgoing) {
            this.id = id;
            this.session = session;
            this.account = account;
            this.remote = remote;
            this.outgoing = outgoing;
        }
    }

    /**
     * One dialling: the caller (or the inviting mix) and the callee's ringing legs, one per agent
     * of the callee.
     */
    static final class Call {
        final long id;
        Leg caller;
        Mix mix;
        final List<Leg> callees = new ArrayList<>();
        final Set<Account> logged = new HashSet<>();

        Call(long id) {
            this.id = id;
        }
    }

    /**
     * A conference or an MCU agent: the owner's leg and the joined and ringing legs.
     */
    static final class Mix {
        final String address;
        final boolean mcu;
        final Session session;
        Leg owner;
        final List<Leg> members = new ArrayList<>();
        final List<Leg> ringing = new ArrayList<>();
        final Set<Leg> muted = new HashSet<>();
        boolean finished;

        Mix(String address, boolean mcu, Session session) {
            this.address = address;
            this.mcu = mcu;
            this.session = session;
        }
    }

    private final ProntoServer server;
    private final List<Leg> legs = new ArrayList<>();
    private long nextId = 1;

    Telephony(ProntoServer server) {
        this.server = server;
    }

    static int journalType(String name) {
        return Card.indexOf(new String[]{"Incoming", "Outgoing", "Missed"}, name);
    }

    private CallAgent agent(Leg leg) {
        return server.stable(CallAgent.class, leg, leg.session);
    }

    private Leg newLeg(Session s, Account account, String remote, boolean outgoing) {
        Leg leg = new Leg(nextId++, s, account, remote, outgoing);
        legs.add(leg);
        return leg;
    }

    ProntoVoIP voip(Session s) {
        synchronized (server) {
            return server.stable(ProntoVoIP.class, s, s);
        }
    }

    // Calls

    CallAgent create(Session s, String peer) {
        synchronized (server) {
            return s.signedIn() ? agent(newLeg(s, s.account, peer, true)) : null;
        }
    }

    CallAgent create(Session s, Object peerWrapper) {
        synchronized (server) {
            return create(s, server.peerOf(server.ref(peerWrapper)));
        }
    }

    /**
     * The account a dialled peer reaches: an address, a name on the caller's domain, or a phone
     * number of an account.
     */
    private Account resolve(String peer, Account from) {
        Account a = server.account(peer);
        if (a != null || peer == null) {
            return a;
        }
        if (!peer.contains("@")) {
            a = server.account(peer.trim() + "@" + from.domain);
            if (a != null) {
                return a;
            }
        }
        String digits = peer.replaceAll("[^0-9]", "");
        if (!digits.isEmpty()) {
            for (Account x : server.accounts.values()) {
                for (Card.Item phone : x.card.phones) {
                    if (phone.value.replaceAll("[^0-9]", "").equals(digits)) {
                        return x;
                    }
                }
            }
        }
        return null;
    }

    /**
     * call() and videoCall(). The owner's leg of a conference joins it at once.
     */
    void dial(Object agentWrapper, boolean video) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            if (leg.state != CREATED) {
                return;
            }
            leg.video = video;
            if (leg.mix != null && leg.mix.owner == leg) {
                leg.state = DIALOGUE;
                leg.answered = true;
                if (!leg.mix.members.contains(leg)) {
                    leg.mix.members.add(leg);
                }
                server.deliver(agent(leg), CallAgentListener::onCallAnswered);
                participantsChanged(leg.mix);
                return;
            }
            leg.state = CALLING;
            Account callee = resolve(leg.remote, leg.account);
            if (callee == null) {
                fail(leg, ProntoServer.ERROR_NOT_FOUND, "Not found: " + leg.remote);
                return;
            }
            leg.remote = callee.address;
            Call call = new Call(nextId++);
            call.caller = leg;
            leg.call = call;
            List<Session> targets = server.sessionsOf(callee);
            if (targets.isEmpty()) {
                journal(callee, MISSED, leg.account.address, call.id, "", leg.started);
                fail(leg, ERROR_UNAVAILABLE, "Temporarily unavailable: " + leg.remote);
                return;
            }
            for (Session t : targets) {
                ring(t, callee, leg.account.address, video, call);
            }
        }
    }

    private Leg ring(Session t, Account callee, String from, boolean video, Call call) {
        Leg leg = newLeg(t, callee, from, false);
        leg.state = CALLING;
        leg.video = video;
        leg.call = call;
        call.callees.add(leg);
        CallAgent incoming = agent(leg);
        server.deliver(voip(t), (ProntoVoIPListener l) -> l.onIncomingCall(incoming));
        return leg;
    }

    private void fail(Leg leg, int code, String message) {
        leg.state = FINISHED;
        log(leg, message);
        server.deliver(agent(leg), (CallAgentListener l) -> l.onCallException(code, message));
    }

    /**
     * Ends a leg and tells its own listener; false if it had already ended.
     */
    private boolean end(Leg leg, boolean log, String error) {
        if (leg.state == FINISHED) {
            return false;
        }
        leg.state = FINISHED;
        if (log) {
            log(leg, error);
        }
        server.deliver(agent(leg), CallAgentListener::onCallFinished);
        return true;
    }

    void answer(Object agentWrapper, boolean withVideo) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            if (leg.outgoing || leg.state != CALLING) {
                return;
            }
            leg.state = DIALOGUE;
            leg.answered = true;
            leg.video = withVideo;
            Call call = leg.call;
            for (Leg other : call.callees) {
                if (other != leg && other.state == CALLING) {
                    end(other, false, "");
                }
            }
            if (call.mix != null) {
                call.mix.ringing.removeAll(call.callees);
                leg.mix = call.mix;
                call.mix.members.add(leg);
                participantsChanged(call.mix);
                return;
            }
            Leg caller = call.caller;
            caller.state = DIALOGUE;
            caller.answered = true;
            caller.peer = leg;
            leg.peer = caller;
            server.deliver(agent(caller), CallAgentListener::onCallAnswered);
        }
    }

    /**
     * Declines a ringing call (the caller gets onCallRejected once no agent of the callee still
     * rings), cancels an outgoing one, or hangs up an established one.
     */
    void reject(Object agentWrapper, int reasonCode) {
        synchronized (server) {
            reject(server.<Leg>target(agentWrapper));
        }
    }

    private void reject(Leg leg) {
        if (leg.state == CALLING && leg.outgoing) {
            cancel(leg);
        } else if (leg.state == CALLING) {
            end(leg, false, "");
            Call call = leg.call;
            for (Leg other : call.callees) {
                if (other.state == CALLING) {
                    return;
                }
            }
            log(leg, "Declined");
            if (call.mix != null) {
                call.mix.ringing.removeAll(call.callees);
                participantsChanged(call.mix);
            } else if (call.caller.state != FINISHED) {
                Leg caller = call.caller;
                caller.state = FINISHED;
                log(caller, "Declined");
                server.deliver(agent(caller), CallAgentListener::onCallRejected);
            }
        } else {
            hangup(leg);
        }
    }

    private void cancel(Leg caller) {
        end(caller, true, "Cancelled");
        if (caller.call != null) {
            for (Leg callee : caller.call.callees) {
                end(callee, true, "");
            }
        }
    }

    void hangup(Object agentWrapper) {
        synchronized (server) {
            hangup(server.<Leg>target(agentWrapper));
        }
    }

    private void hangup(Leg leg) {
        switch (leg.state) {
            case CREATED:
                end(leg, false, "");
                break;
            case CALLING:
                reject(leg);
                break;
            case DIALOGUE:
                if (leg.mix != null) {
                    leave(leg);
                } else {
                    end(leg, true, "");
                    if (leg.peer != null) {
                        end(leg.peer, true, "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the calls of an agent that signs out.
     */
    void signedOut(Session s) {
        for (Leg leg : new ArrayList<>(legs)) {
            if (leg.session == s && leg.state != FINISHED) {
                hangup(leg);
            }
        }
        legs.removeIf(leg -> leg.state == FINISHED);
    }

    void hold(Object agentWrapper, boolean held, CompletionListener listener) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            if (leg.state != DIALOGUE) {
                server.fail(listener, ERROR_NO_CALL, "No call in progress");
                return;
            }
            leg.held = held;
            server.complete(listener);
        }
    }

    /**
     * Turns the call into a video call; the other side gets onCallRemoteTransformed.
     */
    void transform(Object agentWrapper, CompletionListener listener) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            if (leg.state != DIALOGUE) {
                server.fail(listener, ERROR_NO_CALL, "No call in progress");
                return;
            }
            leg.video = true;
            if (leg.peer != null) {
                leg.peer.video = true;
                server.deliver(agent(leg.peer), CallAgentListener::onCallRemoteTransformed);
            }
            server.complete(listener);
        }
    }

    Peer endPoint(Object agentWrapper) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            return server.wrap(Peer.class, new ProntoServer.Named(leg.remote, server.displayOfPeer(leg.remote)), leg.session);
        }
    }

    int state(Object agentWrapper) {
        synchronized (server) {
            return ((Leg) server.target(agentWrapper)).state;
        }
    }

    boolean hasVideo(Object agentWrapper) {
        synchronized (server) {
            return ((Leg) server.target(agentWrapper)).video;
        }
    }

    String callLeg(Object agentWrapper) {
        synchronized (server) {
            return "leg-" + ((Leg) server.target(agentWrapper)).id;
        }
    }

    // Media

    void media(Object agentWrapper, byte[] data, int width, int height, boolean audio) {
        synchronized (server) {
            media(server.<Leg>target(agentWrapper), data, width, height, audio);
        }
    }

    void sendDTMF(Object agentWrapper, String symbol) {
        byte[] tone = symbol == null || symbol.isEmpty() ? null : tone(symbol.charAt(0));
        if (tone != null) {
            media(agentWrapper, tone, 0, 0, true);
        }
    }

    private void media(Leg from, byte[] data, int width, int height, boolean audio) {
        if (from.state != DIALOGUE || from.held) {
            return;
        }
        if (from.mix != null) {
            if (audio && from.mix.muted.contains(from)) {
                return;
            }
            for (Leg to : from.mix.members) {
                if (to != from) {
                    send(to, from.mix, data, width, height, audio);
                }
            }
        } else if (from.peer != null) {
            send(from.peer, null, data, width, height, audio);
        }
    }

    /**
     * Media for an MCU owner goes to its MCUAgent listener, for everyone else to the CallAgent
     * listener.
     */
    private void send(Leg to, Mix mix, byte[] data, int width, int height, boolean audio) {
        if (to.state != DIALOGUE || to.held) {
            return;
        }
        Object wrapper = mix != null && mix.mcu && mix.owner == to
                ? server.existing(MCUAgent.class, mix, to.session) : agent(to);
        server.deliver(wrapper, (Object l) -> {
            if (l instanceof MCUAgentListener) {
                if (audio) {
                    ((MCUAgentListener) l).onPCMDataReceived(data);
                } else {
                    ((MCUAgentListener) l).onYUVDataReceived(data, width, height);
                }
            } else if (audio) {
                ((CallAgentListener) l).onPCMDataReceived(data);
            } else {
                ((CallAgentListener) l).onYUVDataReceived(data, width, height);
            }
        });
    }

    /**
     * 100 ms of the key's two DTMF frequencies.
     */
    private static byte[] tone(char key) {
        int index = DTMF_KEYS.indexOf(Character.toUpperCase(key));
        if (index < 0) {
            return null;
        }
        int samples = SAMPLE_RATE * TONE_MILLIS / 1000;
        byte[] pcm = new byte[samples * 2];
        for (int n = 0; n < samples; n++) {
            double t = n / (double) SAMPLE_RATE;
            short v = (short) (8000 * (Math.sin(2 * Math.PI * DTMF_LOW[index / 4] * t)
                    + Math.sin(2 * Math.PI * DTMF_HIGH[index % 4] * t)));
            pcm[2 * n] = (byte) v;
            pcm[2 * n + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    // Conferences and MCU

    /**
     * An empty conference: its CallAgent joins when dialled.
     */
    Conference createConference(Session s) {
        synchronized (server) {
            if (!s.signedIn()) {
                return null;
            }
            Mix mix = new Mix("conference-" + nextId++ + "@" + s.account.domain, false, s);
            mix.owner = newLeg(s, s.account, mix.address, true);
            mix.owner.mix = mix;
            return server.stable(Conference.class, mix, s);
        }
    }

    /**
     * A conference made from a call: the call's two legs become its members, and endPoints not
     * already in the call are invited.
     */
    Conference createConference(Session s, Object agentWrapper, String[] endPoints) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            Mix mix = new Mix("conference-" + nextId++ + "@" + leg.account.domain, false, s);
            adopt(mix, leg);
            for (String peer : endPoints) {
                Account a = resolve(peer, leg.account);
                if (a != null && (leg.peer == null || leg.peer.account != a)) {
                    invite(mix, peer);
                }
            }
            return server.stable(Conference.class, mix, s);
        }
    }

    MCUAgent makeMcu(Object agentWrapper) {
        synchronized (server) {
            Leg leg = server.target(agentWrapper);
            Mix mix = new Mix("mcu-" + nextId++ + "@" + leg.account.domain, true, leg.session);
            adopt(mix, leg);
            return server.stable(MCUAgent.class, mix, leg.session);
        }
    }

    private void adopt(Mix mix, Leg owner) {
        mix.owner = owner;
        owner.mix = mix;
        mix.members.add(owner);
        if (owner.peer != null && owner.peer.state == DIALOGUE) {
            owner.peer.mix = mix;
            mix.members.add(owner.peer);
        }
    }

    void start(Object conferenceWrapper) {
        synchronized (server) {
            Mix mix = server.target(conferenceWrapper);
            server.deliver(conferenceWrapper, ConferenceListener::onInitializationCompleted);
            participantsChanged(mix);
        }
    }

    CallAgent conferenceAgent(Object conferenceWrapper) {
        synchronized (server) {
            return agent(((Mix) server.<Mix>target(conferenceWrapper)).owner);
        }
    }

    /**
     * Rings the peer's agents from the owner's address; answering joins the mix.
     */
    void invite(Object mixWrapper, String peer) {
        synchronized (server) {
            invite(server.<Mix>target(mixWrapper), peer);
        }
    }

    /**
     * Rings the peer's agents unless the peer is already in the mix or ringing.
     */
    private void invite(Mix mix, String peer) {
        Account from = mix.owner.account;
        Account a = resolve(peer, from);
        if (a == null || mix.finished) {
            return;
        }
        for (Leg leg : mix.members) {
            if (leg.account == a) {
                return;
            }
        }
        for (Leg leg : mix.ringing) {
            if (leg.account == a) {
                return;
            }
        }
        Call call = new Call(nextId++);
        call.mix = mix;
        List<Session> targets = server.sessionsOf(a);
        if (targets.isEmpty()) {
            journal(a, MISSED, from.address, call.id, "", new Date());
            return;
        }
        for (Session t : targets) {
            mix.ringing.add(ring(t, a, from.address, mix.mcu, call));
        }
        participantsChanged(mix);
    }

    void mute(Object conferenceWrapper, String cid, boolean muted) {
        synchronized (server) {
            Mix mix = server.target(conferenceWrapper);
            for (Leg leg : mix.members) {
                if (String.valueOf(leg.id).equals(cid)) {
                    if (muted) {
                        mix.muted.add(leg);
                    } else {
                        mix.muted.remove(leg);
                    }
                }
            }
            participantsChanged(mix);
        }
    }

    void mcuMedia(Object mcuWrapper, byte[] data, int width, int height, boolean audio) {
        synchronized (server) {
            media(((Mix) server.target(mcuWrapper)).owner, data, width, height, audio);
        }
    }

    /**
     * Ends the MCU agent's call with all its members.
     */
    void dispose(Object mcuWrapper) {
        synchronized (server) {
            finish(server.target(mcuWrapper));
        }
    }

    private void leave(Leg leg) {
        Mix mix = leg.mix;
        if (leg == mix.owner) {
            finish(mix);
            return;
        }
        mix.members.remove(leg);
        mix.muted.remove(leg);
        end(leg, true, "");
        participantsChanged(mix);
    }

    private void finish(Mix mix) {
        if (mix.finished) {
            return;
        }
        mix.finished = true;
        List<Leg> all = new ArrayList<>(mix.members);
        all.addAll(mix.ringing);
        mix.members.clear();
        mix.ringing.clear();
        for (Leg leg : all) {
            end(leg, true, "");
        }
        if (!mix.mcu) {
            server.deliver(server.existing(Conference.class, mix, mix.session), ConferenceListener::onFinished);
        }
    }

    /**
     * Sends every joined member the other members (connected or muted) and the peers still
     * ringing.
     */
    private void participantsChanged(Mix mix) {
        for (Leg to : mix.members) {
            if (to.state != DIALOGUE) {
                continue;
            }
            List<CallAgentParticipant> list = new ArrayList<>();
            for (Leg p : mix.members) {
                if (p != to) {
                    list.add(new CallAgentParticipant(p.account.address, String.valueOf(p.id),
                            ProntoServer.formatDate(p.started), "",
                            mix.muted.contains(p) ? PARTICIPANT_MUTED : PARTICIPANT_CONNECTED));
                }
            }
            Set<Account> ringing = new HashSet<>();
            for (Leg p : mix.ringing) {
                if (ringing.add(p.account)) {
                    list.add(new CallAgentParticipant(p.account.address, String.valueOf(p.id), "", "", PARTICIPANT_RINGING));
                }
            }
            CallAgentParticipant[] participants = list.toArray(new CallAgentParticipant[0]);
            server.deliver(agent(to), (CallAgentListener l) -> l.onParticipantsInfo(participants));
        }
    }

    // Journal

    /**
     * Writes the leg to its account's journal: outgoing, incoming when answered, else missed; once
     * per account and call.
     */
    private void log(Leg leg, String error) {
        long callId = leg.call != null ? leg.call.id : leg.id;
        if (leg.call != null && !leg.call.logged.add(leg.account)) {
            return;
        }
        int type = leg.outgoing ? OUTGOING : leg.answered ? INCOMING : MISSED;
        journal(leg.account, type, leg.remote, callId, error, leg.started);
    }

    private void journal(Account a, int type, String peer, long callId, String error, Date date) {
        a.journal.add(new Account.JournalEntry(type, peer, "", "call-" + callId, error, date));
        for (Session t : server.sessionsOf(a)) {
            server.deliver(server.existing(CallJournal.class, t, t), CallJournalListener::onUpdated);
        }
    }

    CallJournal journalOf(Session s) {
        synchronized (server) {
            return server.stable(CallJournal.class, s, s);
        }
    }

    void updateJournal(Object journalWrapper) {
        server.deliver(journalWrapper, CallJournalListener::onUpdated);
    }

    /**
     * Newest first.
     */
    CallJournalNote[] notes(Object journalWrapper) {
        synchronized (server) {
            Session s = server.session(journalWrapper);
            List<CallJournalNote> list = new ArrayList<>();
            if (s.signedIn()) {
                for (int i = s.account.journal.size() - 1; i >= 0; i--) {
                    list.add(server.wrap(CallJournalNote.class, s.account.journal.get(i), s));
                }
            }
            return list.toArray(new CallJournalNote[0]);
        }
    }

    String remoteName(Account.JournalEntry e) {
        return e.name.isEmpty() ? server.displayOfPeer(e.peer) : e.name;
    }

    // Settings

    VoIPSettings settings(Session s) {
        synchronized (server) {
            return s.signedIn() ? server.stable(VoIPSettings.class, s.account.voice, s) : null;
        }
    }
}
