/*
 * Fork rule that adds a native int timeout and a fork peer string to VoIPSettingsRule, built
 * around the same handle.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class VoIPSettingsForkOnTimerRule extends VoIPSettingsRule {
    protected VoIPSettingsForkOnTimerRule(ByteBuffer ptr) {
        super(ptr);
    }

    public native int getTimeout();

    public native void setTimeout(int timeout);

    public native String getForkPeer();

    public native void setForkPeer(String forkPeer);
}
