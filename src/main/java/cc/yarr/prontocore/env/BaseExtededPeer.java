/*
 * Read-only view of a contact-like record. It adds name, organization, birthday, web site, avatar
 * and postal label strings, plus email, phone and address collections, to the peer id and display
 * string from BasePeer.
 */
package cc.yarr.prontocore.env;

public interface BaseExtededPeer extends BasePeer {
    ExtendedPeerEmailCollection getEmailCollection();
    ExtendedPeerPhoneCollection getPhoneCollection();
    ExtendedPeerAddressCollection getAddressCollection();
    String getFirstName();
    String getLastName();
    String getMiddleName();
    String getSuffix();
    String getOrganization();
    String getUnit();
    String getBirthday();
    String getJobTitle();
    String getProfession();
    String getWebSite();
    String getAvatar();
    String getPostalLabel();
}
