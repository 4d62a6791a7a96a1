/*
 * Runs a full backup and restore through RestoreActivityTest.backupAndRestore, then opens the
 * continue-restore screen with the intent that restore started. It follows the one restored
 * download from its row, through the confirm dialog and the started DownloadService, into the
 * database and the media folder. The download code keeps static lists in DownloadConstants, so
 * tearDown clears them after every test; otherwise one test's queue would carry into the next.
 */
package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.model.Downloads;
import com.weltaren.utilities.AppFolders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ContinueRestoreActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession();
    }

    @After
    public void tearDown() {
        session.close();
        // These four static lists outlive the activity and the service. Nulling them gives the
        // next test an empty queue instead of this test's item.
        DownloadConstants.downList = null;
        DownloadConstants.downCepIdList = null;
        DownloadConstants.downTrueList = null;
        DownloadConstants.downCompletedIdList = null;
    }

    @Test
    public void restoredDownloadIsFetchedAndListedInMyDownloads() throws Exception {
        Intent next = RestoreActivityTest.backupAndRestore(session);
        ContinueRestoreActivity activity = Robolectric.buildActivity(ContinueRestoreActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.continue_restore_listView);
        // The backup held exactly one download, item 102, so exactly one row is listed.
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.row_medialist_imageView_download).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen fetches the signed address, queues the file and starts the download service
        TestSession.await(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric records a started service but does not run it. Building the service from the
        // captured intent and giving it one start command is what actually fetches the file.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        TestSession.await(() -> "true".equals(session.db.getDownloadsById("102").getDownloadStatus()));

        Downloads download = session.db.getDownloadsById("102");
        assertEquals("true", download.getDownloadStatus());
        // A length above zero shows that bytes were written under the stored path, not only that a
        // row was saved.
        assertTrue(new File(AppFolders.getMediaFolder(session.context), download.getDownloadPath()).length() > 0);
        assertTrue(N21MobileAppInfo.getDownloadList(session.context, DownloadConstants.DownCategory_MediaLib).getIdList().contains("102"));
    }
}
