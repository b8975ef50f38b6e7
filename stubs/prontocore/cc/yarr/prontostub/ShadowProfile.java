/*
 * Each setter hands ProntoServer.change a lambda that writes one card field, with null turned into
 * an empty string by ShadowPeer.text. refresh and save go to ProntoServer.refreshProfile and
 * ProntoServer.saveProfile.
 */
package cc.yarr.prontostub;

import cc.yarr.prontocore.env.Profile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of Profile, the signed-in account's card: setters change the
 * wrapper's copy, save() stores it on the account and every agent of the account gets
 * ProfileListener.onUpdated; refresh() drops unsaved changes and reports onUpdated too.
 */
@Implements(Profile.class)
public class ShadowProfile extends ShadowExtendedPeer {

    @Implementation
    protected void refresh() {
        ProntoServer.get().refreshProfile(real);
    }

    @Implementation
    protected void save() {
        ProntoServer.get().saveProfile(real);
    }

    @Implementation
    protected void setFirstName(String value) {
        ProntoServer.get().change(real, c -> c.firstName = text(value));
    }

    @Implementation
    protected void setLastName(String value) {
        ProntoServer.get().change(real, c -> c.lastName = text(value));
    }

    @Implementation
    protected void setMiddleName(String value) {
        ProntoServer.get().change(real, c -> c.middleName = text(value));
    }

    @Implementation
    protected void setSuffix(String value) {
        ProntoServer.get().change(real, c -> c.suffix = text(value));
    }

    @Implementation
    protected void setDisplayName(String value) {
        ProntoServer.get().change(real, c -> c.displayName = text(value));
    }

    @Implementation
    protected void setOrganization(String value) {
        ProntoServer.get().change(real, c -> c.organization = text(value));
    }

    @Implementation
    protected void setUnit(String value) {
        ProntoServer.get().change(real, c -> c.unit = text(value));
    }

    @Implementation
    protected void setBirthdayStr(String value) {
        ProntoServer.get().change(real, c -> c.birthday = text(value));
    }

    @Implementation
    protected void setJobTitle(String value) {
        ProntoServer.get().change(real, c -> c.jobTitle = text(value));
    }

    @Implementation
    protected void setProfession(String value) {
        ProntoServer.get().change(real, c -> c.profession = text(value));
    }

    @Implementation
    protected void setWebSite(String value) {
        ProntoServer.get().change(real, c -> c.webSite = text(value));
    }

    @Implementation
    protected void setAvatar(String value) {
        ProntoServer.get().change(real, c -> c.avatar = text(value));
    }

    @Implementation
    protected void setPostalLabel(String value) {
        ProntoServer.get().change(real, c -> c.postalLabel = text(value));
    }
}
