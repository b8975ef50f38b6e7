package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.env.Peer;
import cc.yarr.prontocore.messenger.Multichat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of Multichat, a room or ad-hoc group chat: connecting under a
 * nickname, the participants and invitations (the invited account joins at once and its agents
 * get onInviteToChat). Its messages go through the Dialog opened on the room's peer, whose end
 * point is this Multichat.
 */
@Implements(Multichat.class)
public class ShadowMultichat extends ShadowPeer {

    @Implementation
    protected void connect(String id, CompletionListener listener) {
        ProntoServer.get().messaging.connect(real, id, listener);
    }

    @Implementation
    protected void disconnect(CompletionListener listener) {
        ProntoServer.get().messaging.disconnect(real, listener);
    }

    @Implementation
    protected String getConnectedID() {
        return ProntoServer.get().messaging.connectedId(real);
    }

    @Implementation
    protected boolean getConnected() {
        return ProntoServer.get().messaging.connected(real);
    }

    @Implementation
    protected Peer[] getParticipants() {
        return ProntoServer.get().messaging.participants(real);
    }

    @Implementation
    protected void invite(String peer) {
        ProntoServer.get().messaging.invite(real, peer);
    }
}
