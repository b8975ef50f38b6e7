/*
 * Checks that Preferences stores the notification mode by ordinal under "push_mode" and reads back
 * LOCAL when nothing is stored or the stored number matches no mode.
 */
package com.dalnono.pronto.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalnono.pronto.type.NotificationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void notificationModeIsStoredByOrdinalAndFallsBackToLocal() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NotificationMode.LOCAL, Preferences.getPushMode(context));
        Preferences.setPushMode(NotificationMode.REMOTE, context);
        assertEquals(NotificationMode.REMOTE, Preferences.getPushMode(context));
        // values.length is one past the last ordinal and -1 is below the first, so both lie
        // outside the modes and must give LOCAL.
        for (int stored : new int[] {NotificationMode.values.length, -1}) {
            PreferenceUtils.getEditor(context).putInt("push_mode", stored).apply();
            assertEquals(NotificationMode.LOCAL, Preferences.getPushMode(context));
        }
    }
}
