package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.VoIPSettingsDivertRule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of VoIPSettingsDivertRule. The custom time is "HH:mm-HH:mm".
 */
@Implements(VoIPSettingsDivertRule.class)
public class ShadowVoIPSettingsDivertRule extends ShadowVoIPSettingsRule {

    @Implementation
    protected int getDivertToInt() {
        return rule().divertTo;
    }

    @Implementation
    protected void setDivertToInt(int divertTo) {
        edit().divertTo = divertTo;
    }

    @Implementation
    protected int getWhenDivertInt() {
        return rule().whenDivert;
    }

    @Implementation
    protected void setWhenDivertInt(int whenDivert) {
        edit().whenDivert = whenDivert;
    }

    @Implementation
    protected String getDivertPeer() {
        return rule().divertPeer;
    }

    @Implementation
    protected void setDivertPeer(String divertPeer) {
        edit().divertPeer = ShadowPeer.text(divertPeer);
    }

    @Implementation
    protected String getCustomWhenTime() {
        return rule().customWhenTime;
    }

    @Implementation
    protected void setCustomWhenTime(String customWhenTime) {
        edit().customWhenTime = ShadowPeer.text(customWhenTime);
    }
}
