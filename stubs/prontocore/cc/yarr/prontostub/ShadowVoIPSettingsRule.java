package cc.yarr.prontostub;

import cc.yarr.prontocore.env.CompletionListener;
import cc.yarr.prontocore.voip.VoIPSettingsRule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native members of VoIPSettingsRule (and of the mail-on-busy and
 * mail-on-failure rules, which add none): a rule kept on the account. Setters change the wrapper's
 * own copy, save() applies it to the account and refresh() drops it.
 */
@Implements(VoIPSettingsRule.class)
public class ShadowVoIPSettingsRule {
    @RealObject
    protected VoIPSettingsRule real;

    private Account.Rule draft;

    /**
     * The rule the getters read: the wrapper's unsaved changes, else the account's rule.
     */
    Account.Rule rule() {
        return draft != null ? draft : ProntoServer.get().target(real);
    }

    /**
     * The rule a setter writes to: the wrapper's own copy, made on the first change.
     */
    Account.Rule edit() {
        if (draft == null) {
            draft = copy(rule(), new Account.Rule());
        }
        return draft;
    }

    private static Account.Rule copy(Account.Rule from, Account.Rule to) {
        to.enabled = from.enabled;
        to.comment = from.comment;
        to.timeout = from.timeout;
        to.forkPeer = from.forkPeer;
        to.divertTo = from.divertTo;
        to.whenDivert = from.whenDivert;
        to.divertPeer = from.divertPeer;
        to.customWhenTime = from.customWhenTime;
        return to;
    }

    @Implementation
    protected void refresh(CompletionListener listener) {
        draft = null;
        ProntoServer.get().complete(listener);
    }

    @Implementation
    protected void save() {
        copy(rule(), ProntoServer.get().target(real));
        draft = null;
    }

    @Implementation
    protected void setEnabled(boolean enabled) {
        edit().enabled = enabled;
    }

    @Implementation
    protected boolean getEnabled() {
        return rule().enabled;
    }

    @Implementation
    protected void setComment(String comment) {
        edit().comment = ShadowPeer.text(comment);
    }

    @Implementation
    protected String getComment() {
        return rule().comment;
    }
}
