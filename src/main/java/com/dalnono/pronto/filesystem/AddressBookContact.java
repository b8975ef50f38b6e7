/*
 * Wraps an address-book note as a contact entry for the folder tree, using the note's display name
 * as the entity name and the note's peer as its uid.
 */
package com.dalnono.pronto.filesystem;

import cc.yarr.prontocore.env.AddressBookNote;

public class AddressBookContact extends FileEntity {

    private String uid;

    private final AddressBookNote note;

    public AddressBookContact(AddressBookNote note) throws FileEntityCreateException {
        super(note.getDisplayName(), Type.ADDRESS_BOOK_CONTACT);
        this.note = note;
        this.uid= note.getPeer();
    }

    @Override
    public String getUid() {
        return uid;
    }

    public AddressBookNote getAddressBookNote() {
        return note;
    }
}
