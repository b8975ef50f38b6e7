/*
 * Checks presence: a status and mood chosen on the status screen appear in the settings tab and
 * reach another signed-in account through the core. Each test leaves the status screen by back
 * press before checking. The second test signs out and in again and expects the presence reset to
 * Online with no message, both locally and as seen by the other account.
 */
package com.dalnono.pronto.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cc.yarr.prontocore.env.RosterManagerItem;
import cc.yarr.prontocore.env.RosterManagerItemStatus;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.ui.activity.SignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresenceStatusFragmentTest {

    /** The status the settings tab shows. */
    static String status(Activity home) {
        // Reads the presence text from the current pager page, so the settings tab must be shown
        // first.
        return ((TextView) HomeFragmentTest.page(home).getView().findViewById(R.id.presence_text)).getText().toString();
    }

    @Test
    public void chosenStatusAndMoodReachTheCoreTheSettingsTabAndOtherAccounts() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        HomeFragmentTest.tab(home, R.id.tab_settings);
        assertEquals("Online", status(home));

        Host.click(home, R.id.button_item_status);
        Host.tap(home, "Away");
        Host.type(home, R.id.mood_message_edit_text, "Back at three");
        home.onBackPressed();
        Host.idle();

        assertEquals("Away", status(home));
        // Bob's roster entry for alice is read once and checked again after the second change, so
        // it must reflect later updates.
        RosterManagerItem alice = bob.agent.getRosterManager().getRosterManagerItem("alice@mail.example");
        assertEquals(RosterManagerItemStatus.Away, alice.getStatus());
        assertEquals("Back at three", alice.getStatusMessage());

        Host.click(home, R.id.button_item_status);
        // Reopening the status screen fills in the previous mood message.
        assertEquals("Back at three", ((TextView) home.findViewById(R.id.mood_message_edit_text)).getText().toString());
        Host.tap(home, "Busy");
        Host.type(home, R.id.mood_message_edit_text, "");
        home.onBackPressed();
        Host.idle();
        assertEquals(RosterManagerItemStatus.Busy, alice.getStatus());
        // Typing an empty mood clears the message to an empty string, not null.
        assertEquals("", alice.getStatusMessage());
        assertEquals("Busy", status(home));
    }

    @Test
    public void afterSigningInAgainTheOtherAccountsSeeThePresenceTheAppShows() throws Exception {
        Activity home = Host.signIn("alice");
        Remote bob = Remote.signIn("bob");
        HomeFragmentTest.tab(home, R.id.tab_settings);
        Host.click(home, R.id.button_item_status);
        Host.tap(home, "Away");
        Host.type(home, R.id.mood_message_edit_text, "Back at three");
        home.onBackPressed();
        Host.idle();

        SignInTest.signOut(HomeFragmentTest.page(home));
        home = Host.signIn("alice");
        HomeFragmentTest.tab(home, R.id.tab_settings);
        assertEquals("Online", status(home));
        RosterManagerItem alice = bob.agent.getRosterManager().getRosterManagerItem("alice@mail.example");
        assertEquals(RosterManagerItemStatus.Online, alice.getStatus());
        assertEquals("", alice.getStatusMessage());
    }
}
