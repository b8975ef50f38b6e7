/*
 * Immutable result that holds a success flag, an error code and a Filesystem.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.filesystem.Filesystem;

public class MailboxListUpdateEvent {

    public final boolean success;
    public final String errorCode;
    public final Filesystem filesystem;

    /**
     * The argument named error is what gets stored in errorCode.
     */
    public MailboxListUpdateEvent(boolean success, String error, Filesystem filesystem) {
        this.success = success;
        this.errorCode = error;
        this.filesystem = filesystem;
    }

}
