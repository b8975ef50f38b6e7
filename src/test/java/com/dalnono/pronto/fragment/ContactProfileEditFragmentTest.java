/*
 * Drives the contact screens end to end on a signed-in home activity, with a second account signed
 * in remotely. One test views an address-book client, places a video call, edits the contact and
 * picks an avatar from the gallery, opens a chat, and then edits the user's own profile from the
 * settings tab. Each change is checked on screen and again by reading the stored record back
 * through a remote session.
 */
package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupMenu;

import cc.yarr.prontocore.env.AddressBookNote;
import cc.yarr.prontocore.env.Profile;

import com.dalnono.pronto.DeviceGallery;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.fragment.call.CallSteps;
import com.dalnono.pronto.model.Call;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactProfileEditFragmentTest {

    /** An image made for the try, in the device's gallery; returns the address a pick of it hands back. */
    static Uri galleryImage(File file) throws Exception {
        // A small bitmap filled with one colour is enough; its encoded file is what the avatar
        // checks compare against.
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the file holds exactly
            // this image.
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return DeviceGallery.install(file);
    }

    /** Opens the photo menu, picks the gallery and the image in it. */
    static void pickAvatar(Activity home, Uri picked) {
        Host.click(home, R.id.select_photo_button);
        Host.click(home, R.id.gallery_avatar);
        // The result is matched to the request the app started, so this action and URI must equal
        // the ones the app uses for its gallery pick; the returned intent carries only the chosen
        // image's address.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Host.idle();
    }

    /** Types into the shown field that holds this text (or shows it as its hint). */
    static void edit(Activity home, String shown, String value) {
        Host.shown(home.getWindow().getDecorView(), shown).setText(value);
        Host.idle();
    }

    @Test
    public void viewAndEditAnAddressBookContactAndTheOwnProfile() throws Exception {
        File face = new File(Host.app().getCacheDir(), "face.png");
        Uri picked = galleryImage(face);
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        Host.tap(home.findViewById(R.id.selector_view), "Contacts");
        Host.tap(home, "Clients");
        Host.tap(home, "Dora Sample");
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Dora Sample", "+1 555 0201", "dora@client.example",
                "Client Co", "Add to buddies", "Edit profile")));
        // Video call: the user picks the address first, and the call is made with video.
        Host.click(home, R.id.video_call_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.idle();
        assertEquals(Call.Type.VIDEO, ProntoService.getService().getSipModule().getCurrentCall().getType());
        // The call is hung up before editing so it cannot carry on into later steps or tests.
        CallSteps.endCall();

        Host.tap(home, "Edit profile");
        // Each field is found by the text it shows now; after saving, the new first name appears
        // joined to the last name as "Dorothy Sample".
        edit(home, "Dora", "Dorothy");
        edit(home, "+1 555 0201", "+1 555 0299");
        edit(home, "dora@client.example", "dorothy@client.example");
        // The city field is empty, so it is found by its hint.
        edit(home, "City", "Sampleville");
        pickAvatar(home, picked);
        Host.click(home, R.id.save_contact_button);
        assertTrue(Host.texts(home).containsAll(Arrays.asList("Dorothy Sample", "+1 555 0299", "dorothy@client.example",
                "Sampleville")));
        // A fresh remote session for the same account reads the note back, so these checks cover
        // what was stored; the note is still looked up by the contact's original mail, although
        // the mail was changed.
        AddressBookNote saved = Remote.signIn("alice").agent.getAddressBook().getNote("dora@client.example");
        assertEquals("Dorothy", saved.getFirstName());
        assertEquals("+1 555 0299", saved.getPhoneCollection().get()[0].getValue());
        assertEquals("dorothy@client.example", saved.getEmailCollection().get()[0].getValue());
        assertEquals("Sampleville", saved.getAddressCollection().get()[0].getCity());
        assertEquals(Utils.fileToBase64(face), saved.getAvatar());

        // Chat: the contact has a mail and a phone, so the user picks the address first.
        Host.click(home, R.id.chat_button);
        // The first item is chosen; the chat that opens shows the mail address, so that item is
        // the mail.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        Host.idle();
        assertTrue(((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ChatFragment);
        assertTrue(Host.texts(home).contains("dorothy@client.example"));
        home.onBackPressed(); // back from a chat goes to the chat list
        Host.idle();

        // The user's own profile is edited from the settings tab's menu; its last name field
        // currently shows "Example".
        HomeFragmentTest.tab(home, R.id.tab_settings);
        Host.click(home, R.id.dotted_menu_button);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.edit, 0);
        Host.idle();
        edit(home, "Example", "Sample");
        pickAvatar(home, picked);
        Host.click(home, R.id.save_contact_button);
        assertFalse(Host.texts(home).contains("Edit contact"));
        assertTrue(Host.texts(home).contains("alice@mail.example"));
        Profile me = Remote.signIn("alice").agent.getProfile();
        assertEquals("Sample", me.getLastName());
        assertEquals(Utils.fileToBase64(face), me.getAvatar());
        // Bob's roster entry for alice carries the same avatar, so the change reaches other
        // accounts.
        assertEquals(me.getAvatar(), bob.agent.getRosterManager().getRosterManagerItem("alice@mail.example").getAvatar());
    }
}
