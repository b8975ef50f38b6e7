package cc.yarr.prontostub;

import cc.yarr.prontocore.env.ExtendedPeer;
import cc.yarr.prontocore.env.ExtendedPeerAddressCollection;
import cc.yarr.prontocore.env.ExtendedPeerEmailCollection;
import cc.yarr.prontocore.env.ExtendedPeerPhoneCollection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of ExtendedPeer: the fields of the contact card behind the
 * wrapper (an account, a roster buddy, an address book note), with the wrapper's unsaved changes.
 */
@Implements(ExtendedPeer.class)
public class ShadowExtendedPeer extends ShadowPeer {

    Card card() {
        return ProntoServer.get().cardOf(real);
    }

    @Implementation
    protected ExtendedPeerEmailCollection getEmailCollection() {
        return CardList.make(ProntoServer.get(), real, CardList.EMAILS, ExtendedPeerEmailCollection.class);
    }

    @Implementation
    protected ExtendedPeerPhoneCollection getPhoneCollection() {
        return CardList.make(ProntoServer.get(), real, CardList.PHONES, ExtendedPeerPhoneCollection.class);
    }

    @Implementation
    protected ExtendedPeerAddressCollection getAddressCollection() {
        return CardList.make(ProntoServer.get(), real, CardList.ADDRESSES, ExtendedPeerAddressCollection.class);
    }

    @Implementation
    protected String getFirstName() {
        return card().firstName;
    }

    @Implementation
    protected String getLastName() {
        return card().lastName;
    }

    @Implementation
    protected String getMiddleName() {
        return card().middleName;
    }

    @Implementation
    protected String getSuffix() {
        return card().suffix;
    }

    @Implementation
    protected String getOrganization() {
        return card().organization;
    }

    @Implementation
    protected String getUnit() {
        return card().unit;
    }

    @Implementation
    protected String getBirthday() {
        return card().birthday;
    }

    @Implementation
    protected String getJobTitle() {
        return card().jobTitle;
    }

    @Implementation
    protected String getProfession() {
        return card().profession;
    }

    @Implementation
    protected String getWebSite() {
        return card().webSite;
    }

    @Implementation
    protected String getAvatar() {
        return card().avatar;
    }

    @Implementation
    protected String getPostalLabel() {
        return card().postalLabel;
    }
}
