/*
 * Drives alice's app, run by Host under Robolectric, against bob and carol as RemotePhone peers
 * whose events lists record what each remote side saw. Each test opens a call screen through the
 * UI and adds or rings participants. It then checks the remote events, the texts of the
 * participant list, and the audio that DeviceAudio reports as played. signIn runs before each test
 * and grants the microphone permission ahead of alice's sign-in. hangUp runs after each test and
 * ends whatever call is left, so the next test starts with none.
 */
package com.dalnono.pronto.fragment.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;

import cc.yarr.prontocore.messenger.CreateMultichatListener;
import cc.yarr.prontocore.messenger.Multichat;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.DeviceAudio;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.RemotePhone;
import com.dalnono.pronto.view.CallControlView.CallControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * Set again before every test by signIn: home is alice's first screen, and bob and carol are
     * the remote peers whose events and call objects drive the checks.
     */
    private Activity home;
    private RemotePhone bob;
    private RemotePhone carol;

    @Before
    public void signIn() throws Exception {
        // Granted before alice signs in, so the permission already holds when her screens start
        // calls.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home = Host.signIn("alice");
        bob = RemotePhone.signIn("bob");
        carol = RemotePhone.signIn("carol");
    }

    @After
    public void hangUp() {
        // As an @After method this runs even when a test fails partway, so an open call does not
        // carry into the next test.
        CallSteps.endCall();
    }

    @Test
    public void anEmptyConferenceFromTheDialerAddsATypedNumberAndMutesAParticipant() {
        CallSteps.openTab(home, R.id.tab_dialpad);
        Host.click(home, R.id.empty_conference);
        // settle returns the activity now in front, which the click should have made the call
        // screen.
        Activity call = Host.settle();
        assertTrue(call instanceof CallActivity);

        CallSteps.control(call, CallControl.ADD_PEOPLE);
        Host.tap(call, call.getString(R.string.tab_dialpad));
        // The number typed here reaches bob: after add_participant, ringing is the only event he
        // has seen.
        CallSteps.press(call, "15550102");
        Host.click(call, R.id.add_participant);
        assertEquals(List.of("ringing"), bob.events);
        // The false argument answers without video, as the video tests pass true to answer with
        // it.
        bob.call.answer(false);
        Host.idle();

        // The participants view shows each name and, once a mute tap has happened, the Muted text.
        CallSteps.control(call, CallControl.PARTICIPANTS);
        List<String> texts = Host.texts(call);
        assertTrue(texts.contains("Bob Example"));
        assertFalse(texts.contains("Muted"));
        // One 320-byte block of value 1; after idle, all audio played so far must equal exactly
        // this block.
        byte[] hello = pcm(1);
        bob.call.sendAudio(hello, hello.length);
        Host.idle();
        assertArrayEquals(hello, DeviceAudio.played());

        CallSteps.tap(call, "Bob Example", R.id.mute_button);
        assertTrue(Host.texts(call).contains("Muted"));
        // While bob is muted his block is dropped, so what has been played stays the single hello
        // block.
        bob.call.sendAudio(pcm(2), 320);
        Host.idle();
        assertArrayEquals(hello, DeviceAudio.played());

        CallSteps.tap(call, "Bob Example", R.id.mute_button);
        assertFalse(Host.texts(call).contains("Muted"));
        bob.call.sendAudio(hello, hello.length);
        Host.idle();
        // After unmuting, bob's block plays again, so the played audio grows to 2 * 320 = 640
        // bytes; the muted pcm(2) block added none.
        assertEquals(2 * hello.length, DeviceAudio.played().length);
    }

    @Test
    public void aCallBecomesAConferenceWhenAContactIsAdded() {
        // bob places an audio call to alice's address; answering it below gives a plain two-party
        // call.
        bob.dial("alice@mail.example", false);
        Activity call = Host.settle();
        Host.click(call, R.id.answer);

        CallSteps.control(call, CallControl.ADD_PEOPLE);
        // The My Domain folder lists the domain's contacts, and tapping carol there rings her into
        // the running call.
        Host.tap(call, "My Domain");
        Host.tap(call, "Carol Example");
        // The call's audio is stopped before it becomes a conference; its thread ends after its last read.
        CallSteps.await(() -> !carol.events.isEmpty());
        assertEquals(List.of("ringing"), carol.events);
        carol.call.answer(false);
        Host.idle();

        // Carol now talks with both.
        byte[] hello = pcm(3);
        carol.call.sendAudio(hello, hello.length);
        Host.idle();
        // carol's block reaches bob, so her audio passes through alice's call to the other
        // participant.
        assertTrue(bob.heard(hello));
        CallSteps.control(call, CallControl.PARTICIPANTS);
        List<String> texts = Host.texts(call);
        assertTrue(texts.contains("Bob Example"));
        assertTrue(texts.contains("Carol Example"));
    }

    @Test
    public void aGroupChatsCallButtonRingsTheOtherMembers() {
        // A one-element array lets the anonymous listener store the created chat, and the test
        // reads it after settle.
        Multichat[] chat = new Multichat[1];
        // bob creates a group with alice and carol, so alice's app receives a three-member chat.
        bob.remote.agent.getMessenger().createMultichat(new String[]{"alice@mail.example", "carol@mail.example"},
                new CreateMultichatListener() {
                    @Override
                    public void onSuccess(Multichat multichat) {
                        chat[0] = multichat;
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        Host.settle();
        // The message makes the group show in alice's recent chats, at position 0 where the click
        // below lands.
        bob.remote.agent.getMessenger().create(chat[0].getPeer()).sendIM("Call us", null);
        Host.settle();

        CallSteps.openTab(home, R.id.tab_recent_chats);
        shadowOf((ListView) home.findViewById(R.id.recent_chats_list_view)).performItemClick(0);
        Host.idle();
        // In a group chat the toolbar's phone button rings every other member, so both bob and
        // carol see ringing.
        home.findViewById(R.id.toolbar_container).findViewById(R.id.phone_call_button).performClick();
        assertTrue(Host.settle() instanceof CallActivity);
        assertEquals(List.of("ringing"), bob.events);
        assertEquals(List.of("ringing"), carol.events);

        // The chat's info screen calls the group too.
        CallSteps.endCall();
        // Tapping the toolbar's group title opens the chat's info screen, which has its own audio
        // call button.
        Host.tap(home.findViewById(R.id.toolbar_container), "Group chat, 3 participants");
        Host.click(home, R.id.audio_call_button);
        assertTrue(Host.settle() instanceof CallActivity);
        // Events build up over the test: the first ring, finished when endCall ended that call,
        // then the second ring.
        assertEquals(List.of("ringing", "finished", "ringing"), bob.events);
        assertEquals(List.of("ringing", "finished", "ringing"), carol.events);
    }

    /**
     * Fills all 320 bytes with one value, so blocks built from different values can be told apart
     * by the array assertions.
     */
    private static byte[] pcm(int value) {
        byte[] pcm = new byte[320];
        Arrays.fill(pcm, (byte) value);
        return pcm;
    }
}
