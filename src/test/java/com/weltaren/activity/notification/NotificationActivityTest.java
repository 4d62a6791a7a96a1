/*
 * Checks the notification list: syncing from the server, opening, deleting and pinning a
 * notification, a failed sync, and the screens that push extras open. setUp stores a last-sync
 * date one week back in UTC, so every sync starts from a fixed point. Each test builds a new
 * TestSession before the screen, and all but the failed-sync test sign in with it. syncedList
 * waits until the list adapter holds the expected number of rows, because the sync completes after
 * setup returns.
 */
package com.weltaren.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.activity.cep.CepSubActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.NotificationData;
import com.weltaren.model.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * Opened on the same application context as the screens, so the asserts read what the screens
     * store.
     */
    private DatabaseHelper db;
    /**
     * The starting last-sync value, kept so the tests can check whether a sync moved it.
     */
    private String weekAgo;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The pattern has no zone, so setting UTC decides which wall-clock time the string holds.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // the last sync was a week ago: what the server sent since then comes down
        weekAgo = utc.format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE, weekAgo));
    }

    private static ListView syncedList(NotificationActivity activity, int rows) throws Exception {
        ListView list = activity.findViewById(R.id.notification_listview);
        // Polls until an adapter exists and holds exactly rows items; any other count keeps it
        // waiting.
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void syncedNotificationsAreListedNewestFirstAndOpenTheirDetail() throws Exception {
        new TestSession().signIn("rita.reset", "New#2024");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = syncedList(activity, 3);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tickets open", ((TextView) row.findViewById(R.id.row_notification_textView_title)).getText().toString());
        assertEquals("Book the autumn event", ((TextView) row.findViewById(R.id.row_notification_textView_content)).getText().toString());
        // A successful sync replaces the stored last-sync date.
        assertNotEquals(weekAgo, db.getUserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE).getValue());

        // Tapping the row's inner area opens the detail with the notification id and the list as
        // source, and marks the notification read.
        row.findViewById(R.id.row_notification_relay_inner).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("603", detail.getStringExtra("N21NotificationId"));
        assertEquals(AppConstants.NOTIFICATION_ACTIVITY, detail.getIntExtra("source", -1));
        // The test expects the first stored notification, the one shown first, to be marked read
        // as the string 1.
        assertEquals("1", db.getNotificationData().get(0).getNotificationRead());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheNotificationAndItsAttachments() throws Exception {
        new TestSession().signIn("rita.reset", "New#2024");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = syncedList(activity, 3);

        list.getAdapter().getView(0, null, list).findViewById(R.id.row_notification_imageView_delete).performClick();
        // Advances the main looper by 100 ms so that tasks posted by the click, including short
        // delays, run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_message), shadowOf(dialog).getMessage().toString());
        // Nothing is removed until the delete is confirmed.
        assertEquals(3, db.getNotificationData().size());

        // Confirming removes 603 from both the list and the database, along with its rows in
        // notification_attachments.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        for (NotificationData left : db.getNotificationData()) {
            assertNotEquals("603", left.getNotificationItemId());
        }
        Cursor attachments = db.getReadableDatabase().rawQuery("SELECT * FROM notification_attachments WHERE item_id='603'", null);
        assertEquals(0, attachments.getCount());
        // The cursor is closed once its count has been read.
        attachments.close();
    }

    @Test
    public void pinTogglesAndTellsTheUser() throws Exception {
        new TestSession().signIn("rita.reset", "New#2024");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = syncedList(activity, 3);

        // Row 1 is tapped on a freshly inflated view; the database entry at the same index becomes
        // Y, and a dialog shows the pin_dont_delete text.
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_notification_imageView_pin).performClick();
        assertEquals("Y", db.getNotificationData().get(1).getNotificationPinned());
        assertEquals(activity.getString(R.string.pin_dont_delete),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A second tap on the same row sets it back to N.
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_notification_imageView_pin).performClick();
        assertEquals("N", db.getNotificationData().get(1).getNotificationPinned());
    }

    @Test
    public void syncOfAnUnknownInstallationShowsTheServerCode() throws Exception {
        // There is no sign-in here, so the sync runs for an installation that the server rejects.
        new TestSession();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast carries the server's code BG02, the no-data text shows, and the last-sync date
        // stays at weekAgo.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("BG02"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_text_no_data).getVisibility());
        assertEquals(weekAgo, db.getUserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE).getValue());
    }

    @Test
    public void aSupportLinkFromThePushOpensThePortalSignedIn() throws Exception {
        new TestSession().signIn("rita.reset", "New#2024");
        // Extras shaped like a support push: Type, Target, and a JSON Content holding the support
        // id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("Type", "SUPPORT")
                .putExtra("Target", "Support").putExtra("Content", "{\"SupportId\":\"77\"}");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // The link is built only after a request, so the test waits with peek, which leaves the
        // intent in place for getNextStartedActivity below.
        TestSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opens ApiConstants.web_link1 with the de/sso path and a signature, and it ends
        // with pcode set to ApiConstants.Support_PCode and p1=77, the SupportId from Content.
        assertTrue(link.getDataString().startsWith(ApiConstants.web_link1 + "de/sso?sig="));
        assertTrue(link.getDataString().endsWith("&pcode=" + ApiConstants.Support_PCode + "&p1=77"));
    }

    @Test
    public void aMembershipCepPushWithoutAStoredMonthOpensTheSubscriptions() throws Exception {
        new TestSession().signIn("rita.reset", "New#2024");
        // Stores a MEMCEP notification locally, dated now in the default time zone with a
        // space-separated pattern; together with the three synced ones the list then holds four
        // rows.
        N21MobileAppInfo.InsertUpdateNotification(RuntimeEnvironment.getApplication(), new NotificationData(0, "MEMCEP",
                "{\"Title\":\"March\",\"Message\":\"New files\",\"CepId\":\"9\",\"MemTransId\":\"T1\"}", "CepFiles", "0", "", "",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "N"));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = syncedList(activity, 4);

        // The stored notification is expected at index 3, and tapping it opens CepSubActivity.
        list.getAdapter().getView(3, null, list).findViewById(R.id.row_notification_relay_inner).performClick();
        assertEquals(CepSubActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
