package com.weltaren.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local SQLite schema on first open: every table, then the indexes that depend on
 * them. All columns except the surrogate keys are TEXT, so numeric-looking values such as credits
 * or sort numbers sort and compare as strings unless a query casts them; "10" sorts before "9".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Index statements are kept as fields so they can be run again outside onCreate. IF NOT EXISTS
     * makes each one a no-op when the index is already there, so repeating them on an existing
     * database does not fail.
     */
    String mediaItemIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediaitem_item_id ON media_item ( item_id ) ";
    String indexMediaItemBought = "CREATE INDEX IF NOT EXISTS idx_mediaitem_bought ON media_item ( bought ) ";
    String indexMediaItemTitle = "CREATE INDEX IF NOT EXISTS idx_mediaitem_title ON media_item ( item_title ) ";
    String indexMediaItemIsActive = "CREATE INDEX IF NOT EXISTS idx_mediaitem_is_active ON media_item ( is_active ) ";

    /**
     * mpack_id is the pack identifier stored as TEXT, separate from the local AUTOINCREMENT key
     * media_pack_id; lookups by this column use this index.
     */
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    /**
     * Both mem_cep_files indexes cover columns that link file rows to mem_cep_month rows, which
     * hold the same cep_month_id and mem_trans_id columns. No foreign key enforces that link.
     */
    String indexMemCepFilesMonthId = "CREATE INDEX IF NOT EXISTS idx_mem_cep_files_month_id ON mem_cep_files ( cep_month_id ) ";
    String indexMemCepFilesTransId = "CREATE INDEX IF NOT EXISTS idx_mem_cep_files_trans_id ON mem_cep_files ( mem_trans_id ) ";

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // One try block wraps the whole schema. If any statement throws, the ones after it are
        // skipped and the exception is only logged, so the database can open with only part of the
        // schema. Every later table and every index would then be missing until the statements run
        // again.
        try {
            // IF NOT EXISTS on each table lets onCreate run against a database that already holds
            // some of these tables without failing on them. It does not add columns to a table
            // that already exists with an older layout.
            String CREATE_USER_DATA = "CREATE TABLE IF NOT EXISTS user_data ( user_data_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
            db.execSQL(CREATE_USER_DATA);

            // profile has no primary key, so nothing at the schema level stops several rows from
            // existing. Code that reads it has to decide which row counts.
            String CREATE_PROFILE = "CREATE TABLE IF NOT EXISTS profile ( installation_id TEXT, user_id TEXT, user_name TEXT, password TEXT, fname TEXT, lname TEXT, sfname TEXT, slname TEXT, ibo TEXT, email_id TEXT, semail_id TEXT, supline_name TEXT, supline_ibo TEXT, pupline_name TEXT, pupline_ibo TEXT, dupline_name TEXT, dupline_ibo TEXT, ccode TEXT, phone TEXT, pinlevel_id TEXT, date_registered TEXT, expiry_date TEXT, last_login_date TEXT, upline_validated TEXT, credits_bal TEXT, pin_level TEXT, membership_name TEXT, mem_grace_period TEXT, country_name TEXT, currency TEXT, default_lang_code TEXT, support_email TEXT, date_format TEXT, number_format TEXT, coun_url TEXT, active TEXT, coun_languages TEXT, ms_lic_validity TEXT, ms_share_limit TEXT, ms_share_views TEXT, activity_report TEXT, live_stream TEXT, memb_type TEXT, mem_id TEXT, physical_tools TEXT, memb_discount_percent TEXT, reset_reg_id TEXT)";

            db.execSQL(CREATE_PROFILE);

            String CREATE_MEDIA_CATEGORY = "CREATE TABLE IF NOT EXISTS media_category ( media_category_id INTEGER PRIMARY KEY AUTOINCREMENT, cat_desc TEXT, cat_title TEXT, cat_id TEXT, sort_num TEXT, is_active TEXT, top_items TEXT, cat_img_url TEXT, mc_last_updated TEXT)";
            db.execSQL(CREATE_MEDIA_CATEGORY);

            String CREATE_MEDIA_ITEM= "CREATE TABLE IF NOT EXISTS media_item ( media_item_id INTEGER PRIMARY KEY AUTOINCREMENT, last_uploaded TEXT, bought TEXT, media_sku TEXT, duration TEXT, sort_priority TEXT, media_key TEXT, date_created TEXT, last_file_updated TEXT, last_updated TEXT, item_id TEXT, media_cat_id TEXT, item_title TEXT, file_type TEXT, credits TEXT, item_desc TEXT, is_active TEXT, file_ext TEXT, ms_credits TEXT, ms_enabled TEXT, ms_licensed TEXT, ms_expiry_date TEXT, media_uuid TEXT, bio_id TEXT, bio_name TEXT, ml_img_url TEXT, bought_date TEXT, acquired_date TEXT, media_type TEXT, ml_enabled TEXT, mp_sort_num TEXT, ml_payment_mode TEXT, ms_payment_mode TEXT, ms_type TEXT, ms_license_type TEXT, ml_digi_discount TEXT, ms_digi_discount TEXT, ml_price_before_discount TEXT, ms_price_before_discount TEXT, ml_expiry_date TEXT, ml_license_type TEXT, recently_added TEXT, ms_favorite TEXT, ms_last_share_date TEXT, ms_share_count TEXT, mp_free_tag TEXT, ms_frequency TEXT, sms_recur_time TEXT, sms_recur_week_days TEXT, available_mem TEXT, embedded_logo TEXT)";

            db.execSQL(CREATE_MEDIA_ITEM);

            String CREATE_MEDIA_PACK = "CREATE TABLE IF NOT EXISTS media_pack ( media_pack_id INTEGER PRIMARY KEY AUTOINCREMENT, mpack_id TEXT, pay_mode TEXT, date_created TEXT, last_updated TEXT, mp_img_url TEXT, mp_sku TEXT, cr_amt TEXT, mp_title TEXT, mp_desc TEXT, pack_type TEXT, bought TEXT, bought_date TEXT, mp_item TEXT, media_pack_sort_num TEXT, mp_digi_discount TEXT, mp_price_before_discount TEXT, qual_discount TEXT, mp_lic_expiry TEXT, qual_end_date TEXT, mp_lic_type TEXT)";
            db.execSQL(CREATE_MEDIA_PACK);

            String CREATE_MEM_CEP = "CREATE TABLE IF NOT EXISTS mem_cep ( mem_cep_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, mem_id TEXT, cep_album_art_thumb TEXT, curr_month_pub_status TEXT)";
            db.execSQL(CREATE_MEM_CEP);

            String CREATE_MEM_CEP_MONTH = "CREATE TABLE IF NOT EXISTS mem_cep_month ( mem_cep_month_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, cep_month TEXT, mem_name TEXT, mem_trans_id TEXT, cep_month_id TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, cep_month_updated TEXT, cep_license_issued TEXT)";
            db.execSQL(CREATE_MEM_CEP_MONTH);

            String CREATE_SUB_CEP = "CREATE TABLE IF NOT EXISTS sub_cep ( sub_cep_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_market_id TEXT, cep_id TEXT, cep_title TEXT, cep_desc TEXT, cep_album_art_thumb TEXT)";
            db.execSQL(CREATE_SUB_CEP);

            String CREATE_SUB_CEP_MONTH = "CREATE TABLE IF NOT EXISTS sub_cep_month ( sub_cep_month_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, cep_sub_month_id TEXT, cep_month_id TEXT, cep_month TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, cep_month_updated TEXT)";
            db.execSQL(CREATE_SUB_CEP_MONTH);

            String CREATE_MEM_CEP_FILES = "CREATE TABLE IF NOT EXISTS mem_cep_files ( cep_files_id INTEGER PRIMARY KEY AUTOINCREMENT, mem_trans_id TEXT, cep_month_id TEXT, cep_title_id TEXT, cep_title_uuid TEXT, file_title TEXT, file_desc TEXT, bio_id TEXT, bio_name TEXT, file_ext TEXT, file_duration TEXT, file_width TEXT, file_height TEXT, file_key TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, lang_code TEXT, cep_subtitles TEXT)";
            db.execSQL(CREATE_MEM_CEP_FILES);

            // cep_files mirrors mem_cep_files column for column, except that cep_sub_month_id
            // replaces mem_trans_id. A change to the file columns usually has to be made in both
            // tables.
            String CREATE_CEP_FILES = "CREATE TABLE IF NOT EXISTS cep_files ( cep_files_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_sub_month_id TEXT, cep_month_id TEXT, cep_title_id TEXT, cep_title_uuid TEXT, file_title TEXT, file_desc TEXT, bio_id TEXT, bio_name TEXT, file_ext TEXT, file_duration TEXT, file_width TEXT, file_height TEXT, file_key TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, lang_code TEXT, cep_subtitles TEXT)";
            db.execSQL(CREATE_CEP_FILES);

            // my_downloads_restore has exactly the same columns as this table. Code that copies
            // rows between the two depends on the layouts staying identical.
            String CREATE_MY_DOWNLOADS = "CREATE TABLE IF NOT EXISTS my_downloads ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";
            db.execSQL(CREATE_MY_DOWNLOADS);

            String CREATE_PLAYLIST = "CREATE TABLE IF NOT EXISTS playlist ( playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)";
            db.execSQL(CREATE_PLAYLIST);

            // playlist_id is declared INTEGER to match playlist.playlist_id, but no foreign key or
            // cascade exists. Deleting a playlist leaves its items behind unless the code removes
            // them itself.
            String CREATE_PLAYLIST_ITEM = "CREATE TABLE IF NOT EXISTS playlist_item ( playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, playitem_category TEXT, date_added TEXT, item_id TEXT, sort_num TEXT)";
            db.execSQL(CREATE_PLAYLIST_ITEM);

            // track_usage has no primary key and no uniqueness rule, so logging the same view
            // twice stores two identical rows.
            String CREATE_TRACK_USAGE = "CREATE TABLE IF NOT EXISTS track_usage ( item_id TEXT, user_ip TEXT, view_date TEXT, usage_type TEXT, view_type TEXT)";
            db.execSQL(CREATE_TRACK_USAGE);

            String CREATE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS notification ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, notification_content TEXT, notification_target TEXT, notification_read TEXT,item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, short_content TEXT, long_content TEXT, starred TEXT )";
            db.execSQL(CREATE_NOTIFICATION);

            String CREATE_MY_DOWNLOADS_RESTORE = "CREATE TABLE IF NOT EXISTS my_downloads_restore ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";
            db.execSQL(CREATE_MY_DOWNLOADS_RESTORE);

            String CREATE_PLAYBACK = "CREATE TABLE IF NOT EXISTS playback ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, playback_duration TEXT, playback_type TEXT, playback_category TEXT)";
            db.execSQL(CREATE_PLAYBACK);

            String CREATE_SUBTITLES = "CREATE TABLE IF NOT EXISTS subtitles ( subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, subtitles_label TEXT, subtitles_path TEXT, category TEXT, track_lang_code TEXT)";
            db.execSQL(CREATE_SUBTITLES);

            // Here playlist_id is the local key, while rec_playlist_id holds the remote id as
            // TEXT. rec_playlist_item.rec_playlist_id is declared INTEGER, so a join between the
            // two relies on SQLite type affinity to compare the values.
            String CREATE_REC_PLAYLIST = "CREATE TABLE IF NOT EXISTS rec_playlist ( playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, rec_playlist_id TEXT, playlist_name TEXT, rec_list_sortPriority TEXT, availability TEXT ,hidden TEXT, img_url TEXT, media_cat_id TEXT, rec_date_created TEXT, rec_last_updated TEXT, rec_desc TEXT)";
            db.execSQL(CREATE_REC_PLAYLIST);


            String CREATE_REC_PLAYITEM = "CREATE TABLE IF NOT EXISTS rec_playlist_item ( playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, rec_playlist_id INTEGER, playitem_category TEXT, date_added TEXT, item_id TEXT,item_sort_priority TEXT, availability TEXT)";
            db.execSQL(CREATE_REC_PLAYITEM);


            String CREATE_NOTIFICATION_ATTACH = "CREATE TABLE IF NOT EXISTS notification_attachments ( attach_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, attach_item_id TEXT, attach_title TEXT, attach_type TEXT)";
            db.execSQL(CREATE_NOTIFICATION_ATTACH);

            String CREATE_LIVE_STREAMS = "CREATE TABLE IF NOT EXISTS ls_event ( ls_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT,live_stream_id TEXT, ls_type TEXT, ls_trans_Id TEXT, ls_title TEXT, stream_type TEXT ,ls_date_utc TEXT, ls_image TEXT ,ls_hot_link_id TEXT ,payment_mode TEXT ,price TEXT ,ls_desc TEXT,ls_session_type TEXT,ls_session_detail TEXT,promo_file_type TEXT,promo_media_file_id TEXT,promo_subtitles TEXT, qual_discount TEXT, last_updated TEXT)";
            db.execSQL(CREATE_LIVE_STREAMS);

            String CREATE_LIVE_STREAM_FILES = "CREATE TABLE IF NOT EXISTS ls_event_files ( ls_file_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT, ls_type TEXT, file_title TEXT, media_file_Id TEXT, file_type TEXT ,file_expires_on TEXT, sort_num TEXT, ls_file_date_utc TEXT, ls_file_duration TEXT, ls_file_session_id TEXT, ls_file_session_num TEXT, ls_file_subtitles TEXT, liveStreamFileId TEXT)";
            db.execSQL(CREATE_LIVE_STREAM_FILES);

            // The ticket tables link through TEXT keys with no constraints. event_id links
            // sessions and orders, event_session_id links speakers, and disp_order_id links
            // attendees and special notes.
            String CREATE_LS_TICKETS = "CREATE TABLE IF NOT EXISTS tickets ( tkt_item_id INTEGER PRIMARY KEY AUTOINCREMENT, tkt_type TEXT, event_id TEXT, event_sku TEXT, evt_title TEXT, evt_desc TEXT, venue_name TEXT, venue_address TEXT, venue_city TEXT, venue_ccode TEXT, event_image TEXT, video_file_id TEXT, video_file_subtitles TEXT, is_multi_session TEXT, evt_sess_date_local_first TEXT, evt_sess_date_local_last TEXT, evt_sess_date_local_tz_first TEXT, evt_sess_date_local_tz_last TEXT, book_end_date_utc TEXT, apple_maps_link TEXT, google_maps_link TEXT, fullPrice TEXT, tkt_currency TEXT, is_mem_price_available TEXT, limited_seats TEXT, inst_tc TEXT, evt_last_updated TEXT)";
            db.execSQL(CREATE_LS_TICKETS);

            String CREATE_LS_tkt_sess_details = "CREATE TABLE IF NOT EXISTS tkt_sess_details ( tkt_sess_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, evt_sess_title TEXT, event_session_id TEXT, session_no TEXT, evt_sess_duration TEXT, evt_sess_date_utc TEXT, evt_sess_date_local_tz TEXT, evt_sess_oth_speakers TEXT, evt_sess_date_local TEXT)";
            db.execSQL(CREATE_LS_tkt_sess_details);

            String CREATE_LS_tkt_sess_speaker_details = "CREATE TABLE IF NOT EXISTS tkt_sess_speaker_details ( tkt_sess_speaker_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_session_id TEXT, speaker_id TEXT, speaker_name TEXT)";
            db.execSQL(CREATE_LS_tkt_sess_speaker_details);

            String CREATE_LS_tkt_order_details = "CREATE TABLE IF NOT EXISTS tkt_order_details ( tkt_order_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, price_type TEXT, pay_mode TEXT, order_date TEXT, order_total TEXT, disp_order_id TEXT, order_qty TEXT, currency TEXT, event_trans_id TEXT)";
            db.execSQL(CREATE_LS_tkt_order_details);

            String CREATE_LS_tkt_attendee_info = "CREATE TABLE IF NOT EXISTS tkt_attendee_info ( tkt_attendee_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, attendee_uid TEXT, evt_attendee_id TEXT, attendee_name TEXT,attendee_tkt_status TEXT,seat_number TEXT)";
            db.execSQL(CREATE_LS_tkt_attendee_info);

            String CREATE_LS_tkt_special_notes = "CREATE TABLE IF NOT EXISTS tkt_special_notes ( tkt_special_note_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, evt_spl_note_id TEXT, special_note TEXT)";
            db.execSQL(CREATE_LS_tkt_special_notes);

            // Create the indexes
            db.execSQL(mediaItemIndexSql);
            db.execSQL(indexMediaItemBought);
            db.execSQL(indexMediaItemTitle);
            db.execSQL(indexMediaItemIsActive);

            db.execSQL(mediaPackIndexSql);

            db.execSQL(indexMemCepFilesMonthId);
            db.execSQL(indexMemCepFilesTransId);

        }catch(Exception ex){
            // The exception is swallowed, so SQLiteOpenHelper still treats creation as finished
            // and will not call onCreate again for this database file.
            Log_D("onCreate Exception " + ex);
        }
    }

}
