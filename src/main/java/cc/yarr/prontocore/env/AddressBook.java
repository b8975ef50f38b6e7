/*
 * Java handle for a native address book, and every operation except setListener is a native call.
 * Group creation and removal and subscription changes report through a CompletionListener. Lookups
 * return further native-backed handles such as AddressBookGroup and AddressBookNote. No Java code
 * here calls the private constructor, so instances come from native methods such as
 * ProntoAgent.getAddressBook.
 */
package cc.yarr.prontocore.env;

import java.nio.ByteBuffer;

public class AddressBook {
    private final ByteBuffer ptr;
    private AddressBookListener listener;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    public void setListener(AddressBookListener listener) {
        this.listener = listener;
    }

    private AddressBook(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    public native AddressBookGroup[] getGroups();

    public native void createGroup(String name, CompletionListener completionListener);
    public native void removeGroup(AddressBookGroup group, boolean deleteNotes, CompletionListener completionListener);

    public native AddressBookNote getNote(String id);

    public native void addSubscription(String[] users, CompletionListener completionListener);
    public native void removeSubscription(String[] users, CompletionListener completionListener);

    public native void resolveSharedFolders(String username, ResolveSharedFoldersListener listener);

    private native void dispose();
}
