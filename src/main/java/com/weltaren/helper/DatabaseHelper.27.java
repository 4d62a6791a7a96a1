package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.Profile;
import com.weltaren.model.modellist.PlayItemIdList;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Builds the playlist from its playlist_item rows. The two returned lists stay parallel: each
     * entry in playListItems sits at the same index as its raw item_id in playlistItemIds. Rows
     * whose category is not CEP, MEMCEP or media library appear in neither list. Media library
     * rows that fail the free/paid, active or ML check are deleted from the playlist while it is
     * being read.
     */
    public PlayItemIdList getPlayItemIdList(int playListId) {
        // playListId is an int, so only digits are ever inserted into the SQL text.
        String selectQuery = "SELECT * FROM playlist_item WHERE playlist_id=" + playListId;
        SQLiteDatabase db = null;
        ArrayList<HashMap<String, String>> playListItems = new ArrayList<>();
        ArrayList<String> playlistItemIds = new ArrayList<>();
        try {
            db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    HashMap<String, String> playItem = new HashMap<String, String>();
                    playItem.put("playitem_id", c.getString(c.getColumnIndex("playitem_id")));
                    playItem.put("playlist_id", c.getString(c.getColumnIndex("playlist_id")));
                    playItem.put("playitem_category", c.getString(c.getColumnIndex("playitem_category")));
                    playItem.put("date_added", c.getString(c.getColumnIndex("date_added")));
                    playItem.put("item_id", c.getString(c.getColumnIndex("item_id")));
                    playItem.put("sort_num", c.getString(c.getColumnIndex("sort_num")));
                    if (c.getString(c.getColumnIndex("playitem_category")).equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                        // CEP item ids go through splitSeparator before the file lookup.
                        // playlistItemIds still stores the unsplit item_id, so callers see the id
                        // exactly as it is stored in playlist_item.
                        String actualItemID = N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("item_id")));
                        Cursor cep_files_cursor = getCepFilesCursorById(actualItemID);
                        // A CEP row with no matching file record is left out of both lists but is
                        // not deleted, unlike a media library row that fails its checks.
                        if (cep_files_cursor != null && cep_files_cursor.getCount() > 0) {
                            playItem.put("media_key", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("file_key")));
                            playItem.put("file_ext", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("file_ext")));
                            playItem.put("media_cat_id", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("cep_month_id")));
                            playItem.put("item_title", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("file_title")));
                            // CEP files have no credits, image URL or purchase flag, so these keys
                            // are set to empty strings. That gives them the same keys as media
                            // library items. They never get last_updated, ml_expiry_date,
                            // ml_license_type or available_mem, so readers must allow for those
                            // keys being absent.
                            playItem.put("credits", "");
                            playItem.put("media_uuid", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("cep_title_uuid")));
                            playItem.put("bio_id", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("bio_id")));
                            playItem.put("bio_name", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("bio_name")));
                            playItem.put("ml_img_url", "");
                            playItem.put("date_created", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("title_last_updated_date")));
                            playItem.put("duration", cep_files_cursor.getString(cep_files_cursor.getColumnIndex("file_duration")));
                            playItem.put("bought", "");
                            playItem.put(AppConstants.DownFilePath, "");
                            playListItems.add(playItem);
                            playlistItemIds.add(c.getString(c.getColumnIndex("item_id")));
                        }
                    } else if (c.getString(c.getColumnIndex("playitem_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {
                        // MEMCEP rows are resolved the same way as CEP rows, but against the
                        // member CEP files.
                        String actualItemID = N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("item_id")));
                        Cursor mem_cep_files_cursor = getMemCepFilesCursorById(actualItemID);
                        if (mem_cep_files_cursor != null && mem_cep_files_cursor.getCount() > 0) {
                            playItem.put("media_key", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("file_key")));
                            playItem.put("file_ext", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("file_ext")));
                            playItem.put("media_cat_id", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("cep_month_id")));
                            playItem.put("item_title", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("file_title")));
                            playItem.put("credits", "");
                            playItem.put("media_uuid", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("cep_title_uuid")));
                            playItem.put("bio_id", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("bio_id")));
                            playItem.put("bio_name", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("bio_name")));
                            playItem.put("ml_img_url", "");
                            playItem.put("date_created", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("title_last_updated_date")));
                            playItem.put("duration", mem_cep_files_cursor.getString(mem_cep_files_cursor.getColumnIndex("file_duration")));
                            playItem.put("bought", "");
                            playItem.put(AppConstants.DownFilePath, "");
                            playListItems.add(playItem);
                            playlistItemIds.add(c.getString(c.getColumnIndex("item_id")));
                        }
                    } else if (c.getString(c.getColumnIndex("playitem_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                        Cursor cursor = getMediaItemCursorById(c.getString(c.getColumnIndex("item_id")));
                        if (cursor != null && cursor.getCount() > 0) {
                            playItem.put("media_key", cursor.getString(cursor.getColumnIndex("media_key")));
                            playItem.put("file_ext", cursor.getString(cursor.getColumnIndex("file_ext")));
                            playItem.put("media_cat_id", cursor.getString(cursor.getColumnIndex("media_cat_id")));
                            playItem.put("item_title", cursor.getString(cursor.getColumnIndex("item_title")));
                            playItem.put("credits", cursor.getString(cursor.getColumnIndex("credits")));
                            playItem.put("media_uuid", cursor.getString(cursor.getColumnIndex("media_uuid")));
                            playItem.put("bio_id", cursor.getString(cursor.getColumnIndex("bio_id")));
                            playItem.put("bio_name", cursor.getString(cursor.getColumnIndex("bio_name")));
                            playItem.put("ml_img_url", cursor.getString(cursor.getColumnIndex("ml_img_url")));
                            playItem.put("last_updated", cursor.getString(cursor.getColumnIndex("last_updated")));
                            playItem.put("date_created", cursor.getString(cursor.getColumnIndex("date_created")));
                            playItem.put("duration", cursor.getString(cursor.getColumnIndex("duration")));
                            playItem.put("bought", cursor.getString(cursor.getColumnIndex("bought")));
                            playItem.put(AppConstants.DownFilePath, "");
                            playItem.put("ml_expiry_date", cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                            playItem.put("ml_license_type", cursor.getString(cursor.getColumnIndex("ml_license_type")));
                            playItem.put("available_mem", cursor.getString(cursor.getColumnIndex("available_mem")));
                            // Purchase state comes from bought and credits. The mp_free_tag check
                            // below can override it.
                            boolean isFreeOrPaid = checkFreePaid(cursor.getString(cursor.getColumnIndex("bought")), cursor.getString(cursor.getColumnIndex("credits")));
                            String freeOrPaid = cursor.getString(cursor.getColumnIndex("mp_free_tag"));
                            // Items tagged free pass the paid, active and ML checks
                            if (CheckValues.checkNull(freeOrPaid) && freeOrPaid.equalsIgnoreCase("Y")) {
                                isFreeOrPaid = true;
                            }

                            // The checks run in a fixed order: free/paid, then active, then ML
                            // enabled. The first one that fails removes the row through
                            // callDeletePlaylistItem, and the later checks are skipped. A "Y" free
                            // tag forces all three checks to pass.
                            if (isFreeOrPaid) {
                                boolean isActive = checkActiveMediaItem(cursor.getString(cursor.getColumnIndex("is_active")), cursor.getString(cursor.getColumnIndex("bought")));
                                // The free tag overrides the active check as well, so free items
                                // stay even when is_active would drop them.
                                if (CheckValues.checkNull(freeOrPaid) && freeOrPaid.equalsIgnoreCase("Y")) {
                                    isActive = true;
                                }
                                if (isActive) {
                                    boolean isMlEnabled = checkMLEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")), cursor.getString(cursor.getColumnIndex(("bought"))));
                                    // The same free-tag override applies to the ML enabled check.
                                    if (CheckValues.checkNull(freeOrPaid) && freeOrPaid.equalsIgnoreCase("Y")) {
                                        isMlEnabled = true;
                                    }
                                    if (isMlEnabled) {
                                        playListItems.add(playItem);
                                        playlistItemIds.add(c.getString(c.getColumnIndex("item_id")));

                                    } else {
                                        // The playlist row is removed here, so it will not come
                                        // back on the next load.
                                        callDeletePlaylistItem(playListId, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                                    }
                                } else {
                                    callDeletePlaylistItem(playListId, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                                }
                            } else {
                                callDeletePlaylistItem(playListId, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                            }
                        }
                    }
                    c.moveToNext();
                }
                c.close();
            }

            db.close();
        } catch (Exception e) {
            // Any exception ends the scan early. The method then returns whatever items were
            // collected up to that point, which may be an empty list.
            new StringBuilder().append("getPlayItemIdList Exception ").append(e);
        }
        // With no rows, or none that qualify, both lists are empty; the result itself is never
        // null.
        PlayItemIdList playItemIdList = new PlayItemIdList(playListItems, playlistItemIds);
        return playItemIdList;
    }

    /**
     * Returns playback_duration from the first row matching both itemId and category. Returns ""
     * when there is no match or when an error occurs. The values are passed as bound arguments,
     * not spliced into the SQL text.
     */
    public String getPlaybackById(String itemId, String category) {
        String selectQuery = "SELECT  * FROM playback WHERE item_id=? AND playback_category=?";
        String permissions = "";
        try {
            // get reference of the SQLiteDatabase
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{itemId, category});
            Log_E("getPlaybackById selectQuery " + selectQuery);
            if (c != null) {
                c.moveToFirst();
            }
            // getCount is checked after moveToFirst, so an empty result leaves permissions as "".
            if (c.getCount() > 0) {
                permissions = c.getString(c.getColumnIndex("playback_duration"));
            }
            db.close(); // Closing database connection
        } catch (Exception e) {
            new StringBuilder().append("getPlaybackById Exception ").append(e);
        }
        return permissions;
    }

    // Get user profile
    public Profile getProfile() {
        String profile_info_selectQuery = "SELECT  * FROM profile";
        new StringBuilder().append("getProfile selectQuery ").append(profile_info_selectQuery);
        Profile profile = new Profile();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(profile_info_selectQuery, null);
            Log_D("getProfile  c.getCount()  " + c.getCount());
            // Only an empty table skips the loop; in that case the cursor is not closed here, but
            // the database is still closed below.
            if (c.getCount() > 0) {
                c.moveToFirst();
                Log_D("getProfile c.getCount() > 0 ");
                // looping through all rows and adding to list
                if (!c.isAfterLast()) {
                    Log_D("getProfile if There are data ");
                    // The do/while runs once per row. Since profile is replaced on every pass,
                    // only the last row's values remain.
                    do {
                        profile = new Profile(c.getString(c.getColumnIndex("installation_id")),
                                c.getString(c.getColumnIndex("user_id")),
                                c.getString(c.getColumnIndex("user_name")),
                                c.getString(c.getColumnIndex("password")),
                                c.getString(c.getColumnIndex("fname")),
                                c.getString(c.getColumnIndex("lname")),
                                c.getString(c.getColumnIndex("sfname")),
                                c.getString(c.getColumnIndex("slname")),
                                c.getString(c.getColumnIndex("ibo")),
                                c.getString(c.getColumnIndex("email_id")),
                                c.getString(c.getColumnIndex("semail_id")),
                                c.getString(c.getColumnIndex("supline_name")),
                                c.getString(c.getColumnIndex("supline_ibo")),
                                c.getString(c.getColumnIndex("pupline_name")),
                                c.getString(c.getColumnIndex("pupline_ibo")),
                                c.getString(c.getColumnIndex("dupline_name")),
                                c.getString(c.getColumnIndex("dupline_ibo")),
                                c.getString(c.getColumnIndex("ccode")),
                                c.getString(c.getColumnIndex("phone")),
                                c.getString(c.getColumnIndex("pinlevel_id")),
                                c.getString(c.getColumnIndex("date_registered")),
                                c.getString(c.getColumnIndex("expiry_date")),
                                c.getString(c.getColumnIndex("last_login_date")),
                                c.getString(c.getColumnIndex("upline_validated")),
                                c.getString(c.getColumnIndex("credits_bal")),
                                c.getString(c.getColumnIndex("pin_level")),
                                c.getString(c.getColumnIndex("membership_name")),
                                c.getString(c.getColumnIndex("mem_grace_period")),
                                c.getString(c.getColumnIndex("country_name")),
                                c.getString(c.getColumnIndex("currency")),
                                c.getString(c.getColumnIndex("default_lang_code")),
                                c.getString(c.getColumnIndex("support_email")),
                                c.getString(c.getColumnIndex("date_format")),
                                c.getString(c.getColumnIndex("number_format")),
                                c.getString(c.getColumnIndex("coun_url")),
                                c.getString(c.getColumnIndex("active")),
                                c.getString(c.getColumnIndex("coun_languages")),
                                c.getString(c.getColumnIndex("ms_lic_validity")),
                                c.getString(c.getColumnIndex("ms_share_limit")),
                                c.getString(c.getColumnIndex("ms_share_views")),
                                c.getString(c.getColumnIndex("activity_report")),
                                c.getString(c.getColumnIndex("live_stream")),
                                c.getString(c.getColumnIndex("memb_type")),
                                c.getString(c.getColumnIndex("mem_id")),
                                c.getString(c.getColumnIndex("physical_tools")),
                                c.getString(c.getColumnIndex("memb_discount_percent")),
                                c.getString(c.getColumnIndex("reset_reg_id")));

                        Log_D("getProfile profile_name " + c.getString(c.getColumnIndex("user_name")));

                    } while (c.moveToNext());
                } else {
                    Log_D("getProfile else There are no data ");
                }
                c.close();
            }
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getProfile Exception ").append(e);
        }
        return profile;
    }

    /**
     * IF NOT EXISTS lets this statement run again on an existing database without failing. The
     * index speeds up lookups on media_pack by mpack_id.
     */
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";
}
