package cc.yarr.prontocore.messenger;

import java.nio.ByteBuffer;

/**
 * Argument of ProntoMessengerListener.onInviteToChat: the group chat invited to and the peer who
 * sent the invitation.
 */
public class InviteToChatArgs {
    private final ByteBuffer ptr;

    private InviteToChatArgs(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public native Multichat getMultichat();

    public native String getPeer();
}
