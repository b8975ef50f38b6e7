// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase is not served by
// the registry). A plain stand-in for the push service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Started with {@link #ACTION_MESSAGING_EVENT} for each push message; hands the message to
 * {@link #onMessageReceived}. The intent's extras make the message: {@code "from"} the sender,
 * {@code "notification_body"} the notification body (none without it), and every other string
 * extra an entry of its data.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NOTIFICATION_BODY = "notification_body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(toMessage(intent.getExtras() != null ? intent.getExtras() : Bundle.EMPTY));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    private static RemoteMessage toMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals(EXTRA_FROM) && !key.equals(EXTRA_NOTIFICATION_BODY)) {
                data.put(key, (String) value);
            }
        }
        return new RemoteMessage(extras.getString(EXTRA_FROM), data, extras.getString(EXTRA_NOTIFICATION_BODY));
    }
}
