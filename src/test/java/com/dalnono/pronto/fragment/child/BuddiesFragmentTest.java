/*
 * Checks the contact pages of alice's home screen: the roster with presence, the folders page, the
 * domain list and the phone page filled from the device's contacts, each with search.
 * DeviceContacts is registered under ContactsContract.AUTHORITY before sign-in and answers queries
 * from a fixed two-person table. The helpers shown, page, search and closeSearch are
 * package-visible and work on the selector, the search bar and the texts of general_recycler_view.
 * The single test must run its steps in order, because each step starts from the page the previous
 * step left open.
 */
package com.dalnono.pronto.fragment.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import cc.yarr.prontocore.env.ProntoAgentStatus;

import com.dalnono.pronto.DeviceProvider;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.permission.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuddiesFragmentTest {

    /** The device's contacts: two people, each with a phone, a photo and at most one mail. */
    public static class DeviceContacts extends DeviceProvider {
        /**
         * Each row holds id, name, phone and mail; a null mail means that person gets no email
         * row.
         */
        private static final String[][] PEOPLE = {
                {"1", "Ann Neighbour", "+1 555 0901", "ann@home.example"},
                {"2", "Zed Plumber", "+1 555 0902", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Rows are built by position, so the caller's projection must list the id column first
            // and the value second, and a photo query must use a single column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The path segments pick the kind of query; each person then adds at most one row.
            List<String> path = uri.getPathSegments();
            for (String[] person : PEOPLE) {
                if (path.equals(Arrays.asList("contacts"))) {
                    cursor.addRow(new Object[]{person[0], person[1]});
                } else if (path.equals(Arrays.asList("data", "phones"))) {
                    cursor.addRow(new Object[]{person[0], person[2]});
                } else if (path.equals(Arrays.asList("data", "emails")) && person[3] != null) {
                    cursor.addRow(new Object[]{person[0], person[3]});
                } else if (path.equals(Arrays.asList("contacts", person[0], "photo"))) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                    cursor.addRow(new Object[]{png.toByteArray()});
                }
            }
            // Any other path gives an empty cursor with the requested columns.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The texts of the contacts page (the other home pages stay laid out beside it). */
    static List<String> shown(Activity home) {
        return Host.texts(home.findViewById(R.id.general_recycler_view));
    }

    /**
     * Taps the selector entry whose text is selectorItem, such as Contacts or Phone.
     */
    static void page(Activity home, String selectorItem) {
        Host.tap(home.findViewById(R.id.selector_view), selectorItem);
    }

    /** Taps the search button shown (the contacts bar's, or the folder bar's inside a folder) and types. */
    static void search(Activity home, String text) {
        View bar = home.findViewById(R.id.right_button);
        // When right_button is hidden the folder bar's search_button is used, and the assertion
        // fails if that one is hidden too.
        View button = bar.isShown() ? bar : home.findViewById(R.id.search_button);
        assertTrue(button.isShown());
        button.performClick();
        Host.type(home, R.id.search_edit_text, text);
    }

    static void closeSearch(Activity home) {
        Host.click(home, R.id.search_back_button);
    }

    @Test
    public void contactPagesShowRosterPresenceFoldersDomainAndPhoneContactsAndSearchFiltersThem() throws Exception {
        // Registered before sign-in so the phone page's queries reach DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Activity home = Host.signIn("alice");
        // Before bob signs in, the roster shows him and the Offline text.
        assertTrue(shown(home).containsAll(Arrays.asList("Bob Example", "Carol Example", "Offline")));

        // bob's sign-in shows him as Online after idle, under the Team group.
        Remote bob = Remote.signIn("bob");
        Host.idle();
        assertTrue(shown(home).containsAll(Arrays.asList("Team", "Bob Example", "Online")));
        bob.agent.setStatus(ProntoAgentStatus.Away);
        bob.agent.setStatusMessage("At the dentist");
        Host.idle();
        assertTrue(shown(home).contains("At the dentist"));
        // Typing car keeps carol and filters bob out.
        search(home, "car");
        assertTrue(shown(home).contains("Carol Example"));
        assertFalse(shown(home).contains("Bob Example"));
        closeSearch(home);

        page(home, "Contacts");
        // Each folder name is followed by its count: Clients 2, Suppliers 1, My Domain 3.
        assertTrue(shown(home).containsAll(Arrays.asList("Clients", "2", "Suppliers", "1", "My Domain", "3")));
        Host.tap(home, "Clients");
        assertTrue(shown(home).containsAll(Arrays.asList("Dora Sample", "Evan Sample")));
        search(home, "ev");
        assertTrue(shown(home).contains("Evan Sample"));
        assertFalse(shown(home).contains("Dora Sample"));
        closeSearch(home);
        // Back from a contact of the folder shows the folder again.
        Host.tap(home, "Dora Sample");
        home.onBackPressed();
        Host.idle();
        assertTrue(shown(home).containsAll(Arrays.asList("Dora Sample", "Evan Sample")));
        assertFalse(shown(home).contains("Bob Example"));
        // The second back leaves the folder for the folder list, where My Domain can be tapped.
        home.onBackPressed();
        Host.idle();
        Host.tap(home, "My Domain");
        // The domain list shows addresses instead of names.
        assertTrue(shown(home).containsAll(Arrays.asList("bob@mail.example", "carol@mail.example")));
        home.onBackPressed();
        Host.idle();

        // The phone page asks for the contacts permission; once the user grants it the device's contacts show.
        page(home, "Phone");
        // Opening the phone page asks for READ_CONTACTS first, before any device contacts are
        // read.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The test delivers the result itself, using the ordinal of Permission.READ_PHONE_CONTACTS
        // as the request code.
        home.onRequestPermissionsResult(Permission.READ_PHONE_CONTACTS.ordinal(),
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        // The progress layout is gone once the device's contacts are loaded.
        assertEquals(View.GONE, home.findViewById(R.id.general_progress_layout).getVisibility());
        assertTrue(shown(home).containsAll(Arrays.asList("Ann Neighbour", "Zed Plumber")));
        // Typing ze keeps Zed and filters Ann out.
        search(home, "ze");
        assertTrue(shown(home).contains("Zed Plumber"));
        assertFalse(shown(home).contains("Ann Neighbour"));
    }
}
