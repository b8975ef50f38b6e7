/*
 * Callback for changes across the address book: groups added or removed, and notes added to or
 * removed from a given group.
 */
package cc.yarr.prontocore.env;

public interface AddressBookListener {
    void onGroupAdded(AddressBookGroup group);
    void onGroupRemoved(AddressBookGroup group);
    void onNoteAdded(AddressBookGroup group,
                               AddressBookNote note);
    void onNoteRemoved(AddressBookGroup group,
                                 AddressBookNote note);
}
