/*
 * Posts and cancels per-chat message notifications that open MainActivity with the chat id as an
 * extra. One lazily created instance keeps the context it was first created with. The notification
 * id is derived from the chat id's hash code, so notifyMessage replaces the previous notification
 * of the same chat and cancelNotification can remove it by chat id alone. Unless silent, a
 * notification also gets lights, the default notification sound and, when the device allows it, a
 * vibration through Utils.
 */
package com.dalnono.pronto.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import com.dalnono.pronto.R;
import com.dalnono.pronto.ui.activity.MainActivity;

public class ProntoNotificationManager {

    // id that will be used in intent used to open chat on click in notification
    public static final String EXTRA_CHAT_ID = "chat_id";

    // Notification Light parameters
    private static final int NOTIFICATION_LIGHT_OFF_DELAY = 5000;
    /**
     * When the notification is not silent, the light stays on for 1000 ms and then off for 5000
     * ms.
     */
    private static final int NOTIFICATION_LIGHT_ON_DELAY = 1000;
    private static final int NOTIFICATION_LIGHT_COLOR = 0xFFFF4F00;

    private static ProntoNotificationManager ourInstance = null;

    /**
     * Not synchronized, and once the instance exists the context passed on later calls is ignored.
     */
    public static ProntoNotificationManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ProntoNotificationManager(context);
        }
        return ourInstance;
    }

    private Context context;

    private ProntoNotificationManager(Context context) {
        this.context = context;
    }

    public void notifyMessage(String chatId, String senderId, String message, long timestamp,
            boolean silent) {
        // use chat id hash as notification id to prevent duplicate notifications
        // from the same chat
        int notificationId = chatId.hashCode();

        // notification intent
        Intent notifyIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // makes MainActivity the only activity in that task.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifyIntent.putExtra(EXTRA_CHAT_ID, chatId);
        // Using the notification id as request code gives each chat its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its chat id extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(senderId)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_chats_active)
                .setAutoCancel(true)
                .setVibrate(new long[] { 0L, 0L })
                .setWhen(timestamp);

        if (!silent) {
	        builder = builder.setLights(NOTIFICATION_LIGHT_COLOR, NOTIFICATION_LIGHT_ON_DELAY, NOTIFICATION_LIGHT_OFF_DELAY)
	        		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        
        Notification notification;
        // build() exists only from Jelly Bean; older releases use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);

        // Vibrate, if allowed by settings
        if (!silent && Utils.isDeviceVibrationAllowed(context)) {
            Utils.vibrateIM(context);
        }
    }

    public void cancelNotification(String chatId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Hashes the chat id string the same way notifyMessage does, so it targets the same
        // notification.
        notificationManager.cancel(chatId.hashCode());
    }

}
