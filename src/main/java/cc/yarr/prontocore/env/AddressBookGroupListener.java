/*
 * Callback that reports a group's note changes as added, removed and updated arrays.
 */
package cc.yarr.prontocore.env;

public interface AddressBookGroupListener {
    void onModified(AddressBookNote[] added,
                              AddressBookNote[] removed,
                              AddressBookNote[] updated);
}
