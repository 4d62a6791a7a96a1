/*
 * Runs DownloadService on one queued media-library file, item 103, against a signed-in test
 * session. It then checks what remains after the download fails or is cancelled: no stored
 * download row, no file in the media folder, and a finished notice posted on the matching channel.
 * The queue lives in static lists in DownloadConstants, and the cancel key lives in
 * DownloadService.cancelNotifyVal. The test fills these the way the screens do. tearDown resets
 * them, because static state carries over between tests run in one JVM.
 */
package com.weltaren.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.weltaren.TestSession;
import com.weltaren.constants.ApiConstants;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.utilities.AppFolders;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession().signIn("vera.valid", "Valid#2024");
    }

    @After
    public void tearDown() {
        session.close();
        DownloadService.cancelNotifyVal = -1;
        DownloadConstants.downList = null;
        DownloadConstants.downCepIdList = null;
        DownloadConstants.downTrueList = null;
        DownloadConstants.downCompletedIdList = null;
    }

    /** The signed address of the free item 103, as a screen asks for it. */
    private String signedUrl() throws Exception {
        // Two requests in the order a screen makes them. Item details give the MediaUUID of item
        // 103, and the signed-URL request for that UUID returns FileUrl.
        MyHttpSecureConnection c = new MyHttpSecureConnection(session.context);
        String uuid = new JSONObject(c.mlItemDetails(ApiConstants.mainLiveURL + ApiConstants.MLItemDetails, session.db.getProfile().getInstallationId(), "EN", "103"))
                .getJSONArray("ItemMast").getJSONObject(0).getString("MediaUUID");
        return new JSONObject(c.getSignedUrl(ApiConstants.mainLiveURL + ApiConstants.SignedUrl, session.db.getProfile().getInstallationId(), uuid, "ML", ".pdf", "D", "H"))
                .getString("FileUrl");
    }

    /** Queues one file as the screens do and runs the service on it, until the queue is done. */
    private void download(String url) throws Exception {
        HashMap<String, String> item = new HashMap<>();
        item.put("FileID", "103");
        item.put("MediaKey", "mk103");
        item.put("Category", DownloadConstants.DownCategory_MediaLib);
        item.put("FileUrl", url);
        item.put("Title", "Starter guide");
        item.put("Progress", "0");
        item.put("Status", "false");
        // Three parallel lists, each with its entry at position 0: the item map, its file id and a
        // done flag of false. The intent's downList_position of 0 points at that entry.
        DownloadConstants.downList = new ArrayList<>();
        DownloadConstants.downList.add(item);
        DownloadConstants.downCepIdList = new ArrayList<>();
        DownloadConstants.downCepIdList.add("103");
        DownloadConstants.downTrueList = new ArrayList<>();
        DownloadConstants.downTrueList.add(false);
        Intent start = new Intent(session.context, DownloadService.class)
                .putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true).putExtra("downList_position", 0);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The wait ends once the service has set downTrueList to null, which marks the queue as
        // finished.
        TestSession.await(() -> DownloadConstants.downTrueList == null);
    }

    private String noticeChannel() {
        NotificationManager nm = (NotificationManager) session.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the finished notice of queue position 0
        return shadowOf(nm).getNotification(201).getChannelId();
    }

    @Test
    public void failedDownloadIsCleanedUp() throws Exception {
        // Replacing the hex path segment with "expired" makes the request for the signed address
        // fail, which drives the service down its failure path.
        download(signedUrl().replaceFirst("files/[0-9a-f]+/", "files/expired/"));

        // A returned Downloads with a null item id means no row is stored for 103.
        assertNull(session.db.getDownloadsById("103").getDownloadItemId());
        assertFalse(new File(AppFolders.getMediaFolder(session.context), "Starter_guide.pdf").exists());
        assertEquals(DownloadConstants.Down_Failed_ChannelId, noticeChannel());
    }

    @Test
    public void cancelledDownloadIsCleanedUp() throws Exception {
        // the cancel button of the download's notification
        session.context.sendBroadcast(new Intent(session.context, DownReceiver.class).setAction(DownloadConstants.downCancel)
                .putExtra("key", 101).putExtra("FileId", "103").putExtra("downPosVal", 0));
        // The cancel arrives before the download starts. Waiting until cancelNotifyVal is 101
        // ensures the receiver has recorded the key before the service runs.
        TestSession.await(() -> DownloadService.cancelNotifyVal == 101);
        download(signedUrl());

        assertNull(session.db.getDownloadsById("103").getDownloadItemId());
        assertFalse(new File(AppFolders.getMediaFolder(session.context), "Starter_guide.pdf").exists());
        // The finished notice goes to the cancelled channel instead of the failed one.
        assertEquals(DownloadConstants.Down_Cancelled_ChannelId, noticeChannel());
    }
}
