// Stand-in for the Firebase push message (not available here): its data and notification, read from the delivered Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String TITLE_KEY = "gcm.notification.title";
    private static final String BODY_KEY = "gcm.notification.body";

    private final Map<String, String> data;
    private final Notification notification;

    /** "gcm.notification.title"/"gcm.notification.body" make the notification; other keys not starting "google." or "gcm." with String values form the data. */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && bundle.getString(key) != null) {
                values.put(key, bundle.getString(key));
            }
        }
        data = Collections.unmodifiableMap(values);
        notification = bundle.containsKey(TITLE_KEY) || bundle.containsKey(BODY_KEY)
                ? new Notification(bundle.getString(TITLE_KEY), bundle.getString(BODY_KEY)) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null for a data-only message. */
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
