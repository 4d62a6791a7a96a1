/*
 * Exercises the live-streams screen with Robolectric; each test signs a member in, may call
 * markPaid, opens the activity and waits for its adapter and refresh to settle. The screen is a
 * RecyclerView of category rows, each holding a nested RecyclerView of event rows. The helpers
 * below walk that two-level structure by adapter position to read text or click views. Further
 * tests follow a play tap to the files screen and the player or to a stream link. Others cover a
 * last-sync date stored as the current time and an installation id the server does not know.
 */
package com.weltaren.activity.livestreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamsActivityTest {
    private TestSession member;

    @Before
    public void signIn() throws Exception {
        member = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void stop() {
        member.close();
    }

    private LiveStreamsActivity open() throws InterruptedException {
        LiveStreamsActivity a = Robolectric.buildActivity(LiveStreamsActivity.class).setup().get();
        // Returns once the adapter is set and the swipe layout is no longer refreshing.
        TestSession.await(() -> a.recyclerView.getAdapter() != null && !a.swipeRefreshLayout.isRefreshing());
        return a;
    }

    /** The category row at a position, with its events' row views laid out. */
    private static View category(LiveStreamsActivity a, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
        // only works for rows already laid out.
        return a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View event(View category, int position) {
        // Each category row has its own inner list; the position passed here counts within that
        // category, not across the outer list.
        RecyclerView events = category.findViewById(R.id.row_live_streams_recycler_view);
        return events.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEventsByCategory() throws Exception {
        // With package "402" paid there are two categories: upcoming events under the
        // additional-live-streams title and past ones under the past-live-streams title.
        member.markPaid("LS", "402");
        LiveStreamsActivity a = open();

        assertEquals(2, a.recyclerView.getAdapter().getItemCount());
        View upcoming = category(a, 0), past = category(a, 1);
        assertEquals(a.getString(R.string.additional_live_streams), text(upcoming, R.id.row_live_streams_textView_cat_title));
        assertEquals("Spring rally", text(event(upcoming, 0), R.id.row_live_streams_child_textView_title));
        // The credits cell is the number, a space and the credits string, so 8 credits reads "8 "
        // followed by that string.
        assertEquals("8 " + a.getString(R.string.credits), text(event(upcoming, 0), R.id.row_live_streams_child_textView_credits));
        assertEquals(a.getString(R.string.past_live_streams), text(past, R.id.row_live_streams_textView_cat_title));
        assertEquals("Winter summit", text(event(past, 0), R.id.row_live_streams_child_textView_title));
    }

    @Test
    public void categoryRowsBoundAgainAfterADataChangeKeepTheirEvents() throws Exception {
        member.markPaid("LS", "402");
        LiveStreamsActivity a = open();
        // Forces every category row to rebind; idling the main looper for 100 ms lets the rebind
        // and the inner lists' layout run before rows are read again.
        a.recyclerView.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // After rebinding, each category must still show its own first event: upcoming keeps
        // Spring rally and past keeps Winter summit.
        assertEquals("Spring rally", text(event(category(a, 0), 0), R.id.row_live_streams_child_textView_title));
        assertEquals("Winter summit", text(event(category(a, 1), 0), R.id.row_live_streams_child_textView_title));
    }

    @Test
    public void opensAPastEventsFilesAndPlaysOne() throws Exception {
        member.markPaid("LS", "402");
        LiveStreamsActivity a = open();
        // Play on the first past event starts the files screen rather than a stream; the test then
        // builds that screen from the same intent.
        event(category(a, 1), 0).findViewById(R.id.row_live_streams_child_imagevPlay).performClick();

        Intent files = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveStreamsFilesActivity.class.getName(), files.getComponent().getClassName());
        LiveStreamsFilesActivity f = Robolectric.buildActivity(LiveStreamsFilesActivity.class, files).setup().get();
        // Position 1 is the second file row; waiting for its holder means the file list has been
        // bound before any field is read.
        TestSession.await(() -> f.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Winter summit", f.eventTitleView.getText().toString());
        RecyclerView.ViewHolder second = f.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Session 2", text(second.itemView, R.id.row_live_stream_files_textView_Title));
        assertEquals("00:45:00", text(second.itemView, R.id.row_live_stream_files_textView_duration));

        second.itemView.findViewById(R.id.row_live_stream_files_imagePlay).performClick();
        Intent play = shadowOf(f).getNextStartedActivity();
        // Play on a file row opens the video player with the live-stream flag set and that file's
        // id.
        assertEquals(JWPlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isLiveStream", false));
        assertEquals("40202", play.getStringExtra("LiveStreamFileId"));
    }

    @Test
    public void myLiveStreamOpensTheStreamLinkSignedForThisInstallation() throws Exception {
        // With package "401" paid, the first category is titled my-live-streams, and play there
        // opens a link rather than the files screen.
        member.markPaid("LS", "401");
        LiveStreamsActivity a = open();
        assertEquals(a.getString(R.string.my_live_streams), text(category(a, 0), R.id.row_live_streams_textView_cat_title));
        event(category(a, 0), 0).findViewById(R.id.row_live_streams_child_imagevPlay).performClick();
        // Waits until an activity start has been recorded, then takes it.
        TestSession.await(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent stream = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        // The link must carry the hot-link id and the stream type. The data string doubles as the
        // failure message, so a mismatch prints the whole link.
        assertTrue(stream.getDataString(), stream.getDataString().contains("hotLinkId=hl401&streamType=V"));
    }

    @Test
    public void syncedWithinTheHourShowsStoredEventsWithoutAsking() throws Exception {
        member.markPaid("LS", "402");
        // Storing the current UTC time as the live-streams last sync date means the screen does
        // not fetch again. Nothing is listed, so the adapter has no items and the no-data view is
        // visible.
        new DatabaseHelper(member.context).InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LS_DETAILS_LAST_SYNC_DATE,
                N21MobileAppInfo.getCurrentUTC()));
        LiveStreamsActivity a = open();

        assertEquals(0, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.noDataView.getVisibility());
    }

    @Test
    public void unknownInstallationShowsTheServersStatus() throws Exception {
        // Changing the installation id alone, without any markPaid call, leads to the
        // unexpected-error toast with "BI02" in place of its placeholder.
        new DatabaseHelper(member.context).getWritableDatabase().execSQL("UPDATE profile SET installation_id=?", new Object[]{"gone"});
        LiveStreamsActivity a = open();

        assertEquals(a.getString(R.string.api_unexpected_error).replace("{{XXXX}}", "BI02"), ShadowToast.getTextOfLatestToast());
    }
}
