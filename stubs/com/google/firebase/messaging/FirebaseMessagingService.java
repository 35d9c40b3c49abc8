// Stand-in for the Firebase push service's base service (not available here): a plain Service with no-op message hooks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with a new registration token for this device. */
    public void onNewToken(String token) {
    }

    /** Called with each push message that reaches this device. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
