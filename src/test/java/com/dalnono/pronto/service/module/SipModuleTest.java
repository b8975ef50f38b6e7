/*
 * Checks SipModule's line state with real remote phones. Alice's service signs in with audio
 * recording granted, bob dials her, and each test hangs up through CallSteps afterwards. A ringing
 * call makes the line busy, so a second caller is rejected. The call notification's dismiss action
 * rejects a ringing call or hangs up an answered one, and either way the line is free again.
 * RemotePhone.events records what each caller saw.
 */
package com.dalnono.pronto.service.module;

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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dalnono.pronto.CallActivity;
import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.RemotePhone;
import com.dalnono.pronto.event.CallFinishEvent;
import com.dalnono.pronto.fragment.call.CallSteps;
import com.dalnono.pronto.service.ProntoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SipModuleTest {

    private SipModule sip;
    private RemotePhone bob;

    @Before
    public void signIn() throws Exception {
        // The audio permission is granted before the service is signed in, ahead of any incoming
        // call.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host.signIn("alice");
        sip = ProntoService.getService().getSipModule();
        bob = RemotePhone.signIn("bob");
    }

    @After
    public void hangUp() {
        CallSteps.endCall();
    }

    @Test
    public void aRingingCallMakesTheLineBusyAndItsDismissRejectsIt() throws Exception {
        assertTrue(sip.isFreeSip());
        bob.dial("alice@mail.example", false);
        Host.settle();
        assertTrue(sip.isRingCall());

        RemotePhone carol = RemotePhone.signIn("carol");
        carol.dial("alice@mail.example", false);
        Host.idle();
        // While alice's line rings, carol's call is turned away at once, and "rejected" is her
        // only event.
        assertEquals(List.of("rejected"), carol.events);

        // Another installed app cannot reject it through the call notification's action.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        shadowOf(Host.app().getPackageManager()).installPackage(other);
        // The broadcast is sent from the context of another installed package; the ring state is
        // unchanged afterwards, so the module ignores this control action from outside the app.
        Host.app().createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent(SipModule.ACTION_CALL_CONTROL, Uri.parse("ximsscc://dismiss?id=" + CallActivity.AUDIO_CALL_NOTIFICATION_ID)));
        Host.idle();
        assertTrue(sip.isRingCall());

        dismiss();
        assertEquals(List.of("rejected"), bob.events);
        assertTrue(sip.isFreeSip());
        // The finish reaches screens that open within the next 3 seconds, then no more.
        assertNotNull(ProntoService.getService().getEventBus().getStickyEvent(CallFinishEvent.class));
        // Three idle rounds run between the two checks of the sticky CallFinishEvent, which is
        // present right after the dismiss and gone after them.
        Host.idle();
        Host.idle();
        Host.idle();
        assertNull(ProntoService.getService().getEventBus().getStickyEvent(CallFinishEvent.class));
    }

    @Test
    public void anAnsweredCallIsActiveAndItsDismissHangsUp() throws Exception {
        bob.dial("alice@mail.example", false);
        Activity call = Host.settle();
        Host.click(call, R.id.answer);
        assertTrue(sip.isActiveCall());
        assertFalse(sip.isRingCall());

        dismiss();
        // Bob saw his call answered and then finished, never rejected, since the dismiss came
        // after the answer.
        assertEquals(List.of("answered", "finished"), bob.events);
        assertTrue(sip.isFreeSip());
    }

    /** The call notification's dismiss action. */
    private static void dismiss() throws Exception {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by AUDIO_CALL_NOTIFICATION_ID, and its first action is the
        // dismiss.
        Notification notification = shadowOf(manager).getNotification(CallActivity.AUDIO_CALL_NOTIFICATION_ID);
        notification.actions[0].actionIntent.send();
        Host.idle();
    }
}
