package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.voip.VoIPSettingsRule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of VoIPSettingsRule (and of the mail-on-busy and
 * mail-on-failure rules, which add none): a rule kept on the account.
 */
@Implements(VoIPSettingsRule.class)
public class ShadowVoIPSettingsRule {
    @RealObject
    protected VoIPSettingsRule real;

    Account.Rule rule() {
        return ProntoServer.get().target(real);
    }

    @Implementation
    protected void refresh(CompletionListener listener) {
        ProntoServer.get().complete(listener);
    }

    @Implementation
    protected void save() {
    }

    @Implementation
    protected void setEnabled(boolean enabled) {
        rule().enabled = enabled;
    }

    @Implementation
    protected boolean getEnabled() {
        return rule().enabled;
    }

    @Implementation
    protected void setComment(String comment) {
        rule().comment = ShadowPeer.text(comment);
    }

    @Implementation
    protected String getComment() {
        return rule().comment;
    }
}
