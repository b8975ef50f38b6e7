/*
 * Divert targets, each with a fixed int.
 */
package cc.yarr.prontocore.voip;

public enum VoIPSettingsDivertRuleTo {
    Voicemail(0), Peer(1), Busy(2);

    private final int value;

    VoIPSettingsDivertRuleTo(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static VoIPSettingsDivertRuleTo fromInt(int value) {
        // Position in values() decides the result: 0 is Voicemail, 1 is Peer and 2 is Busy; other
        // values throw.
        return values()[value];
    }
}
