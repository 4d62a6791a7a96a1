package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.utilities.CheckValues;

/**
 * Database helper functions
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	//Indexes on media_pack table
	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    /**
     * Returns 0 when anything in the body throws, because the exception is swallowed.
     */
    public long deleteNotificationData() {
        long intDelete =0 ;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Keeps only the 10 most recent notifications
            String deleteQuery = "DELETE FROM notification WHERE notification_id NOT IN (SELECT notification_id FROM notification ORDER BY notification_id DESC LIMIT "
                    + 10 + ")";
            Log_E("deleteNotificationData deleteQuery " + deleteQuery);
             // The value returned is the row count of the cursor that rawQuery gives back for this
             // statement, not a count that db.delete reports.
             intDelete = db.rawQuery(deleteQuery, null).getCount();
            db.close();
        } catch (Exception e) {
        }
        return intDelete;
    }
    /**
     * Walks every notification and deletes, one row at a time, those at least mLimitedDays old
     * that are not starred. Any exception ends the pass quietly, and rows already deleted stay
     * deleted.
     */
    public void deleteNotificationsBeforeLimitedDays(int mLimitedDays) {
        try {
            String selectQuery = "SELECT * FROM notification";
            SQLiteDatabase db = getReadableDatabase();
            Cursor mCursor = db.rawQuery(selectQuery, null);
            long mDaysCount;
            String mItemId,starVal;

            // An empty table skips the loop, but the database is still closed below.
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    // The created_date text is turned into a day distance from today by
                    // N21MobileAppInfo.getDaysFromCurrentDate.
                    mDaysCount = N21MobileAppInfo.getDaysFromCurrentDate(mCursor.getString(mCursor
                            .getColumnIndex("created_date")));
                    mItemId =mCursor.getString(mCursor.getColumnIndex("notification_id"));
                    starVal =mCursor.getString(mCursor.getColumnIndex("starred"));
                    // Old notifications are deleted unless they are starred
                    if (mDaysCount != -100000 && Math.abs(mDaysCount) >= mLimitedDays) {
                        // Only a starred value that passes CheckValues.checkNull and is not "N"
                        // (in any case) keeps the row.
                        if (!CheckValues.checkNull(starVal)|| starVal.equalsIgnoreCase("N")) {
                            // Deleting by id while iterating leaves the open cursor's rows in
                            // place, so the walk still reaches every row it first read.
                            db.delete("notification", "notification_id=? ",new String[] {mItemId});
                        }
                    }
                    mCursor.moveToNext();
                }
                mCursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
    }
    /**
     * Removes every playback row for the item and category pair. Returns 0 on no match or on any
     * exception.
     */
    public int deletePlayBackById(String mItemId,String mPlayCategory) {
        int intDelete =0 ;
        try {
            String selectQuery = "SELECT  * FROM playback WHERE item_id=? AND playback_category=?";
            Log_E("deletePlayBackById selectQuery " + selectQuery);
            SQLiteDatabase db = getReadableDatabase();
            Cursor mCursor = db.rawQuery(selectQuery, new String[] { mItemId, mPlayCategory });
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    // The first pass already deletes all matching rows, so any later pass deletes
                    // 0. The returned value is the result of the last pass, which is 1 only when
                    // exactly one row matched.
                    intDelete= db.delete("playback", "item_id=? AND playback_category=? ",
                            new String[] { mItemId,mPlayCategory });
                    mCursor.moveToNext();
                }
                mCursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return intDelete;
    }
    /**
     * Deletes playlist items matching both the item id and the category. Returns the number of
     * rows removed, or 0 on exception.
     */
    public int deletePlayItemByCategory(String mItemId,String mPlayCategory) {
        int intReturn =0 ;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Log_E("deletePlayItemByCategory mItemId " + mItemId + " mPlayCategory "+mPlayCategory);
            intReturn= db.delete("playlist_item", "item_id=? AND playitem_category=? ", new String[] { mItemId,mPlayCategory });
            db.close();
        } catch (Exception e) {
        }
        return intReturn;
    }
    /**
     * Deletes every playlist item in the given category, whatever its playlist. Returns the number
     * removed, or 0 on exception.
     */
    public int deletePlayItemByCepCategory(String mPlayCategory) {
        int intReturn =0 ;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Log_E("deletePlayItemByCepCategory mPlayCategory " + mPlayCategory);
            intReturn= db.delete("playlist_item", "playitem_category=?", new String[] { mPlayCategory });
            db.close();
        } catch (Exception e) {
        }
        return intReturn;
    }
    /**
     * Removes a playlist and then its items. Only the playlist row count is returned, so a caller
     * sees 1 even when many items went with it.
     */
    public int deletePlaylistAndItems(String mPlaylistId) {
        int intDelete = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Deleting from Playlist
            intDelete= db.delete("playlist", "playlist_id=?", new String[] { mPlaylistId });
            // Deleting from PlayItems for PlaylistId
            int intPlayItemDelete= db.delete("playlist_item", "playlist_id=?", new String[] { mPlaylistId });
            // If the first delete throws, the items delete is skipped and the database stays open.
            db.close();
        } catch (Exception e) {
        }
        return intDelete;
    }
    public int deleteTrackUsage() {
        int intDelete = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // A where clause of "1" matches every row, so the table is emptied and the number of
            // rows removed is returned. A null clause would also delete all rows but report 0
            // under SQLiteDatabase rules.
            intDelete= db.delete("track_usage", "1", null);
            db.close();
        } catch (Exception e) {
        }
        return intDelete;
    }
    /**
     * Drops the app tables and recreates them empty. Each drop has no IF EXISTS, so a missing
     * table throws, the catch ends the method, and none of the later drops or creates run.
     */
    public void dropAllTable() {
        Log_D("dropAllTable");
        try {
            // execSQL is run on the handle getReadableDatabase returns, since both the drops and
            // the creates need it to accept writes.
            SQLiteDatabase db = getReadableDatabase();
            db.execSQL("drop table user_data");
            db.execSQL("drop table profile");
            db.execSQL("drop table media_category");
            db.execSQL("drop table media_item");
            db.execSQL("drop table media_pack");
            db.execSQL("drop table mem_cep");
            db.execSQL("drop table mem_cep_month");
            db.execSQL("drop table sub_cep");
            db.execSQL("drop table sub_cep_month");
            db.execSQL("drop table mem_cep_files");
            db.execSQL("drop table cep_files");
            db.execSQL("drop table my_downloads");
            db.execSQL("drop table playlist");
            db.execSQL("drop table playlist_item");
            db.execSQL("drop table track_usage");
            db.execSQL("drop table notification");
            db.execSQL("drop table my_downloads_restore");
            db.execSQL("drop table playback");
            db.execSQL("drop table subtitles");
            db.execSQL("drop table rec_playlist");
            db.execSQL("drop table rec_playlist_item");
            db.execSQL("drop table notification_attachments");
            db.execSQL("drop table ls_event");
            db.execSQL("drop table ls_event_files");


            //Create table Queries
            // Creating all Table
            db.execSQL("CREATE TABLE IF NOT EXISTS user_data ( user_data_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS profile ( installation_id TEXT, user_id TEXT, user_name TEXT, password TEXT, fname TEXT, lname TEXT, sfname TEXT, slname TEXT, ibo TEXT, email_id TEXT, semail_id TEXT, supline_name TEXT, supline_ibo TEXT, pupline_name TEXT, pupline_ibo TEXT, dupline_name TEXT, dupline_ibo TEXT, ccode TEXT, phone TEXT, pinlevel_id TEXT, date_registered TEXT, expiry_date TEXT, last_login_date TEXT, upline_validated TEXT, credits_bal TEXT, pin_level TEXT, membership_name TEXT, mem_grace_period TEXT, country_name TEXT, currency TEXT, default_lang_code TEXT, support_email TEXT, date_format TEXT, number_format TEXT, coun_url TEXT, active TEXT, coun_languages TEXT, ms_lic_validity TEXT, ms_share_limit TEXT, ms_share_views TEXT, activity_report TEXT, live_stream TEXT, memb_type TEXT, mem_id TEXT, physical_tools TEXT, memb_discount_percent TEXT, reset_reg_id TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS media_category ( media_category_id INTEGER PRIMARY KEY AUTOINCREMENT, cat_desc TEXT, cat_title TEXT, cat_id TEXT, sort_num TEXT, is_active TEXT, top_items TEXT, cat_img_url TEXT, mc_last_updated TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS media_item ( media_item_id INTEGER PRIMARY KEY AUTOINCREMENT, last_uploaded TEXT, bought TEXT, media_sku TEXT, duration TEXT, sort_priority TEXT, media_key TEXT, date_created TEXT, last_file_updated TEXT, last_updated TEXT, item_id TEXT, media_cat_id TEXT, item_title TEXT, file_type TEXT, credits TEXT, item_desc TEXT, is_active TEXT, file_ext TEXT, ms_credits TEXT, ms_enabled TEXT, ms_licensed TEXT, ms_expiry_date TEXT, media_uuid TEXT, bio_id TEXT, bio_name TEXT, ml_img_url TEXT, bought_date TEXT, acquired_date TEXT, media_type TEXT, ml_enabled TEXT, mp_sort_num TEXT, ml_payment_mode TEXT, ms_payment_mode TEXT, ms_type TEXT, ms_license_type TEXT, ml_digi_discount TEXT, ms_digi_discount TEXT, ml_price_before_discount TEXT, ms_price_before_discount TEXT, ml_expiry_date TEXT, ml_license_type TEXT, recently_added TEXT, ms_favorite TEXT, ms_last_share_date TEXT, ms_share_count TEXT, mp_free_tag TEXT, ms_frequency TEXT, sms_recur_time TEXT, sms_recur_week_days TEXT, available_mem TEXT, embedded_logo TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS media_pack ( media_pack_id INTEGER PRIMARY KEY AUTOINCREMENT, mpack_id TEXT, pay_mode TEXT, date_created TEXT, last_updated TEXT, mp_img_url TEXT, mp_sku TEXT, cr_amt TEXT, mp_title TEXT, mp_desc TEXT, pack_type TEXT, bought TEXT, bought_date TEXT, mp_item TEXT, media_pack_sort_num TEXT, mp_digi_discount TEXT, mp_price_before_discount TEXT, qual_discount TEXT, mp_lic_expiry TEXT, qual_end_date TEXT, mp_lic_type TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS mem_cep ( mem_cep_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, mem_id TEXT, cep_album_art_thumb TEXT, curr_month_pub_status TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS mem_cep_month ( mem_cep_month_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, cep_month TEXT, mem_name TEXT, mem_trans_id TEXT, cep_month_id TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, cep_month_updated TEXT, cep_license_issued TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS sub_cep ( sub_cep_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_market_id TEXT, cep_id TEXT, cep_title TEXT, cep_desc TEXT, cep_album_art_thumb TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS sub_cep_month ( sub_cep_month_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, cep_sub_month_id TEXT, cep_month_id TEXT, cep_month TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, cep_month_updated TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS mem_cep_files ( cep_files_id INTEGER PRIMARY KEY AUTOINCREMENT, mem_trans_id TEXT, cep_month_id TEXT, cep_title_id TEXT, cep_title_uuid TEXT, file_title TEXT, file_desc TEXT, bio_id TEXT, bio_name TEXT, file_ext TEXT, file_duration TEXT, file_width TEXT, file_height TEXT, file_key TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, lang_code TEXT, cep_subtitles TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS cep_files ( cep_files_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_sub_month_id TEXT, cep_month_id TEXT, cep_title_id TEXT, cep_title_uuid TEXT, file_title TEXT, file_desc TEXT, bio_id TEXT, bio_name TEXT, file_ext TEXT, file_duration TEXT, file_width TEXT, file_height TEXT, file_key TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, lang_code TEXT, cep_subtitles TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS my_downloads ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)");

            // playlist_item.playlist_id refers to this id by value only, with no foreign key,
            // which is why deletePlaylistAndItems removes the items itself.
            db.execSQL("CREATE TABLE IF NOT EXISTS playlist ( playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS playlist_item ( playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, playitem_category TEXT, date_added TEXT, item_id TEXT, sort_num TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS track_usage ( item_id TEXT, user_ip TEXT, view_date TEXT, usage_type TEXT, view_type TEXT)");

            // notification_id autoincrements, so deleteNotificationData treats the highest ids as
            // the newest notifications.
            db.execSQL("CREATE TABLE IF NOT EXISTS notification ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, notification_content TEXT, notification_target TEXT, notification_read TEXT,item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, short_content TEXT, long_content TEXT, starred TEXT )");

            db.execSQL("CREATE TABLE IF NOT EXISTS my_downloads_restore ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS playback ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, playback_duration TEXT, playback_type TEXT, playback_category TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS subtitles ( subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, subtitles_label TEXT, subtitles_path TEXT, category TEXT, track_lang_code TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS rec_playlist ( playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, rec_playlist_id TEXT, playlist_name TEXT, rec_list_sortPriority TEXT, availability TEXT ,hidden TEXT, img_url TEXT, media_cat_id TEXT, rec_date_created TEXT, rec_last_updated TEXT, rec_desc TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS rec_playlist_item ( playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, rec_playlist_id INTEGER, playitem_category TEXT, date_added TEXT, item_id TEXT,item_sort_priority TEXT, availability TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS notification_attachments ( attach_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, attach_item_id TEXT, attach_title TEXT, attach_type TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS ls_event ( ls_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT,live_stream_id TEXT, ls_type TEXT, ls_trans_Id TEXT, ls_title TEXT, stream_type TEXT ,ls_date_utc TEXT, ls_image TEXT ,ls_hot_link_id TEXT ,payment_mode TEXT ,price TEXT ,ls_desc TEXT,ls_session_type TEXT,ls_session_detail TEXT,promo_file_type TEXT,promo_media_file_id TEXT,promo_subtitles TEXT, qual_discount TEXT, last_updated TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS ls_event_files ( ls_file_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT, ls_type TEXT, file_title TEXT, media_file_Id TEXT, file_type TEXT ,file_expires_on TEXT, sort_num TEXT, ls_file_date_utc TEXT, ls_file_duration TEXT, ls_file_session_id TEXT, ls_file_session_num TEXT, ls_file_subtitles TEXT, liveStreamFileId TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS tickets ( tkt_item_id INTEGER PRIMARY KEY AUTOINCREMENT, tkt_type TEXT, event_id TEXT, event_sku TEXT, evt_title TEXT, evt_desc TEXT, venue_name TEXT, venue_address TEXT, venue_city TEXT, venue_ccode TEXT, event_image TEXT, video_file_id TEXT, video_file_subtitles TEXT, is_multi_session TEXT, evt_sess_date_local_first TEXT, evt_sess_date_local_last TEXT, evt_sess_date_local_tz_first TEXT, evt_sess_date_local_tz_last TEXT, book_end_date_utc TEXT, apple_maps_link TEXT, google_maps_link TEXT, fullPrice TEXT, tkt_currency TEXT, is_mem_price_available TEXT, limited_seats TEXT, inst_tc TEXT, evt_last_updated TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS tkt_sess_details ( tkt_sess_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, evt_sess_title TEXT, event_session_id TEXT, session_no TEXT, evt_sess_duration TEXT, evt_sess_date_utc TEXT, evt_sess_date_local_tz TEXT, evt_sess_oth_speakers TEXT, evt_sess_date_local TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS tkt_sess_speaker_details ( tkt_sess_speaker_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_session_id TEXT, speaker_id TEXT, speaker_name TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS tkt_order_details ( tkt_order_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, price_type TEXT, pay_mode TEXT, order_date TEXT, order_total TEXT, disp_order_id TEXT, order_qty TEXT, currency TEXT, event_trans_id TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS tkt_attendee_info ( tkt_attendee_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, attendee_uid TEXT, evt_attendee_id TEXT, attendee_name TEXT,attendee_tkt_status TEXT,seat_number TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS tkt_special_notes ( tkt_special_note_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, evt_spl_note_id TEXT, special_note TEXT)");

		} catch (Exception e) {
		}
	}

}
