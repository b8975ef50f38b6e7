// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase is not served by the
// registry). A plain stand-in for the push service.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message: who sent it, its data and the body of its notification, if it has one.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * @param notificationBody null for a message without a notification
     */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data;
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification, or null.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
