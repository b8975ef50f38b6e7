/*
 * Each accessor looks up the Card.Address that ProntoServer holds for the wrapped object and reads
 * or writes its field directly. Setters store null as an empty string through ShadowPeer.text, and
 * make registers a new address with ProntoServer.wrap.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ExtendedPeerAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of ExtendedPeerAddress: one postal address of a contact card.
 */
@Implements(ExtendedPeerAddress.class)
public class ShadowExtendedPeerAddress {
    @RealObject
    private ExtendedPeerAddress real;

    private Card.Address address() {
        return ProntoServer.get().target(real);
    }

    @Implementation
    protected static ExtendedPeerAddress make(int type) {
        return ProntoServer.get().wrap(ExtendedPeerAddress.class, new Card.Address(type), null);
    }

    @Implementation
    protected int getTypeInt() {
        return address().type;
    }

    @Implementation
    protected void setTypeInt(int type) {
        address().type = type;
    }

    @Implementation
    protected String getStreet() {
        return address().street;
    }

    @Implementation
    protected void setStreet(String value) {
        address().street = ShadowPeer.text(value);
    }

    @Implementation
    protected String getCity() {
        return address().city;
    }

    @Implementation
    protected void setCity(String value) {
        address().city = ShadowPeer.text(value);
    }

    @Implementation
    protected String getState() {
        return address().state;
    }

    @Implementation
    protected void setState(String value) {
        address().state = ShadowPeer.text(value);
    }

    @Implementation
    protected String getCountry() {
        return address().country;
    }

    @Implementation
    protected void setCountry(String value) {
        address().country = ShadowPeer.text(value);
    }

    @Implementation
    protected String getSuite() {
        return address().suite;
    }

    @Implementation
    protected void setSuite(String value) {
        address().suite = ShadowPeer.text(value);
    }

    @Implementation
    protected String getPostalCode() {
        return address().postalCode;
    }

    @Implementation
    protected void setPostalCode(String value) {
        address().postalCode = ShadowPeer.text(value);
    }

    @Implementation
    protected String getPostBox() {
        return address().postBox;
    }

    @Implementation
    protected void setPostBox(String value) {
        address().postBox = ShadowPeer.text(value);
    }
}
