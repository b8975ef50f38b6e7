/*
 * Exercises the security settings page: changing the password from the current, new and retyped
 * values, and saving a recovery e-mail. A success shows a toast and clears the field. Validation
 * errors show on the TextInputLayout labels, and a current password the core refuses brings up a
 * dialog instead. Each password outcome is checked against the core by signing in again through
 * Remote.
 */
package com.dalnono.pronto.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    @Test
    public void changePasswordAndSetTheRecoveryMail() throws Exception {
        Activity home = SettingsScreens.open(R.id.button_item_security);

        changePassword(home, "alice-pass", "s3cret", "s3cret");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The current-password field is emptied after a success; in the refused case of the other
        // test the typed text stays.
        assertEquals("", text(home, R.id.edit_current_password));
        assertTrue(signsIn("s3cret"));
        assertFalse(signsIn("alice-pass"));

        Host.type(home, R.id.edit_mail, "alice@home.example");
        Host.click(home, R.id.button_send_password);
        assertEquals("Recovery e-mail saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(home, R.id.edit_mail));
    }

    @Test
    public void wrongEmptyOrMismatchedPasswordsShowTheirErrors() throws Exception {
        Activity home = SettingsScreens.open(R.id.button_item_security);

        // The current and new passwords are empty and the retyped one differs, so all three labels
        // carry an error at once; validation does not stop at the first bad field.
        changePassword(home, "", "", "other");
        assertEquals("Enter a password", error(home, R.id.label_current_password));
        assertEquals("Enter a password", error(home, R.id.label_new_password));
        assertEquals("The passwords do not match", error(home, R.id.label_retype_password));

        // The current password is filled in now, so its error is cleared to null; "new" and "New"
        // differ only in case and still count as a mismatch.
        changePassword(home, "alice-pass", "new", "New");
        assertNull(error(home, R.id.label_current_password));
        assertEquals("The passwords do not match", error(home, R.id.label_retype_password));

        // These fields pass validation, so the refusal comes from the core: a dialog shows, the
        // field keeps "wrong", and the old password still signs in.
        changePassword(home, "wrong", "new", "new");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("wrong", text(home, R.id.edit_current_password));
        assertTrue(signsIn("alice-pass"));

        Host.type(home, R.id.edit_mail, "not a mail");
        Host.click(home, R.id.button_send_password);
        assertEquals("Enter a valid e-mail address", error(home, R.id.label_mail));
    }

    private static void changePassword(Activity home, String current, String fresh, String retyped) {
        Host.type(home, R.id.edit_current_password, current);
        Host.type(home, R.id.edit_new_password, fresh);
        Host.type(home, R.id.edit_retype_password, retyped);
        Host.click(home, R.id.button_change_password);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null, not an empty string, when the layout shows no error, which the assertNull
     * checks rely on.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Whether a new agent of the core signs in as alice with this password. */
    private static boolean signsIn(String password) throws Exception {
        // Only an IllegalStateException counts as a refusal; any other exception from
        // Remote.signIn propagates and fails the test.
        try {
            Remote.signIn("alice", password);
            return true;
        } catch (IllegalStateException refused) {
            return false;
        }
    }
}
