/*
 * Exercises CredentialsKeeper against the application's stored settings. Saving a login makes the
 * user authorized, and clear() wipes it, keeping host and user name only when remember-credentials
 * was set. Each test relies on starting from empty storage, which Robolectric gives by building a
 * fresh application per test.
 */
package com.dalnono.pronto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialsKeeperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores a full login; remember decides what a later clear() keeps.
     */
    private void saveLogin(boolean remember) {
        CredentialsKeeper.setHost(context, "mail.example");
        CredentialsKeeper.setUserName(context, "ann");
        CredentialsKeeper.setPassword(context, "secret");
        CredentialsKeeper.setFullName(context, "Ann Lee");
        CredentialsKeeper.setRememberUserCredentials(context, remember);
    }

    @Test
    public void authorizedFromSavedPasswordUntilCleared() {
        // Fresh storage holds no login, so this starts false.
        assertFalse(CredentialsKeeper.isAuthorized(context));
        saveLogin(false);
        assertTrue(CredentialsKeeper.isAuthorized(context));
        CredentialsKeeper.clear(context);
        assertFalse(CredentialsKeeper.isAuthorized(context));
        // After clear() the full name reads back as the empty string, not null.
        assertEquals("", CredentialsKeeper.getFullName(context));
    }

    @Test
    public void clearKeepsHostAndUserOnlyWhenRemembered() {
        saveLogin(true);
        CredentialsKeeper.clear(context);
        assertEquals("mail.example", CredentialsKeeper.getHost(context));
        assertEquals("ann", CredentialsKeeper.getUsername(context));
        // The remember flag itself also survives clear().
        assertTrue(CredentialsKeeper.shouldRememberUserCredentials(context));

        // Saving again with remember off and then clearing drops host and user name too.
        saveLogin(false);
        CredentialsKeeper.clear(context);
        assertEquals("", CredentialsKeeper.getHost(context));
        assertEquals("", CredentialsKeeper.getUsername(context));
    }
}
