/*
 * The peer comes from ProntoServer.peerOf, applied to the wrapper's ref.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.RosterManagerSubscribeEventArgs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of RosterManagerSubscribeEventArgs: the requesting peer.
 */
@Implements(RosterManagerSubscribeEventArgs.class)
public class ShadowRosterManagerSubscribeEventArgs {
    @RealObject
    private RosterManagerSubscribeEventArgs real;

    @Implementation
    protected String getPeer() {
        ProntoServer server = ProntoServer.get();
        return server.peerOf(server.ref(real));
    }
}
