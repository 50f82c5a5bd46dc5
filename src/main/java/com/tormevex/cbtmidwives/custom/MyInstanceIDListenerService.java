/*
 * Handles Firebase Cloud Messaging callbacks. Each new registration token is saved in Prefs under
 * AppConstants.fcm_token. Each incoming message is shown as a notification titled with the
 * message's "message" data value. On Android O and later, the notification channel is created
 * before the notification is built.
 */
package com.tormevex.cbtmidwives.custom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tormevex.cbtmidwives.R;
import com.pixplicity.easyprefs.library.Prefs;

public class MyInstanceIDListenerService extends FirebaseMessagingService {
    public MyInstanceIDListenerService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Saving under the same key overwrites any token stored earlier.
        Prefs.putString(AppConstants.fcm_token, token);
        Log.v("XXX", "new token");
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.v("XXX", "on received");
        // No PendingIntent is passed, so the notification has no tap action.
        showNotification(message, null);
    }

    public void showNotification(RemoteMessage message, PendingIntent pendingIntent) {
        Log.v("Notification", message.getData().toString());

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // If android Version >= Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every message. Recreating an existing channel id does not change its
            // importance, lights or vibration after the first creation, so edits here only reach
            // fresh installs.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01", "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Pattern: wait 0 ms, vibrate 100 ms, pause 50 ms, vibrate 100 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 100, 50, 100});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The id must match the channel created above; otherwise, on Android O and later, the
        // notification has no valid channel to post to.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "my_channel_id_01");

        // setDefaults applies only below Android O; from O onward, the channel settings decide
        // sound, lights and vibration.
        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(message.getData().get("message"))
                .setContentIntent(pendingIntent);

        Notification notification = mBuilder.build();
        // The fixed id 1 makes each new notification replace the previous one if it is still
        // shown.
        notificationManager.notify(1, notification);

    }
}
