package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.VoIPSettingsForkOnTimerRule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of VoIPSettingsForkOnTimerRule.
 */
@Implements(VoIPSettingsForkOnTimerRule.class)
public class ShadowVoIPSettingsForkOnTimerRule extends ShadowVoIPSettingsRule {

    @Implementation
    protected int getTimeout() {
        return rule().timeout;
    }

    @Implementation
    protected void setTimeout(int timeout) {
        edit().timeout = timeout;
    }

    @Implementation
    protected String getForkPeer() {
        return rule().forkPeer;
    }

    @Implementation
    protected void setForkPeer(String forkPeer) {
        edit().forkPeer = ShadowPeer.text(forkPeer);
    }
}
