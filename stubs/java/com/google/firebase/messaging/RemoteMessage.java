// Stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging): only the members
// the app calls. It reads the delivered intent's extras: "from", "notification.title"/"notification.body"
// (present only for a notification message) and every other string extra as the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        from = bundle.getString("from");
        notification = bundle.containsKey("notification.title") || bundle.containsKey("notification.body")
                ? new Notification(bundle.getString("notification.title"), bundle.getString("notification.body")) : null;
        for (String key : bundle.keySet()) {
            if (!"from".equals(key) && !key.startsWith("notification.") && bundle.get(key) instanceof String) {
                data.put(key, bundle.getString(key));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
