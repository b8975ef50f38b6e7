/*
 * Every member passes the wrapped collection and the current ProntoServer to the matching static
 * CardList helper, and keeps no state here.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ExtendedPeerAddress;
import cc.yarr.prontocore.env.ExtendedPeerAddressCollection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ExtendedPeerAddressCollection, over CardList.
 */
@Implements(ExtendedPeerAddressCollection.class)
public class ShadowExtendedPeerAddressCollection {
    @RealObject
    private ExtendedPeerAddressCollection real;

    @Implementation
    protected ExtendedPeerAddress[] get() {
        return CardList.get(ProntoServer.get(), real, ExtendedPeerAddress.class);
    }

    @Implementation
    protected void add(ExtendedPeerAddress address) {
        CardList.add(ProntoServer.get(), real, address);
    }

    @Implementation
    protected void remove(ExtendedPeerAddress address) {
        CardList.remove(ProntoServer.get(), real, address);
    }

    @Implementation
    protected void removeByIndex(int index) {
        CardList.removeByIndex(ProntoServer.get(), real, index);
    }

    @Implementation
    protected void clear() {
        CardList.clear(ProntoServer.get(), real);
    }
}
