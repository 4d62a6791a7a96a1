/*
 * Builds a backup on the test server in the JSON shape the app sends, then restores it after a new
 * sign-in through RestoreActivity, and checks what ends up in the local database and preferences.
 * backupAndRestore is static so that ContinueRestoreActivityTest can reuse it and carry on from
 * the intent the restore screen starts. The order of steps matters: the purchase is recorded
 * before the backup, the backup must be accepted before signing in again, and the next screen is
 * read only after the success toast.
 */
package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.http.MyHttpSecureConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = new TestSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Backs up, on one installation, a playlist holding the free item 103 and the bought item 102 as a
     * download, in the form the app sends; then signs in afresh and restores it through the restore
     * screen. Returns the screen it opens next.
     */
    static Intent backupAndRestore(TestSession session) throws Exception {
        session.signIn("vera.valid", "Valid#2024");
        session.markPaid("ML", "102");
        // Settings go in as strings, as the app sends them. The download limit "2" is later read
        // back from preferences as the int 2.
        JSONObject settings = new JSONObject().put(AppConstants.Backup_Down_Limit, "2").put(AppConstants.Backup_Video_Quality, "False")
                .put(AppConstants.Backup_Nick_Name, "Vera tablet").put(AppConstants.Backup_Now_Playing, "True");
        JSONArray playlist = new JSONArray().put(new JSONObject().put(AppConstants.Backup_PL_Name, "Trip")
                .put(AppConstants.Backup_PlaylistItem, new JSONArray().put(new JSONObject().put(AppConstants.Backup_Category, "ML")
                        .put(AppConstants.Backup_ItemId, "103").put(AppConstants.Backup_DateAdded, "2024-03-01T10:00:00"))));
        JSONArray download = new JSONArray().put(new JSONObject().put(AppConstants.Backup_Category, "ML").put(AppConstants.Backup_ItemId, "102"));
        // The backup is tied to the current installation id, both inside the data and as the
        // request's own parameter.
        JSONObject data = new JSONObject().put(AppConstants.Backup_Installation_Id, session.db.getProfile().getInstallationId())
                .put(AppConstants.Backup_Settings, settings).put(AppConstants.Backup_Playlist, playlist).put(AppConstants.Backup_Download, download);
        String reply = new MyHttpSecureConnection(session.context).getBackup(ApiConstants.mainLiveURL + ApiConstants.Backup,
                session.db.getProfile().getInstallationId(), new JSONObject().put(AppConstants.Backup_Data, data));
        // The reply must carry the status AW01 before a restore is tried.
        assertEquals("AW01", new JSONObject(reply).getString("Status"));

        // a fresh install of the same member
        session.signIn("vera.valid", "Valid#2024");
        RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.media_list_listView);
        // The list of backups loads from the server in the background, so the adapter is polled
        // until it has a row.
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the device model stored with the backup, which the test expects to read
        // "Robolectric" here.
        assertEquals("Robolectric", ((TextView) row.findViewById(R.id.row_restorelist_textView_model)).getText().toString());

        row.findViewById(R.id.row_restorelist_relay_restore).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog is checked by its message before it is accepted.
        assertEquals(activity.getString(R.string.restore_confirm), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the restore runs a dozen server calls in a row: up to twice the usual wait
        for (int i = 0; i < 2; i++) {
            TestSession.await(() -> activity.getString(R.string.restore_successful).equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(activity.getString(R.string.restore_successful), ShadowToast.getTextOfLatestToast());
        // The intent the restore screen started once it finished. Callers check it or continue the
        // flow with it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backupIsListedAndRestoredOnAFreshInstall() throws Exception {
        Intent next = backupAndRestore(session);

        assertEquals(ContinueRestoreActivity.class.getName(), next.getComponent().getClassName());
        // The backup carries only the playlist's name, so the playlist is found by name and its
        // local id is read from it.
        int trip = session.db.getAllPlayList().getPlayNames().indexOf("Trip");
        assertTrue(trip >= 0);
        int playlistId = session.db.getAllPlayList().getPlayList().get(trip).getPlayListId();
        assertEquals("103", session.db.getAllPlayItem(playlistId).get(0).getItemId());
        // At this point a restored download is only a stored record. ContinueRestoreActivityTest
        // is where its file is fetched.
        List<HashMap<String, String>> downloads = session.db.getAllDownloadsRestore();
        assertEquals(1, downloads.size());
        assertEquals("102", downloads.get(0).get("download_item_id"));
        assertEquals("Vera tablet", session.db.getUserData(AppConstants.COL_VALUE_NICK_NAME).getValue());
        // The default of 3 is returned only when the key is missing, so reading 2 shows that the
        // backed-up limit was written.
        assertEquals(2, session.context.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE).getInt("Download_Limit", 3));
    }
}
