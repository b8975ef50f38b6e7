/*
 * Divert rule whose target kind and timing are enums in Java but stored natively as ints; the
 * divert peer and custom time are plain strings.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class VoIPSettingsDivertRule extends VoIPSettingsRule {

    protected VoIPSettingsDivertRule(ByteBuffer ptr) {
        super(ptr);
    }

    public VoIPSettingsDivertRuleTo getDivertTo() {
        // fromInt indexes VoIPSettingsDivertRuleTo.values(), so a stored 1 reads as Peer and any
        // value past 2 throws.
        return VoIPSettingsDivertRuleTo.fromInt(getDivertToInt());
    }

    public void setDivertTo(VoIPSettingsDivertRuleTo divertTo) {
        // Stores the enum's fixed int; for example, Busy is written as 2.
        setDivertToInt(divertTo.toInt());
    }

    public VoIPSettingsDivertRuleWhen getWhenDivert() {
        return VoIPSettingsDivertRuleWhen.fromInt(getWhenDivertInt());
    }

    public void setWhenDivert(VoIPSettingsDivertRuleWhen whenDivert) {
        // Stores the enum's fixed int; for example, CustomTime is written as 3.
        setWhenDivertInt(whenDivert.toInt());
    }

    private native int getDivertToInt();

    private native void setDivertToInt(int divertTo);

    private native int getWhenDivertInt();

    private native void setWhenDivertInt(int whenDivert);

    public native String getDivertPeer();

    public native void setDivertPeer(String divertPeer);

    public native String getCustomWhenTime();

    public native void setCustomWhenTime(String customWhenTime);
}
