package cc.yarr.prontostub;

import cc.yarr.prontocore.env.Peer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of Peer, the base of contacts, rooms, conferences and MCU
 * agents: the address and the display string of whatever the wrapper stands for.
 */
@Implements(Peer.class)
public class ShadowPeer {
    @RealObject
    protected Peer real;

    @Implementation
    protected String getPeer() {
        ProntoServer server = ProntoServer.get();
        return server.peerOf(server.ref(real));
    }

    @Implementation
    protected String getDisplayString() {
        ProntoServer server = ProntoServer.get();
        return server.displayOf(server.ref(real));
    }

    static String text(String value) {
        return value == null ? "" : value;
    }
}
