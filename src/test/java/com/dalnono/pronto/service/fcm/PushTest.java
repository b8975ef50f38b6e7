/*
 * Follows the push path through the app's own services, resolved from the intent's action. A
 * token-refresh intent stores the instance token in Preferences. A message from bob then reaches
 * the account, and a messaging intent for it is delivered twice. In the foreground it raises no
 * notification; in the background it raises one whose content intent opens MainActivity on a
 * ChatFragment showing the conversation, and the notification is then removed.
 */
package com.dalnono.pronto.service.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dalnono.pronto.Host;
import com.dalnono.pronto.R;
import com.dalnono.pronto.Remote;
import com.dalnono.pronto.fragment.ChatFragment;
import com.dalnono.pronto.ui.activity.MainActivity;
import com.dalnono.pronto.util.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsStoredAndAPushInTheBackgroundOpensTheChat() throws Exception {
        Activity home = Host.signIn("alice");
        deliver(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT));
        String token = Preferences.getPushApiKey(home);
        assertFalse(token.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);

        // A real IM is sent first so the chat opened later has content to check; the push extras
        // carry only the sender and a body that appears in the notification.
        Remote.signIn("bob").agent.getMessenger().create("alice@mail.example").sendIM("Hello Alice", null);
        Host.idle();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(FirebaseMessagingService.EXTRA_FROM, "bob@mail.example")
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, "Are you there?");
        deliver(push);
        // While the app is in front, the same push adds no notification.
        assertEquals(0, notifications.size());

        Host.background();
        deliver(push);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Are you there?", shadowOf(notification).getContentText());

        notification.contentIntent.send();
        Activity opened = Host.settle();
        assertTrue(opened instanceof MainActivity);
        Fragment shown = ((AppCompatActivity) opened).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof ChatFragment);
        assertTrue(Host.texts(opened).containsAll(List.of("Bob Example", "Hello Alice")));
        // Opening the chat from the notification clears it, bringing the count back to 0.
        assertEquals(0, notifications.size());
    }

    /** Starts the app's service that handles the intent's action, as the push transport does. */
    private static void deliver(Intent intent) {
        // Restricting the intent to this package limits resolveService to the app's own handlers;
        // the resolved class is then set so startService receives an explicit intent.
        intent.setPackage(Host.app().getPackageName());
        ResolveInfo service = Host.app().getPackageManager().resolveService(intent, 0);
        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        Host.app().startService(intent);
        Host.idle();
    }
}
