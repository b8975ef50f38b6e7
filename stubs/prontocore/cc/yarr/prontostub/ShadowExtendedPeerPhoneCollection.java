/*
 * Every member passes the wrapped collection and the current ProntoServer to the matching static
 * CardList helper, and keeps no state here.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ExtendedPeerPhone;
import cc.yarr.prontocore.env.ExtendedPeerPhoneCollection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ExtendedPeerPhoneCollection, over CardList.
 */
@Implements(ExtendedPeerPhoneCollection.class)
public class ShadowExtendedPeerPhoneCollection {
    @RealObject
    private ExtendedPeerPhoneCollection real;

    @Implementation
    protected ExtendedPeerPhone[] get() {
        return CardList.get(ProntoServer.get(), real, ExtendedPeerPhone.class);
    }

    @Implementation
    protected void add(ExtendedPeerPhone phone) {
        CardList.add(ProntoServer.get(), real, phone);
    }

    @Implementation
    protected void remove(ExtendedPeerPhone phone) {
        CardList.remove(ProntoServer.get(), real, phone);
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
