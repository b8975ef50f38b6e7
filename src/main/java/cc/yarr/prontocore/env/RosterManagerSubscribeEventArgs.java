package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

/**
 * Argument of RosterManagerListener.onSubscribeRequest; getPeer is the peer asking to subscribe.
 */
public class RosterManagerSubscribeEventArgs {
    private final ByteBuffer ptr;

    private RosterManagerSubscribeEventArgs(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public native String getPeer();
}
