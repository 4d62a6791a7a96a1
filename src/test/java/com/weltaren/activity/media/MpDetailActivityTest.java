/*
 * Exercises the pack detail screen reached by tapping a pack row: its description tab, its items
 * tab, and what the item buttons do for an unpaid and for a bought pack. Each test resets the
 * static pack sort values and signs in, then opens the Leader pack through openLeaderPack. That
 * helper syncs packs, taps the given row and builds MpDetailActivity from the intent the tap
 * started. Item rows are read by inflating them through the items list's adapter.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.downloader.DownloadService;
import com.weltaren.model.PlayList;
import com.weltaren.player.JwAudioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MpDetailActivityTest {
    private TestSession session;
    private MpDetailActivity activity;
    private ListView items;

    @Before
    public void setUp() throws Exception {
        MediaPackActivity.intMpSortVal = 5;
        MediaPackActivity.intMyMpSortVal = 10;
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Opens the Leader pack, at the given row of the media pack list, as a tap on its row does, on its items tab. */
    private void openLeaderPack(int row) {
        MediaPackActivity packs = session.syncPacks();
        ListView list = packs.findViewById(R.id.media_pack_listView);
        // The white area of the row opens the detail screen; the intent is taken from the pack
        // screen's shadow.
        list.getAdapter().getView(row, null, list).findViewById(R.id.row_mediapack_relay_white).performClick();
        activity = Robolectric.buildActivity(MpDetailActivity.class, shadowOf(packs).getNextStartedActivity()).setup().get();
        items = activity.findViewById(R.id.mp_detail_listView);
    }

    private View row(int position) {
        return items.getAdapter().getView(position, null, items);
    }

    @Test
    public void showsThePacksDescriptionAndItems() {
        openLeaderPack(1);
        assertEquals("Leader pack", ((TextView) activity.findViewById(R.id.mp_detail_textView_itemTitle)).getText().toString());
        assertEquals("6 " + activity.getString(R.string.credits),
                ((TextView) activity.findViewById(R.id.mp_detail_textView_credits)).getText().toString());
        // The description tab is the one shown on opening.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mp_detail_textView_desc_talk).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mp_detail_relay).getVisibility());

        // Switching to the items tab hides the description area and fills the list with the pack's
        // two titles.
        activity.findViewById(R.id.mp_detail_relay_pack_items).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mp_detail_relay).getVisibility());
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Leading by example", ((TextView) row(0).findViewById(R.id.row_medialist_textView_Title)).getText().toString());
        assertEquals("Morning habits", ((TextView) row(1).findViewById(R.id.row_medialist_textView_Title)).getText().toString());
    }

    @Test
    public void anUnpaidPackOpensItemDetailsInsteadOfPlayingAndStaysUnbought() {
        openLeaderPack(1);
        activity.findViewById(R.id.mp_detail_relay_pack_items).performClick();
        // In an unpaid pack the play button opens the item's detail screen rather than the player.
        row(1).findViewById(R.id.row_medialist_imagePlay).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Buying without credits ends in the no-credits toast, and the pack stays unbought.
        activity.findViewById(R.id.mp_detail_relay_credits).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.user_have_no_credits_mp), ShadowToast.getTextOfLatestToast());
        assertEquals("N", session.db.getMediaPackById("501").getMpBought());
    }

    @Test
    public void playsDownloadsAndAddsToAPlaylistTheItemsOfABoughtPack() throws Exception {
        // Records the pack purchase on the server before the sync, and adds playlist 1 so the
        // playlist dialog has a target.
        session.markPaid("MP", "501");
        session.db.InsertPlaylist(new PlayList(1, "Favorites", ""));
        openLeaderPack(0);
        activity.findViewById(R.id.mp_detail_relay_pack_items).performClick();

        // In a bought pack, play starts the audio player directly.
        row(1).findViewById(R.id.row_medialist_imagePlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(JwAudioActivity.class.getName(), play.getComponent().getClassName());

        row(0).findViewById(R.id.row_medialist_imageView_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download starts asynchronously after confirming; peek waits without taking the
        // intent, which the next line then takes.
        TestSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        row(0).findViewById(R.id.row_medialist_imageView_playlist).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> true);
        // Confirming the playlist dialog adds item 101 to playlist 1.
        assertTrue(session.db.getPlayItemIdList(1).getItemIdList().contains("101"));
    }
}
