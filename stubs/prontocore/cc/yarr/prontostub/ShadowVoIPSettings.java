package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.voip.VoIPSettings;
import cc.yarr.prontocore.voip.VoIPSettingsDivertRule;
import cc.yarr.prontocore.voip.VoIPSettingsForkOnTimerRule;
import cc.yarr.prontocore.voip.VoIPSettingsMailOnBusyRule;
import cc.yarr.prontocore.voip.VoIPSettingsMailOnFailureRule;
import cc.yarr.prontocore.voip.VoIPSettingsMailOnTimerRule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of VoIPSettings: the account's settings and rules, kept on the
 * account for the life of the server, so every later agent of the account reads them back.
 */
@Implements(VoIPSettings.class)
public class ShadowVoIPSettings {
    @RealObject
    private VoIPSettings real;

    private Account.Voice voice() {
        return ProntoServer.get().target(real);
    }

    private <T> T rule(Class<T> type, Account.Rule rule) {
        ProntoServer server = ProntoServer.get();
        return server.stable(type, rule, server.session(real));
    }

    @Implementation
    protected void refresh(CompletionListener listener) {
        ProntoServer.get().complete(listener);
    }

    @Implementation
    protected void save() {
    }

    @Implementation
    protected boolean getPlayMusicOnHold() {
        return voice().playMusicOnHold;
    }

    @Implementation
    protected void setPlayMusicOnHold(boolean playMusicOnHold) {
        voice().playMusicOnHold = playMusicOnHold;
    }

    @Implementation
    protected int getAutoAcceptIncomingCallTimeout() {
        return voice().autoAcceptIncomingCallTimeout;
    }

    @Implementation
    protected void setAutoAcceptIncomingCallTimeout(int autoAcceptIncomingCallTimeout) {
        voice().autoAcceptIncomingCallTimeout = autoAcceptIncomingCallTimeout;
    }

    @Implementation
    protected boolean getIncomingCalls() {
        return voice().incomingCalls;
    }

    @Implementation
    protected void setIncomingCalls(boolean incomingCalls) {
        voice().incomingCalls = incomingCalls;
    }

    @Implementation
    protected VoIPSettingsDivertRule getRuleDivert() {
        return rule(VoIPSettingsDivertRule.class, voice().divert);
    }

    @Implementation
    protected VoIPSettingsForkOnTimerRule getRuleForkOnTimer() {
        return rule(VoIPSettingsForkOnTimerRule.class, voice().forkOnTimer);
    }

    @Implementation
    protected VoIPSettingsMailOnTimerRule getRuleMailOnTimer() {
        return rule(VoIPSettingsMailOnTimerRule.class, voice().mailOnTimer);
    }

    @Implementation
    protected VoIPSettingsMailOnBusyRule getRuleMailOnBusy() {
        return rule(VoIPSettingsMailOnBusyRule.class, voice().mailOnBusy);
    }

    @Implementation
    protected VoIPSettingsMailOnFailureRule getRuleMailOnFailure() {
        return rule(VoIPSettingsMailOnFailureRule.class, voice().mailOnFailure);
    }
}
