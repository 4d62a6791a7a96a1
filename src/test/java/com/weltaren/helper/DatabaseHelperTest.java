/*
 * Exercises DatabaseHelper against a Robolectric database. It covers replacing the profile of the
 * same user, looking up finished downloads by media key and deleting them, keeping playlist items
 * unique and deleting them with their playlist, marking notifications read by rewriting their row,
 * and upgrading a version-34 database to version 35. Each test gets a new helper on the
 * application context.
 */
package com.weltaren.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.NotificationData;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private Context context;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
    }

    /**
     * Builds a Profile from its positional constructor, with n filling the fields left null. Only
     * the user name and the country vary, and the last argument, "R1", is read back as ResetRegId.
     */
    private static Profile profile(String userName, String countryName) {
        String n = null;
        return new Profile("inst-1", "u-1", userName, "pw", "Ann", "Lee", n, n, "IBO7", "ann@example.org", n,
                n, n, n, n, n, n, "DE", "123", "2", "2020-01-01", "2030-01-01", "2024-05-01",
                "Y", "10", "2", "Gold", "30", countryName,
                "EUR", "de", "help@example.org", "dd.MM.yyyy",
                "#.##", "http://localhost", "Y", "de,en", "365",
                "5", "3", "Y", "Y",
                "P", "M1", "N", "0", "R1");
    }

    @Test
    public void profileIsStoredOncePerUserAndReadBack() {
        db.InsertUpdateProfile(profile("ann", "Germany"));
        // A second insert with the same user name replaces the row. The country becomes Austria,
        // and the table keeps exactly one row.
        db.InsertUpdateProfile(profile("ann", "Austria"));
        // The column is named by its raw SQL name, and the method reports success with true.
        assertTrue(db.updateProfileColumn("ann", "credits_bal", "7"));

        Profile stored = db.getProfile();
        assertEquals("ann", stored.getUserName());
        assertEquals("Austria", stored.getCountryName());
        assertEquals("7", stored.getCreditsBal());
        assertEquals("R1", stored.getResetRegId());
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM profile", null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void downloadIsFoundByMediaKeyOnlyWhenFinishedAndIsDeleted() {
        String ml = DownloadConstants.DownCategory_MediaLib;
        db.InsertUpdateDownloads(new Downloads("Song", "item-1", "key-1", ml, "/m/song.mp3", "2024-01-01", "false"));
        // A download stored with status "false" is not counted when looking up by media key.
        assertEquals(0, db.getDownloadsByMedia("key-1").getMediaCount());

        // The same item id with status "true" updates the row, and the lookup now finds one
        // finished download with its path.
        db.InsertUpdateDownloads(new Downloads("Song", "item-1", "key-1", ml, "/m/song.mp3", "2024-01-01", "true"));
        DownloadMedia found = db.getDownloadsByMedia("key-1");
        assertEquals(1, found.getMediaCount());
        assertEquals("item-1", found.getDownload().getDownloadItemId());
        assertEquals("/m/song.mp3", found.getDownload().getDownloadPath());

        // Returns the number of rows deleted, here 1.
        assertEquals(1, db.deleteDownloadByCategory("item-1", ml));
        assertEquals(0, db.getDownloadsByMedia("key-1").getMediaCount());
    }

    @Test
    public void playlistHoldsEachItemOnceAndIsDeletedWithItsItems() {
        int playlistId = (int) db.InsertUpdatePlaylist(new PlayList("Road", ""));
        assertTrue(playlistId > 0);
        String ml = DownloadConstants.DownCategory_MediaLib;

        assertTrue(db.InsertDeletePlayItem(new PlayItem(playlistId, ml, "2024-01-01", "item-1")) > 0);
        // Adding an item already in the playlist returns 0, even with another date. The count of 2
        // afterwards shows that item-1 stays stored once.
        assertEquals(0, db.InsertDeletePlayItem(new PlayItem(playlistId, ml, "2024-01-02", "item-1")));
        assertTrue(db.InsertDeletePlayItem(new PlayItem(playlistId, ml, "2024-01-03", "item-2")) > 0);
        assertEquals(2, db.getUserPlayListItemCount(playlistId));

        // Takes the playlist id as a string and returns 1. The playlist's items are removed too,
        // so the count drops to 0.
        assertEquals(1, db.deletePlaylistAndItems(String.valueOf(playlistId)));
        assertEquals(0, db.getUserPlayListItemCount(playlistId));
    }

    @Test
    public void notificationIsStoredAndMarkedRead() {
        // A read value of "0" counts as unread.
        long id = db.InsertUpdateNotification(new NotificationData(0, "ADMIN", "Hello", "ALL", "0", "N", "n-1", "2024-01-01", "N"));
        assertTrue(id > 0);
        assertEquals(1, db.getUnreadNotificationCount());

        NotificationData stored = db.getNotificationData().get(0);
        assertEquals((int) id, stored.getNotificationId());
        assertEquals("Hello", stored.getNotificationContent());

        // Marking read writes the same row again with read "1", as NotificationActivity does.
        assertEquals(1, db.InsertUpdateNotification(new NotificationData(stored.getNotificationId(), stored.getNotificationType(),
                stored.getNotificationContent(), stored.getNotificationTarget(), "1", stored.getNotification_more_info(),
                stored.getNotificationItemId(), stored.getNotificationCreateDate(), stored.getNotificationPinned())));
        // The rewrite with read "1" updated the row instead of adding one, so there is still one
        // notification and none unread.
        assertEquals(0, db.getUnreadNotificationCount());
        assertEquals(1, db.getNotificationData().size());
    }

    @Test
    public void upgradeFromVersion34AddsEmbeddedLogoColumn() {
        context.deleteDatabase("N21MobileDb"); // the Application made a current one at its start
        SQLiteDatabase old = context.openOrCreateDatabase("N21MobileDb", Context.MODE_PRIVATE, null);
        // A media_item table without embedded_logo, stamped as version 34, makes the helper's next
        // open run the upgrade.
        old.execSQL("CREATE TABLE media_item ( media_item_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, item_title TEXT)");
        old.setVersion(34);
        old.close();

        Cursor c = db.getWritableDatabase().rawQuery("SELECT * FROM media_item", null);
        // The index is greater than 0 because the column is added after the id column, which sits
        // at index 0.
        assertTrue(c.getColumnIndex("embedded_logo") > 0);
        c.close();
        assertEquals(35, db.getReadableDatabase().getVersion());
    }
}
