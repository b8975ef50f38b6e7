/*
 * Presence states whose native codes 0 to 8 equal their ordinals. For example, code 5 gives
 * InMeeting, and a code outside 0 to 8 throws ArrayIndexOutOfBoundsException.
 */
package cc.yarr.prontocore.env;

public enum ProntoAgentStatus {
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

    ProntoAgentStatus(int value) {
        this.value = value;
    }

    public int toInt() {
        return this.value;
    }

    public static ProntoAgentStatus fromInt(int value) {
        return ProntoAgentStatus.values()[value];
    }
}
