/*
 * Tests the push receiver by calling onReceive directly with an intent shaped like a library push:
 * the JSON payload as a string under "data". A payload with Type, Target and a JSON Content is
 * expected to be saved to the notification table and posted as a system notification. Its tap
 * intent should open the splash screen with the content and the saved row's id. A payload without
 * Target is expected to save nothing.
 */
package com.weltaren.pushy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.weltaren.SplashActivity;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.NotificationData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushyReceiverTest {

    /** The broadcast as the push library delivers it: the payload under "data". */
    private static Intent push(JSONObject payload) {
        return new Intent("pushy.me").putExtra("data", payload.toString());
    }

    @Test
    public void aPushIsStoredShownAndOpensTheSplashScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Content is itself a JSON string nested inside the payload, and the tap intent must carry
        // it back unchanged.
        String content = new JSONObject().put("Title", "Tickets open").put("Message", "Book the autumn event")
                .put("MoreInfo", "Y").put("N21NotificationId", "603").toString();
        new PushyReceiver().onReceive(context, push(new JSONObject().put("Type", "N21NOTIF").put("Target", "Notifications")
                .put("Content", content)));

        List<NotificationData> stored = new DatabaseHelper(context).getNotificationData();
        assertEquals(1, stored.size());
        assertEquals("Y", stored.get(0).getNotification_more_info());
        assertEquals("603", stored.get(0).getNotificationItemId());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Tickets open", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Book the autumn event", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent's saved intent shows where a tap on the notification leads.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(content, open.getStringExtra("Content"));
        // NotifyTableId links the tap back to the stored row; -1 is only the default returned when
        // the extra is absent.
        assertEquals(stored.get(0).getNotificationId(), open.getIntExtra("NotifyTableId", -1));
    }

    @Test
    public void aPayloadWithoutTargetIsDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new PushyReceiver().onReceive(context, push(new JSONObject().put("Type", "N21NOTIF").put("Content", "{}")));

        // Only storage is checked: a dropped payload leaves the notification table empty.
        assertEquals(0, new DatabaseHelper(context).getNotificationData().size());
    }
}
