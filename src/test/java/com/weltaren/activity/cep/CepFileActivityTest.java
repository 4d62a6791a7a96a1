/*
 * Tests the screen that lists one paid package's files month by month, reached as a user reaches
 * it from the synced package list built by CepSubActivityTest. setUp signs in, marks two packages
 * paid, resets the screen's static sort modes and the shared download list, and then syncs. open()
 * taps a package row, builds the screen from the intent that tap started, and waits until its list
 * is filled and the refresh has stopped. Most tests change the local database or the device state
 * and then reopen the screen to see how it reacts: sort menus, playback intents and their
 * playlists, offline play, the PDF detail, download queueing, a month fetched again, and a
 * download followed from a second screen.
 */
package com.weltaren.activity.cep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CepFileActivityTest {
    private TestSession member;
    private CepSubActivity packages;

    @Before
    public void syncPackages() throws Exception {
        // A spinner selects as on a device: its listener runs after layout, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        member = new TestSession().signIn("vera.valid", "Valid#2024");
        member.markPaid("CEP", "C1");
        member.markPaid("CEP", "C2");
        // sortMode and speakSortMode are static and outlive a test. Without this reset, a test
        // that toggled a sort would change the order the next test first sees.
        CepFileActivity.sortMode = 5;
        CepFileActivity.speakSortMode = 0;
        // downList is static too. downloadsAFileThroughItsSignedUrl waits for it to become
        // non-null, so it must start out null.
        DownloadConstants.downList = null;
        packages = CepSubActivityTest.openSynced();
    }

    @After
    public void stop() {
        member.close();
    }

    /** Opens a package row as the package list does; the latest month is selected first. */
    private CepFileActivity open(int row) throws InterruptedException {
        // The click makes the package screen start CepFileActivity, and that started intent builds
        // the screen here, so its extras are the ones the app sets.
        packages.listView.getAdapter().getView(row, null, packages.listView).findViewById(R.id.row_cep_pack_relay_main).performClick();
        Intent intent = shadowOf(packages).getNextStartedActivity();
        CepFileActivity a = Robolectric.buildActivity(CepFileActivity.class, intent).setup().get();
        // The files load in the background. Waiting for the refresh indicator to stop as well
        // means the rows read afterwards are final.
        TestSession.await(() -> a.listView.getAdapter() != null && a.listView.getAdapter().getCount() > 0
                && !a.swipeRefresh.isRefreshing());
        return a;
    }

    /**
     * Builds each row's view to read its title, in adapter order.
     */
    private static List<String> titles(CepFileActivity a) {
        List<String> titles = new ArrayList<>();
        ListAdapter rows = a.listView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.add(((TextView) rows.getView(i, null, a.listView).findViewById(R.id.row_medialist_textView_Title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsTheLatestMonthSortedByTitleSpeakerOrReleaseDate() throws Exception {
        CepFileActivity a = open(0);
        // Two months exist and the latest is at position 1, so the spinner lists months from
        // oldest to newest.
        assertEquals(2, a.monthSpinner.getCount());
        assertEquals(1, a.monthSpinner.getSelectedItemPosition());
        assertEquals(Arrays.asList("This month's talk", "This month's video"), titles(a));

        // Release dates: the video came out a day after the talk; newest first, then oldest first.
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_cep_date_release, 0);
        assertEquals(Arrays.asList("This month's video", "This month's talk"), titles(a));
        // Choosing the same menu item a second time reverses its order.
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_cep_date_release, 0);
        assertEquals(Arrays.asList("This month's talk", "This month's video"), titles(a));

        // Speakers: Ann Baker gave the video, Zoe Adams the talk.
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_cep_speaker, 0);
        assertEquals(Arrays.asList("This month's video", "This month's talk"), titles(a));
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_cep_speaker, 0);
        assertEquals(Arrays.asList("This month's talk", "This month's video"), titles(a));
        // After two taps on Title the titles are in descending order, the reverse of the order the
        // screen opened with.
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_cep_title, 0);
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_cep_title, 0);
        assertEquals(Arrays.asList("This month's video", "This month's talk"), titles(a));
    }

    @Test
    public void playsAnAudioFileWithTheMonthsAudioAsPlaylist() throws Exception {
        CepFileActivity a = open(0);
        // Row 0 is the talk, the month's audio file.
        a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.row_medialist_imagePlay).performClick();

        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(JwAudioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("This month's talk", ((CepFiles) play.getSerializableExtra("FileDetail")).getFileTitle());
        // The month's other file is a video, so the audio playlist holds only the talk.
        assertEquals(1, ((List<?>) play.getSerializableExtra("JwPlaylist")).size());
        assertTrue(play.getBooleanExtra("MemCep", false));
    }

    @Test
    public void playsAVideoFromTheServerUntilItIsOnTheDevice() throws Exception {
        CepFileActivity a = open(0);
        a.listView.getAdapter().getView(1, null, a.listView).findViewById(R.id.row_medialist_imagePlay).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        // The player works out its file path in the background, so the path is polled until it is
        // set.
        JWPlayerVideoActivity player = TestSession.open(play);
        TestSession.await(() -> ReflectionHelpers.<String>getField(player, "filePath").length() > 0);
        // With nothing on the device, the path is a server address under files/.
        assertTrue(ReflectionHelpers.<String>getField(player, "filePath").startsWith(member.server.baseUrl() + "files/"));

        // downloaded: played from the device
        File file = new File(AppFolders.getMediaFolder(member.context), "902.mp4");
        assertTrue(file.createNewFile());
        // The download id joins the file id and the package's sub id with #~#, and the status
        // "true" marks the download as completed.
        member.db.InsertUpdateDownloads(new Downloads("This month's video", "902#~#" + ((CepFiles) play.getSerializableExtra("FileDetail"))
                .getMemOrCepSubId(), "fk902", DownloadConstants.DownCategory_MEMCEP, "902.mp4", "2024-01-01", "true"));
        // The screen is reopened so its list reads the new download record.
        a = open(0);
        a.listView.getAdapter().getView(1, null, a.listView).findViewById(R.id.row_medialist_imagePlay).performClick();
        // The player now gets the local file's path instead of a server address.
        assertEquals(file.getPath(), ReflectionHelpers.getField(TestSession.open(shadowOf(a).getNextStartedActivity()), "filePath"));
    }

    @Test
    public void offlineADownloadedFilePlaysAndAFileNotOnTheDeviceAsksForAConnection() throws Exception {
        CepFileActivity a = open(0);
        assertTrue(new File(AppFolders.getMediaFolder(member.context), "902.mp4").createNewFile());
        member.db.InsertUpdateDownloads(new Downloads("This month's video", "902#~#" + a.cepFiles.get(1).getMemOrCepSubId(), "fk902",
                DownloadConstants.DownCategory_MEMCEP, "902.mp4", "2024-01-01", "true"));
        a = open(0);
        // Setting no active network makes the screen's connectivity check see the device as
        // offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        a.listView.getAdapter().getView(1, null, a.listView).findViewById(R.id.row_medialist_imagePlay).performClick();
        // The video is on the device, so it still plays without a connection.
        assertEquals(JWPlayerVideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.row_medialist_imagePlay).performClick();
        // The talk is not on the device, so nothing is started and only a toast asks for a
        // connection.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrackFarDownALongMonthPlaysInAWindowAroundIt() throws Exception {
        CepFileActivity a = open(0);
        CepFiles talk = a.cepFiles.get(0);
        // Adds 110 talks to the same month, titled Talk 100 to Talk 209, so the month holds far
        // more audio than is handed to the player at once.
        for (int i = 100; i < 210; i++) {
            member.db.InsertUpdateMemCepFiles(new CepFiles(talk.getMemOrCepSubId(), talk.getCepMonthId(), "9" + i, "uuid-9" + i,
                    "Talk " + i, "", "", "", ".mp3", "", "", "", "", "", "", "EN", "", "", ""));
        }
        a = open(0);
        // Sorted by title, the Talk rows come before the two This month's rows, so row 60 is Talk
        // 160.
        a.listView.getAdapter().getView(60, null, a.listView).findViewById(R.id.row_medialist_imagePlay).performClick();

        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("Talk 160", ((CepFiles) play.getSerializableExtra("FileDetail")).getFileTitle());
        List<?> playlist = (List<?>) play.getSerializableExtra("JwPlaylist");
        // The player gets a 49-entry window of the month's audio instead of all of it.
        // PlayPosition must still point at the chosen track within that window.
        assertEquals(49, playlist.size());
        assertEquals("Talk 160", ((JwPlaylist) playlist.get(play.getIntExtra("PlayPosition", -1))).getTitle());
    }

    @Test
    public void opensAPdfFileInTheDetailScreen() throws Exception {
        // Package row 1 holds a single file, a PDF.
        CepFileActivity a = open(1);
        assertEquals(Arrays.asList("Extra workbook"), titles(a));
        // Tapping the title instead of the play button opens the detail screen.
        a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.row_medialist_textView_Title).performClick();

        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(".pdf", ((CepFiles) detail.getSerializableExtra("FileDetail")).getFileExt());
        // The default passed is true, so false here means the extra was set to false.
        assertFalse(detail.getBooleanExtra("MemCep", true));

        // its Play fetches it from the server
        DetailActivity d = TestSession.open(detail);
        d.findViewById(R.id.detail_imageView_play).performClick();
        Intent pdf = shadowOf(d).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Extra workbook", ((MediaItem) pdf.getSerializableExtra("ItemDetail")).getItemTitle());
        // Points the portal base at the test server, so the PDF screen fetches its file from
        // there.
        ApiConstants.mainWebPortalURL = member.server.baseUrl() + "portal/";
        TestSession.open(pdf);
        // The PDF is fetched in the background, and the poll ends once a file appears in the PDF
        // folder.
        TestSession.await(() -> AppFolders.getPdfFolder(member.context).list().length > 0);
        assertEquals(1, AppFolders.getPdfFolder(member.context).list().length);
    }

    @Test
    public void downloadsAFileThroughItsSignedUrl() throws Exception {
        CepFileActivity a = open(0);
        a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.row_medialist_imageView_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> DownloadConstants.downList != null);

        // The queued FileID begins with the talk's id 901, then #~# and an id containing C1, which
        // ties the file to package C1. FileUrl is the file's address on the test server.
        assertTrue(DownloadConstants.downList.get(0).get("FileID").startsWith("901#~#MT-C1-"));
        assertTrue(DownloadConstants.downList.get(0).get("FileUrl").startsWith(member.server.baseUrl() + "files/"));
        Intent service = shadowOf(member.context).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Position 0 tells the service which entry of the static downList to fetch.
        assertEquals(0, service.getIntExtra("downList_position", -1));
    }

    @Test
    public void monthWhoseLicenceIsNotIssuedIsFetchedAgain() throws Exception {
        // A separate helper on the same database, used for direct SQL changes.
        DatabaseHelper db = new DatabaseHelper(member.context);
        // Deletes the video's stored row, so the screen can only show it again by fetching the
        // month.
        db.getWritableDatabase().delete("mem_cep_files", "cep_title_id=?", new String[]{"902"});
        // Licence issued: the stored files are shown as they are.
        CepFileActivity a = open(0);
        // While the licence is marked issued, the screen shows the stored files without fetching,
        // so the video stays missing.
        assertEquals(Arrays.asList("This month's talk"), titles(a));
        a.finish();

        // Marks the latest month's licence as not issued. Its month id is the package id C1, a
        // dash, then the month value the spinner holds at position 1.
        db.getWritableDatabase().execSQL("UPDATE mem_cep_month SET cep_license_issued=? WHERE cep_month_id=?",
                new Object[]{"N", "C1-" + a.monthValues.get(1)});
        a = open(0);
        // On reopening, the screen fetches that month again, which brings the video back, and the
        // month's stored flag reads Y again.
        assertEquals(Arrays.asList("This month's talk", "This month's video"), titles(a));
        assertEquals("Y", db.getMemCepMonthListByCepId("21").get(1).getCepLicenseIssued());
    }

    @Test
    public void aScreenOpenedAgainDuringADownloadShowsTheFileDownloadedWhenItEnds() throws Exception {
        CepFileActivity first = open(0);
        first.listView.getAdapter().getView(0, null, first.listView).findViewById(R.id.row_medialist_imageView_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Other services (the analytics library's) may start first: take the download service's intent.
        Intent[] start = new Intent[1];
        // Each call hands out one started intent, so the poll moves past other services until the
        // download service's intent comes up.
        TestSession.await(() -> (start[0] = shadowOf(member.context).getNextStartedService()) != null
                && DownloadService.class.getName().equals(start[0].getComponent().getClassName()));
        // Fakes the running-service list, so a screen opened now sees DownloadService as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(member.context, DownloadService.class);
        shadowOf((ActivityManager) member.context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));

        CepFileActivity again = open(0);
        // The service runs only after the second screen is open, so that screen sees a download in
        // progress and has to follow it to the end.
        Robolectric.buildService(DownloadService.class, start[0]).create().startCommand(0, 1);
        // the screen opened again follows the download with its own poll and shows the file ticked when it ends
        BooleanSupplier ticked = () -> again.listView.getAdapter().getView(0, null, again.listView)
                .findViewById(R.id.row_medialist_imageView_tick).getVisibility() == View.VISIBLE;
        TestSession.await(ticked);
        // The condition is asserted after the wait, so the test fails if the tick never became
        // visible.
        assertTrue(ticked.getAsBoolean());
    }
}
