package com.dalnono.pronto.event;

/** Represents domain AddressBook Contact added event
 */
public class FolderAddressBookContactAddedEvent {

}
