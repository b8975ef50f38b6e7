/*
 * The type and value live in a Card.Item that ProntoServer holds for this wrapper, and null values
 * are stored as empty strings.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ExtendedPeerPhone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ExtendedPeerPhone: one entry (type number and value) of a
 * contact card.
 */
@Implements(ExtendedPeerPhone.class)
public class ShadowExtendedPeerPhone {
    @RealObject
    private ExtendedPeerPhone real;

    private Card.Item item() {
        return ProntoServer.get().target(real);
    }

    @Implementation
    protected static ExtendedPeerPhone make(int type, String value) {
        return ProntoServer.get().wrap(ExtendedPeerPhone.class, new Card.Item(type, ShadowPeer.text(value)), null);
    }

    @Implementation
    protected int getTypeInt() {
        return item().type;
    }

    @Implementation
    protected void setTypeInt(int type) {
        item().type = type;
    }

    @Implementation
    protected String getValue() {
        return item().value;
    }

    @Implementation
    protected void setValue(String value) {
        item().value = ShadowPeer.text(value);
    }
}
