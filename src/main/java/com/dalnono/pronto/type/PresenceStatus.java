/*
 * Wire-format presence strings, used by Presence both as each constant's status and as the keys
 * parseFromString matches.
 */
package com.dalnono.pronto.type;

public class PresenceStatus {
    /**
     * Must stay lower case: parseFromString lower-cases its input before comparing, so an
     * upper-case value here could never match.
     */
    public static final String STATUS_AWAY = "away";
    public static final String STATUS_IN_MEETING = "in-meeting";
    public static final String STATUS_ON_PHONE = "on-phone";
    public static final String STATUS_OUT_LUNCH = "out-lunch";
    public static final String STATUS_BUSY = "busy";
    public static final String STATUS_OFFLINE = "offline";
    public static final String STATUS_ONLINE = "online";
    public static final String STATUS_BE_BACK = "be-back";
    public static final String STATUS_DND = "dnd";
}
