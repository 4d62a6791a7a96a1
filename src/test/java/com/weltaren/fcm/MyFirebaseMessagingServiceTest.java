/*
 * Feeds RemoteMessage objects straight into MyFirebaseMessagingService.onMessageReceived and
 * checks the database and the notification manager afterwards. A message with a notification block
 * is stored as one row of JSON content, shown as one notification, and that notification's tap
 * intent opens SplashActivity with the stored row id. FcmConstants.notifyId_push supplies the id
 * each notice is posted under, and it wraps back when it passes its range. A message without a
 * notification block leaves no row and no notice.
 */
package com.weltaren.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.weltaren.SplashActivity;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.NotificationData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** A message as the messaging library hands it over: its data keys and the notification block. */
    private static RemoteMessage message(boolean withNotification) {
        // The Type, Target and ItemId keys become the data map. The keys prefixed "gcm.n." form
        // the notification block.
        Bundle bundle = new Bundle();
        bundle.putString("Type", "MEDIALIBRARY");
        bundle.putString("Target", "ItemDetail");
        bundle.putString("ItemId", "101");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "New video");
            bundle.putString("gcm.n.body", "A new talk is out");
        }
        return new RemoteMessage(bundle);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsStoredShownAndOpensTheSplashScreen() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(true));

        List<NotificationData> stored = new DatabaseHelper(RuntimeEnvironment.getApplication()).getNotificationData();
        assertEquals(1, stored.size());
        assertEquals("MEDIALIBRARY", stored.get(0).getNotificationType());
        // The stored content is JSON that holds both the data keys and the notification title.
        JSONObject content = new JSONObject(stored.get(0).getNotificationContent());
        assertEquals("101", content.getString("ItemId"));
        assertEquals("New video", content.getString("Title"));

        List<Notification> shown = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New video", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MEDIALIBRARY", open.getStringExtra("Type"));
        // The tap intent carries the stored row id as NotifyTableId, so NotificationReceiver can
        // rewrite that same row later.
        assertEquals(stored.get(0).getNotificationId(), open.getIntExtra("NotifyTableId", -1));
    }

    @Test
    public void pushIdsCycleWithinTenSlots() {
        // Starting from 20, one message leaves the counter at 11 rather than 21, and the notice is
        // posted under id 11.
        FcmConstants.notifyId_push = 20;
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(true));

        assertEquals(11, FcmConstants.notifyId_push);
        assertTrue(shadowOf(notificationManager()).getNotification(11) != null);
    }

    @Test
    public void aMessageWithoutNotificationBlockIsDropped() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(false));

        // Without a notification block, nothing is stored and nothing is shown.
        assertEquals(0, new DatabaseHelper(RuntimeEnvironment.getApplication()).getNotificationData().size());
        assertEquals(0, shadowOf(notificationManager()).size());
    }
}
