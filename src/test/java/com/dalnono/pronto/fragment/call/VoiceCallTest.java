/*
 * Checks voice calls between alice's app and bob's RemotePhone. The tests cover dialing out,
 * calling a contact from several screens, answering or dismissing an incoming call, and the
 * ongoing-call notification. Each step clicks through the UI, then calls Host.settle or Host.idle
 * so the app and the core can catch up. Results are read from bob.events, from bob.heard for audio
 * alice sent, and from DeviceAudio.played for audio alice played. The AudioManager state and the
 * notification stored under CallActivity.AUDIO_CALL_NOTIFICATION_ID are checked as well. hangUp
 * ends any call left open after each test.
 */
package com.dalnono.pronto.fragment.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.DeviceAudio;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.RemotePhone;
import com.dalnono.pronto.service.module.SipModule;
import com.dalnono.pronto.ui.activity.MainActivity;
import com.dalnono.pronto.view.CallControlView.CallControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    private Activity home;
    private RemotePhone bob;

    @Before
    public void signIn() throws Exception {
        // The user allowed the microphone when the app asked.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home = Host.signIn("alice");
        bob = RemotePhone.signIn("bob");
    }

    @After
    public void hangUp() {
        CallSteps.endCall();
    }

    @Test
    public void callFromTheDialerConnectsCarriesAudioBothWaysAndEndsOnBothSides() {
        CallSteps.dial(home, "15550102");
        // Until bob answers, the screen shows the connecting text and bob has only rung.
        Host.click(home, R.id.call);
        Activity call = Host.settle();
        assertTrue(call instanceof CallActivity);
        assertTrue(Host.texts(call).contains(call.getString(R.string.call_action_connecting)));
        assertEquals(List.of("ringing"), bob.events);

        bob.call.answer(false);
        Host.idle();
        // Once bob answers, the screen shows the hang-up text.
        assertTrue(Host.texts(call).contains(call.getString(R.string.message_call_hangup)));

        // The keypad sends a DTMF tone through the core.
        CallSteps.control(call, CallControl.KEYPAD);
        // The key reaches bob as non-zero audio; heardSound checks only for some non-silent byte,
        // not for a particular tone.
        CallSteps.press(call, "5");
        assertTrue(heardSound(bob));

        byte[] hello = pcm(1);
        // DeviceAudio.speak feeds the microphone, and bob.heard is polled with await rather than
        // checked after one idle.
        DeviceAudio.speak(hello);
        CallSteps.await(() -> bob.heard(hello));
        assertTrue(bob.heard(hello));
        byte[] hi = pcm(2);
        bob.call.sendAudio(hi, hi.length);
        Host.idle();
        assertArrayEquals(hi, DeviceAudio.played());

        // While held, bob's pcm(3) block is not played, so played still equals hi alone; after
        // resuming, hi plays again and played reaches 2 * 320 = 640 bytes.
        Host.click(call, R.id.hide);
        CallSteps.control(call, CallControl.HOLD);
        bob.call.sendAudio(pcm(3), 320);
        Host.idle();
        assertArrayEquals(hi, DeviceAudio.played());
        CallSteps.control(call, CallControl.HOLD);
        bob.call.sendAudio(hi, hi.length);
        Host.idle();
        assertEquals(2 * hi.length, DeviceAudio.played().length);

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        CallSteps.control(call, CallControl.SPEAKER);
        assertTrue(audio.isSpeakerphoneOn());
        CallSteps.control(call, CallControl.MUTE);
        assertTrue(audio.isMicrophoneMute());
        // With the microphone muted, the pcm(4) block is awaited until DeviceAudio has recorded
        // all of it, and bob must not have heard it.
        byte[] muted = pcm(4);
        DeviceAudio.speak(muted);
        CallSteps.await(DeviceAudio::recordedAll);
        Host.idle();
        assertFalse(bob.heard(muted));

        // bob hanging up returns alice to MainActivity and removes the call notification, so
        // notification() returns null.
        bob.call.hangup();
        assertTrue(Host.settle() instanceof MainActivity);
        assertNull(notification());
    }

    @Test
    public void aContactIsCalledFromItsPageItsChatAndTheChatsInfo() {
        CallSteps.openTab(home, R.id.tab_buddies);
        // The contact's page calls bob. Each call is declined with SipModule.RESPONSE_DECLINE so
        // alice is back at MainActivity before the next screen is tried.
        Host.tap(home, "Bob Example");
        Host.click(home, R.id.audio_call_button);
        assertTrue(Host.settle() instanceof CallActivity);
        bob.call.reject(SipModule.RESPONSE_DECLINE);
        assertTrue(Host.settle() instanceof MainActivity);

        // The chat button on the contact's page opens bob's chat, and its toolbar phone button
        // calls him again.
        Host.click(home, R.id.chat_button);
        home.findViewById(R.id.toolbar_container).findViewById(R.id.phone_call_button).performClick();
        assertTrue(Host.settle() instanceof CallActivity);
        assertEquals(List.of("ringing", "finished", "ringing"), bob.events);
        bob.call.reject(SipModule.RESPONSE_DECLINE);
        assertTrue(Host.settle() instanceof MainActivity);

        // From the chat, tapping bob's name opens the chat's info screen. Its audio button places
        // a call without video and its video button a call with video.
        Host.tap(home, "Bob Example");
        Host.click(home, R.id.audio_call_button);
        assertTrue(Host.settle() instanceof CallActivity);
        assertFalse(bob.call.getHasVideo());
        bob.call.reject(SipModule.RESPONSE_DECLINE);
        assertTrue(Host.settle() instanceof MainActivity);
        Host.click(home, R.id.video_call_button);
        assertTrue(Host.settle() instanceof CallActivity);
        assertTrue(bob.call.getHasVideo());
        // Four calls so far, each ring followed by finished when declined, except the last ring,
        // which hangUp ends.
        assertEquals(List.of("ringing", "finished", "ringing", "finished", "ringing", "finished", "ringing"), bob.events);
    }

    @Test
    public void anIncomingCallRingsAndIsAnsweredAndHungUp() {
        bob.dial("alice@mail.example", false);
        Activity call = Host.settle();
        assertTrue(call instanceof CallActivity);
        List<String> texts = Host.texts(call);
        assertTrue(texts.contains("Bob Example"));
        // An incoming call shows the caller's name along with the answer and dismiss texts.
        assertTrue(texts.contains(call.getString(R.string.message_call_answer)));
        assertTrue(texts.contains(call.getString(R.string.message_call_dismiss)));

        Host.click(call, R.id.answer);
        assertEquals(List.of("answered"), bob.events);
        assertTrue(Host.texts(call).contains(call.getString(R.string.message_call_hangup)));

        // After answering, dismiss hangs up, so bob sees finished; before answering, the next test
        // shows it rejects instead.
        Host.click(call, R.id.dismiss);
        assertEquals(List.of("answered", "finished"), bob.events);
        assertTrue(Host.settle() instanceof MainActivity);
    }

    @Test
    public void dismissingAnIncomingCallRejectsIt() {
        bob.dial("alice@mail.example", false);
        Activity call = Host.settle();
        Host.click(call, R.id.dismiss);
        // The call was never answered, so bob sees rejected rather than finished.
        assertEquals(List.of("rejected"), bob.events);
        assertTrue(Host.settle() instanceof MainActivity);
    }

    @Test
    public void theCallNotificationAnswersAndBringsTheCallBack() throws Exception {
        bob.dial("alice@mail.example", false);
        Activity ringing = Host.settle();
        Notification notification = notification();
        assertNotNull(notification);
        // The ringing notification has two actions, and sending the second one answers the call.
        assertEquals(2, notification.actions.length);
        notification.actions[1].actionIntent.send();
        Host.settle();
        assertEquals(List.of("answered"), bob.events);
        assertTrue(Host.texts(ringing).contains(ringing.getString(R.string.message_call_hangup)));

        // Leaving the call screen keeps the call; the notification brings it back.
        ringing.onBackPressed();
        assertTrue(Host.settle() instanceof MainActivity);
        // The contentIntent of the same notification brings the call screen back to the front.
        notification().contentIntent.send();
        Activity call = Host.settle();
        assertTrue(call instanceof CallActivity);
        assertTrue(Host.texts(call).contains(call.getString(R.string.message_call_hangup)));
        Host.click(call, R.id.dismiss);
        assertEquals(List.of("answered", "finished"), bob.events);
    }

    /**
     * Reads the notification posted under the call's notification id from Robolectric's shadow, or
     * null when none is posted.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(CallActivity.AUDIO_CALL_NOTIFICATION_ID);
    }

    /**
     * Silence is all zero bytes, so any non-zero byte in what bob heard counts as a sound.
     */
    private static boolean heardSound(RemotePhone phone) {
        for (byte b : phone.heard.toByteArray()) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    /** 20 ms of a constant non-silent sample. */
    private static byte[] pcm(int value) {
        // The length is always 320, so one block equals one played or heard chunk in the
        // assertions.
        byte[] pcm = new byte[320];
        Arrays.fill(pcm, (byte) value);
        return pcm;
    }
}
