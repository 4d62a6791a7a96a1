/*
 * Checks what NotificationReceiver.onReceive does when a stored notification is tapped. It writes
 * the tapped content back into the database row named by the NotifyTableId extra, then starts
 * SplashActivity in a new task with the content attached. The first test seeds that row through
 * N21MobileAppInfo.InsertUpdateNotification and reads it back with DatabaseHelper. The second
 * sends only Type and Target, and the splash screen still opens.
 */
package com.weltaren.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.SplashActivity;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void aTappedNotificationIsStoredAgainAndOpensTheSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned row id is passed back as NotifyTableId, so the receiver rewrites this row
        // instead of adding another one.
        long row = N21MobileAppInfo.InsertUpdateNotification(app,
                new NotificationData(0, "N21NOTIF", "{}", "Notifications", "0", "", "", "2024-01-01 10:00:00", "Y"));
        String content = "{\"Title\":\"Tickets open\",\"MoreInfo\":\"Y\",\"N21NotificationId\":\"603\"}";

        new NotificationReceiver().onReceive(app, new Intent().putExtra("NotificationId", 12).putExtra("NotifyTableId", row)
                .putExtra("Type", "N21NOTIF").putExtra("Content", content).putExtra("Target", "Notifications"));

        NotificationData stored = new DatabaseHelper(app).getNotificationDataById((int) row);
        assertEquals(content, stored.getNotificationContent());
        // The item id comes from N21NotificationId inside the JSON content ("603"). Pinned reads
        // "N" after the tap, although the row was seeded with "Y".
        assertEquals("603", stored.getNotificationItemId());
        assertEquals("N", stored.getNotificationPinned());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(content, open.getStringExtra("Content"));
        // The flags must match exactly: a new task that clears any running one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
    }

    @Test
    public void aTapWithoutContentStillOpensTheSplashScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationReceiver().onReceive(app, new Intent().putExtra("Type", "N21NOTIF").putExtra("Target", "Notifications"));

        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
