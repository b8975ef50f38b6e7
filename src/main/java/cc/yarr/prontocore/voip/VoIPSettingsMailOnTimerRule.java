/*
 * Mail-on-timer rule that adds a native int timeout getter and setter to VoIPSettingsRule.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class VoIPSettingsMailOnTimerRule extends VoIPSettingsRule {
    protected VoIPSettingsMailOnTimerRule(ByteBuffer ptr) {
        super(ptr);
    }

    public native int getTimeout();

    public native void setTimeout(int timeout);
}
