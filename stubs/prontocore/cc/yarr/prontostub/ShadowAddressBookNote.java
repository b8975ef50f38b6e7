package cc.yarr.prontostub;

import cc.yarr.prontocore.env.AddressBookNote;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of AddressBookNote: setters and setFolder change the wrapper's
 * copy; save() stores it and reports the note removed and added again through AddressBookListener,
 * then AddressBookNoteListener.onUpdated.
 */
@Implements(AddressBookNote.class)
public class ShadowAddressBookNote extends ShadowExtendedPeer {

    @Implementation
    protected String getFolder() {
        return ProntoServer.get().folder(real);
    }

    @Implementation
    protected void setFolder(String name) {
        ProntoServer.get().setFolder(real, name);
    }

    @Implementation
    protected void save() {
        ProntoServer.get().saveNote(real);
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
