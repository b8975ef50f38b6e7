/*
 * Immutable result with a success flag and a PhoneContact list; the list is kept as passed,
 * uncopied and unchecked for null.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.model.PhoneContact;

import java.util.List;

// A sync with phone contact list has finished
public class PhoneContactsSyncFinishEvent {

    public final boolean success;
    public final List<PhoneContact> phoneContactList;

    public PhoneContactsSyncFinishEvent(boolean success, List<PhoneContact> contacts) {
        this.success = success;
        this.phoneContactList = contacts;
    }

}
