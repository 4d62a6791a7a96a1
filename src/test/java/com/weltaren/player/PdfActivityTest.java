/*
 * Tests the PDF screen opening a library item that the test server supplies, and managing its
 * bookmarks. Setup signs in a TestSession, points the portal address at that server and opens the
 * screen with download on and no local path. It then waits until the screen has a file URI. Each
 * test then inspects the fetched file or drives the bookmark dialogs and the bottom sheet.
 */
package com.weltaren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.TestSession;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.BottomSheetDialog;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.AppFolders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A PDF item of the library opened from the server, and its bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    private TestSession member;
    private PdfActivity pdf;

    @Before
    public void openStreamedPdf() throws Exception {
        member = new TestSession().signIn("vera.valid", "Valid#2024");
        ApiConstants.mainWebPortalURL = member.server.baseUrl() + "portal/";
        MediaItem item = new MediaItem();
        item.setItemId("103");
        item.setItemTitle("Starter guide");
        // A name-based UUID from "ML:" and the id, the same form the audio tests use for streamed
        // items.
        item.setMediaUUID(UUID.nameUUIDFromBytes("ML:103".getBytes(StandardCharsets.UTF_8)).toString());
        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", new DatabaseHelper(member.context).getProfile().getInstallationId());
        bundle.putBoolean("Download", true);
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, "");
        Intent intent = new Intent(member.context, PdfActivity.class);
        intent.putExtra("ItemDetail", item);
        intent.putExtras(bundle);
        pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        // The fetch completes asynchronously, so the tests start only once fileUri is set.
        TestSession.await(() -> pdf.fileUri != null);
    }

    @After
    public void stop() {
        member.close();
    }

    @Test
    public void theServersPdfIsFetchedIntoThePdfFolderAndShown() {
        File file = new File(pdf.fileUri.getPath());
        assertEquals(AppFolders.getPdfFolder(member.context), file.getParentFile());
        assertTrue(file.length() > 0);
        assertEquals("Starter guide", pdf.titleTextView.getText().toString());
        assertEquals(View.GONE, pdf.progressBar.getVisibility());

        // Going back deletes the fetched copy and closes the screen.
        pdf.onBackPressed();
        assertFalse(file.exists());
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void aBookmarkIsAddedListedAndRemoved() {
        // Adding opens a dialog for the bookmark name; confirming it marks the page as bookmarked
        // and shows the bookmarks menu item.
        pdf.onMenuItemClick(pdf.toolbar.getMenu().findItem(R.id.menu_add_or_remove_bookmark));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_bookmark_edt_name)).setText("Chapter one");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(pdf.bookmarked);
        assertTrue(pdf.toolbar.getMenu().findItem(R.id.menu_bookmarks).isVisible());

        pdf.onMenuItemClick(pdf.toolbar.getMenu().findItem(R.id.menu_bookmarks));
        // Idling the main looper lets the bottom sheet fragment attach before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) pdf.getSupportFragmentManager().findFragmentByTag("bookmarkBottomSheetDialog");
        RecyclerView list = (RecyclerView) sheet.getView();
        // The sheet's RecyclerView is not laid out on its own here, so an explicit measure and a
        // 1000 by 1000 layout create its rows for inspection.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Chapter one", ((TextView) row.findViewById(R.id.row_tv_bookmark_title)).getText().toString());
        // The bookmark taken right after opening is listed on page 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.row_tv_bookmark_page_number)).getText().toString());

        // Removing asks for confirmation; afterwards the list is empty, the page is no longer
        // bookmarked and the bookmarks menu item is hidden again.
        row.findViewById(R.id.row_iv_remove_bookmark).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pdf.bookmarked);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(pdf.toolbar.getMenu().findItem(R.id.menu_bookmarks).isVisible());
    }
}
