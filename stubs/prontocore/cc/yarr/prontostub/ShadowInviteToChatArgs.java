package cc.yarr.prontostub;

import cc.yarr.prontocore.messenger.InviteToChatArgs;
import cc.yarr.prontocore.messenger.Multichat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of InviteToChatArgs: the room invited to (the invited account
 * is already a participant) and the inviting peer.
 */
@Implements(InviteToChatArgs.class)
public class ShadowInviteToChatArgs {
    @RealObject
    private InviteToChatArgs real;

    @Implementation
    protected Multichat getMultichat() {
        return ProntoServer.get().messaging.inviteMultichat(real);
    }

    @Implementation
    protected String getPeer() {
        return ProntoServer.get().messaging.inviteFrom(real);
    }
}
