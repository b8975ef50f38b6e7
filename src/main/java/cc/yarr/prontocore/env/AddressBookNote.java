/*
 * Editable address book entry backed by native code. ExtendedPeer supplies the native getters and
 * the display name computed in Java. This class adds native setters, a folder property and save.
 * It satisfies EditablePeer the same way Profile does.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class AddressBookNote extends ExtendedPeer implements EditablePeer {
    private AddressBookNoteListener listener;

    /**
     * Protected, so subclasses and same-package code can wrap a native buffer, which passes
     * unchanged to ExtendedPeer.
     */
    protected AddressBookNote(ByteBuffer ptr) {
        super(ptr);
    }

    /**
     * Replaces any earlier listener, and a null value is stored as given.
     */
    public void setListener(AddressBookNoteListener listener) {
        this.listener = listener;
    }

    public native String getFolder();
    public native void setFolder(String name);

    @Override
    public native void save();

    @Override
    public native void setFirstName(String value);

    @Override
    public native void setLastName(String value);

    @Override
    public native void setMiddleName(String value);

    @Override
    public native void setSuffix(String value);

    /**
     * There is no getter of the same name: ExtendedPeer.getDisplayName computes its value from
     * getDisplayString, the first and last names and the peer id.
     */
    @Override
    public native void setDisplayName(String value);

    @Override
    public native void setOrganization(String value);

    @Override
    public native void setUnit(String value);

    /**
     * Takes the birthday as a string, and the matching getter in BaseExtededPeer is getBirthday.
     */
    @Override
    public native void setBirthdayStr(String value);

    @Override
    public native void setJobTitle(String value);

    @Override
    public native void setProfession(String value);

    @Override
    public native void setWebSite(String value);

    @Override
    public native void setAvatar(String value);

    @Override
    public native void setPostalLabel(String value);
}
