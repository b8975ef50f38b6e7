/*
 * Immutable result that holds a success flag, an error code, the Folder it concerns and that
 * folder's DomainContact list.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.filesystem.DomainContact;
import com.dalnono.pronto.filesystem.Folder;

import java.util.ArrayList;
import java.util.List;

/**  Full list of contacts inside domain AddressBook Folder
 * is loaded.
 */
public class ListDomainDirectoryResultEvent {

    public final boolean success;
    public final String errorCode;
    public final Folder directory;
    public final List<DomainContact> contactList;

    public ListDomainDirectoryResultEvent(boolean success, String errorCode, Folder directory,
                                          List<DomainContact> contactList) {
        this.success = success;
        this.errorCode = errorCode;
        this.directory = directory;
        // On success a null list becomes a new empty ArrayList, and on failure the list is kept as
        // passed, so (false, null) leaves contactList null.
        this.contactList = (success && contactList == null ? new ArrayList<DomainContact>() :
                contactList);
    }

}
