/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which is not available here
 * (Google's services are not, so nothing is ever pushed). A plain Service: an intent with action
 * "com.google.firebase.MESSAGING_EVENT" started on it is handed to onMessageReceived as
 * new RemoteMessage(intent.getExtras()), one with action "com.google.firebase.messaging.NEW_TOKEN"
 * to onNewToken(intent's "token" extra); both run on the calling (main) thread, after which the
 * service stops itself. onMessageReceived and onNewToken do nothing unless overridden.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action = intent == null ? null : intent.getAction();
            if (ACTION_MESSAGING_EVENT.equals(action)) {
                // Runs on the calling (main) thread here; Firebase's calls onMessageReceived and
                // onNewToken on a background thread.
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } else if (ACTION_NEW_TOKEN.equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
