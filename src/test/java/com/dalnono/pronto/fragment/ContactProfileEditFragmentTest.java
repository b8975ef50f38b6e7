package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupMenu;

import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.Profile;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactProfileEditFragmentTest {

    private static final Intent PICK = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    /** The device's media store: every picked image is the file made for the try. */
    public static class Gallery extends ContentProvider {
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A gallery app on the device and an image in it. */
    static File installGallery() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(PICK, gallery);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.image = new File(Host.app().getCacheDir(), "face.png");
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(Gallery.image)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Gallery.image;
    }

    /** Opens the photo menu, picks the gallery and the image in it. */
    static void pickAvatar(Activity home) {
        Host.click(home, R.id.select_photo_button);
        Host.click(home, R.id.gallery_avatar);
        shadowOf(home).receiveResult(PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Host.idle();
    }

    /** Types into the shown field that holds this text (or shows it as its hint). */
    static void edit(Activity home, String shown, String value) {
        Host.shown(home.getWindow().getDecorView(), shown).setText(value);
        Host.idle();
    }

    @Test
    public void viewAndEditAnAddressBookContactAndTheOwnProfile() throws Exception {
        File face = installGallery();
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        Host.tap(home.findViewById(R.id.selector_view), "Contacts");
        Host.tap(home, "Clients");
        Host.tap(home, "Dora Sample");
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Dora Sample", "+1 555 0201", "dora@client.example",
                "Client Co", "Add to buddies", "Edit profile")));

        // Chat: the contact has a mail and a phone, so the user picks the address first.
        Host.click(home, R.id.chat_button);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Host.idle();
        Object chat = ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(chat instanceof ChatFragment);
        assertEquals("dora@client.example", ((ChatFragment) chat).getArguments().getString("chat_id"));
        System.out.println("DBG stack " + ((AppCompatActivity) home).getSupportFragmentManager().getBackStackEntryCount() + " " + Host.texts(home));
        home.onBackPressed();
        Host.idle();
        System.out.println("DBG stack " + ((AppCompatActivity) home).getSupportFragmentManager().getBackStackEntryCount() + " " + ((AppCompatActivity) home).getSupportFragmentManager().getFragments());

        Host.tap(home, "Edit profile");
        edit(home, "Dora", "Dorothy");
        edit(home, "+1 555 0201", "+1 555 0299");
        edit(home, "City", "Sampleville");
        pickAvatar(home);
        Host.click(home, R.id.save_contact_button);
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Dorothy Sample", "+1 555 0299", "Sampleville")));
        AddressBookNote saved = Remote.signIn("alice").agent.getAddressBook().getNote("dora@client.example");
        assertEquals("Dorothy", saved.getFirstName());
        assertEquals("+1 555 0299", saved.getPhoneCollection().get()[0].getValue());
        assertEquals("Sampleville", saved.getAddressCollection().get()[0].getCity());
        assertEquals(Utils.fileToBase64(face), saved.getAvatar());

        home.onBackPressed();
        Host.idle();
        home.onBackPressed();
        Host.idle();
        HomeFragmentTest.tab(home, R.id.tab_settings);
        Host.click(home, R.id.dotted_menu_button);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.edit, 0);
        Host.idle();
        edit(home, "Example", "Sample");
        pickAvatar(home);
        Host.click(home, R.id.save_contact_button);
        assertFalse(Host.texts(home).contains("Edit contact"));
        Profile me = Remote.signIn("alice").agent.getProfile();
        assertEquals("Sample", me.getLastName());
        assertEquals(Utils.fileToBase64(face), me.getAvatar());
        assertEquals(me.getAvatar(), bob.agent.getRosterManager().getRosterManagerItem("alice@mail.example").getAvatar());
    }
}
