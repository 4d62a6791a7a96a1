package com.weltaren.helper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.PlayItem;

/**
 * SQLite open helper for the local app database; schema strings below are created with IF NOT
 * EXISTS, so running them again on an existing database leaves present tables and their data
 * unchanged.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// TRACK_USAGE Table - column name
	private static final String COL_VIEW_TYPE = "view_type";

	// Database Version
	private static final int DATABASE_VERSION = 35;
	// Database Name
	private static final String DATABASE_NAME = "N21MobileDb";

	// Table Names
	private static final String TABLE_USER_DATA = "user_data";
	private static final String TABLE_PROFILE= "profile";
	private static final String TABLE_MEDIA_CATEGORY = "media_category";
	private static final String TABLE_MEDIA_ITEM = "media_item";
	private static final String TABLE_SUBTITLES = "subtitles";
	private static final String TABLE_PLAYLIST = "playlist";
	private static final String TABLE_PLAYLIST_ITEM = "playlist_item";
	private static final String TABLE_REC_PLAYLIST="rec_playlist";
	private static final String TABLE_REC_PLAYLIST_ITEM="rec_playlist_item";
	private static final String TABLE_MY_DOWNLOADS ="my_downloads";
	private static final String TABLE_MEDIA_PACK ="media_pack";
	private static final String TABLE_NOTIFICATION ="notification";
	private static final String TABLE_NOTIFICATION_ATTACHMENTS ="notification_attachments";
	private static final String TABLE_PLAYBACK ="playback";
	private static final String TABLE_TRACK_USAGE ="track_usage";
	private static final String TABLE_TICKETS ="tickets";
	private static final String TABLE_TICKET_ATTENDEE_INFO ="tkt_attendee_info";
	private static final String TABLE_TICKET_ORDER_DETAILS ="tkt_order_details";
	private static final String TABLE_TICKET_SESSION_DETAILS ="tkt_sess_details";
	private static final String TABLE_TICKET_SESSION_SPEAKER_DETAILS ="tkt_sess_speaker_details";
	private static final String TABLE_TICKET_SPECIAL_NOTES ="tkt_special_notes";
	private static final String TABLE_MY_DOWNLOADS_RESTORE="my_downloads_restore";
	private static final String TABLE_CEP_FILES="cep_files";
	private static final String TABLE_SUB_CEP="sub_cep";
	private static final String TABLE_SUB_CEP_MONTH="sub_cep_month";
	private static final String TABLE_MEM_CEP = "mem_cep";
	private static final String TABLE_MEM_CEP_MONTH = "mem_cep_month";
	private static final String TABLE_MEM_CEP_FILES="mem_cep_files";

	//Live stream event table
	private static final String TABLE_LS_EVENT="ls_event";
	//Live stream files table
	private static final String TABLE_LS_FILES="ls_event_files";

	//Index Names
	private static final String INDEX_MEDIA_ITEM_ITEM_ID = "idx_mediaitem_item_id";
	private static final String INDEX_MEDIA_ITEM_ITEM_BOUGHT = "idx_mediaitem_bought";
	private static final String INDEX_MEDIA_ITEM_TITLE = "idx_mediaitem_title";
	private static final String INDEX_MEDIA_ITEM_IS_ACTIVE = "idx_mediaitem_is_active";
	private static final String INDEX_MEDIA_PACK_MP_ID = "idx_mediapack_mpack_id";

	private static final String INDEX_MEM_CEP_FILES_MONTH_ID = "idx_mem_cep_files_month_id";
	private static final String INDEX_MEM_CEP_FILES_TRANS_ID = "idx_mem_cep_files_trans_id";

	private static final String TAG = "DatabaseHelper";


	 private static final String CREATE_TABLE_MEM_CEP = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MEM_CEP + " ( mem_cep_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, "
				+ "mem_id TEXT, cep_album_art_thumb TEXT, curr_month_pub_status TEXT)";

	 private static final String CREATE_TABLE_MEM_CEP_MONTH = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MEM_CEP_MONTH + " ( mem_cep_month_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, "
				+ "cep_month TEXT, mem_name TEXT, mem_trans_id TEXT, cep_month_id TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, cep_month_updated TEXT, cep_license_issued TEXT)";

	 private static final String CREATE_TABLE_SUB_CEP = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SUB_CEP + " ( sub_cep_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_market_id TEXT, "
				+ "cep_id TEXT, cep_title TEXT, cep_desc TEXT, cep_album_art_thumb TEXT)";

	 private static final String CREATE_TABLE_SUB_CEP_MONTH = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SUB_CEP_MONTH + " ( sub_cep_month_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_id TEXT, "
				+ "cep_sub_month_id TEXT, cep_month_id TEXT, cep_month TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, cep_month_updated TEXT)";

	 /**
	  * cep_files and mem_cep_files share the same column list except that this table keys files by
	  * cep_sub_month_id and the other by mem_trans_id.
	  */
	 private static final String CREATE_TABLE_CEP_FILES = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_CEP_FILES + " ( cep_files_id INTEGER PRIMARY KEY AUTOINCREMENT, cep_sub_month_id TEXT, "
				+ "cep_month_id TEXT, cep_title_id TEXT, cep_title_uuid TEXT, file_title TEXT, file_desc TEXT, bio_id TEXT, bio_name TEXT, "
				+ "file_ext TEXT, file_duration TEXT, file_width TEXT, file_height TEXT, file_key TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, "
				+ "lang_code TEXT, cep_subtitles TEXT)";

	 private static final String CREATE_TABLE_MEM_CEP_FILES = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MEM_CEP_FILES + " ( cep_files_id INTEGER PRIMARY KEY AUTOINCREMENT, mem_trans_id TEXT, "
				+ "cep_month_id TEXT, cep_title_id TEXT, cep_title_uuid TEXT, file_title TEXT, file_desc TEXT, bio_id TEXT, bio_name TEXT, "
				+ "file_ext TEXT, file_duration TEXT, file_width TEXT, file_height TEXT, file_key TEXT, file_last_updated_date TEXT, title_last_updated_date TEXT, "
				+ "lang_code TEXT, cep_subtitles TEXT)";


	private static final String CREATE_TABLE_MEDIA_PACK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MEDIA_PACK + " ( media_pack_id INTEGER PRIMARY KEY AUTOINCREMENT, mpack_id TEXT, "
			+ "pay_mode TEXT, date_created TEXT, last_updated TEXT, mp_img_url TEXT, mp_sku TEXT, "
			+ "cr_amt TEXT, mp_title TEXT, mp_desc TEXT, pack_type TEXT, bought TEXT, bought_date TEXT, mp_item TEXT, media_pack_sort_num TEXT, mp_digi_discount TEXT, "
		    + "mp_price_before_discount TEXT, qual_discount TEXT, mp_lic_expiry TEXT, qual_end_date TEXT, mp_lic_type TEXT)";

	
	private static final String CREATE_TABLE_MEDIA_CATEGORY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MEDIA_CATEGORY + " ( media_category_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cat_desc TEXT, cat_title TEXT, cat_id TEXT, sort_num TEXT, is_active TEXT, top_items TEXT, cat_img_url TEXT, mc_last_updated TEXT)";

	private static final String CREATE_TABLE_DOWNLOADS  = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MY_DOWNLOADS + " ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, "
			+ "download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";

	/**
	 * Same columns as my_downloads, so rows can be copied between the two tables column for
	 * column.
	 */
	private static final String CREATE_TABLE_DOWNLOADS_RESTORE  = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MY_DOWNLOADS_RESTORE + " ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, "
			+ "download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";



	/**
	 * Every data column is TEXT, including flags, credits and dates, so sorting and comparison on
	 * them is lexical; for example "10" sorts before "9".
	 */
	private static final String CREATE_TABLE_MEDIA_ITEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MEDIA_ITEM + " ( media_item_id INTEGER PRIMARY KEY AUTOINCREMENT, last_uploaded TEXT, bought TEXT, "
			+ "media_sku TEXT, duration TEXT, sort_priority TEXT, media_key TEXT, date_created TEXT, last_file_updated TEXT, "
			+ "last_updated TEXT, item_id TEXT, media_cat_id TEXT, item_title TEXT, file_type TEXT, credits TEXT, item_desc TEXT, is_active TEXT, file_ext TEXT, "
			+ "ms_credits TEXT, ms_enabled TEXT, ms_licensed TEXT, ms_expiry_date TEXT, media_uuid TEXT, bio_id TEXT, bio_name TEXT, ml_img_url TEXT, bought_date TEXT, "
			+ "acquired_date TEXT, media_type TEXT, ml_enabled TEXT, mp_sort_num TEXT, ml_payment_mode TEXT, ms_payment_mode TEXT, ms_type TEXT, ms_license_type TEXT, "
			+ "ml_digi_discount TEXT, ms_digi_discount TEXT, ml_price_before_discount TEXT, ms_price_before_discount TEXT, "
			+ "ml_expiry_date TEXT, ml_license_type TEXT, recently_added TEXT, ms_favorite TEXT, ms_last_share_date TEXT, ms_share_count TEXT, "
			+ "mp_free_tag TEXT, ms_frequency TEXT, sms_recur_time TEXT, sms_recur_week_days TEXT, available_mem TEXT, embedded_logo TEXT)";
	
	private static final String CREATE_TABLE_SUBTITLES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SUBTITLES + " ( subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, "
			+ "subtitles_label TEXT, subtitles_path TEXT, category TEXT, track_lang_code TEXT)";
	
	private static final String CREATE_TABLE_USER_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER_DATA + " ( user_data_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)";
	
	/**
	 * The profile table has no primary key, so nothing in the schema stops duplicate profile rows.
	 */
	private static final String CREATE_TABLE_PROFILE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PROFILE + " ( installation_id TEXT, user_id TEXT, user_name TEXT, password TEXT, fname TEXT, lname TEXT, sfname TEXT, "
			+ "slname TEXT, ibo TEXT, email_id TEXT, semail_id TEXT, supline_name TEXT, supline_ibo TEXT, pupline_name TEXT, pupline_ibo TEXT, "
			+ "dupline_name TEXT, dupline_ibo TEXT, ccode TEXT, phone TEXT, pinlevel_id TEXT, date_registered TEXT, expiry_date TEXT, last_login_date TEXT, "
			+ "upline_validated TEXT, credits_bal TEXT, pin_level TEXT, membership_name TEXT, mem_grace_period TEXT,"
			+ " country_name TEXT, currency TEXT, default_lang_code TEXT, support_email TEXT, date_format TEXT, number_format TEXT,"
			+ " coun_url TEXT, active TEXT, coun_languages TEXT, ms_lic_validity TEXT, ms_share_limit TEXT, ms_share_views TEXT, activity_report TEXT," +
			" live_stream TEXT, memb_type TEXT, mem_id TEXT, physical_tools TEXT, memb_discount_percent TEXT, reset_reg_id TEXT)";
	
	private static final String CREATE_TABLE_PLAYLIST = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PLAYLIST + " ( playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT)";

	private static final String CREATE_TABLE_REC_PLAYLIST = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_REC_PLAYLIST + " ( playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, rec_playlist_id TEXT, " +
			"playlist_name TEXT, rec_list_sortPriority TEXT, availability TEXT ,hidden TEXT, "
			+ "img_url TEXT, media_cat_id TEXT, rec_date_created TEXT, rec_last_updated TEXT, rec_desc TEXT)";

	/**
	 * playlist_id is INTEGER here while rec_playlist_item.rec_playlist_id is INTEGER and
	 * rec_playlist.rec_playlist_id is TEXT; comparisons across these columns rely on SQLite type
	 * affinity.
	 */
	private static final String CREATE_TABLE_PLAYLIST_ITEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PLAYLIST_ITEM + " ( playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, " +
			"playitem_category TEXT, date_added TEXT, item_id TEXT, sort_num TEXT)";

	private static final String CREATE_TABLE_REC_PLAYLIST_ITEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_REC_PLAYLIST_ITEM + " ( playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, rec_playlist_id INTEGER, " +
			"playitem_category TEXT, date_added TEXT, item_id TEXT,item_sort_priority TEXT, availability TEXT)";

	private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NOTIFICATION + " ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, "+
			"notification_content TEXT, notification_target TEXT, notification_read TEXT,"+
			"item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, "+
			"short_content TEXT, long_content TEXT, starred TEXT )";

	private static final String CREATE_TABLE_NOTIFICATION_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NOTIFICATION_ATTACHMENTS + " ( attach_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, "
			+ "attach_item_id TEXT, attach_title TEXT, attach_type TEXT)";

	private static final String CREATE_TABLE_PLAYBACK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PLAYBACK + " ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, playback_duration TEXT, "
			+ "playback_type TEXT, playback_category TEXT)";

	
	/**
	 * track_usage has no primary key; identical usage rows can be stored more than once.
	 */
	private static final String CREATE_TABLE_TRACK_USAGE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TRACK_USAGE + " ( item_id TEXT, user_ip TEXT, view_date TEXT, "
			+ "usage_type TEXT, "+ COL_VIEW_TYPE +" TEXT)";

	
	private static final String CREATE_TABLE_TICKET = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TICKETS + " ( tkt_item_id INTEGER PRIMARY KEY AUTOINCREMENT, tkt_type TEXT, event_id TEXT, "
			+ "event_sku TEXT, evt_title TEXT, evt_desc TEXT, venue_name TEXT, venue_address TEXT, venue_city TEXT, "
			+ "venue_ccode TEXT, event_image TEXT, video_file_id TEXT, video_file_subtitles TEXT, is_multi_session TEXT,"
			+ " evt_sess_date_local_first TEXT, evt_sess_date_local_last TEXT, evt_sess_date_local_tz_first TEXT, "
			+ "evt_sess_date_local_tz_last TEXT, book_end_date_utc TEXT, apple_maps_link TEXT, google_maps_link TEXT, "
			+ "fullPrice TEXT, tkt_currency TEXT, is_mem_price_available TEXT, limited_seats TEXT, "
			+ "inst_tc TEXT, evt_last_updated TEXT)";
	
	private static final String CREATE_TABLE_TICKET_ATTENDEE_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TICKET_ATTENDEE_INFO + " ( tkt_attendee_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, "
			+ "attendee_uid TEXT, evt_attendee_id TEXT, attendee_name TEXT,attendee_tkt_status TEXT,seat_number TEXT)";
	
	private static final String CREATE_TABLE_TICKET_ORDER_DETAILS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TICKET_ORDER_DETAILS + " ( tkt_order_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, "
			+ "price_type TEXT, pay_mode TEXT, order_date TEXT, order_total TEXT, disp_order_id TEXT, "
			+ "order_qty TEXT, currency TEXT, event_trans_id TEXT)";
	
	private static final String CREATE_TABLE_TICKET_SESSION_DETAILS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TICKET_SESSION_DETAILS + " ( tkt_sess_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, "
			+ "evt_sess_title TEXT, event_session_id TEXT, session_no TEXT, "
			+ "evt_sess_duration TEXT, evt_sess_date_utc TEXT, "
			+ "evt_sess_date_local_tz TEXT, evt_sess_oth_speakers TEXT, "
			+ "evt_sess_date_local TEXT)";
	
	private static final String CREATE_TABLE_TICKET_SESSION_SPEAKER_DETAILS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TICKET_SESSION_SPEAKER_DETAILS + " ( tkt_sess_speaker_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_session_id TEXT, "
			+ "speaker_id TEXT, speaker_name TEXT)";
	
	private static final String CREATE_TABLE_TICKET_SPECIAL_NOTES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TICKET_SPECIAL_NOTES + " ( tkt_special_note_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, "
			+ "evt_spl_note_id TEXT, special_note TEXT)";


	private static final String CREATE_TABLE_STREAM_EVENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_LS_EVENT + " ( ls_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT,live_stream_id TEXT, ls_type TEXT, ls_trans_Id TEXT, "
			+ "ls_title TEXT, stream_type TEXT ,ls_date_utc TEXT, ls_image TEXT ,ls_hot_link_id TEXT "
			+ ",payment_mode TEXT ,price TEXT ,ls_desc TEXT,ls_session_type TEXT,ls_session_detail TEXT,promo_file_type TEXT"
			+ ",promo_media_file_id TEXT,promo_subtitles TEXT, qual_discount TEXT, last_updated TEXT)";

	private static final String CREATE_TABLE_STREAM_EVENT_FILES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_LS_FILES + " ( ls_file_id INTEGER PRIMARY KEY AUTOINCREMENT, ls_coun_Id TEXT, ls_type TEXT, file_title TEXT, "
			+ "media_file_Id TEXT, file_type TEXT ,file_expires_on TEXT, sort_num TEXT, ls_file_date_utc TEXT"
			+ ", ls_file_duration TEXT, ls_file_session_id TEXT, ls_file_session_num TEXT, ls_file_subtitles TEXT, liveStreamFileId TEXT)";

	/**
	 * Plain, non-unique index on item_id; duplicate item ids stay allowed.
	 */
	String mediaItemIndexSql = "CREATE INDEX IF NOT EXISTS " + 
			INDEX_MEDIA_ITEM_ITEM_ID +  " ON " + 
			TABLE_MEDIA_ITEM + " ( item_id ) ";

	String indexMediaItemBought = 
			"CREATE INDEX IF NOT EXISTS " + 
					INDEX_MEDIA_ITEM_ITEM_BOUGHT +  " ON " + 
					TABLE_MEDIA_ITEM + " ( bought ) ";

	String indexMediaItemTitle = 
			"CREATE INDEX IF NOT EXISTS " + 
					INDEX_MEDIA_ITEM_TITLE +  " ON " + 
					TABLE_MEDIA_ITEM + " ( item_title ) ";

	String indexMediaItemIsActive = 
			"CREATE INDEX IF NOT EXISTS " + 
					INDEX_MEDIA_ITEM_IS_ACTIVE +  " ON " + 
					TABLE_MEDIA_ITEM + " ( is_active ) ";

	
	/**
	 * Non-unique index used for lookups by mpack_id.
	 */
	String mediaPackIndexSql = 
			"CREATE INDEX IF NOT EXISTS " + 
			INDEX_MEDIA_PACK_MP_ID +  " ON " + 
			TABLE_MEDIA_PACK + " ( mpack_id ) ";

	/**
	 * Speeds lookups of member files by month id.
	 */
	String indexMemCepFilesMonthId = "CREATE INDEX IF NOT EXISTS " +
			INDEX_MEM_CEP_FILES_MONTH_ID +  " ON " +
			TABLE_MEM_CEP_FILES + " ( cep_month_id ) ";

	/**
	 * Speeds lookups of member files by transaction id.
	 */
	String indexMemCepFilesTransId = "CREATE INDEX IF NOT EXISTS " +
			INDEX_MEM_CEP_FILES_TRANS_ID +  " ON " +
			TABLE_MEM_CEP_FILES + " ( mem_trans_id ) ";

	public DatabaseHelper(Context context) {
		// Passing DATABASE_VERSION lets SQLiteOpenHelper trigger an upgrade whenever this number
		// is raised above the version stored on the device; a null factory means the default
		// cursor factory is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	private void callDeleteRecPlaylistItem(String getPlayItemListId, String getPlaylistId, String getItemCat, String sortDate)
	{
		// The category argument is ignored; an empty string is passed in its place.
		PlayItem playItem = new PlayItem(getPlayItemListId, getPlaylistId, "", sortDate);		
		DeletePlayItem(playItem);
	}
	
	private void callDeletePlaylistItem(int getPlayItemListId, String getPlaylistId, String getItemCat, String sortDate)
	{			
		long result = 0;
		
		// Same as the rec-playlist variant but with an int play-item id, picking the other
		// PlayItem constructor.
		PlayItem playItem = new PlayItem(getPlayItemListId, getPlaylistId, "", sortDate);		
		result = DeletePlayItem(playItem);		
		new StringBuilder().append("getPlayItemIdList Deleted: ").append(result);
	}
	
	private boolean checkMLEnabled(String MLEnabled, String MSEnabled)
	{
		boolean result = false;
		
		// A missing ML flag is treated as enabled.
		if (MLEnabled == null)
		{
			
			result = true;
		}
		else
		{
			
			// ML not disabled (anything other than "N", case-insensitive) counts as enabled; only
			// an explicit "N" defers to the MS flag.
			if (MLEnabled.equalsIgnoreCase("N"))
			{
				// MSEnabled is dereferenced only on this branch, so it must be non-null whenever
				// MLEnabled is "N".
				if (MSEnabled.equalsIgnoreCase("Y"))
				{
					result = true;
				}
				else
				{
					result = false;
				}
				
			}
			else
			{
				result = true;
			}
				
		}
		
		return result;
	}
	
	//==================================================================================================
		// This will return TRUE if active otherwise FALSE
		private boolean checkActiveMediaItem(String isActive, String bought)
		{
			boolean result = false;
			
			// Active means is_active "Y", or "N" when the item was bought; any other is_active
			// value gives false. isActive must be non-null, and bought is read only when isActive
			// is "N".
			if (isActive.equalsIgnoreCase("Y"))
			{
				result = true;
			}
			else if (isActive.equalsIgnoreCase("N") && bought.equalsIgnoreCase("Y"))
			{
				result = true;
			}
			
			return result;
		}
		
	private boolean checkFreePaid(String modePay, String price)
	{
		boolean result = false;
		
		try
		{
			// Result is false only for pay mode "N" with a price other than the text "0"; "0.00"
			// counts as non-zero here. A null argument throws, is caught, and leaves the result
			// false.
			if (modePay.equalsIgnoreCase("N") && (!price.equalsIgnoreCase("0")))
			{
				result = false;
			}
			else
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			new StringBuilder().append("checkFreePaid Exception ").append(e);
		}
		
		return result;
	}
	
	private void deleteDownField(String itemTitle)
	{
		int result = 0;
		
		// Rows are matched on download_item_id, so the value passed must be an item id even though
		// the parameter is named itemTitle.
		result = deleteField(TABLE_MY_DOWNLOADS, "download_item_id", itemTitle);
		new StringBuilder().append("deleteDownField Deleted: ").append(result);
	}
	
	private void deleteDownRestoreField(String itemTitle)
	{
		int result = 0;
		
		// Same match as deleteDownField, applied to the restore copy of the downloads table.
		result = deleteField(TABLE_MY_DOWNLOADS_RESTORE, "download_item_id", itemTitle);
		new StringBuilder().append("deleteDownRestoreField Deleted: ").append(result);
	}
	
	private Cursor getMemCepMonthByCepId(String cepId)
	{
		SQLiteDatabase db;
		Cursor toReturn = null;
		
		try
		{
			// Only the row with the greatest cep_month for the given cep_id is returned; cep_month
			// is TEXT, so ordering is by string comparison, not by date or number.
			String selectQuery = "SELECT * FROM " + TABLE_MEM_CEP_MONTH + " WHERE cep_id = ? ORDER BY cep_month DESC LIMIT 1";
			
			Log_E("getMemCepMonthByCepId selectQuery2 " + selectQuery);
			
			db = this.getReadableDatabase();

			// String.valueOf on a null cepId yields the four-character text "null", so a null id
			// matches rows whose cep_id is literally that text rather than rows with a NULL
			// cep_id.
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(cepId) });
			toReturn = c;
			// The cursor is handed back whether or not it has rows; with no match the caller gets
			// an empty cursor, and if the query throws the caller gets null.
			if (c != null && c.getCount() > 0) {

				c.moveToFirst();
				Log_D (  "getMemCepMonthByCepId c.getCount() > 0 " );
			}	

			// The database is closed before the cursor is returned, so the caller reads from a
			// cursor whose connection has already been closed.
			db.close();
		}
		catch (Exception e)
		{
			new StringBuilder().append("getMemCepMonthByCepId Exception ").append(e);
		}
		
		return toReturn;
	}
}
