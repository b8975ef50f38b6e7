/*
 * Native-backed call settings. refresh completes through a CompletionListener, and save is a
 * separate call. Typed getters and setters cover hold music, the auto-accept timeout and incoming
 * calls, while the rule getters return the divert, fork and mail rule objects.
 */
package cc.yarr.prontocore.voip;

import cc.yarr.prontocore.env.CompletionListener;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class VoIPSettings {
    private ByteBuffer ptr;

    private VoIPSettings(ByteBuffer ptr) {
        this.ptr = ptr;
    }

    // Object lifecycle

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Frees the native settings object once this wrapper is collected.
        dispose();
    }

    // API

    private native void dispose();

    public native void refresh(CompletionListener listener);

    public native void save();

    public native boolean getPlayMusicOnHold();

    public native void setPlayMusicOnHold(boolean playMusicOnHold);

    public native int getAutoAcceptIncomingCallTimeout();

    public native void setAutoAcceptIncomingCallTimeout(int autoAcceptIncomingCallTimeout);

    public native boolean getIncomingCalls();

    public native void setIncomingCalls(boolean incomingCalls);

    // Rules

    public native VoIPSettingsDivertRule getRuleDivert();

    public native VoIPSettingsForkOnTimerRule getRuleForkOnTimer();

    public native VoIPSettingsMailOnTimerRule getRuleMailOnTimer();

    public native VoIPSettingsMailOnBusyRule getRuleMailOnBusy();

    public native VoIPSettingsMailOnFailureRule getRuleMailOnFailure();
}
