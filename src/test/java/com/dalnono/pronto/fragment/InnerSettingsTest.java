/*
 * Exercises two settings paths: the feedback menu item, which shares the app log through the app's
 * content provider, and the battery optimization row, which appears only once the app holds the
 * permission to request it. Storage permissions are granted before feedback is chosen.
 */
package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class InnerSettingsTest {

    @Test
    public void batteryRowWhenPermittedAndLogsSharedThroughTheProvider() throws Exception {
        Activity home = Host.signIn("alice");
        Host.click(home, R.id.tab_settings);
        Host.frames(home, 3);

        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.click(home, R.id.dotted_menu_button);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem feedback = menu.getMenu().findItem(R.id.feedback);
        // The menu item is handed to the popup's click listener directly, as a user's choice would
        // be.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(feedback);
        Intent send = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dalnono.pronto.provider/logs/app_log.txt", log.toString());
        // The send intent must grant read access, or the receiving app could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider proves it serves the file and reports its name.
        try (Cursor file = Host.app().getContentResolver().query(log, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("app_log.txt", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }

        Host.click(home, R.id.button_item_settings);
        assertFalse(home.findViewById(R.id.button_ignore_battery).isShown());
        // The row's visibility is checked on a newly opened settings screen, so the test leaves it
        // and opens it again after the grant.
        home.onBackPressed();
        Host.idle();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        Host.click(home, R.id.button_item_settings);
        assertTrue(home.findViewById(R.id.button_ignore_battery).isShown());
        Host.click(home, R.id.button_ignore_battery);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(Host.app()).getNextStartedActivity().getAction());
    }
}
