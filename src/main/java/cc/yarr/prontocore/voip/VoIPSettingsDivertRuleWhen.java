/*
 * Divert timing options, each with a fixed int.
 */
package cc.yarr.prontocore.voip;

public enum VoIPSettingsDivertRuleWhen {
    Always(0), NotWorkTime(1), InWorkTime(2), CustomTime(3);

    private final int value;

    VoIPSettingsDivertRuleWhen(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static VoIPSettingsDivertRuleWhen fromInt(int value) {
        // Positional lookup, so 3 returns CustomTime and 4 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
