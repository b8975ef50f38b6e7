/*
 * Roster presence states with native codes from -1 to 8, one below each constant's ordinal.
 */
package cc.yarr.prontocore.env;

public enum RosterManagerItemStatus {
    SubscribeRequest(-1),
    Offline(0),
    DnD(1),
    OnPhone(2),
    BeBack(3),
    Busy(4),
    InMeeting(5),
    OutLunch(6),
    Away(7),
    Online(8);

    private final int value;

    RosterManagerItemStatus(int value) {
        this.value = value;
    }

    public int toInt() {
        return this.value;
    }

    public static RosterManagerItemStatus fromInt(int value) {
        // The index is shifted by one: -1 gives values()[0], SubscribeRequest, and 8 gives
        // values()[9], Online. Codes below -1 or above 8 throw ArrayIndexOutOfBoundsException.
        return RosterManagerItemStatus.values()[value + 1];
    }
}
