package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.MyInstanceIDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messaging: a pushed message becomes a notification; a new token is kept. */
public class PushMessageTest extends AppTestBase {

    @Test
    public void pushedMessageIsShownAsANotification() {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "New mock exam available"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New mock exam available", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void newTokenIsStored() {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-abc-123"));
        assertEquals("token-abc-123", Prefs.getString(AppConstants.fcm_token, ""));
    }

    private static void deliver(Intent intent) {
        Robolectric.buildService(MyInstanceIDListenerService.class, intent).create().startCommand(0, 1);
    }
}
