/*
 * Every member passes the wrapped collection and the current ProntoServer to the matching static
 * CardList helper, and keeps no state here.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ExtendedPeerEmail;
import cc.yarr.prontocore.env.ExtendedPeerEmailCollection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ExtendedPeerEmailCollection, over CardList.
 */
@Implements(ExtendedPeerEmailCollection.class)
public class ShadowExtendedPeerEmailCollection {
    @RealObject
    private ExtendedPeerEmailCollection real;

    @Implementation
    protected ExtendedPeerEmail[] get() {
        return CardList.get(ProntoServer.get(), real, ExtendedPeerEmail.class);
    }

    @Implementation
    protected void add(ExtendedPeerEmail email) {
        CardList.add(ProntoServer.get(), real, email);
    }

    @Implementation
    protected void remove(ExtendedPeerEmail email) {
        CardList.remove(ProntoServer.get(), real, email);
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
