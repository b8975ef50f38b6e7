package com.dalnono.pronto.event;

/** Represents domain AddressBook Contact removed event
 */
public class FolderAddressBookContactRemovedEvent {

}
