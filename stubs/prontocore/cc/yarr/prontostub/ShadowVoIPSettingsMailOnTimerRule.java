package cc.yarr.prontostub;

import cc.yarr.prontocore.voip.VoIPSettingsMailOnTimerRule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native members of VoIPSettingsMailOnTimerRule.
 */
@Implements(VoIPSettingsMailOnTimerRule.class)
public class ShadowVoIPSettingsMailOnTimerRule extends ShadowVoIPSettingsRule {

    @Implementation
    protected int getTimeout() {
        return rule().timeout;
    }

    @Implementation
    protected void setTimeout(int timeout) {
        edit().timeout = timeout;
    }
}
