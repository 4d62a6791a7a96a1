package com.weltaren.helper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.Downloads;
import com.weltaren.model.PlayList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * IF NOT EXISTS lets these statements run again on an existing database without failing.
     */
    String mediaItemIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediaitem_item_id ON media_item ( item_id ) ";
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    /**
     * Returns an empty list, never null, both when nothing matches and when the query fails.
     */
    public List<PlayList> getAllAvailableRecPlayList() {
        List<PlayList> playlistList = new ArrayList<PlayList>();

        try {

            // Only playlists marked with availability 'Y' are returned; any other value, including
            // null, is left out.
            String selectQuery = "SELECT  * FROM rec_playlist WHERE availability='Y'";

            Log_E("getAllAvailableRecPlayList selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);

            // The cursor is only closed when it has rows; an empty result leaves it open until the
            // database is closed below.
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {

                        PlayList playList = new PlayList();
                        playList.setRecPlaylistId(c.getString(c.getColumnIndex("rec_playlist_id")));
                        playList.setPlayListName(c.getString(c.getColumnIndex("playlist_name")));
                        playList.setRec_list_sort_priority(c.getString(c.getColumnIndex("rec_list_sortPriority")));
                        playList.setpLImgUrl(c.getString(c.getColumnIndex("img_url")));
                        playList.setMediaCatId(c.getString(c.getColumnIndex("media_cat_id")));
                        playList.setDateCreated(c.getString(c.getColumnIndex("rec_date_created")));
                        playList.setLastUpdated(c.getString(c.getColumnIndex("rec_last_updated")));
                        playList.setpLDesc(c.getString(c.getColumnIndex("rec_desc")));
                        // Every playlist starts unchecked as the string "false", not a boolean.
                        playList.setCheck("false");

                        Log_D("getAllAvailableRecPlayList name " + c.getString(c.getColumnIndex("playlist_name")));

                        playlistList.add(playList);

                        c.moveToNext();
                    }
                    c.close();
                }
            }

            Log_D("getAllAvailableRecPlayList " + playlistList.size() + " " + playlistList);

            // Closing here happens only on success; an exception in the loop skips both the cursor
            // and database close.
            db.close();

        } catch (Exception e) {
            Log_D("getAllAvailableRecPlayList Exception " + e);
        }

        return playlistList;
    }


    /**
     * The context is passed only to the file check; the result holds items whose file exists and
     * whose status reads "true" ignoring case.
     */
    public List<Downloads> getAllDownloadList(Context context) {
        List<Downloads> downloadsList = new ArrayList<Downloads>();
        try {

            String selectQuery = "SELECT * FROM my_downloads";
            Log_D("getAllDownloadList selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null) {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    while (c.isAfterLast() == false) {

                        Log_D("getAllDownloadList cat_title " + c.getString(c.getColumnIndex("download_title")) + " down item id " + c.getString(c.getColumnIndex("download_item_id")));
                        String itemPath = c.getString(c.getColumnIndex("download_path"));
                        String itemId = c.getString(c.getColumnIndex("download_item_id"));

                        // only list items whose downloaded file exists
                        boolean bFileExist = checkFileIsExist(context, itemPath, itemId);
                        // Rows whose file is missing are skipped but not removed from
                        // my_downloads, so they will be checked again on every call.
                        if (bFileExist) {
                            // if downStatus is true then only file is successfully downloaded
                            // so display items only if downStatus is true
                            String downStatus = c.getString(c.getColumnIndex("download_status"));
                            // A null download_status throws here, which the catch turns into an
                            // early return with only the items collected before this row.
                            if (downStatus.equalsIgnoreCase("true")) {

                                Log_D("getAllDownloadList down status in table is true " + c.getString(c.getColumnIndex("download_path")));
                                Log_D("getAllDownloadList item_title " + c.getString(c.getColumnIndex("download_title")));

                                Downloads down = new Downloads(c.getString(c.getColumnIndex("download_title")), c.getString(c.getColumnIndex("download_item_id")), c.getString(c.getColumnIndex("media_key")),
                                        c.getString(c.getColumnIndex("download_category")), c.getString(c.getColumnIndex("download_path")), c.getString(c.getColumnIndex("date_added")), c.getString(c.getColumnIndex("download_status")));
                                downloadsList.add(down);

                            } else {
                                Log_D("getAllDownloadList down status in table is false " + c.getString(c.getColumnIndex("download_path")));
                            }
                        }

                        c.moveToNext();
                    }
                    c.close();
                }
            }

            Log_D("getAllDownloadList size " + downloadsList.size() + " " + downloadsList);
            db.close();

        } catch (Exception e) {
            Log_D("getDownloadItemList Exception " + e);
        }

        return downloadsList;
    }

    /**
     * Builds one map per restore row with the same key set across categories, and may delete
     * restore rows for media library items that fail the checks, so calling it changes the table.
     */
    public ArrayList<HashMap<String, String>> getAllDownloadsRestore() {


        ArrayList<HashMap<String, String>> downloadRestoreList = new ArrayList<HashMap<String, String>>();


        // Fetched once before the loop so membership is a list lookup per row, not a query per
        // row; on a large restore table contains() is linear, so each row costs the size of this
        // list.
        List<String> listItemsInMyPacks = getMyPacksSubItemsIdList();

        try {

            String selectQuery = "SELECT * FROM my_downloads_restore";
            Log_D("getAllDownloadsRestore selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null) {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    while (c.isAfterLast() == false) {

                        boolean bInMyPacks = false;

                        Log_D("getAllDownloadsRestore cat_title " + c.getString(c.getColumnIndex("download_title")) + " down item id " + c.getString(c.getColumnIndex("download_item_id")));
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("download_id", c.getString(c.getColumnIndex("download_id")));
                        map.put("download_title", c.getString(c.getColumnIndex("download_title")));
                        map.put("download_item_id", c.getString(c.getColumnIndex("download_item_id")));
                        map.put("download_category", c.getString(c.getColumnIndex("download_category")));
                        map.put("download_path", c.getString(c.getColumnIndex("download_path")));
                        map.put("date_added", c.getString(c.getColumnIndex("date_added")));
                        map.put("download_status", c.getString(c.getColumnIndex("download_status")));

                        Log_D("getAllDownloadsRestore item_title " + c.getString(c.getColumnIndex("download_title")));

                        // if download category is CEP
                        if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {
                            // For CEP rows the stored download_item_id carries a separator, so
                            // only the month part after splitting is used to find the CEP file
                            // row.
                            String monthId = N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("download_item_id")));
                            Cursor cepCur = getCepFilesCursorById(monthId);
                            // Columns are read without a moveTo call, so this relies on the cursor
                            // returned by the helper already sitting on a row; a cursor left
                            // before its first row would throw here and the catch below would end
                            // the whole restore scan early.
                            if (cepCur != null) {
                                if (cepCur.getCount() > 0) {

                                    map.put("media_key", cepCur.getString(cepCur.getColumnIndex("file_key")));
                                    map.put("file_ext", cepCur.getString(cepCur.getColumnIndex("file_ext")));
                                    // media_cat_id and media_uuid take different source columns
                                    // per category, so callers must not assume they mean the same
                                    // thing across CEP, MEMCEP and media library rows.
                                    map.put("media_cat_id", cepCur.getString(cepCur.getColumnIndex("cep_month_id")));// for cep category cep_month_id
                                    map.put("item_title", cepCur.getString(cepCur.getColumnIndex("file_title")));
                                    map.put("media_uuid", cepCur.getString(cepCur.getColumnIndex("cep_title_uuid")));// for Cep category cep_title_uuid
                                    map.put("bio_id", cepCur.getString(cepCur.getColumnIndex("bio_id")));
                                    map.put("bio_name", cepCur.getString(cepCur.getColumnIndex("bio_name")));
                                    // CEP files have no image, credits or purchase flag, so these
                                    // keys are present but empty, giving every map the same key
                                    // set whichever category it came from.
                                    map.put("ml_img_url", "");
                                    map.put("date_created", cepCur.getString(cepCur.getColumnIndex("title_last_updated_date")));
                                    map.put("duration", cepCur.getString(cepCur.getColumnIndex("file_duration")));
                                    map.put("credits", "");
                                    map.put("bought", "");

                                    // A CEP or MEMCEP row is restored whenever its file row
                                    // exists; none of the paid, active or ML-enabled checks below
                                    // apply to these categories.
                                    downloadRestoreList.add(map);
                                }
                            }
                            // if download category is MEMCEP
                        } else if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {

                            String monthId = N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("download_item_id")));
                            Cursor memCepCur = getMemCepFilesCursorById(monthId);
                            if (memCepCur != null) {
                                if (memCepCur.getCount() > 0) {

                                    map.put("media_key", memCepCur.getString(memCepCur.getColumnIndex("file_key")));
                                    map.put("file_ext", memCepCur.getString(memCepCur.getColumnIndex("file_ext")));
                                    map.put("media_cat_id", memCepCur.getString(memCepCur.getColumnIndex("cep_month_id")));// for cep category cep_month_id
                                    map.put("item_title", memCepCur.getString(memCepCur.getColumnIndex("file_title")));
                                    map.put("media_uuid", memCepCur.getString(memCepCur.getColumnIndex("cep_title_uuid")));// for Cep category cep_title_uuid
                                    map.put("bio_id", memCepCur.getString(memCepCur.getColumnIndex("bio_id")));
                                    map.put("bio_name", memCepCur.getString(memCepCur.getColumnIndex("bio_name")));
                                    map.put("ml_img_url", "");
                                    map.put("date_created", memCepCur.getString(memCepCur.getColumnIndex("title_last_updated_date")));
                                    map.put("duration", memCepCur.getString(memCepCur.getColumnIndex("file_duration")));
                                    map.put("credits", "");
                                    map.put("bought", "");

                                    downloadRestoreList.add(map);
                                }
                            }

                            // if download category is media library
                        } else if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
                            // Media library rows look up by the full download_item_id, not the
                            // split month part used for CEP categories.
                            Cursor mediaItemCur = getMediaItemCursorById(c.getString(c.getColumnIndex("download_item_id")));

                            if (mediaItemCur != null) {
                                if (mediaItemCur.getCount() > 0) {

                                    map.put("media_key", mediaItemCur.getString(mediaItemCur.getColumnIndex("media_key")));
                                    map.put("file_ext", mediaItemCur.getString(mediaItemCur.getColumnIndex("file_ext")));
                                    map.put("media_cat_id", mediaItemCur.getString(mediaItemCur.getColumnIndex("media_cat_id")));// for ML category media_cat_id
                                    map.put("item_title", mediaItemCur.getString(mediaItemCur.getColumnIndex("item_title")));
                                    map.put("media_uuid", mediaItemCur.getString(mediaItemCur.getColumnIndex("media_uuid")));// for media library category media_uuid
                                    map.put("bio_id", mediaItemCur.getString(mediaItemCur.getColumnIndex("bio_id")));
                                    map.put("bio_name", mediaItemCur.getString(mediaItemCur.getColumnIndex("bio_name")));
                                    map.put("ml_img_url", mediaItemCur.getString(mediaItemCur.getColumnIndex("ml_img_url")));
                                    map.put("date_created", mediaItemCur.getString(mediaItemCur.getColumnIndex("date_created")));
                                    map.put("duration", mediaItemCur.getString(mediaItemCur.getColumnIndex("duration")));
                                    map.put("credits", mediaItemCur.getString(mediaItemCur.getColumnIndex("credits")));
                                    map.put("bought", mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")));

                                    // Only media library maps carry last_updated; CEP and MEMCEP
                                    // maps leave this key absent.
                                    map.put("last_updated", mediaItemCur.getString(mediaItemCur.getColumnIndex("last_updated")));

                                    // the item has to be paid (or be in my packs) before the other checks apply
                                    boolean bAdd = checkFreePaid(mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")), mediaItemCur.getString(mediaItemCur.getColumnIndex("credits")));
                                    Log_E("getAllDownloadsRestore bAdd " + bAdd + " bought " + mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")) + " credits " + mediaItemCur.getString(mediaItemCur.getColumnIndex("credits")));

                                    // Being in my packs overrides each later check: it passes the
                                    // paid check, the active check and the ML-enabled check, so
                                    // such an item is always restored.
                                    if (listItemsInMyPacks.contains(c.getString(c.getColumnIndex("download_item_id")))) {
                                        Log_D("getAllDownloadsRestore mediaitem exist in mypacks " + " itemId " + c.getString(c.getColumnIndex("download_item_id")) + " ItemTitle " + c.getString(c.getColumnIndex("download_title")));
                                        bInMyPacks = true;
                                    }

                                    // An item that is neither paid nor in my packs is skipped
                                    // without being deleted, unlike the inactive or non-ML-enabled
                                    // cases, so its restore row stays for the next scan.
                                    if (bAdd || bInMyPacks) {

                                        boolean bCheckActive = checkActiveMediaItem(mediaItemCur.getString(mediaItemCur.getColumnIndex("is_active")), mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")));
                                        // Only reached when the item is paid or in my packs; in
                                        // this branch bInMyPacks already lets it through, so the
                                        // inactive branch only deletes items outside my packs.
                                        if (bCheckActive || bInMyPacks) {

                                            boolean bCheckMlEnabled = checkMLEnabled(mediaItemCur.getString(mediaItemCur.getColumnIndex("ml_enabled")), mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")));
                                            if (bCheckMlEnabled) {
                                                downloadRestoreList.add(map);
                                                Log_E("getAllDownloadsRestore bCheckActive true bCheckMlEnabled true: " + mediaItemCur.getString(mediaItemCur.getColumnIndex("is_active")) +
                                                        " mlEnabled " + mediaItemCur.getString(mediaItemCur.getColumnIndex("ml_enabled")));
                                            } else {
                                                if (bInMyPacks) {
                                                    downloadRestoreList.add(map);
                                                } else {
                                                    Log_E("getAllDownloadsRestore bCheckActive true bCheckMlEnabled false: " + mediaItemCur.getString(mediaItemCur.getColumnIndex("is_active")) +
                                                            " bought " + mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")) +
                                                            " mlEnabled " + mediaItemCur.getString(mediaItemCur.getColumnIndex("ml_enabled")));
                                                    // not ML enabled and not in my packs: remove it from the download restore table
                                                    deleteDownRestoreField(c.getString(c.getColumnIndex("download_item_id")));
                                                }
                                            }
                                        } else {
                                            Log_E("getAllDownloadsRestore bCheckActive false: " + mediaItemCur.getString(mediaItemCur.getColumnIndex("is_active")) +
                                                    " bought " + mediaItemCur.getString(mediaItemCur.getColumnIndex("bought")) +
                                                    " mlEnabled " + mediaItemCur.getString(mediaItemCur.getColumnIndex("ml_enabled")));

                                            // inactive and not in my packs: remove it from the download restore table
                                            deleteDownRestoreField(c.getString(c.getColumnIndex("download_item_id")));
                                        }
                                    }


                                }
                            }
                        }

                        c.moveToNext();
                    }
                    c.close();
                }
            }

            Log_E("getAllDownloadsRestore size  " + downloadRestoreList.size());
            db.close();

        } catch (Exception e) {
            // Any failure, including a null category or status column, stops the scan and returns
            // the rows gathered so far instead of throwing; a caller cannot tell a partial list
            // from a full one.
            Log_D("getAllDownloadsRestore Exception " + e);
        }

        return downloadRestoreList;
    }

    /**
     * Returns every download_item_id in the restore table in cursor order, duplicates included,
     * with no category filtering.
     */
    public List<String> getAllDownloadsRestoreIds() {

        List<String> itemIdList = new ArrayList<String>();

        try {

            String selectQuery = "SELECT download_item_id FROM my_downloads_restore";
            Log_D("getAllDownloadsRestoreIds selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null) {
                if (c.getCount() > 0) {

                    c.moveToFirst();
                    while (c.isAfterLast() == false) {

                        Log_D("getAllDownloadsRestoreIds item_id " + c.getString(c.getColumnIndex("download_item_id")));
                        itemIdList.add(c.getString(c.getColumnIndex("download_item_id")));

                        c.moveToNext();
                    }
                    c.close();
                }
            }

            Log_E("getAllDownloadsRestoreIds size  " + itemIdList.size());
            db.close();

        } catch (Exception e) {
            Log_D("getAllDownloadsRestoreIds Exception " + e);
        }

        return itemIdList;
    }

}
