package com.dalnono.pronto.service.fcm;

import android.content.Intent;

import com.dalnono.pronto.ProntoApplication;
import com.dalnono.pronto.service.ProntoService;
import com.dalnono.pronto.util.ProntoNotificationManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

/**
 * Receives Firebase messages. One with a notification, from the peer of a chat, becomes that chat's
 * notification while the app is in the background, as ChatsModule does for messages from the core.
 */
public class ProntoMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("ProntoMessageService started");
        // The token may still be null here if none has been issued yet.
        Timber.d("Token = %s", FirebaseInstanceId.getInstance().getToken());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("Message recivied from = %s", remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Timber.d("Message body = %s", remoteMessage.getNotification().getBody());
            ProntoService service = ((ProntoApplication) getApplication()).getProntoService();
            if (service == null || !service.isForegroundMode()) {
                ProntoNotificationManager.getInstance(getApplicationContext()).notifyMessage(remoteMessage.getFrom(),
                        remoteMessage.getFrom(), remoteMessage.getNotification().getBody(), System.currentTimeMillis(), false);
            }
        }

        if (remoteMessage.getData() != null) {
            Timber.d("Data is = %s", remoteMessage.getData().toString());
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("ProntoMessageService onDestroy");

        super.onDestroy();

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.d("ProntoMessageService onTaskRemoved");

        super.onTaskRemoved(rootIntent);
    }

}
