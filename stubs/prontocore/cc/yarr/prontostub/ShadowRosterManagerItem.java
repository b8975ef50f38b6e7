package cc.yarr.prontostub;

import cc.yarr.prontocore.env.RosterManagerItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of RosterManagerItem: the buddy's group in this roster and
 * the buddy's presence (offline while no agent of the buddy is signed in).
 */
@Implements(RosterManagerItem.class)
public class ShadowRosterManagerItem extends ShadowExtendedPeer {

    @Implementation
    protected int getStatusInt() {
        ProntoServer server = ProntoServer.get();
        return server.rosterStatus(server.ref(real));
    }

    @Implementation
    protected String getGroup() {
        ProntoServer server = ProntoServer.get();
        synchronized (server) {
            return ((Account.RosterEntry) server.target(real)).group;
        }
    }

    @Implementation
    protected String getStatusMessage() {
        ProntoServer server = ProntoServer.get();
        return server.rosterStatusMessage(server.ref(real));
    }
}
