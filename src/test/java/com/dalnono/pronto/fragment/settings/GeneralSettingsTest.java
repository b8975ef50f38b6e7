/*
 * Drives the general settings page through its two spinners. A language picked there relabels the
 * open screens, and a notification mode picked there is stored in Preferences. After going back to
 * the settings menu and reopening the page, both spinners still show the earlier choices, so the
 * page must take its selections from the stored state rather than from its defaults.
 */
package com.dalnono.pronto.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.type.NotificationMode;
import com.dalnono.pronto.util.Preferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Test
    public void languageFromTheCoreAndNotificationModeAreApplied() {
        Activity home = SettingsScreens.open(R.id.button_item_general);
        Spinner language = home.findViewById(R.id.language_spinner);
        // The core offers exactly two languages here: English is selected at the start and Deutsch
        // sits at position 1.
        assertEquals(2, language.getCount());
        assertEquals("English", language.getSelectedItem().toString());
        assertEquals("Deutsch", language.getItemAtPosition(1).toString());

        language.setSelection(1);
        Host.idle();
        assertTrue(Host.texts(home).containsAll(List.of("Allgemein", "Sprache")));

        ((Spinner) home.findViewById(R.id.spinner_notification_mode)).setSelection(1);
        Host.idle();
        assertEquals(NotificationMode.REMOTE, Preferences.getPushMode(home));

        home.onBackPressed();
        Host.idle();
        assertTrue(Host.texts(home).containsAll(List.of("Einstellungen", "Allgemein")));

        // Reopening the page builds its spinners again, so the two checks below test what was
        // saved rather than what was last set on the old spinners.
        Host.click(home, R.id.button_item_general);
        assertEquals("Remote", ((Spinner) home.findViewById(R.id.spinner_notification_mode)).getSelectedItem());
        assertEquals("Deutsch", ((Spinner) home.findViewById(R.id.language_spinner)).getSelectedItem().toString());
    }
}
