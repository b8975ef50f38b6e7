/*
 * Holds a group name plus either a contacts count or a FileEntity type, and each constructor fixes
 * the field it does not take.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.filesystem.FileEntity;

public class ContactGroupsReadEvent {

    public final String groupName;
    public final int contactsCount;
    public final FileEntity.Type type;

    /**
     * Counted groups always get type FOLDER.
     */
    public ContactGroupsReadEvent(String groupName, int contactsCount) {
        this.groupName = groupName;
        this.contactsCount = contactsCount;
        this.type = FileEntity.Type.FOLDER;
    }

    /**
     * Typed entries get a count of 0, the same value an empty folder would show.
     */
    public ContactGroupsReadEvent(String groupName, FileEntity.Type type) {
        this.groupName = groupName;
        this.type = type;
        this.contactsCount = 0;
    }

}
