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
 * account for the life of the server, so every later agent of the account reads them back. Setters
 * change the wrapper's own copy, save() applies it to the account and refresh() drops it; each
 * rule is saved by its own wrapper.
 */
@Implements(VoIPSettings.class)
public class ShadowVoIPSettings {
    @RealObject
    private VoIPSettings real;

    private Account.Voice draft;

    private Account.Voice voice() {
        return ProntoServer.get().target(real);
    }

    /**
     * The settings the getters read: the wrapper's unsaved changes, else the account's.
     */
    private Account.Voice current() {
        return draft != null ? draft : voice();
    }

    /**
     * The settings a setter writes to: the wrapper's own copy (its rules unused), made on the
     * first change.
     */
    private Account.Voice edit() {
        if (draft == null) {
            draft = copy(voice(), new Account.Voice());
        }
        return draft;
    }

    private static Account.Voice copy(Account.Voice from, Account.Voice to) {
        to.playMusicOnHold = from.playMusicOnHold;
        to.autoAcceptIncomingCallTimeout = from.autoAcceptIncomingCallTimeout;
        to.incomingCalls = from.incomingCalls;
        return to;
    }

    private <T> T rule(Class<T> type, Account.Rule rule) {
        ProntoServer server = ProntoServer.get();
        return server.stable(type, rule, server.session(real));
    }

    @Implementation
    protected void refresh(CompletionListener listener) {
        draft = null;
        ProntoServer.get().complete(listener);
    }

    @Implementation
    protected void save() {
        copy(current(), voice());
        draft = null;
    }

    @Implementation
    protected boolean getPlayMusicOnHold() {
        return current().playMusicOnHold;
    }

    @Implementation
    protected void setPlayMusicOnHold(boolean playMusicOnHold) {
        edit().playMusicOnHold = playMusicOnHold;
    }

    @Implementation
    protected int getAutoAcceptIncomingCallTimeout() {
        return current().autoAcceptIncomingCallTimeout;
    }

    @Implementation
    protected void setAutoAcceptIncomingCallTimeout(int autoAcceptIncomingCallTimeout) {
        edit().autoAcceptIncomingCallTimeout = autoAcceptIncomingCallTimeout;
    }

    @Implementation
    protected boolean getIncomingCalls() {
        return current().incomingCalls;
    }

    @Implementation
    protected void setIncomingCalls(boolean incomingCalls) {
        edit().incomingCalls = incomingCalls;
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
