/*
 * Mail-on-busy rule that adds nothing to VoIPSettingsRule beyond its handle-taking constructor.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class VoIPSettingsMailOnBusyRule extends VoIPSettingsRule {
    protected VoIPSettingsMailOnBusyRule(ByteBuffer ptr) {
        super(ptr);
    }
}
