/*
 * Mail-on-failure rule that adds nothing to VoIPSettingsRule beyond its handle-taking constructor.
 */
package cc.yarr.prontocore.voip;

import java.nio.ByteBuffer;

@SuppressWarnings({"NonJavaFileName", "unused", "JniMissingFunction"})
public class VoIPSettingsMailOnFailureRule extends VoIPSettingsRule {
    protected VoIPSettingsMailOnFailureRule(ByteBuffer ptr) {
        super(ptr);
    }
}
