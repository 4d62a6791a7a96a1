package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database and brings older schemas forward through one private step per version,
 * each step adding only the columns that are still missing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // index on media_pack.mpack_id
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    // Each upgrade step adds the columns that are not yet present in the existing tables
    private void updateVersion20to21(SQLiteDatabase db, int newVersion) {
        try {
            // A failure inside this try is logged and swallowed, so every ALTER after the failing
            // one is skipped and the upgrade still counts as done.
            Log_D("updateVersion20to21");
            // SELECT * is used only to read column names; a cursor reports its columns even when
            // the table has no rows.
            Cursor subtitlesCursor = db.rawQuery("SELECT  * FROM subtitles", null);
            Cursor notificationCursor = db.rawQuery("SELECT  * FROM notification", null);

            //SUBTITLES
            int track_lang_code_index = subtitlesCursor.getColumnIndex("track_lang_code");


            //NOTIFICATION
            int item_id_index = notificationCursor.getColumnIndex("item_id");
            // getColumnIndex returns -1 for a column the table lacks, which sends the check below
            // to the ALTER branch.
            int created_date_index = notificationCursor.getColumnIndex("created_date");
            int title_index = notificationCursor.getColumnIndex("title");
            int more_info_index = notificationCursor.getColumnIndex("more_info");
            int attach_type_index = notificationCursor.getColumnIndex("attach_type");
            int short_content_index = notificationCursor.getColumnIndex("short_content");
            int long_content_index = notificationCursor.getColumnIndex("long_content");
            int starred_index = notificationCursor.getColumnIndex("starred");


            // Each check keeps the step safe to repeat: running it twice adds nothing, whereas a
            // second ADD COLUMN of the same name would throw.
            if (track_lang_code_index > 0) {
                Log_D("updateVersion20to21 columns track_lang_code in subtitles is already present newVersion " + newVersion);
            } else {

                // Rows already in the table get NULL in the new column, because no DEFAULT is
                // given.
                db.execSQL("ALTER TABLE subtitles ADD COLUMN track_lang_code TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN track_lang_code in subtitles newVersion " + newVersion);
            }

            if (item_id_index > 0) {
                Log_D("updateVersion20to21 columns item_id in notification is already present newVersion " + newVersion);
            } else {

                // The notification checks follow the same order as the lookups above; if one ALTER
                // throws, the later notification columns are not added.
                db.execSQL("ALTER TABLE notification ADD COLUMN item_id TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN item_id in notification newVersion " + newVersion);
            }

            if (created_date_index > 0) {
                Log_D("updateVersion20to21 columns created_date in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN created_date TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN created_date in notification newVersion " + newVersion);
            }

            if (title_index > 0) {
                Log_D("updateVersion20to21 columns title in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN title TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN title in notification newVersion " + newVersion);
            }

            if (more_info_index > 0) {
                Log_D("updateVersion20to21 columns more_info in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN more_info TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN more_info in notification newVersion " + newVersion);
            }

            if (attach_type_index > 0) {
                Log_D("updateVersion20to21 columns attach_type in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN attach_type TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN attach_type in notification newVersion " + newVersion);
            }

            if (short_content_index > 0) {
                Log_D("updateVersion20to21 columns short_content in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN short_content TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN short_content in notification newVersion " + newVersion);
            }

            if (long_content_index > 0) {
                Log_D("updateVersion20to21 columns long_content in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN long_content TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN long_content in notification newVersion " + newVersion);
            }

            if (starred_index > 0) {
                Log_D("updateVersion20to21 columns starred in notification is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE notification ADD COLUMN starred TEXT");

                Log_E("updateVersion20to21 ADD new COLUMN starred in notification newVersion " + newVersion);
            }

        } catch (Exception e) {
            // The table creation below sits outside this try, so it still runs after a logged
            // failure, but an error from it reaches the caller.
            Log_E("updateVersion20to21 Exception " + e);
        }

        // notification_attachments
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_attachments ( attach_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, attach_item_id TEXT, attach_title TEXT, attach_type TEXT)");
    }

    /**
     * Adds recently_added and ms_favorite to media_item; both are TEXT and start as NULL on
     * existing rows.
     */
    private void updateVersion21to22(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion21to22");
            // The media_item table must already exist; if it does not, rawQuery throws and both
            // columns are skipped.
            Cursor mediaItemCursor = db.rawQuery("SELECT  * FROM media_item", null);

            //MEDIA_ITEM
            int recently_added_index = mediaItemCursor.getColumnIndex("recently_added");
            int ms_favorite_index = mediaItemCursor.getColumnIndex("ms_favorite");

            if (recently_added_index > 0) {
                Log_D("updateVersion21to22 columns recently_added in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN recently_added TEXT");

                Log_E("updateVersion21to22 ADD new COLUMN recently_added in media_item newVersion " + newVersion);
            }

            if (ms_favorite_index > 0) {
                Log_D("updateVersion21to22 columns ms_favorite in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN ms_favorite TEXT");

                Log_E("updateVersion21to22 ADD new COLUMN ms_favorite in media_item newVersion " + newVersion);
            }

        } catch (Exception e) {
            Log_E("updateVersion21to22 Exception " + e);
        }

    }

    /**
     * Creates the live stream tables first, then extends media_item.
     */
    private void updateVersion22to23(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion22to23");
            // Live stream Events
            db.execSQL("CREATE TABLE IF NOT EXISTS ls_event ( ls_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT,live_stream_id TEXT, ls_type TEXT, ls_trans_Id TEXT, ls_title TEXT, stream_type TEXT ,ls_date_utc TEXT, ls_image TEXT ,ls_hot_link_id TEXT ,payment_mode TEXT ,price TEXT ,ls_desc TEXT,ls_session_type TEXT,ls_session_detail TEXT,promo_file_type TEXT,promo_media_file_id TEXT,promo_subtitles TEXT, qual_discount TEXT, last_updated TEXT)");
            // These CREATE statements already list the columns that the 23to24, 24to25 and 26to27
            // steps add, such as ls_desc, promo_file_type and qual_discount. On a table created
            // here, those later checks find the columns present and skip the ALTER.
            db.execSQL("CREATE TABLE IF NOT EXISTS ls_event_files ( ls_file_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT, ls_type TEXT, file_title TEXT, media_file_Id TEXT, file_type TEXT ,file_expires_on TEXT, sort_num TEXT, ls_file_date_utc TEXT, ls_file_duration TEXT, ls_file_session_id TEXT, ls_file_session_num TEXT, ls_file_subtitles TEXT, liveStreamFileId TEXT)");

            // This query comes after the CREATE statements, so a failure on media_item cannot stop
            // the new tables from being created.
            Cursor mediaItemCursor = db.rawQuery("SELECT  * FROM media_item", null);

            //MEDIA_ITEM
            int ms_last_share_date_index = mediaItemCursor.getColumnIndex("ms_last_share_date");
            // Both share columns are TEXT, so any count stored in ms_share_count is kept as text.
            int ms_share_count_index = mediaItemCursor.getColumnIndex("ms_share_count");

            if (ms_last_share_date_index > 0) {
                Log_D("updateVersion22to23 columns ms_last_share_date in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN ms_last_share_date TEXT");

                Log_E("updateVersion22to23 ADD new COLUMN ms_last_share_date in media_item newVersion " + newVersion);
            }

            if (ms_share_count_index > 0) {
                Log_D("updateVersion22to23 columns ms_share_count in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN ms_share_count TEXT");

                Log_E("updateVersion22to23 ADD new COLUMN ms_share_count in media_item newVersion " + newVersion);
            }

        } catch (Exception e) {
            Log_E("updateVersion22to23 Exception " + e);
        }
    }

    /**
     * Reads ls_event and ls_event_files, which the 22to23 step creates, so this step has to run
     * after that one.
     */
    private void updateVersion23to24(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion23to24");
            Cursor pl_item_cursor = db.rawQuery("SELECT  * FROM playlist_item", null);
            Cursor ls_event_cursor = db.rawQuery("SELECT  * FROM ls_event", null);
            // If any of the three tables is missing, rawQuery throws before any column is added,
            // and the whole step is skipped.
            Cursor ls_event_file_cursor = db.rawQuery("SELECT  * FROM ls_event_files", null);

            // playlist items
            int sort_num_pl_index = pl_item_cursor.getColumnIndex("sort_num");

            //ls_event
            int ls_desc_index = ls_event_cursor.getColumnIndex("ls_desc");
            // These columns are already in the 22to23 CREATE statement, so they are missing only
            // from an ls_event table created by an older definition.
            int ls_session_type_index = ls_event_cursor.getColumnIndex("ls_session_type");
            int ls_session_detail_index = ls_event_cursor.getColumnIndex("ls_session_detail");

            //ls_event_files
            int ls_file_date_utc_index = ls_event_file_cursor.getColumnIndex("ls_file_date_utc");
            // The ls_event_files columns are in the 22to23 CREATE statement as well, so the ALTERs
            // below take effect only on an older table.
            int ls_file_duration_index = ls_event_file_cursor.getColumnIndex("ls_file_duration");
            int ls_file_session_id_index = ls_event_file_cursor.getColumnIndex("ls_file_session_id");
            int ls_file_session_num_index = ls_event_file_cursor.getColumnIndex("ls_file_session_num");
            int ls_file_subtitles_index = ls_event_file_cursor.getColumnIndex("ls_file_subtitles");

            // playlist items
            if (sort_num_pl_index > 0) {
                Log_D("updateVersion23to24 columns sort_num in playlist_item is already present newVersion " + newVersion);
            } else {

                // sort_num is added as TEXT, so ordering by it compares strings: for example, "10"
                // sorts before "9".
                db.execSQL("ALTER TABLE playlist_item ADD COLUMN sort_num TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN sort_num in playlist_item newVersion " + newVersion);
            }


            // Live Stream Event
            if (ls_desc_index > 0) {
                Log_D("updateVersion23to24 columns ls_desc in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN ls_desc TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_desc in ls_event newVersion " + newVersion);
            }


            if (ls_session_type_index > 0) {
                Log_D("updateVersion23to24 columns ls_session_type in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN ls_session_type TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_session_type in ls_event newVersion " + newVersion);
            }


            if (ls_session_detail_index > 0) {
                Log_D("updateVersion23to24 columns ls_session_detail in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN ls_session_detail TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_session_detail in ls_event newVersion " + newVersion);
            }


            // Live Stream Event files
            if (ls_file_date_utc_index > 0) {
                Log_D("updateVersion23to24 columns ls_file_date_utc in ls_event_files is already present newVersion "
                        + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event_files ADD COLUMN ls_file_date_utc TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_file_date_utc in ls_event_files newVersion " + newVersion);
            }


            if (ls_file_duration_index > 0) {
                Log_D("updateVersion23to24 columns ls_file_duration in ls_event_files is already present newVersion "
                        + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event_files ADD COLUMN ls_file_duration TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_file_duration in ls_event_files newVersion " + newVersion);
            }

            if (ls_file_session_id_index > 0) {
                Log_D("updateVersion23to24 columns ls_file_session_id in ls_event_files is already present newVersion "
                        + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event_files ADD COLUMN ls_file_session_id TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_file_session_id in ls_event_files newVersion " + newVersion);
            }


            if (ls_file_session_num_index > 0) {
                Log_D("updateVersion23to24 columns ls_file_session_num in ls_event_files is already present newVersion "
                        + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event_files ADD COLUMN ls_file_session_num TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_file_session_num in ls_event_files newVersion " + newVersion);
            }


            if (ls_file_subtitles_index > 0) {
                Log_D("updateVersion23to24 columns ls_file_subtitles in ls_event_files is already present newVersion "
                        + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event_files ADD COLUMN ls_file_subtitles TEXT");

                Log_E("updateVersion23to24 ADD new COLUMN ls_file_subtitles in ls_event_files newVersion " + newVersion);
            }


        } catch (Exception e) {
            Log_E("updateVersion23to24 Exception " + e);
        }
    }

    /**
     * Adds reset_reg_id to profile, mp_free_tag to media_item, and the three promo columns to
     * ls_event.
     */
    private void updateVersion24to25(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion24to25");
            Cursor profile_cursor = db.rawQuery("SELECT  * FROM profile", null);
            Cursor ms_cursor = db.rawQuery("SELECT  * FROM media_item", null);
            Cursor ls_event_cursor = db.rawQuery("SELECT  * FROM ls_event", null);

            // Profile
            int reset_reg_id_index = profile_cursor.getColumnIndex("reset_reg_id");
            // This index comes from the media_item cursor, not the profile cursor, to match the
            // ALTER on media_item below.
            int mp_free_tag_index = ms_cursor.getColumnIndex("mp_free_tag");

            // The promo columns are already in the 22to23 CREATE statement, so these ALTERs apply
            // only to an ls_event table built without them.
            int ls_promo_file_type_index = ls_event_cursor.getColumnIndex("promo_file_type");
            int ls_promo_media_file_id_index = ls_event_cursor.getColumnIndex("promo_media_file_id");
            int ls_promo_subt_file_id_index = ls_event_cursor.getColumnIndex("promo_subtitles");

            if (reset_reg_id_index > 0) {
                Log_D("updateVersion24to25 columns reset_reg_id in profile is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE profile ADD COLUMN reset_reg_id TEXT");

                Log_E("updateVersion24to25 ADD new COLUMN reset_reg_id in profile newVersion " + newVersion);
            }

            if (mp_free_tag_index > 0) {
                Log_D("updateVersion24to25 columns mp_free_tag in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN mp_free_tag TEXT");

                Log_E("updateVersion24to25 ADD new COLUMN mp_free_tag in media_item newVersion " + newVersion);
            }

            if (ls_promo_file_type_index > 0) {
                Log_D("updateVersion24to25 columns promo_file_type in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN promo_file_type TEXT");

                Log_E("updateVersion24to25 ADD new COLUMN promo_file_type in ls_event newVersion " + newVersion);
            }

            if (ls_promo_media_file_id_index > 0) {
                Log_D("updateVersion24to25 columns promo_media_file_id in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN promo_media_file_id TEXT");

                Log_E("updateVersion24to25 ADD new COLUMN promo_media_file_id in ls_event newVersion " + newVersion);
            }

            if (ls_promo_subt_file_id_index > 0) {
                Log_D("updateVersion24to25 columns promo_subtitles in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN promo_subtitles TEXT");

                Log_E("updateVersion24to25 ADD new COLUMN promo_subtitles in ls_event newVersion " + newVersion);
            }

        } catch (Exception e) {
            Log_E("updateVersion24to25 Exception " + e);
        }
    }

    /**
     * Adds cep_subtitles to both mem_cep_files and cep_files, and recurrence fields to media_item.
     */
    private void updateVersion25to26(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion25to26");
            Cursor mem_cep_cursor = db.rawQuery("SELECT  * FROM mem_cep_files", null);
            // Both cep tables must exist; if either is missing, this step adds none of its
            // columns, including the media_item ones.
            Cursor cep_files_cursor = db.rawQuery("SELECT  * FROM cep_files", null);
            Cursor ms_cursor = db.rawQuery("SELECT  * FROM media_item", null);

            // cep_files
            int mem_cep_subtitles_index = mem_cep_cursor.getColumnIndex("cep_subtitles");
            // The same column name is looked up in two tables, so each lookup goes through its own
            // cursor.
            int cep_subtitles_index = cep_files_cursor.getColumnIndex("cep_subtitles");

            //MEDIA_ITEM
            int ms_frequency_index = ms_cursor.getColumnIndex("ms_frequency");
            int sms_recur_time_index = ms_cursor.getColumnIndex("sms_recur_time");
            int sms_recur_week_days_index = ms_cursor.getColumnIndex("sms_recur_week_days");

            // cep_files
            if (mem_cep_subtitles_index > 0) {
                Log_D("updateVersion25to26 columns cep_subtitles in mem_cep_files is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE mem_cep_files ADD COLUMN cep_subtitles TEXT");

                Log_E("updateVersion25to26 ADD new COLUMN cep_subtitles in mem_cep_files newVersion " + newVersion);
            }

            if (cep_subtitles_index > 0) {
                Log_D("updateVersion25to26 columns cep_subtitles in cep_files is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE cep_files ADD COLUMN cep_subtitles TEXT");

                Log_E("updateVersion25to26 ADD new COLUMN cep_subtitles in cep_files newVersion " + newVersion);
            }


            // MEDIA ITEM
            if (ms_frequency_index > 0) {
                Log_D("updateVersion25to26 columns ms_frequency in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN ms_frequency TEXT");

                Log_E("updateVersion25to26 ADD new COLUMN ms_frequency in media_item newVersion " + newVersion);
            }

            if (sms_recur_time_index > 0) {
                Log_D("updateVersion25to26 columns sms_recur_time in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN sms_recur_time TEXT");

                Log_E("updateVersion25to26 ADD new COLUMN sms_recur_time in media_item newVersion " + newVersion);
            }

            if (sms_recur_week_days_index > 0) {
                Log_D("updateVersion25to26 columns sms_recur_week_days in media_item is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_item ADD COLUMN sms_recur_week_days TEXT");

                Log_E("updateVersion25to26 ADD new COLUMN sms_recur_week_days in media_item newVersion " + newVersion);
            }


        } catch (Exception e) {
            Log_E("updateVersion25to26 Exception " + e);
        }
    }

    /**
     * Adds qual_discount to media_pack and ls_event; ls_event created by the 22to23 step already
     * has it.
     */
    private void updateVersion26to27(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion26to27");
            Cursor media_pack_cursor = db.rawQuery("SELECT  * FROM media_pack", null);
            // If media_pack fails, the ls_event column is skipped too, because both queries run
            // before any ALTER.
            Cursor ls_event_cursor = db.rawQuery("SELECT  * FROM ls_event", null);

            int qual_discount_media_pack_index = media_pack_cursor.getColumnIndex("qual_discount");
            int qual_discount_ls_event_index = ls_event_cursor.getColumnIndex("qual_discount");

            // media_pack
            if (qual_discount_media_pack_index > 0) {
                Log_D("updateVersion26to27 columns qual_discount in media_pack is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_pack ADD COLUMN qual_discount TEXT");

                Log_E("updateVersion26to27 ADD new COLUMN qual_discount in media_pack newVersion " + newVersion);
            }

            //ls_event
            if (qual_discount_ls_event_index > 0) {
                Log_D("updateVersion26to27 columns qual_discount in ls_event is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE ls_event ADD COLUMN qual_discount TEXT");

                Log_E("updateVersion26to27 ADD new COLUMN qual_discount in ls_event newVersion " + newVersion);
            }


        } catch (Exception e) {
            Log_E("updateVersion26to27 Exception " + e);
        }
    }

    /**
     * Adds the license and qualification columns to media_pack, all as TEXT, so any dates stored
     * in them are compared as strings.
     */
    private void updateVersion27to28(SQLiteDatabase db, int newVersion) {
        try {
            Log_D("updateVersion27to28");
            Cursor media_pack_cursor = db.rawQuery("SELECT  * FROM media_pack", null);

            // media_pack
            int mp_lic_expiry_index = media_pack_cursor.getColumnIndex("mp_lic_expiry");
            // These three columns are checked and added independently; an existing one is left as
            // it is.
            int qual_end_date_index = media_pack_cursor.getColumnIndex("qual_end_date");
            int mp_lic_type_index = media_pack_cursor.getColumnIndex("mp_lic_type");

            if (mp_lic_expiry_index > 0) {
                Log_D("updateVersion27to28 columns mp_lic_expiry in media_pack is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_pack ADD COLUMN mp_lic_expiry TEXT");

                Log_E("updateVersion27to28 ADD new COLUMN mp_lic_expiry in media_pack newVersion " + newVersion);
            }

            if (qual_end_date_index > 0) {
                Log_D("updateVersion27to28 columns qual_end_date in media_pack is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_pack ADD COLUMN qual_end_date TEXT");

                Log_E("updateVersion27to28 ADD new COLUMN qual_end_date in media_pack newVersion " + newVersion);
            }

            if (mp_lic_type_index > 0) {
                Log_D("updateVersion27to28 columns mp_lic_type in media_pack is already present newVersion " + newVersion);
            } else {

                db.execSQL("ALTER TABLE media_pack ADD COLUMN mp_lic_type TEXT");

                Log_E("updateVersion27to28 ADD new COLUMN mp_lic_type in media_pack newVersion " + newVersion);
            }


        } catch (Exception e) {
            Log_E("updateVersion27to28 Exception " + e);
        }
    }
}
