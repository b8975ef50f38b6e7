package cc.yarr.prontostub;

import cc.yarr.prontocore.env.RosterManager;
import cc.yarr.prontocore.env.RosterManagerItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of RosterManager: the signed-in account's roster and its
 * subscriptions. A subscribe reaches the peer's agents as onSubscribeRequest; the requester gets
 * onRosterAdded once the peer accepts (AddressBook.addSubscription).
 */
@Implements(RosterManager.class)
public class ShadowRosterManager {
    @RealObject
    private RosterManager real;

    private Session session() {
        return ProntoServer.get().session(real);
    }

    @Implementation
    protected RosterManagerItem[] getRosterManagerItems() {
        return ProntoServer.get().rosterItems(session());
    }

    @Implementation
    protected RosterManagerItem getRosterManagerItem(String peer) {
        return ProntoServer.get().rosterItem(session(), peer);
    }

    @Implementation
    protected void subscribe(String peer) {
        ProntoServer.get().subscribe(session(), peer, "");
    }

    /**
     * The message is the roster group the peer is to be put in.
     */
    @Implementation
    protected void subscribe(String message, String peer) {
        ProntoServer.get().subscribe(session(), peer, message);
    }

    @Implementation
    protected void unsubscribe(RosterManagerItem itemToUnsubscribe) {
        ProntoServer.get().unsubscribe(session(), itemToUnsubscribe);
    }
}
