/*
 * Two notification modes, local or remote, with a cached values array.
 */
package com.dalnono.pronto.type;

public enum NotificationMode {
    LOCAL,
    REMOTE;

    /**
     * values() returns a new array on each call; this field keeps one shared copy.
     */
    public static final NotificationMode[] values = NotificationMode.values();
}
