/*
 * Tests downloading a bought title and the My Downloads screen. Setup clears the static download
 * lists of DownloadConstants, records the purchase of item 102 on the server and syncs the library
 * so the title appears in My Media. Teardown clears the list again and resets the static sort
 * mode. download() goes from My Media to the detail screen, confirms, runs the started
 * DownloadService by hand and waits until the database marks the download done. myDownloads()
 * opens the screen and waits for its rows and for its progress dialog to close.
 */
package com.weltaren.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.model.MediaItem;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.utilities.AppFolders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsActivityTest {
    private MediaLibSession session;

    @Before
    public void setUp() throws Exception {
        // downList holds the queued downloads that the second-download test counts; a list left
        // over from an earlier test would change that count.
        DownloadConstants.downList = null;
        DownloadConstants.downCompletedIdList = null;
        session = new MediaLibSession();
        session.markPaid("ML", "102");
        session.library();
    }

    @After
    public void tearDown() {
        DownloadConstants.downList = null;
        // The sort mode is static, so it is put back for the next test.
        MyDownloadsActivity.downloadSortMode = 2;
        session.close();
    }

    /**
     * Taps the positive button of the latest dialog, then runs the main looper so work posted by
     * the click is done before the caller goes on.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Downloads the title from its detail screen: the signed URL is fetched and the download service does the rest. */
    private void download() throws InterruptedException {
        DetailActivity detail = MediaLibSession.detailFromMyMedia("Morning habits");
        detail.findViewById(R.id.detail_imageView_download).performClick();
        confirm();
        // Other services (the analytics library's) may start first: take the download service's intent.
        Intent[] start = new Intent[1];
        TestSession.await(() -> (start[0] = shadowOf(detail.getApplication()).getNextStartedService()) != null
                && DownloadService.class.getName().equals(start[0].getComponent().getClassName()));
        assertEquals(DownloadService.class.getName(), start[0] == null ? null : start[0].getComponent().getClassName());
        // Robolectric only records a started service, so the service is built from the captured
        // intent and its command run with start id 1.
        Robolectric.buildService(DownloadService.class, start[0]).create().startCommand(0, 1);
        // The download finishes asynchronously; when done, its status column holds the string
        // true.
        TestSession.await(() -> "true".equals(session.member.db.getDownloadsById("102").getDownloadStatus()));
    }

    private MyDownloadsActivity myDownloads() throws InterruptedException {
        MyDownloadsActivity downloads = Robolectric.buildActivity(MyDownloadsActivity.class).setup().get();
        ListView list = downloads.findViewById(R.id.my_downloads_listView);
        // the screen loads (a modal progress dialog) until the server's bought list is in
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return downloads;
    }

    @Test
    public void downloadsATitleAndFindsItInMyDownloads() throws Exception {
        download();
        // The stored download path is relative to the app's media folder.
        assertTrue(new File(AppFolders.getMediaFolder(session.member.context), session.member.db.getDownloadsById("102").getDownloadPath()).exists());

        ListView list = myDownloads().findViewById(R.id.my_downloads_listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning habits", ((TextView) row.findViewById(R.id.row_medialist_textView_Title)).getText().toString());
    }

    @Test
    public void playsAndDeletesADownload() throws Exception {
        download();
        MyDownloadsActivity downloads = myDownloads();
        ListView list = downloads.findViewById(R.id.my_downloads_listView);
        File file = new File(AppFolders.getMediaFolder(session.member.context), session.member.db.getDownloadsById("102").getDownloadPath());

        list.getAdapter().getView(0, null, list).findViewById(R.id.row_medialist_imagePlay).performClick();
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(JwAudioActivity.class.getName(), play.getComponent().getClassName());
        // Playing from My Downloads passes Download as false; the default of true makes a missing
        // extra fail.
        assertFalse(play.getBooleanExtra("Download", true));

        // The download icon of a finished row deletes it: after confirming, the row goes, the
        // stored path is cleared and the file is removed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_medialist_imageView_download).performClick();
        confirm();
        TestSession.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(null, session.member.db.getDownloadsById("102").getDownloadPath());
        assertFalse(file.exists());
    }

    @Test
    public void refusesASecondDownloadOfATitleStillDownloading() throws Exception {
        DetailActivity detail = MediaLibSession.detailFromMyMedia("Morning habits");
        detail.findViewById(R.id.detail_imageView_download).performClick();
        confirm();
        // Waits only for the first service start; the service is never run, so the title stays in
        // progress.
        TestSession.await(() -> shadowOf(detail.getApplication()).peekNextStartedService() != null);

        detail.findViewById(R.id.detail_imageView_download).performClick();
        // A second tap is refused with a toast, and the queue still holds one entry.
        assertEquals(detail.getString(R.string.file_download_progress), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DownloadConstants.downList.size());
    }

    @Test
    public void opensSortedBySpeakerWithATitleThatHasNoSpeaker() throws Exception {
        // Stores sort mode 5 in preferences before the screen opens; the test's name ties this
        // mode to sorting by speaker.
        session.member.context.getSharedPreferences("N21MobilePrefs", 0).edit().putInt("Download_Sort", 5).commit();
        MediaItem starter = session.member.db.getMediaItemById("103");
        // Item 103 loses its speaker name, so the sort has to handle a null.
        starter.setBioName(null);
        session.member.db.InsertUpdateMediaItem(starter);
        File folder = AppFolders.getMediaFolder(session.member.context);
        folder.mkdirs();
        // Both downloads are written straight into the database and given empty files, so no
        // service runs.
        for (String id : new String[] {"102", "103"}) {
            MediaItem item = session.member.db.getMediaItemById(id);
            N21MobileAppInfo.InsertOrUpdateDownDBNew(session.member.context, item.getItemTitle(), id, item.getMediaKey(),
                    DownloadConstants.DownCategory_MediaLib, id + item.getFileExt(), "2024-03-01T10:00:00", "true");
            new File(folder, id + item.getFileExt()).createNewFile();
        }

        ListView list = myDownloads().findViewById(R.id.my_downloads_listView);
        assertEquals(2, list.getAdapter().getCount());
        // The title without a speaker comes first.
        assertEquals("Starter guide", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_medialist_textView_Title)).getText().toString());
    }
}
