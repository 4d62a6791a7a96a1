package com.weltaren.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.Downloads;
import com.weltaren.model.PlayItem;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.SubTitles;
import com.weltaren.model.UserAuthLiteData;
import com.weltaren.model.UserData;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local SQLite access for the app's tables. Every method opens its own database handle and closes
 * it before returning, and swallows any exception, so callers get an empty or partly filled result
 * instead of an error.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // index on the media pack id
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    // get sub cep month list by cep id
    public List<SubCepMonth> getSubCepMonthListByCepId(String cepId) {
        List<SubCepMonth> subCepMonthList = new ArrayList<>();

        try {
            StringBuilder sb = new StringBuilder("");
            sb.append("SELECT ");
            sb.append(" * FROM ");
            sb.append("sub_cep_month");
            sb.append(" WHERE ");
            sb.append("cep_id");
            // cepId is passed as a bind argument. Rows come back in ascending cep_month order as
            // text, so month values must share one zero-padded format to sort correctly.
            sb.append(" = ? ORDER BY ");
            sb.append("cep_month");
            sb.append(" ASC ");
            String selectQuery = sb.toString();
            sb = null;

            SQLiteDatabase db = this.getReadableDatabase();
            // String.valueOf(null) gives the text "null", so a null cepId matches only rows whose
            // cep_id is that literal text, not rows where it is SQL NULL.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});

            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        // adding to list
                        subCepMonthList.add(new SubCepMonth(c.getInt((c
                                .getColumnIndex("sub_cep_month_id"))),
                                c.getString((c.getColumnIndex("cep_id"))),
                                c.getString((c.getColumnIndex("cep_sub_month_id"))),
                                c.getString((c.getColumnIndex("cep_month_id"))),
                                c.getString((c.getColumnIndex("cep_month"))),
                                c.getString((c.getColumnIndex("file_last_updated_date"))),
                                c.getString((c.getColumnIndex("title_last_updated_date"))),
                                c.getString((c.getColumnIndex("cep_month_updated")))));
                    } while (c.moveToNext());
                }
                c.close();
            }
            // The handle is closed only after the cursor has been read. On an exception, neither
            // the cursor nor the handle is closed.
            db.close();
        } catch (Exception e) {
            // errors are ignored; the list stays as collected so far
        }
        return subCepMonthList;
    }

    // get sub titles by item id
    public List<SubTitles> getSubTitlesById(String itemId, String category) {
        SubTitles subTitles;
        List<SubTitles> listSubTitles = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM subtitles"
                    + " WHERE item_id=?"
                    + " AND category=?";

            SQLiteDatabase db = this.getReadableDatabase();
            // Both item_id and category must match. As with cepId, a null argument becomes the
            // text "null".
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(itemId), String.valueOf(category)});

            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        subTitles = new SubTitles(c.getInt(c.getColumnIndex("subtitles_id")),
                                c.getString(c.getColumnIndex("item_id")),
                                c.getString(c.getColumnIndex("subtitles_label")),
                                c.getString(c.getColumnIndex("subtitles_path")),
                                c.getString(c.getColumnIndex("category")),
                                c.getString(c.getColumnIndex("track_lang_code")));
                        // adding subtitles to list
                        listSubTitles.add(subTitles);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the list stays as collected so far
        }
        return listSubTitles;
    }

    // get temp download id list
    public List<Downloads> getTempDownloadIdList() {
        Downloads downloads;
        List<Downloads> downloadIdList = new ArrayList<>();
        try {
            // query to gets the item that is to be added
            String selectQuery = "SELECT  * FROM my_downloads"
                    + " WHERE download_item_id LIKE '%Temp%' ";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        downloads = new Downloads();
                        downloads.setDownloadId(c.getInt(c
                                .getColumnIndex("download_id")));
                        downloads.setDownloadTitle(c.getString(c
                                .getColumnIndex("download_title")));
                        downloads.setDownloadItemId(c.getString(c
                                .getColumnIndex("download_item_id")));
                        downloads.setDownloadMediaKey(c.getString(c
                                .getColumnIndex("media_key")));
                        downloads.setDownloadCategory(c.getString(c
                                .getColumnIndex("download_category")));
                        downloads.setDownloadPath(c.getString(c
                                .getColumnIndex("download_path")));
                        downloads.setDateAdded(c.getString(c
                                .getColumnIndex("date_added")));
                        downloads.setDownloadStatus(c.getString(c
                                .getColumnIndex("download_status")));

                        // adding to list
                        downloadIdList.add(downloads);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the list stays as collected so far
        }
        return downloadIdList;
    }

    // get temp play item id
    public List<PlayItem> getTempPlayItemId() {
        PlayItem playItem;
        List<PlayItem> playItemList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // query to gets the item that is to be removed
            String selectQuery = "SELECT * FROM playlist_item"
                    + " WHERE item_id LIKE '%Temp%' ";

            Cursor c = db.rawQuery(selectQuery, null);
            Log_E("getTempPlayItemId selectQuery " + selectQuery);

            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        playItem = new PlayItem(
                                c.getInt(c.getColumnIndex("playitem_id")),
                                c.getInt(c.getColumnIndex("playlist_id")),
                                c.getString(c.getColumnIndex("playitem_category")),
                                c.getString(c.getColumnIndex("date_added")),
                                c.getString(c.getColumnIndex("item_id")));
                        // adding to list
                        playItemList.add(playItem);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the list stays as collected so far
        }
        return playItemList;
    }

    // get top media library items
    public Cursor getTopMLItemList(String mTop3String, String mIsActive) {
        Cursor c = null;
        try {
            // mTop3String is pasted into the SQL unchanged, so it must already be a full
            // parenthesised list, for example ('a','b','c'). An unmatched quote makes the query
            // fail, and the caller then gets null.
            String selectQuery2 = "";
            if (mIsActive.equalsIgnoreCase("Y")) {
                selectQuery2 = "SELECT * FROM media_item"
                        + " WHERE "
                        + "item_id"
                        + " IN "
                        + mTop3String
                        + " ORDER BY CAST(sort_priority"
                        + " AS INTEGER) ASC, datetime(date_created) DESC";
            } else if (mIsActive.equalsIgnoreCase("N")) {
                // The inactive case adds bought='Y' to the same IN list and ordering, so only
                // bought items are returned.
                selectQuery2 = "SELECT * FROM media_item"
                        + " WHERE "
                        + "bought"
                        + "='Y'"
                        + " AND "
                        + "item_id"
                        + " IN "
                        + mTop3String
                        + " ORDER BY CAST(sort_priority"
                        + " AS INTEGER) ASC, datetime(date_created) DESC";
            }

            SQLiteDatabase db = this.getReadableDatabase();
            c = db.rawQuery(selectQuery2, null);

            // The cursor is positioned on its first row only when it is non-empty. For an empty
            // result it stays before the first row.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the cursor obtained so far is returned
        }
        // When a cursor is returned, the database handle it came from has already been closed, and
        // the method does not close the cursor itself, so the caller owns it. The result is null
        // if mIsActive is neither "Y" nor "N" (the empty query fails and the exception is
        // swallowed) or if opening the database throws.
        return c;
    }

    // get_track_usage_count
    public int getTrackUsageCount() {
        int count = 0;
        try {
            // Row count of track_usage, found by selecting all rows. If the query throws, 0 is
            // returned.
            String countQuery = "SELECT  * FROM track_usage";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            // errors are ignored; the count stays as found so far
        }
        return count;
    }

    // gets track usage list
    public JSONArray getTrackUsageList(String ipAddressDevice) {
        String selectQuery = "";
        JSONArray jsonArrayTempNew = new JSONArray();
        try {
            selectQuery = "SELECT  * FROM track_usage";
            Log_E("getTrackUsageList selectQuery " + selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("ID", c.getString(c
                                .getColumnIndex("item_id")));
                        // Every entry gets the same caller-supplied IP, because track_usage itself
                        // has no IP column here.
                        jsonObj.put("UserIP", ipAddressDevice);
                        jsonObj.put("ViewDate", c.getString(c
                                .getColumnIndex("view_date")));
                        jsonObj.put("UsageType", c.getString(c
                                .getColumnIndex("usage_type")));
                        jsonObj.put("ViewType", c.getString(c
                                .getColumnIndex("view_type")));
                        jsonArrayTempNew.put(jsonObj);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the array stays as collected so far
        }
        return jsonArrayTempNew;
    }

    // get unread notification count
    public int getUnreadNotificationCount() {
        int unreadNotificationCount = 0;
        int status = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM notification"
                    + " WHERE notification_read=" + status;
            Cursor c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() > 0) {
                // The count is taken straight from the cursor, and every column is fetched only to
                // be counted.
                unreadNotificationCount = c.getCount();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the count stays as found so far
        }
        return unreadNotificationCount;
    }

    // get user data values
    public UserData getUserData(String userName) {
        UserData userData = new UserData();
        String selectQuery = "SELECT  * FROM user_data"
                + " WHERE name=?";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{userName});
            if (c != null) {
                c.moveToFirst();
            }
            // If rawQuery returns null, this line throws, and the caller receives a UserData with
            // no fields set instead of the ID 0 and empty-name fallback.
            Log_D("getUserData  c.getCount()  " + c.getCount());
            // When several rows share the same name, only the first row is read.
            if (c.getCount() > 0) {
                userData.setID(c.getInt(c.getColumnIndex("user_data_id")));
                userData.setName(c.getString(c.getColumnIndex("name")));
                userData.setValue(c.getString(c.getColumnIndex("value")));
                Log_D("getUserData  field COL_USER_VALUE "
                        + c.getString(c.getColumnIndex("value"))
                        + " COL_USER_NAME "
                        + c.getString(c.getColumnIndex("name"))
                        + " COL_USER_DATA_ID "
                        + c.getString(c.getColumnIndex("user_data_id")));
                c.close();
            } else {
                // A missing name gives ID 0 with an empty name and value, so callers can test for
                // ID 0 instead of null.
                userData.setID(0);
                userData.setName("");
                userData.setValue("");
                Log_D("getUserData field else " + userName);
                c.close();
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the user data stays as filled so far
        }
        return userData;
    }

    // get user playlist item count
    public int getUserPlayListItemCount(int playlistId) {
        int count = 0;
        String selectQuery = "SELECT  * FROM playlist_item"
                + " WHERE "
                + "playlist_id"
                + "=" + playlistId;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            Log_E("getPlayListInItemCount selectQuery " + selectQuery);
            count = c.getCount();
            db.close();
        } catch (Exception e) {
            // errors are ignored; the count stays as found so far
        }
        return count;
    }

    // mark a rec_playlist row as available
    public long insertUpdateRecPlaylistAvailability(String playListId) {
        long id = 0;
        String selectQuery;
        ContentValues values;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            selectQuery = "SELECT  * FROM rec_playlist WHERE "
                    + "rec_playlist_id" + "=?";
            Cursor c = db.rawQuery(selectQuery, new String[]{playListId + ""});
            Log_E("InsertUpdatePlaylist selectQuery " + selectQuery + " playlist id " + playListId);
            if (c != null) {
                c.moveToFirst();
            }

            values = new ContentValues();
            values.put("availability", "Y");

            // Nothing is inserted despite the method name. The row is only updated if it already
            // exists, and the method returns the number of rows changed (0 if none), not a row id.
            if (c.getCount() > 0) {
                // update row: since the item exists in the DB
                id = db.update("rec_playlist", values, "rec_playlist_id" + "=?", new String[]{playListId + ""});
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the result stays as found so far
        }
        return id;
    }

    // mark the rec_playlist_item rows of a playlist as available
    public long insertUpdateRecPlaylistItemAvailability(String playListId) {
        long id = 0;
        String selectQuery;
        ContentValues values;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            selectQuery = "SELECT  * FROM rec_playlist_item WHERE "
                    + "rec_playlist_id" + "=?";
            Cursor c = db.rawQuery(selectQuery, new String[]{playListId + ""});
            Log_E("insertUpdateRecPlaylistItemAvailability selectQuery " + selectQuery + " playlist id " + playListId);
            if (c != null) {
                c.moveToFirst();
            }

            values = new ContentValues();
            values.put("availability", "Y");

            // Every rec_playlist_item row with this rec_playlist_id is updated, so the returned
            // value is the number of item rows changed, and 0 when the playlist has no items.
            if (c.getCount() > 0) {
                // update row: since the item exists in the DB
                id = db.update("rec_playlist_item", values, "rec_playlist_id" + "=?", new String[]{playListId + ""});
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the result stays as found so far
        }
        return id;
    }

    // update the sort number of a playlist item
    public long insertUpdateSortNumber(String playList_item_id, String position) {
        long id = 0;
        String selectQuery;
        ContentValues values;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            selectQuery = "SELECT  * FROM playlist_item WHERE "
                    + "playitem_id" + "=?";
            Cursor c = db.rawQuery(selectQuery, new String[]{playList_item_id + ""});
            Log_E("insertUpdateSortNumber selectQuery " + selectQuery + " playList ItemId " + playList_item_id);
            if (c != null) {
                c.moveToFirst();
            }

            values = new ContentValues();
            // position is stored as a string, and no range check is made against the other items'
            // sort numbers.
            values.put("sort_num", position);

            // Returns the number of rows updated, 0 when playitem_id is not found. No row is
            // inserted.
            if (c.getCount() > 0) {
                // update row: since the item exists in the DB
                id = db.update("playlist_item", values, "playitem_id" + "=?", new String[]{playList_item_id + ""});
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored; the result stays as found so far
        }
        return id;
    }

    // handling insert or update of the profile row
    public void insertUpdateUserAuthLiteData(UserAuthLiteData userAuthLiteData, String member_email) {
        ContentValues values;
        Cursor c;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // insert if not found else update
            String selectQuery = "SELECT  * FROM profile"
                    + " WHERE user_name=?";
            // member_email is matched against user_name. The profile is updated when a row exists
            // and inserted otherwise, but because the check and the write are separate statements,
            // two concurrent calls can both insert.
            c = db.rawQuery(selectQuery, new String[]{member_email});

            if (c != null) {
                c.moveToFirst();
            }

            values = new ContentValues();
            values.put("credits_bal", userAuthLiteData.getCreditsBal());
            values.put("last_login_date", userAuthLiteData.getLastLoginDate());
            values.put("mem_id", userAuthLiteData.getMemId());
            values.put("memb_type", userAuthLiteData.getmMemType());
            values.put("memb_discount_percent", userAuthLiteData.getMembDiscountPercent());
            values.put("mem_grace_period", userAuthLiteData.getMemGracePeriod());
            values.put("expiry_date", userAuthLiteData.getExpiryDate());
            values.put("pinlevel_id", userAuthLiteData.getPinLevelId());
            values.put("dupline_ibo", userAuthLiteData.getDUplineIBO());
            values.put("reset_reg_id", userAuthLiteData.getResetRegId());
            values.put("date_registered", userAuthLiteData.getDateRegistered());

            if (c.getCount() > 0) {
                // user exists
                Log_D("insertUpdateUserAuthLiteData updating " + member_email);
                // updating row
                db.update("profile", values, "user_name" + "=?",
                        new String[]{member_email});
            } else {
                // user does not exist
                Log_D("insertUpdateUserAuthLiteData inserting " + member_email);
                // inserting row
                db.insert("profile", null, values);
            }
            db.close();
        } catch (Exception e) {
            // errors are ignored
        }
    }

}
