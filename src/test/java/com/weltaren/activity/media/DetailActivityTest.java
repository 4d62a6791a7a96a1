/*
 * Drives DetailActivity for media-library items and CEP files under Robolectric, with a
 * MediaLibSession created before and closed after each test. Library tests call markPaid and
 * library() on the session, then reach the detail screen from a category list or from My Media.
 * They check the fields shown and which buttons are visible. They also check what a tap on play,
 * acquire, favourite or playlist leaves in the database, a toast, a dialog or the next started
 * activity. CEP tests build the screen straight from an intent carrying a CepFiles object and
 * flags. playCep varies the Download flag and the stored path while the network is off.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;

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
public class DetailActivityTest {
    /**
     * Holds the member whose context and database the tests read back through session.member.
     */
    private MediaLibSession session;

    @Before
    public void setUp() throws Exception {
        session = new MediaLibSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, and drains
     * the main looper so the click's work is done before the test checks results.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAnItemFromItsListAndShowsItForSale() throws Exception {
        session.library();
        // Opens the list for category "1" titled Leadership, then the detail of the item at
        // position 1 in it.
        DetailActivity detail = MediaLibSession.detail(MediaLibSession.list("1", "Leadership"), 1);
        // Waits until the description is non-empty before reading any field.
        TestSession.await(() -> text(detail, R.id.detail_textView_desc).length() > 0);

        assertEquals("Leadership", text(detail, R.id.detail_textView_title));
        assertEquals("Leading by example", text(detail, R.id.detail_textView_itemTitle));
        assertEquals("Alex Speaker", text(detail, R.id.detail_textView_author));
        assertEquals("A short talk on leading by example.", text(detail, R.id.detail_textView_desc));
        assertEquals("5 " + detail.getString(R.string.credits), text(detail, R.id.detail_textView_credits));
        // An item not yet bought shows the acquire button and hides both download and favourite.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_button_acquire).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_imageView_download).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_imageView_favorite).getVisibility());

        // a title not acquired asks to acquire it instead of playing
        detail.findViewById(R.id.detail_imageView_play).performClick();
        // Play starts no activity; a showing dialog with the acquire_confirm message takes its
        // place.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(detail.getString(R.string.acquire_confirm), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void acquiresOnlyOnceTheMemberHasCredits() throws Exception {
        session.library();
        DetailActivity detail = MediaLibSession.detail(MediaLibSession.list("1", "Leadership"), 1);

        detail.findViewById(R.id.detail_button_acquire).performClick();
        // Without credits, the confirmed acquire ends in the no-credits toast and item 101 stays
        // stored as bought "N".
        confirm();
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.user_have_no_credits), ShadowToast.getTextOfLatestToast());
        assertEquals("N", session.member.db.getMediaItemById("101").getBought());

        session.markPaid("CREDITS", "10");
        // Clears the first toast so the wait below cannot return on the old no-credits message.
        ShadowToast.reset();
        detail.findViewById(R.id.detail_button_acquire).performClick();
        confirm();
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // After markPaid with CREDITS and 10, the same flow succeeds. The toast reads
        // acquire_success, item 101 is stored as bought "Y", and the acquire button gives way to
        // the download icon.
        assertEquals(detail.getString(R.string.acquire_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Y", session.member.db.getMediaItemById("101").getBought());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_button_acquire).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_imageView_download).getVisibility());
    }

    @Test
    public void playsAnOwnedItemInItsPlayer() throws Exception {
        session.markPaid("ML", "101");
        session.library();
        DetailActivity video = MediaLibSession.detailFromMyMedia("Leading by example");
        video.findViewById(R.id.detail_imageView_play).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(JWPlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", ((MediaItem) play.getSerializableExtra("ItemDetail")).getItemId());
        // The owned video item opens the JW Player video screen with the item and the Download
        // flag true.
        assertTrue(play.getBooleanExtra("Download", false));

        // a free title plays without acquiring
        DetailActivity pdf = MediaLibSession.detailFromMyMedia("Starter guide");
        // A free item shows the free string in the credits cell and opens the PDF screen on play.
        assertEquals(pdf.getString(R.string.free), text(pdf, R.id.detail_textView_credits));
        pdf.findViewById(R.id.detail_imageView_play).performClick();
        assertEquals(PdfActivity.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marksAndUnmarksAFavourite() throws Exception {
        session.markPaid("ML", "102");
        session.library();
        // Cleared first so the later check proves the favourite tap set it.
        N21MobileAppInfo.refreshFavorites = false;
        DetailActivity detail = MediaLibSession.detailFromMyMedia("Morning habits");
        View favourite = detail.findViewById(R.id.detail_imageView_favorite);

        // Each tap flips the stored favourite value. The first sets "Y" and switches the content
        // description to the remove-from-favourites text; the second sets "N".
        favourite.performClick();
        assertEquals("Y", session.member.db.getMediaItemById("102").getMsFavorite());
        assertEquals(detail.getString(R.string.remove_from_favorites), favourite.getContentDescription());
        assertTrue(N21MobileAppInfo.refreshFavorites);

        favourite.performClick();
        assertEquals("N", session.member.db.getMediaItemById("102").getMsFavorite());
    }

    @Test
    public void addsTheItemToAPlaylist() throws Exception {
        session.markPaid("ML", "102");
        session.library();
        session.member.db.InsertPlaylist(new PlayList("Road trip", "false"));
        // Takes the first entry of the play-name list as the id of the playlist just inserted.
        int playListId = ((PlayList) N21MobileAppInfo.getPlayNameList(session.member.context).getPlayList().get(0)).getPlayListId();
        DetailActivity detail = MediaLibSession.detailFromMyMedia("Morning habits");

        detail.findViewById(R.id.detail_imageView_playlist).performClick();
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_playlist_listView);
        // Picks row 0 in the playlist dialog and confirms; exactly one play item linking that
        // playlist to media item "102" must then exist.
        playlists.performItemClick(playlists.getAdapter().getView(0, null, playlists), 0, 0);
        confirm();
        assertEquals(1, session.member.db.getPlayItemCount(new PlayItem(playListId, DownloadConstants.DownCategory_MediaLib, "", "102")));
    }

    @Test
    public void showsAndPlaysACepFile() {
        // The fifth constructor argument becomes the title and the sixth the description shown on
        // screen; the ".mp3" extension decides the player below.
        CepFiles file = new CepFiles("7", "2024-03", "T1", "uuid-1", "March call", "The monthly call.", "B2", "Bea Voice", ".mp3",
                "00:30:00", "", "", "fk-1", "", "", "EN", "CEP", "", "");
        // An empty MediaItem fills ItemDetail, and the Cep flag makes the screen show the CepFiles
        // data instead.
        Intent open = new Intent().putExtra("ItemDetail", new MediaItem()).putExtra("FileDetail", file)
                .putExtra("Cep", true).putExtra("Download", true).putExtra("cat_title", "CEP");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals("March call", text(detail, R.id.detail_textView_itemTitle));
        assertEquals("The monthly call.", text(detail, R.id.detail_textView_desc));
        // A CEP file shows no acquire button.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_button_acquire).getVisibility());

        detail.findViewById(R.id.detail_imageView_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The audio file opens the audio player with the Cep flag and the same file object.
        assertEquals(JwAudioActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("Cep", false));
        assertEquals("March call", ((CepFiles) play.getSerializableExtra("FileDetail")).getFileTitle());
    }

    /** Opens a CEP file's detail screen with the given extras and taps play; the class of the screen it starts, or null. */
    private static String playCep(boolean download, String downFilePath) {
        CepFiles file = new CepFiles("7", "2024-03", "T1", "uuid-1", "March call", "The monthly call.", "B2", "Bea Voice", ".mp3",
                "00:30:00", "", "", "fk-1", "", "", "EN", "CEP", "", "");
        Intent open = new Intent().putExtra("ItemDetail", new MediaItem()).putExtra("FileDetail", file).putExtra("Cep", true)
                .putExtra("Download", download).putExtra(AppConstants.DownFilePath, downFilePath);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        detail.findViewById(R.id.detail_imageView_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // Gives null when play started no activity, as when it is refused without network.
        return play == null ? null : play.getComponent().getClassName();
    }

    @Test
    public void playsAStoredCepFileOffline() {
        ConnectivityManager network = (ConnectivityManager) session.member.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline for the rest of this test.
        shadowOf(network).setActiveNetworkInfo(null);
        // the CEP list passes Download true for a stored file, My Downloads passes false
        assertEquals(JwAudioActivity.class.getName(), playCep(true, "/media/fk-1.mp3"));
        assertEquals(JwAudioActivity.class.getName(), playCep(false, "/media/fk-1.mp3"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // a file not on the device needs the network
        assertEquals(null, playCep(false, ""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }
}
