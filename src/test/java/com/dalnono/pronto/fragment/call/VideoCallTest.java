/*
 * Checks video calls between alice's app and bob's RemotePhone. DeviceCamera is installed before
 * sign-in and serves as the camera that alice's app opens. The tests reach VideoChatFragment in
 * three ways: placing a video call, answering one with video, or switching an audio call to video.
 * DeviceCamera.draw and capture then push frames, and bob.frames shows what arrived.
 * DeviceCamera.opened reports the id of the open camera, or null when none is open, and every
 * change to it is waited for with CallSteps.await before it is asserted.
 */
package com.dalnono.pronto.fragment.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.dalnono.pronto.DeviceCamera;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.RemotePhone;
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
public class VideoCallTest {

    private Activity home;
    private RemotePhone bob;

    @Before
    public void signIn() throws Exception {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Installed before sign-in so the camera is in place when a call screen asks for it.
        DeviceCamera.install();
        home = Host.signIn("alice");
        bob = RemotePhone.signIn("bob");
    }

    @After
    public void hangUp() {
        CallSteps.endCall();
    }

    @Test
    public void videoCallSendsCameraFramesDrawsTheOthersAndSwitchesCameraAndHolds() {
        CallSteps.dial(home, "15550102");
        Host.click(home, R.id.video_call);
        Activity call = Host.settle();
        // The call was placed with the video_call button, so bob's incoming call carries video.
        assertTrue(bob.call.getHasVideo());
        bob.call.answer(true);
        Host.idle();
        assertTrue(shown(call) instanceof VideoChatFragment);

        // Drawing the call screen leads to a camera being opened; the first one opened has id 1.
        DeviceCamera.draw(call);
        CallSteps.await(() -> DeviceCamera.opened() != null);
        assertEquals("1", DeviceCamera.opened());
        capture(1);
        // bob.frames records each received frame as width x height, so one capture adds one
        // 480x640 entry.
        assertEquals(List.of("480x640"), bob.frames);

        // A 64x48 frame at 1.5 bytes per pixel, 64 * 48 * 3 / 2 = 4608 bytes, all set to 128.
        byte[] gray = new byte[64 * 48 * 3 / 2];
        Arrays.fill(gray, (byte) 128);
        bob.call.sendVideo(gray, 64, 48);
        Host.idle();
        Bitmap drawn = ((BitmapDrawable) ((ImageView) call.findViewById(R.id.rgb_output_image_view)).getDrawable()).getBitmap();
        assertEquals(64, drawn.getWidth());
        assertEquals(48, drawn.getHeight());
        // A pixel drawn from the flat gray frame must have a green value within 4 of 130.
        assertEquals(130, Color.green(drawn.getPixel(10, 10)), 4);

        // Switching closes camera 1 and opens camera 0, and capture(2) then checks that a second
        // frame arrived.
        Host.click(call, R.id.camera_switch_button);
        CallSteps.await(() -> "0".equals(DeviceCamera.opened()));
        assertEquals("0", DeviceCamera.opened());
        capture(2);

        // The camera button turns the own camera off and on again.
        Host.click(call, R.id.video_button);
        CallSteps.await(() -> DeviceCamera.opened() == null);
        assertNull(DeviceCamera.opened());
        Host.click(call, R.id.video_button);
        CallSteps.await(() -> DeviceCamera.opened() != null);
        assertEquals("0", DeviceCamera.opened());

        // Hold closes the camera like the video button does; resuming opens camera 0 again, the
        // one chosen last, and capture(3) shows frames flow again.
        Host.click(call, R.id.hold_button);
        CallSteps.await(() -> DeviceCamera.opened() == null);
        assertNull(DeviceCamera.opened());
        Host.click(call, R.id.hold_button);
        CallSteps.await(() -> DeviceCamera.opened() != null);
        assertEquals("0", DeviceCamera.opened());
        capture(3);

        Host.click(call, R.id.hangup_button);
        // bob's events show only the ringing and the end of the call, with no other events in
        // between.
        assertEquals(List.of("ringing", "finished"), bob.events);
        assertTrue(Host.settle() instanceof MainActivity);
    }

    @Test
    public void answeringWithVideoOpensTheVideoScreen() {
        // Passing true places a video call, so the incoming screen offers the video_answer button.
        bob.dial("alice@mail.example", true);
        Activity call = Host.settle();
        Host.click(call, R.id.video_answer);
        assertTrue(shown(call) instanceof VideoChatFragment);
        DeviceCamera.draw(call);
        capture(1);
    }

    @Test
    public void anAudioCallSwitchesToVideo() {
        bob.dial("alice@mail.example", false);
        Activity call = Host.settle();
        Host.click(call, R.id.answer);
        CallSteps.control(call, CallControl.VIDEO);
        assertTrue(shown(call) instanceof VideoChatFragment);
        // bob sees the audio answer first and then the switch of the call to video, in that order.
        assertEquals(List.of("answered", "transformed"), bob.events);
        DeviceCamera.draw(call);
        capture(1);
    }

    /** The camera sends a frame; the other side has then received this many. */
    private void capture(int frames) {
        // Waits with >= so a late frame is still awaited, then asserts equality so an extra frame
        // fails the test.
        DeviceCamera.capture();
        CallSteps.await(() -> bob.frames.size() >= frames);
        assertEquals(frames, bob.frames.size());
    }

    /**
     * Returns the fragment held in the call screen's dialpad_view container, whose class tells
     * which call screen is shown.
     */
    private static Object shown(Activity call) {
        return ((AppCompatActivity) call).getSupportFragmentManager().findFragmentById(R.id.dialpad_view);
    }
}
