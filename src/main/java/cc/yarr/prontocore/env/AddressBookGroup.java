/*
 * Native-backed address book group that exposes its name and its notes as AddressBookNote handles,
 * and adds or removes notes directly.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class AddressBookGroup {
    private final ByteBuffer ptr;
    private AddressBookGroupListener listener;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public void setListener(AddressBookGroupListener listener) {
        this.listener = listener;
    }

    private AddressBookGroup(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public native String getName();

    public native AddressBookNote[] getNotes();
    /**
     * addNote and removeNote take no CompletionListener, unlike the group calls on AddressBook.
     */
    public native void addNote(AddressBookNote note);
    public native void removeNote(AddressBookNote note);

    private native void dispose();
}
