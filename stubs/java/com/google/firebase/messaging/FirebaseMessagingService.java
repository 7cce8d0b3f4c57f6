// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging), which no
// registry here serves: only the members the app overrides. The platform delivers a message or a new token
// as an intent to the app's service (action MESSAGING_EVENT, as the manifest declares it); this base hands
// it on to onMessageReceived or onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    /** The extra of a MESSAGING_EVENT intent that holds a new registration token instead of a message. */
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
