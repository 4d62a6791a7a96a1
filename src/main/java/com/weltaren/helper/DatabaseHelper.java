package com.weltaren.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.AttachmentItem;
import com.weltaren.model.CepFiles;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.LsEvent;
import com.weltaren.model.LsFile;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.Notification;
import com.weltaren.model.NotificationData;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Playback;
import com.weltaren.model.Profile;
import com.weltaren.model.RecPlayItem;
import com.weltaren.model.RecPlayList;
import com.weltaren.model.SubCep;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.SubTitles;
import com.weltaren.model.TrackUsage;
import com.weltaren.model.UserAuthLiteData;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.DownloadItemList;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.model.modellist.MemCepList;
import com.weltaren.model.modellist.MyMsList;
import com.weltaren.model.modellist.PlayItemIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.model.modellist.SubCepList;
import com.weltaren.model.tickets.AttendeeInfo;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.model.tickets.SessionDet;
import com.weltaren.model.tickets.SpeakerDet;
import com.weltaren.model.tickets.SpecialNote;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLite open helper for the local app database; schema strings below are created with IF NOT
 * EXISTS, so running them again on an existing database leaves present tables and their data
 * unchanged.
 */
@SuppressWarnings("ALL")
public class DatabaseHelper extends SQLiteOpenHelper {

    // User Details
    // Variables for User Table
    private static final String COL_USER_ID = "user_id",
            COL_NAME = "name", COL_FNAME = "fname", COL_LNAME = "lname", COL_SFNAME = "sfname", COL_SLNAME = "slname", COL_VALUE = "value", COL_USER_IP = "user_ip",
            COL_USER_NAME = "user_name", COL_PHONE = "phone", COL_PASSWORD = "password", COL_CCODE = "ccode", COL_QUAL_DISCOUNT = "qual_discount", COL_INST_TC = "inst_tc",
            COL_DATE_ADDED = "date_added", COL_DATE_REGISTERED = "date_registered",
            COL_EMAIL_ID = "email_id", COL_SEMAIL_ID = "semail_id", COL_IBO = "ibo", COL_UPLINE_VALIDATED = "upline_validated", COL_ACTIVE = "active",
            COL_EXPIRY_DATE = "expiry_date", COL_AVAILABLE_MEM = "available_mem", COL_CREDITS_BAL = "credits_bal", COL_ACTIVITY_REPORT = "activity_report", COL_FULL_PRICE = "fullPrice", COL_QUAL_END_DATE = "qual_end_date",
            COL_DUPLINE_NAME = "dupline_name", COL_SUPLINE_NAME = "supline_name", COL_PUPLINE_NAME = "pupline_name",
            COL_DUPLINE_IBO = "dupline_ibo", COL_SUPLINE_IBO = "supline_ibo", COL_PUPLINE_IBO = "pupline_ibo";

    // Profile Details
    private static final String COL_PROFILE_MEM_ID = "mem_id", COL_PROFILE_MEMB_TYPE = "memb_type", COL_MEMB_DISCOUNT_PERCENT = "memb_discount_percent";

    // Country Details
    // Variables for Country Table
    private static final String COL_COUNTRY_NAME = "country_name", COL_COUN_LANGUAGES = "coun_languages", COL_COUN_URL = "coun_url", COL_SUPPORT_EMAIL = "support_email", COL_DATE_FORMAT = "date_format"
            , COL_NUMBER_FORMAT = "number_format", COL_CURRENCY = "currency", COL_MEM_ID = "mem_id", COL_MEM_TRANS_ID = "mem_trans_id",
            COL_CEP_MONTH_ID = "cep_month_id", COL_CEP_MONTH = "cep_month", COL_CEP_MONTH_STATUS = "curr_month_pub_status", COL_CEP_ID = "cep_id", COL_CEP_TITLE = "cep_title", COL_CEP_DESC = "cep_desc",
            COL_CEP_ALBUM = "cep_album_art_thumb", COL_CEP_SUBTITLES = "cep_subtitles", COL_MEM_NAME = "mem_name", COL_MEMBERSHIP_NAME = "membership_name", COL_MEM_GRACE_PERIOD = "mem_grace_period";

    // Item Details
    private static final String COL_ITEM_ID = "item_id", COL_ITEM_TITLE = "item_title", COL_ITEM_DESC = "item_desc", COL_ITEM_MEDIA_KEY = "media_key", COL_ITEM_CREDITS = "credits", COL_MEDIA_CATEGORY_ID = "media_category_id",
            COL_MEDIA_ITEM_ID = "media_item_id", COL_ITEM_BOUGHT = "bought", COL_ITEM_BIO_ID = "bio_id", COL_ITEM_BIO_NAME = "bio_name", COL_ITEM_BOUGHT_DATE = "bought_date",
            COL_ITEM_DATE_CREATED = "date_created", COL_ITEM_FILE_EXT = "file_ext", COL_ITEM_LAST_FILE_UPDATED = "last_file_updated", COL_ITEM_LAST_UPDATED = "last_updated", COL_ITEM_DURATION = "duration", COL_ITEM_IS_ACTIVE = "is_active",
            COL_ITEM_MEDIA_CAT_ID = "media_cat_id", COL_ITEM_MP_SORT_NUM = "mp_sort_num";

    // View Details
    private static final String COL_VIEW_DATE = "view_date";

    // Recommendation Details
    // Variables for Recommendation Table
    private static final String COL_REC_PLAYLIST_ID = "rec_playlist_id", COL_REC_DESC = "rec_desc", COL_REC_DATE_CREATED = "rec_date_created",
            COL_REC_LAST_UPDATED = "rec_last_updated", COL_REC_MEDIA_CAT_ID = "media_cat_id", COL_REC_IMG_URL = "img_url";

    // Recommendation List Details
    // Variables for Recommendation List Table
    private static final String COL_REC_LIST_AVAILABILITY = "availability", COL_REC_LIST_HIDDEN = "hidden", COL_REC_LIST_SORT_NUM = "rec_list_sortPriority";

    // Recommendation List Item Details
    private static final String COL_REC_LIST_ITEM_SORT_NUM = "item_sort_priority", COL_REC_LIST_ITEM_AVAILABILITY = "availability";

    // Playback Details
    // Variables for Playback Table
    private static final String COL_PLAYBACK_ID = "playback_id", COL_PLAYBACK_CATEGORY = "playback_category", COL_PLAYBACK_TYPE = "playback_type", COL_PLAYBACK_DURATION = "playback_duration";

    // Play Item Details
    // Variables for Play Item Table
    private static final String COL_PLAY_ID = "playitem_id", COL_PLAY_CATEGORY = "playitem_category";

    // Physical Tools Details
    private static final String COL_PHYSICAL_TOOLS = "physical_tools";

    // Download Manager Details
    // Variables for Download Manager Tables
    private static final String COL_DOWN_ID = "download_id", COL_DOWN_ITEM_ID = "download_item_id", COL_DOWN_CATEGORY = "download_category",
            COL_DOWN_PATH = "download_path", COL_IS_MULTI_SESSION = "is_multi_session", COL_DOWN_STATUS = "download_status", COL_DOWN_TITLE = "download_title";

    // Notification Details
    private static final String COL_NOTIFICATION_ID = "notification_id",
            COL_NOTIFICATION_TYPE = "notification_type",
            COL_NOTIFICATION_TARGET = "notification_target",
            COL_NOTIFICATION_TITLE = "title",
            COL_NOTIFICATION_CONTENT = "notification_content",
            COL_NOTIFICATION_SHORT_CONTENT = "short_content",
            COL_NOTIFICATION_LONG_CONTENT = "long_content",
            COL_NOTIFICATION_CREATED_DATE = "created_date",
            COL_NOTIFICATION_STARRED = "starred",
            COL_NOTIFICATION_READ = "notification_read",
            COL_NOTIFICATION_ITEM_ID = "item_id",
            COL_NOTIFICATION_ATTACH_TYPE = "attach_type",
            COL_NOTIFICATION_ATTACH_ITEM_ID = "attach_item_id",
            COL_NOTIFICATION_ATTACH_TITLE = "attach_title",
            COL_NOTIFICATION_ATTACH_ID = "attach_id",
            COL_NOTIFICATION_MORE_INFO = "more_info";

    // Live Stream Details
    private static final String COL_LIVE_STREAM_ID = "live_stream_id",
            COL_LS_ID = "ls_id",
            COL_LS_TRANS_ID = "ls_trans_Id",
            COL_LS_COUN_ID = "ls_coun_Id",
            COL_LS_LAST_UPDATED = "last_updated",
            COL_LS_DESC = "ls_desc",
            COL_LS_DATE_UTC = "ls_date_utc",
            COL_LS_PAYMENT_MODE = "payment_mode",
            COL_LS_IMAGE = "ls_image",
            COL_LS_HOT_LINK_ID = "ls_hot_link_id",
            COL_LS_PRICE = "price",
            COL_LS_TYPE = "ls_type",
            COL_LS_SORT_NUM = "sort_num",
            COL_LS_TITLE = "ls_title";

    // Live Stream Has Items Details
    private static final String COL_LS_FILE_ID = "ls_file_id",
            COL_LS_FILE_SESSION_NUM = "ls_file_session_num",
            COL_LS_SESSION_TYPE = "ls_session_type",
            COL_LS_SESSION_DETAIL = "ls_session_detail",
            COL_LS_FILE_DATE_UTC = "ls_file_date_utc",
            COL_LS_FILE_DURATION = "ls_file_duration",
            COL_LS_FILE_TYPE = "file_type",
            COL_LS_STREAM_TYPE = "stream_type",
            COL_LS_FILE_SESSION_ID = "ls_file_session_id",
            COL_LS_FILE_SUBTITLES = "ls_file_subtitles",
            COL_LS_MEDIA_FILE_ID = "media_file_Id",
            COL_LS_PROMO_FILE_TYPE = "promo_file_type",
            COL_LS_PROMO_MEDIA_FILE_ID = "promo_media_file_id",
            COL_LS_FILE_EXPIRES_ON = "file_expires_on",
            COL_LS_PROMO_SUB_TITLES = "promo_subtitles",
            COL_LS_FILE_TITLE = "file_title",
            COL_LIVESTREAM_FILE_ID = "liveStreamFileId";

    // Speaker Details
    private static final String COL_SPEAKER_ID = "speaker_id", COL_SPEAKER_NAME = "speaker_name";

    // Event Has Items Details
    private static final String COL_EVENT_TRANS_ID = "event_trans_id",
            COL_EVENT_ID = "event_id",
            COL_EVENT_TITLE = "evt_title",
            COL_EVENT_LAST_UPDATED = "evt_last_updated",
            COL_EVENT_ATTENDEE_ID = "evt_attendee_id",
            COL_EVENT_DESC = "evt_desc",
            COL_EVENT_SKU = "event_sku",
            COL_EVENT_IMAGE = "event_image",
            COL_EVENT_SESSION_DATE_UTC = "evt_sess_date_utc",
            COL_EVENT_SESSION_DATE_LOCAL = "evt_sess_date_local",
            COL_EVENT_SESSION_DATE_LOCAL_TZ = "evt_sess_date_local_tz",
            COL_EVENT_SESSION_DATE_LOCAL_FIRST = "evt_sess_date_local_first",
            COL_EVENT_SESSION_DATE_LOCAL_TZ_FIRST = "evt_sess_date_local_tz_first",
            COL_EVENT_SESSION_DATE_LOCAL_LAST = "evt_sess_date_local_last",
            COL_EVENT_SESSION_DATE_LOCAL_TZ_LAST = "evt_sess_date_local_tz_last",
            COL_EVENT_SESSION_ID = "event_session_id",
            COL_EVENT_SESSION_TITLE = "evt_sess_title",
            COL_EVENT_SESSION_DURATION = "evt_sess_duration",
            COL_EVENT_SESSION_OTH_SPEAKERS = "evt_sess_oth_speakers",
            COL_ATTENDEE_NAME = "attendee_name",
            COL_ATTENDEE_UID = "attendee_uid",
            COL_ATTENDEE_SEAT_NUMBER = "seat_number",
            COL_ATTENDEE_TICKET_STATUS = "attendee_tkt_status",
            COL_EVENT_SPECIAL_NOTE_ID = "evt_spl_note_id",
            COL_SPECIAL_NOTE = "special_note",
            COL_LIMITED_SEATS = "limited_seats",
            COL_TICKET_ITEM_ID = "tkt_item_id",
            COL_BOOK_END_DATE_UTC = "book_end_date_utc",
            COL_SESSION_NUMBER = "session_no",
            COL_IS_MEM_PRICE_AVAILABLE = "is_mem_price_available",
            COL_PRICE_TYPE = "price_type",
            COL_DISPLAY_ORDER_ID = "disp_order_id";

    // Venue Details
    private static final String COL_VENUE_NAME = "venue_name", COL_VENUE_ADDRESS = "venue_address", COL_VENUE_CCODE = "venue_ccode",
            COL_VENUE_CITY = "venue_city", COL_GOOGLE_MAPS_LINK = "google_maps_link", COL_APPLE_MAPS_LINK = "apple_maps_link";

    // Orders Details
    private static final String COL_ORDER_QUANTITY = "order_qty", COL_ORDER_TOTAL = "order_total", COL_ORDER_DATE = "order_date", COL_ORDER_CURRENCY = "currency";

    // User Data Details
    private static final String COL_USER_DATA_ID = "user_data_id";

    // Categories Details
    // Variables for Categories Table
    private static final String COL_CAT_ID = "cat_id", COL_CAT_TITLE = "cat_title", COL_CAT_SORT_NUM = "sort_num",
            COL_CAT_IS_ACTIVE = "is_active", COL_CAT_DESC = "cat_desc", COL_CAT_IMG_URL = "cat_img_url", COL_CAT_TOP3_ITEMS = "top_items",
            COL_CATEGORY = "category", COL_MC_LAST_UPDATED = "mc_last_updated";

    // Play List Details
    // Variables for Play List Table
    private static final String COL_PLAYLIST_ID = "playlist_id", COL_PLAYLIST_NAME = "playlist_name";

    // Play List Items Details
    private static final String COL_PL_ITEM_SORT_NUM = "sort_num";

    // Recurrence Details
    private static final String COL_SMS_RECUR_TIME = "sms_recur_time", COL_SMS_RECUR_WEEK_DAYS = "sms_recur_week_days";

    // Music Pack Details
    private static final String COL_MP_ID = "mpack_id", COL_MP_TITLE = "mp_title", COL_MP_ITEM = "mp_item", COL_MP_SORT_NUM = "media_pack_sort_num", COL_MP_LAST_UPDATED = "last_updated",
    COL_MP_LIC_EXPIRY = "mp_lic_expiry", COL_MP_FREE_TAG = "mp_free_tag", COL_MP_IMG_URL = "mp_img_url", COL_MP_PACK_TYPE = "pack_type", COL_MP_DESC = "mp_desc",
    COL_MP_PAY_MODE = "pay_mode", COL_MP_LIC_TYPE = "mp_lic_type", COL_MP_BOUGHT = "bought", COL_MP_BOUGHT_DATE = "bought_date", COL_MPACK_ID = "media_pack_id",
    COL_MP_DATE_CREATED = "date_created", COL_MP_CR_AMT = "cr_amt", COL_MP_DIGI_DISCOUNT = "mp_digi_discount", COL_MP_PRICE_BEFORE_DISCOUNT = "mp_price_before_discount",
    COL_MP_SKU = "mp_sku";

    // Music Subscription Details
    private static final String COL_LAST_LOGIN_DATE = "last_login_date", COL_MS_FREQUENCY = "ms_frequency", COL_MS_LIC_VALIDITY = "ms_lic_validity",
            COL_MS_SHARE_LIMIT = "ms_share_limit", COL_MS_SHARE_VIEWS = "ms_share_views";

    // Media Key Item Details
    // Variables for Media Key Item
    private static final String COL_ITEM_MEDIASKU = "media_sku", COL_ITEM_MEDIAUUID = "media_uuid", COL_ITEM_MEDIA_TYPE = "media_type", COL_ITEM_MS_TYPE = "ms_type",
            COL_ITEM_MS_FAVORITE = "ms_favorite", COL_ITEM_MS_CREDITS = "ms_credits", COL_ITEM_MS_ENABLED = "ms_enabled", COL_ITEM_MS_LICENSED = "ms_licensed",
            COL_ITEM_MS_LICENSE_TYPE = "ms_license_type", COL_ITEM_MS_PAYMENT_MODE = "ms_payment_mode", COL_ITEM_MS_PRICE_BEFORE_DISCOUNT = "ms_price_before_discount",
            COL_ITEM_MS_DIGI_DISCOUNT = "ms_digi_discount", COL_ITEM_RECENTLY_ADDED = "recently_added", COL_ITEM_MS_ACQUIRED_DATE = "acquired_date",
            COL_ITEM_MS_EXPIRY_DATE = "ms_expiry_date", COL_ITEM_MS_SHARE_COUNT = "ms_share_count", COL_ITEM_MS_LAST_SHARE_DATE = "ms_last_share_date",
            COL_ITEM_ML_IMG_URL = "ml_img_url", COL_ITEM_ML_ENABLED = "ml_enabled", COL_ITEM_ML_LICENSE_TYPE = "ml_license_type",
            COL_ITEM_ML_EXPIRY_DATE = "ml_expiry_date", COL_ITEM_ML_PAYMENT_MODE = "ml_payment_mode", COL_ITEM_ML_PRICE_BEFORE_DISCOUNT = "ml_price_before_discount",
            COL_ITEM_ML_DIGI_DISCOUNT = "ml_digi_discount", COL_ITEM_LAST_UPLOADED = "last_uploaded", COL_ITEM_SORT_PRIORITY = "sort_priority", COL_ITEM_FILE_TYPE = "file_type";

    // CEP Details
    // Variables for CEP Table
    private static final String COL_CEP_TITLE_ID = "cep_title_id", COL_CEP_LICENSE_ISSUED = "cep_license_issued", COL_DEFAULT_LANG_CODE = "default_lang_code";

    // CEP Title Details
    // Variables for CEP Title Table
    private static final String COL_CEP_TITLE_UUID = "cep_title_uuid", COL_CEP_TITLE_LAST_UPDATED = "title_last_updated_date";

    // CEP Files Details
    // Variables for CEP Files Table
    private static final String COL_CEP_FILE_KEY = "file_key", COL_CEP_FILE_LAST_UPDATED = "file_last_updated_date", COL_TRACK_LANG_CODE = "track_lang_code",COL_CEP_LANG_CODE = "lang_code",
            COL_CEP_FILE_EXT = "file_ext", COL_CEP_FILE_TITLE = "file_title", COL_CEP_FILE_DESC = "file_desc", COL_CEP_FILE_DURATION = "file_duration", COL_CEP_FILE_HEIGHT = "file_height",
            COL_CEP_FILE_WIDTH = "file_width", COL_CEP_FILES_ID = "cep_files_id";

    // CEP Files Bio Details
    // Variables for CEP File Bio Table
    private static final String COL_CEP_BIO_ID = "bio_id", COL_CEP_BIO_NAME = "bio_name";

    // CEP Files Subtitles Details
    // Variables for CEP File Subtitles Table
    private static final String COL_SUBTITLES_LABEL = "subtitles_label", COL_SUBTITLES_PATH = "subtitles_path", COL_SUBTITLES_ID = "subtitles_id";

    // Pin Code Details
    // Variables for Pin Code Table
    private static final String COL_PINLEVEL_ID = "pinlevel_id", COL_VIDEO_FILE_ID = "video_file_id", COL_VIDEO_FILE_SUBTITLES = "video_file_subtitles";

    // Pin Level Details
    private static final String COL_PIN_LEVEL = "pin_level";

    // CEP Update Details
    // Variables for CEP Update Table
    private static final String COL_SUB_CEP_MONTH_ID = "sub_cep_month_id", COL_CEP_MONTH_UPDATED = "cep_month_updated",
            COL_CEP_MARKET_ID = "cep_market_id", COL_SUB_CEP_ID = "sub_cep_id", COL_CEP_SUB_MONTH_ID = "cep_sub_month_id";

    // CEP Status Details
    // Variables for CEP Status Table
    private static final String COL_MEM_CEP_ID = "mem_cep_id", COL_MEM_CEP_MONTH_ID = "mem_cep_month_id";

    // Transaction Details
    private static final String COL_PAY_MODE = "pay_mode", COL_USAGE_TYPE = "usage_type", COL_INSTALLATION_ID = "installation_id", COL_RESET_REG_ID = "reset_reg_id",
            COL_LIVE_STREAM = "live_stream", COL_EMBEDDED_LOGO = "embedded_logo";

    // Ticket Details
    private static final String COL_TICKET_ATTENDEE_ITEM_ID = "tkt_attendee_item_id",
            COL_TICKET_TYPE = "tkt_type",
            COL_TICKET_CURRENCY = "tkt_currency",
            COL_TICKET_SESSION_ITEM_ID = "tkt_sess_item_id",
            COL_TICKET_SESSION_SPEAKER_ITEM_ID = "tkt_sess_speaker_item_id",
            COL_TICKET_SPECIAL_NOTE_ITEM_ID = "tkt_special_note_item_id",
            COL_TICKET_ORDER_ITEM_ID = "tkt_order_item_id";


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
	 * Index DDL kept as fields and run from updateVersion32to33. Each uses IF NOT EXISTS, so
	 * running it again on a database that already has the index does nothing.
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
	 * mpack_id is the pack identifier stored as TEXT, separate from the local AUTOINCREMENT key
	 * media_pack_id; lookups by this column use this index.
	 */
	String mediaPackIndexSql = 
			"CREATE INDEX IF NOT EXISTS " + 
			INDEX_MEDIA_PACK_MP_ID +  " ON " + 
			TABLE_MEDIA_PACK + " ( mpack_id ) ";

	/**
	 * Speeds lookups of member files by month id.
	 * Both mem_cep_files indexes cover columns that link file rows to mem_cep_month rows, which
	 * hold the same cep_month_id and mem_trans_id columns. No foreign key enforces that link.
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

	/**
	 * Schema upgrades here are written so each step can run again on a database that already has its
	 * changes. Tables use IF NOT EXISTS and columns are added only when absent.
	 */

    /**
     * Returns the newest sub_cep_month row for cep_id, ordered by cep_month descending and limited
     * to one. When a row matches, the cursor is already on it. When none match, the cursor is left
     * before the first row. If the query throws, null is returned.
     */
    private Cursor getSubCepMonthByCepId(String cep_id) {
        Cursor c = null;
        try {
            String selectQuery = "SELECT * FROM sub_cep_month WHERE cep_id = ? ORDER BY cep_month DESC LIMIT 1";
            Log_E("getSubCepMonthByCepId selectQuery2 "+selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            // The id is passed as a bound argument, not joined into the SQL text, so quotes in
            // cep_id cannot change the query.
            c = db.rawQuery(selectQuery, new String[]{String.valueOf(cep_id)});
            // moveToFirst is called only when there is at least one row, so callers must check
            // getCount before reading.
            if (c != null && (c.getCount() > 0) ){
                c.moveToFirst();
                Log_D("getSubCepMonthByCepId c.getCount() > 0 ");
            }
            db.close();
        } catch (Exception e){
            // Exceptions stop here and are not rethrown, so a failed query shows up to the caller
            // only as a null return.
            new StringBuilder().append("getSubCepMonthByCepId Exception ").append(e);
        }
        return c;
    }


    // Runs every upgrade step except the one numbered like currentVersion.
    private void updateTable(SQLiteDatabase db, int currentVersion, int newVersion){
        // Steps run in ascending order because later steps read tables made by earlier ones. For
        // example, updateVersion17to18 queries rec_playlist, which updateVersion16to17 creates.
        // Each step catches its own exceptions, so one failing step does not stop the steps after
        // it.
        try {
            // Every step checks before it alters anything, so running steps that a database
            // already has is harmless. For example, with currentVersion 5, steps 1to2 through 4to5
            // still run, but they find their columns present and change nothing.
            if( currentVersion != 1 ) updateVersion1to2(db, newVersion);
            if( currentVersion != 2 ) updateVersion2to3(db, newVersion);
            if( currentVersion != 3 ) updateVersion3to4( db, newVersion );
            if( currentVersion != 4 ) updateVersion4to5( db, newVersion );
            if( currentVersion != 5 ) updateVersion5to6( db, newVersion );
            if( currentVersion != 6 ) updateVersion6to7( db, newVersion );
            if( currentVersion != 7 ) updateVersion7to8( db, newVersion );
            if( currentVersion != 8 ) updateVersion8to9( db, newVersion );
            if( currentVersion != 9 ) updateVersion9to10( db, newVersion );
            if( currentVersion != 10 ) updateVersion10to11( db, newVersion );
            if( currentVersion != 11 ) updateVersion11to12( db, newVersion );
            if( currentVersion != 12 ) updateVersion12to13( db, newVersion );
            if( currentVersion != 13 ) updateVersion13to14( db, newVersion );
            if( currentVersion != 14 ) updateVersion14to15( db, newVersion );
            if( currentVersion != 15 ) updateVersion15to16( db, newVersion );
            if( currentVersion != 16 ) updateVersion16to17( db, newVersion );
            if( currentVersion != 17 ) updateVersion17to18( db, newVersion );
            if( currentVersion != 18 ) updateVersion18to19( db, newVersion );
            if( currentVersion != 19 ) updateVersion19to20( db, newVersion );
            if( currentVersion != 20 ) updateVersion20to21( db, newVersion );
            if( currentVersion != 21 ) updateVersion21to22( db, newVersion );
            if( currentVersion != 22 ) updateVersion22to23( db, newVersion );
            if( currentVersion != 23 ) updateVersion23to24( db, newVersion );
            if( currentVersion != 24 ) updateVersion24to25( db, newVersion );
            if( currentVersion != 25 ) updateVersion25to26( db, newVersion );
            if( currentVersion != 26 ) updateVersion26to27( db, newVersion );
            if( currentVersion != 27 ) updateVersion27to28( db, newVersion );
            if( currentVersion != 28 ) updateVersion28to29( db, newVersion );
            if( currentVersion != 29 ) updateVersion29to30( db, newVersion );
            if( currentVersion != 30 ) updateVersion30to31( db, newVersion );
            if( currentVersion != 31 ) updateVersion31to32( db, newVersion );
            if( currentVersion != 32 ) updateVersion32to33( db, newVersion );
            if( currentVersion != 33 ) updateVersion33to34( db, newVersion );
            if( currentVersion != 34 ) updateVersion34to35( db, newVersion );
        } catch (Exception e){
            new StringBuilder().append("updateTable Exception ").append(e);
        }
    }

    /**
     * Adds media_pack_sort_num to media_pack and cep_license_issued to mem_cep_month, each only
     * when it is missing. The two tables are checked separately, so one may gain its column while
     * the other does not.
     */
    private void updateVersion10to11(SQLiteDatabase db, int newVersion){
        try
        {
            String newCol11 = "media_pack_sort_num";

            String newCol12 = "cep_license_issued";

            Log_D("updateVersion10to11");


            // SELECT * is used only to read column names from the cursor. getColumnIndex returns
            // -1 for a name the table lacks.
            Cursor cursor101 = db.rawQuery("SELECT  * FROM media_pack", null);
            int colIndex101 = cursor101.getColumnIndex(newCol11);


            Cursor cursor102 = db.rawQuery("SELECT  * FROM mem_cep_month", null);
            int colIndex102 = cursor102.getColumnIndex(newCol12);

            Log_D("updateVersion10to11 colIndex101 val "+colIndex101 + " colIndex102 "+colIndex102);

            // Only an index above zero counts as present. A column found at index 0 would fall
            // into the add branch.
            if(colIndex101>0){
                Log_D("updateVersion10to11 columns "+newCol11+" in media_pack is already present newVersion "+newVersion);
            }else {
                // ADD COLUMN appends the column at the end of the table, and existing rows read
                // NULL for it.
                String sql = "ALTER TABLE media_pack ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion10to11 ADD new COLUMN " + newCol11 + " in media_pack newVersion " + newVersion);
            }

            if(colIndex102>0){
                Log_D("updateVersion10to11 columns "+newCol12+" in mem_cep_month is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE mem_cep_month ADD COLUMN " + newCol12 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion10to11 ADD new COLUMN " + newCol12 + " in mem_cep_month newVersion " + newVersion);
            }

        }catch (Exception e){
            new StringBuilder().append("updateVersion10to11 Exception ").append(e);
        }
    }

    /**
     * Creates the subtitles table and adds activity_report to profile. The table is created first,
     * so a failure while reading profile does not undo it.
     */
    private void updateVersion11to12(SQLiteDatabase db, int newVersion){
        try
        {

            String newTable13 = "subtitles";

            String newCol11 = "activity_report";

            Log_D("updateVersion11to12");



            // subtitles_id is AUTOINCREMENT, so ids of deleted rows are not handed out again.
            String CREATE_TABLE_SUBTITLES = "CREATE TABLE IF NOT EXISTS "
                    + newTable13 + " ( "
                    + "subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "item_id TEXT, "
                    + "subtitles_label TEXT, "
                    + "subtitles_path TEXT, "
                    + "category TEXT, "
                    + "track_lang_code TEXT)";
            // CREATE TABLE IF NOT EXISTS leaves an existing subtitles table exactly as it is. It
            // does not add columns that are missing from an older layout.
            db.execSQL(CREATE_TABLE_SUBTITLES);


            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex11 = cursor101.getColumnIndex(newCol11);


            Log_D("updateVersion11to12 colIndex11 val "+colIndex11 );

            if(colIndex11>0){
                Log_D("updateVersion11to12 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion11to12 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            new StringBuilder().append("updateVersion11to12 Exception ").append(e);
        }
    }

    /**
     * Adds the live_stream column to profile when absent.
     */
    private void updateVersion12to13(SQLiteDatabase db, int newVersion){
        try
        {

            String newCol11 = "live_stream";

            Log_D("updateVersion12to13");






            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex11 = cursor101.getColumnIndex(newCol11);


            Log_D("updateVersion12to13 colIndex11 val "+colIndex11 );

            if(colIndex11>0){
                Log_D("updateVersion12to13 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion12to13 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            // Unlike the earlier steps, this one logs the exception before continuing.
            Log_E("updateVersion12to13 Exception "+e);
        }
    }

    /**
     * Adds memb_type and mem_id to profile. A single cursor over profile supplies both lookups,
     * because both columns belong to the same table.
     */
    private void updateVersion13to14(SQLiteDatabase db, int newVersion){
        try
        {

            String newCol11 = "memb_type";

            String newCol12 = "mem_id";

            Log_D("updateVersion13to14");






            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex131 = cursor101.getColumnIndex(newCol11);
            int colIndex132 = cursor101.getColumnIndex(newCol12);

            Log_D("updateVersion13to14 colIndex131 val "+colIndex131 + " colIndex132 val "+colIndex132);

            if(colIndex131>0){
                Log_D("updateVersion13to14 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion13to14 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

            if(colIndex132>0){
                Log_D("updateVersion13to14 columns "+newCol12+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol12 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion13to14 ADD new COLUMN " + newCol12 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            Log_E("updateVersion13to14 Exception "+e);
        }
    }

    /**
     * Adds physical_tools to profile when absent.
     */
    private void updateVersion14to15(SQLiteDatabase db, int newVersion){
        try
        {

            String newCol11 = "physical_tools";


            Log_D("updateVersion14to15");






            Cursor cursor101 = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex141 = cursor101.getColumnIndex(newCol11);


            Log_D("updateVersion14to15 colIndex141 val "+colIndex141 );

            if(colIndex141>0){
                Log_D("updateVersion14to15 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion14to15 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion14to15 Exception "+e);
        }
    }

    /**
     * Adds four discount and price columns to media_item, two to media_pack and one to profile.
     * Each column is checked and added on its own, so a partly upgraded table only gains the ones
     * it lacks.
     */
    private void updateVersion15to16(SQLiteDatabase db, int newVersion){
        try
        {


            String newCol151_1 =  "ml_digi_discount";

            String newCol151_2 =  "ms_digi_discount";

            String newCol151_3 = "ml_price_before_discount";

            String newCol151_4 = "ms_price_before_discount";

            String newCol152_1 =  "mp_digi_discount";

            String newCol152_2 =  "mp_price_before_discount";

            String newCol153 =  "memb_discount_percent";

            Log_D("updateVersion15to16");

            // All three cursors are opened before any ALTER, so the indexes show the columns as
            // they were before this step began.
            Cursor neCol151_1 = db.rawQuery("SELECT  * FROM media_item", null);
            Cursor neCol152_1 = db.rawQuery("SELECT  * FROM media_pack", null);
            Cursor neCol153_1 = db.rawQuery("SELECT  * FROM profile", null);

            int colIndex151_1 = neCol151_1.getColumnIndex(newCol151_1);
            int colIndex151_2 = neCol151_1.getColumnIndex(newCol151_2);
            int colIndex151_3 = neCol151_1.getColumnIndex(newCol151_3);
            int colIndex151_4 = neCol151_1.getColumnIndex(newCol151_4);

            int colIndex152_1 = neCol152_1.getColumnIndex(newCol152_1);
            int colIndex152_2 = neCol152_1.getColumnIndex(newCol152_2);

            int colIndex153 = neCol153_1.getColumnIndex(newCol153);


            Log_D("updateVersion15to16 colIndex151_1 val "+colIndex151_1 + " colIndex151_2 "+colIndex151_2+
                    " colIndex151_3 "+colIndex151_3+" colIndex151_4 "+colIndex151_4+" colIndex152_1 "+colIndex152_1+
                    " colIndex152_2 "+colIndex152_2+" colIndex153 "+colIndex153);

            if(colIndex151_1>0){
                Log_D("updateVersion15to16 columns "+newCol151_1+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_1 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_1 + " in media_item newVersion " + newVersion);
            }

            if(colIndex151_2>0){
                Log_D("updateVersion15to16 columns "+newCol151_2+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_2 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_2 + " in media_item newVersion " + newVersion);
            }
            if(colIndex151_3>0){
                Log_D("updateVersion15to16 columns "+newCol151_3+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_3 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_3 + " in media_item newVersion " + newVersion);
            }
            if(colIndex151_4>0){
                Log_D("updateVersion15to16 columns "+newCol151_4+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + newCol151_4 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol151_4 + " in media_item newVersion " + newVersion);
            }

            if(colIndex152_1>0){
                Log_D("updateVersion15to16 columns "+newCol152_1+" in media_pack is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_pack ADD COLUMN " + newCol152_1 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol152_1 + " in media_pack newVersion " + newVersion);
            }
            if(colIndex152_2>0){
                Log_D("updateVersion15to16 columns "+newCol152_2+" in media_pack is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_pack ADD COLUMN " + newCol152_2 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol152_2 + " in media_pack newVersion " + newVersion);
            }

            if(colIndex153>0){
                Log_D("updateVersion15to16 columns "+newCol153+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol153 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion15to16 ADD new COLUMN " + newCol153 + " in profile newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion15to16 Exception "+e);
        }
    }

    /**
     * Creates rec_playlist and rec_playlist_item. Later steps depend on both tables existing.
     */
    private void updateVersion16to17(SQLiteDatabase db, int newVersion){
        try
        {

            String newTable16 = "rec_playlist";

            String newTable17 = "rec_playlist_item";

            Log_D("updateVersion16to17");



            String CREATE_TABLE_REC_PLAYLIST = "CREATE TABLE IF NOT EXISTS "
                    + newTable16 + " ( "
                    + "playlist_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rec_playlist_id TEXT, "
                    + "playlist_name TEXT, "
                    + "rec_list_sortPriority TEXT, "
                    + "availability TEXT ,"
                    + "hidden TEXT, "
                    + "img_url TEXT, "
                    + "media_cat_id TEXT, "
                    + "rec_date_created TEXT, "
                    + "rec_last_updated TEXT, "
                    + "rec_desc TEXT)";
            db.execSQL(CREATE_TABLE_REC_PLAYLIST);

            // rec_playlist_id is INTEGER here, while rec_playlist stores it as TEXT. SQLite type
            // affinity decides how values compare across the two tables.
            String CREATE_TABLE_REC_PLAYLIST_ITEM = "CREATE TABLE IF NOT EXISTS "
                    + newTable17 + " ( "
                    + "playitem_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rec_playlist_id INTEGER, "
                    + "playitem_category TEXT, "
                    + "date_added TEXT, "
                    + "item_id TEXT,"
                    + "item_sort_priority TEXT, "
                    + "availability TEXT)";
            // If the first CREATE throws, this second table is not created in this step.
            db.execSQL(CREATE_TABLE_REC_PLAYLIST_ITEM);

        }catch (Exception e){
            Log_E("updateVersion15to16 Exception "+e);
        }
    }

    /**
     * Ensures the sort, availability and hidden columns exist on both playlist tables. The CREATE
     * statements in updateVersion16to17 already include them, so on fresh tables every check finds
     * them present. Adding them here only matters for tables built with an older layout.
     */
    private void updateVersion17to18(SQLiteDatabase db, int newVersion){
        try
        {


            Log_D("updateVersion17to18");


            // If either table is missing, rawQuery throws and the catch skips every check in this
            // step.
            Cursor colIndexCur1 = db.rawQuery("SELECT  * FROM rec_playlist", null);
            Cursor colIndexCur2 = db.rawQuery("SELECT  * FROM rec_playlist_item", null);

            int colIndex1 = colIndexCur1.getColumnIndex("rec_list_sortPriority");
            int colIndex2 = colIndexCur2.getColumnIndex("item_sort_priority");

            // The same column name, availability, is looked up on two different cursors, because
            // each table needs its own copy.
            int colIndex3 = colIndexCur1.getColumnIndex("availability");
            int colIndex4 = colIndexCur2.getColumnIndex("availability");

            int colIndex5 = colIndexCur1.getColumnIndex("hidden");


            if(colIndex1>0){
                Log_D("updateVersion17to18 columns rec_list_sortPriority in rec_playlist is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist ADD COLUMN rec_list_sortPriority TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN rec_list_sortPriority in rec_playlist newVersion " + newVersion);
            }


            if(colIndex2>0){
                Log_D("updateVersion17to18 columns item_sort_priority in rec_playlist_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist_item ADD COLUMN item_sort_priority TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN item_sort_priority in rec_playlist_item newVersion " + newVersion);
            }

            if(colIndex3>0){
                Log_D("updateVersion17to18 columns availability in rec_playlist is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist ADD COLUMN availability TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN availability in rec_playlist newVersion " + newVersion);
            }


            if(colIndex4>0){
                Log_D("updateVersion17to18 columns availability in rec_playlist_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist_item ADD COLUMN availability TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN availability in rec_playlist_item newVersion " + newVersion);
            }


            if(colIndex5>0){
                Log_D("updateVersion17to18 columns hidden in rec_playlist is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE rec_playlist ADD COLUMN hidden TEXT";
                db.execSQL(sql);
                Log_E("updateVersion17to18 ADD new COLUMN hidden in rec_playlist newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion15to16 Exception "+e);
        }
    }

    /**
     * Adds ml_expiry_date and ml_license_type to media_item when absent.
     */
    private void updateVersion18to19(SQLiteDatabase db, int newVersion){
        try
        {


            Log_D("updateVersion18to19");

            Cursor colIndexCur = db.rawQuery("SELECT  * FROM media_item", null);
            final String ML_EXPIRY_DATE = "ml_expiry_date";

            final String ML_LICENSE_TYPE = "ml_license_type";

            int colIndex1 = colIndexCur.getColumnIndex(ML_EXPIRY_DATE);
            int colIndex2 = colIndexCur.getColumnIndex(ML_LICENSE_TYPE);

            if(colIndex1>0){
                Log_D("updateVersion18to19 columns "+ML_EXPIRY_DATE+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + ML_EXPIRY_DATE + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion18to19 ADD new COLUMN " + ML_EXPIRY_DATE + " in media_item newVersion " + newVersion);
            }


            if(colIndex2>0){
                Log_D("updateVersion18to19 columns "+ML_LICENSE_TYPE+" in media_item is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE media_item ADD COLUMN " + ML_LICENSE_TYPE + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion18to19 ADD new COLUMN " + ML_LICENSE_TYPE + " in media_item newVersion " + newVersion);
            }


        }catch (Exception e){
            Log_E("updateVersion18to19 Exception "+e);
        }
    }


    /**
     * Runs steps 17to18 and 18to19 again. Both only add columns that are missing, so repeating
     * them changes nothing on a database that already has them.
     */
    private void updateVersion19to20(SQLiteDatabase db, int newVersion){
        try
        {


            Log_D("updateVersion19to20");

            // This runs before 18to19, in the same order updateTable uses for these two steps.
            updateVersion17to18(db, newVersion);

            updateVersion18to19(db, newVersion);


        }catch (Exception e){
            Log_E("updateVersion19to20 Exception "+e);
        }
    }


    /**
     * Adds ms_lic_validity, ms_share_limit and ms_share_views to profile. Every later step follows
     * this same read-indexes-then-alter pattern.
     */
    private void updateVersion1to2(SQLiteDatabase db, int newVersion){
        try
        {
            String newCol11 =  "ms_lic_validity";

            String newCol12 =  "ms_share_limit";

            String newCol13 =  "ms_share_views";

            // Column indexes are read once, before any ALTER. Later additions in this step
            // therefore do not change the indexes already taken.
            Cursor cursor = db.rawQuery("SELECT  * FROM profile", null);
            int colIndex11 = cursor.getColumnIndex(newCol11);

            int colIndex12 = cursor.getColumnIndex(newCol12);
            int colIndex13 = cursor.getColumnIndex(newCol13);

            Log_D("updateVersion1to2 colIndex11 val "+colIndex11 + " colIndex12 "+colIndex12 +" colIndex13 "+colIndex13 );

            if(colIndex11>0){
                Log_D("updateVersion1to2 columns "+newCol11+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol11 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion1to2 ADD new COLUMN " + newCol11 + " in profile newVersion " + newVersion);
            }

            if(colIndex12>0){
                Log_D("updateVersion1to2 columns "+newCol12+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol12 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion1to2 ADD new COLUMN " + newCol12 + " in profile newVersion " + newVersion);
            }

            if(colIndex13>0){
                Log_D("updateVersion1to2 columns "+newCol13+" in profile is already present newVersion "+newVersion);
            }else {
                String sql = "ALTER TABLE profile ADD COLUMN " + newCol13 + " TEXT";
                db.execSQL(sql);
                Log_E("updateVersion1to2 ADD new COLUMN " + newCol13 + " in profile newVersion " + newVersion);
            }

        }catch (Exception e){
            // The exception is not rethrown, so updateTable goes on to the next step.
            new StringBuilder().append("updateVersion1to2 Exception ").append(e);
        }
    }

	/**
	 * Opens the app database and brings older schemas forward through one private step per version,
	 * each step adding only the columns that are still missing.
	 */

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

    /**
     * Creates the ticket tables. newVersion is not used here. Any failure is logged and swallowed,
     * so tables after the failing statement are not created and the caller is not told.
     */
    private void updateVersion28to29(SQLiteDatabase database, int newVersion) {
        try {
            Log_D("updateVersion28to29");

            // evt_last_updated is included here, so updateVersion32to33 adds it only to a tickets
            // table that existed before this step without it.
            String createTicketsTable = "CREATE TABLE IF NOT EXISTS tickets ( tkt_item_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "tkt_type TEXT, event_id TEXT, event_sku TEXT, evt_title TEXT, evt_desc TEXT, venue_name TEXT, venue_address TEXT, venue_city TEXT, venue_ccode TEXT, " +
                    "event_image TEXT, video_file_id TEXT, video_file_subtitles TEXT, is_multi_session TEXT, evt_sess_date_local_first TEXT, " +
                    "evt_sess_date_local_last TEXT, evt_sess_date_local_tz_first TEXT, evt_sess_date_local_tz_last TEXT, book_end_date_utc TEXT, " +
                    "apple_maps_link TEXT, google_maps_link TEXT, fullPrice TEXT, tkt_currency TEXT, is_mem_price_available TEXT, limited_seats TEXT," +
                    " inst_tc TEXT, evt_last_updated TEXT)";
            database.execSQL(createTicketsTable);

            // Like the tickets table, these are created with IF NOT EXISTS, so running this step
            // twice keeps any existing table and its rows.
            String tktSessDetails = "CREATE TABLE IF NOT EXISTS tkt_sess_details ( tkt_sess_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, " +
                    "evt_sess_title TEXT, event_session_id TEXT, session_no TEXT, evt_sess_duration TEXT, evt_sess_date_utc TEXT, " +
                    "evt_sess_date_local_tz TEXT, evt_sess_oth_speakers TEXT, evt_sess_date_local TEXT)";
            database.execSQL(tktSessDetails);

            String tktSessSpeakerDetails = "CREATE TABLE IF NOT EXISTS tkt_sess_speaker_details ( tkt_sess_speaker_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_session_id TEXT, speaker_id TEXT, speaker_name TEXT)";
            database.execSQL(tktSessSpeakerDetails);

            String tktOrderDetails= "CREATE TABLE IF NOT EXISTS tkt_order_details ( tkt_order_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, price_type TEXT, " +
                    "pay_mode TEXT, order_date TEXT, order_total TEXT, disp_order_id TEXT, order_qty TEXT, currency TEXT, event_trans_id TEXT)";
            database.execSQL(tktOrderDetails);


            // attendee_tkt_status and seat_number are already part of this definition. On a
            // database created here, the column checks in updateVersion29to30 and
            // updateVersion33to34 find them and add nothing.
            String tktAttendeeeInfo = "CREATE TABLE IF NOT EXISTS tkt_attendee_info ( tkt_attendee_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, attendee_uid TEXT, evt_attendee_id TEXT, attendee_name TEXT,attendee_tkt_status TEXT,seat_number TEXT)";
            database.execSQL(tktAttendeeeInfo);


            String tktSpecialNote = "CREATE TABLE IF NOT EXISTS tkt_special_notes ( tkt_special_note_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, evt_spl_note_id TEXT, special_note TEXT)";
            database.execSQL(tktSpecialNote);
        } catch (Exception e) {
            Log_E("updateVersion28to29 Exception " + e);
        }
    }

    /**
     * Adds attendee_tkt_status to tkt_attendee_info and live_stream_id to ls_event. This step
     * expects both tables to exist already; tkt_attendee_info comes from updateVersion28to29.
     */
    private void updateVersion29to30(SQLiteDatabase database, int newVersion) {

        try {
            Log_D("updateVersion29to30");

            // Both cursors are opened only to read column names; no row is read. If either table
            // is missing, rawQuery throws and neither column is added in this step.
            final Cursor cursorAttendInfo = database.rawQuery("SELECT  * FROM tkt_attendee_info", null);

            final Cursor cursorEvent = database.rawQuery("SELECT  * FROM ls_event", null);

            int colIndex = cursorAttendInfo.getColumnIndex("attendee_tkt_status");

            int colIndex1 = cursorEvent.getColumnIndex("live_stream_id");

            // getColumnIndex returns -1 when the column is absent, so the ALTER runs only when the
            // column is missing. This lets the step run again on a database that already has the
            // column.
            if (colIndex > 0) {
                Log_D("updateVersion29to30 columns attendee_tkt_status in tkt_attendee_info is already present newVersion " + newVersion);
            } else {
                String addColumn = "ALTER TABLE tkt_attendee_info ADD COLUMN attendee_tkt_status TEXT";
                database.execSQL(addColumn);
                Log_E("updateVersion29to30 ADD new COLUMN attendee_tkt_status in tkt_attendee_info newVersion " + newVersion);
            }

            // ALTER TABLE ADD COLUMN adds the column at the end of the table. Existing rows get
            // NULL for it.
            if (colIndex1 > 0) {
                Log_D("updateVersion29to30 columns live_stream_id in ls_event is already present newVersion " + newVersion);
            } else {
                String addColumn = "ALTER TABLE ls_event ADD COLUMN live_stream_id TEXT";
                database.execSQL(addColumn);
                Log_E("updateVersion29to30 ADD new COLUMN live_stream_id in ls_event newVersion " + newVersion);
            }

        } catch (Exception e) {
            Log_E("updateVersion29to30 Exception " + e);
        }

    }

	/**
	 * Creates track_usage and adds cep_month_updated to both month tables. Exceptions are dropped
	 * without logging, so a missing month table stops the step silently.
	 */
	private void updateVersion2to3(SQLiteDatabase database, int newVersion) {

		try {
			
			String trackUsage="CREATE TABLE IF NOT EXISTS track_usage ( item_id TEXT, user_ip TEXT, view_date TEXT, usage_type TEXT, view_type TEXT)";
			database.execSQL(trackUsage);

			// mem_cep_month and sub_cep_month must both exist. If the query on either one throws,
			// neither column is added.
			final Cursor cursor21 = database.rawQuery("SELECT  * FROM mem_cep_month", null);

			int colIndex21 = cursor21.getColumnIndex("cep_month_updated");

			final Cursor cursor22 = database.rawQuery("SELECT  * FROM sub_cep_month", null);

			int colIndex22 = cursor22.getColumnIndex("cep_month_updated");

			Log_D("updateVersion2to3 colIndex21 val "+colIndex21+" colIndex22 "+colIndex22);


			if (colIndex21 > 0) {
				Log_D("updateVersion2to3 columns cep_month_updated in mem_cep_month is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE mem_cep_month ADD COLUMN cep_month_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion2to3 ADD new COLUMN cep_month_updated in mem_cep_month newVersion "+newVersion);
			}

			if (colIndex22 > 0) {
				Log_D("updateVersion2to3 columns cep_month_updated in sub_cep_month is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE sub_cep_month ADD COLUMN cep_month_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion2to3 ADD new COLUMN cep_month_updated in sub_cep_month newVersion "+newVersion);
			}


		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds available_mem to media_item. newVersion appears only in log text.
	 */
	private void updateVersion30to31(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion30to31");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("available_mem");


			if (colIndex > 0) {
				Log_D("updateVersion30to31 columns available_mem in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN available_mem TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion30to31 ADD new COLUMN available_mem in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion30to31 Exception "+e);
		}
	}


	/**
	 * Three tables are probed before any change is made. If one of them is missing, the step adds
	 * nothing, even to tables that do exist.
	 */
	private void updateVersion31to32(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion31to32");

			final Cursor cursor = database.rawQuery("SELECT  * FROM ls_event_files", null);

			final Cursor cursor1 = database.rawQuery("SELECT  * FROM media_category", null);

			final Cursor cursor2 = database.rawQuery("SELECT  * FROM rec_playlist", null);

			int colIndex = cursor.getColumnIndex("liveStreamFileId");

			int colIndex1 = cursor1.getColumnIndex("cat_img_url");

			// img_url and media_cat_id are both looked up through the same rec_playlist cursor.
			int colIndex2 = cursor2.getColumnIndex("img_url");

			int colIndex3 = cursor2.getColumnIndex("media_cat_id");


			if (colIndex > 0) {
				Log_D("updateVersion31to32 columns liveStreamFileId in ls_event_files is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE ls_event_files ADD COLUMN liveStreamFileId TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN liveStreamFileId in ls_event_files newVersion "+newVersion);
			}

			if (colIndex1 > 0) {
				Log_D("updateVersion31to32 columns cat_img_url in media_category is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_category ADD COLUMN cat_img_url TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN cat_img_url in media_category newVersion "+newVersion);
			}

			if (colIndex2 > 0) {
				Log_D("updateVersion31to32 columns img_url in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN img_url TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN img_url in rec_playlist newVersion "+newVersion);
			}

			if (colIndex3 > 0) {
				Log_D("updateVersion31to32 columns media_cat_id in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN media_cat_id TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN media_cat_id in rec_playlist newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion31to32 Exception "+e);
		}
	}


	/**
	 * Adds timestamp and description columns to four tables, then creates the media and file
	 * indexes. tickets must already exist, so this step depends on updateVersion28to29 having run.
	 */
	private void updateVersion32to33(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion32to33");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_category", null);

			final Cursor cursor1 = database.rawQuery("SELECT  * FROM tickets", null);

			final Cursor cursor2 = database.rawQuery("SELECT  * FROM ls_event", null);

			final Cursor cursor3 = database.rawQuery("SELECT  * FROM rec_playlist", null);

			int colIndex = cursor.getColumnIndex("mc_last_updated");

			int colIndex1 = cursor1.getColumnIndex("evt_last_updated");

			int colIndex2 = cursor2.getColumnIndex("last_updated");

			// The three rec_playlist columns are checked through one cursor and added one at a
			// time. If one ALTER fails, the columns after it are skipped.
			int colIndex3 = cursor3.getColumnIndex("rec_date_created");
			int colIndex4 = cursor3.getColumnIndex("rec_last_updated");
			int colIndex5 = cursor3.getColumnIndex("rec_desc");


			if (colIndex > 0) {
				Log_D("updateVersion32to33 columns mc_last_updated in media_category is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_category ADD COLUMN mc_last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN mc_last_updated in media_category newVersion "+newVersion);
			}

			if (colIndex1 > 0) {
				Log_D("updateVersion32to33 columns evt_last_updated in tickets is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE tickets ADD COLUMN evt_last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN evt_last_updated in tickets newVersion "+newVersion);
			}

			if (colIndex2 > 0) {
				Log_D("updateVersion32to33 columns last_updated in ls_event is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE ls_event ADD COLUMN last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN last_updated in ls_event newVersion "+newVersion);
			}


			if (colIndex3 > 0) {
				Log_D("updateVersion32to33 columns rec_date_created in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN rec_date_created TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN rec_date_created in rec_playlist newVersion "+newVersion);
			}

			if (colIndex4 > 0) {
				Log_D("updateVersion32to33 columns rec_last_updated in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN rec_last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN rec_last_updated in rec_playlist newVersion "+newVersion);
			}
			if (colIndex5 > 0) {
				Log_D("updateVersion32to33 columns rec_desc in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN rec_desc TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN rec_desc in rec_playlist newVersion "+newVersion);
			}


			// The index statements share the try block with the column additions above. If any
			// earlier query or ALTER throws, none of these indexes are created in this step.
			database.execSQL(mediaItemIndexSql);
			database.execSQL(indexMediaItemBought);
			database.execSQL(indexMediaItemTitle);
			database.execSQL(indexMediaItemIsActive);

			// media_pack index
			database.execSQL(mediaPackIndexSql);

			// mem_cep_files indexes
			database.execSQL(indexMemCepFilesMonthId);
			database.execSQL(indexMemCepFilesTransId);


		} catch (Exception e) {
			Log_E("updateVersion32to33 Exception "+e);
		}
	}
	/**
	 * Adds seat_number only to a tkt_attendee_info table that was created without it.
	 */
	private void updateVersion33to34(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion33to34");

			final Cursor cursor = database.rawQuery("SELECT  * FROM tkt_attendee_info", null);

			int colIndex = cursor.getColumnIndex("seat_number");


			if (colIndex > 0) {
				Log_D("updateVersion33to34 columns seat_number in tkt_attendee_info is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE tkt_attendee_info ADD COLUMN seat_number TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion33to34 ADD new COLUMN seat_number in tkt_attendee_info newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion33to34 Exception "+e);
		}
	}
	/**
	 * Adds embedded_logo to media_item. Rows already present keep NULL in the new column.
	 */
	private void updateVersion34to35(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion34to35");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("embedded_logo");


			if (colIndex > 0) {
				Log_D("updateVersion34to35 columns embedded_logo in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN embedded_logo TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion34to35 ADD new COLUMN embedded_logo in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion34to35 Exception "+e);
		}
	}



	/**
	 * Adds lang_code to both file tables, media_type to media_item and pack_type to media_pack.
	 * All four tables are queried before any ALTER runs. Errors are dropped without logging.
	 */
	private void updateVersion3to4(SQLiteDatabase database, int newVersion) {

		try {
			final Cursor cursor31 = database.rawQuery("SELECT  * FROM mem_cep_files", null);

			int colIndex31 = cursor31.getColumnIndex("lang_code");

			final Cursor cursor32 = database.rawQuery("SELECT  * FROM cep_files", null);

			int colIndex32 = cursor32.getColumnIndex("lang_code");

			final Cursor cursor33 = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex33 = cursor33.getColumnIndex("media_type");

			final Cursor cursor34 = database.rawQuery("SELECT  * FROM media_pack", null);

			int colIndex34 = cursor34.getColumnIndex("pack_type");

			// Logs the four looked-up indexes; -1 means the column is absent.
			Log_D("updateVersion3to4 colIndex31 val "+colIndex31+" colIndex32 "+colIndex32+" colIndex33 "+colIndex33+" colIndex34 "+colIndex34);


			if (colIndex31 > 0) {
				Log_D("updateVersion3to4 columns lang_code in mem_cep_files is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE mem_cep_files ADD COLUMN lang_code TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN lang_code in mem_cep_files newVersion "+newVersion);
			}

			if (colIndex32 > 0) {
				Log_D("updateVersion3to4 columns lang_code in cep_files is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE cep_files ADD COLUMN lang_code TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN lang_code in cep_files newVersion "+newVersion);
			}

			if (colIndex33 > 0) {
				Log_D("updateVersion3to4 columns media_type in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN media_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN media_type in media_item newVersion "+newVersion);
			}


			if (colIndex34 > 0) {
				Log_D("updateVersion3to4 columns pack_type in media_pack is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_pack ADD COLUMN pack_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN pack_type in media_pack newVersion "+newVersion);
			}


		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Creates the notification table. IF NOT EXISTS keeps an existing table unchanged, even if its
	 * columns differ from this definition.
	 */
	private void updateVersion4to5(SQLiteDatabase database, int newVersion) {

		try {

			Log_D("updateVersion4to5");
			String notifDBversion = "CREATE TABLE IF NOT EXISTS notification ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, "
					+ "notification_content TEXT, notification_target TEXT, notification_read TEXT,item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, short_content TEXT, long_content TEXT, starred TEXT )";

			database.execSQL(notifDBversion);



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Creates my_downloads_restore. Errors are dropped without logging.
	 */
	private void updateVersion5to6(SQLiteDatabase database, int newVersion) {

		try {

			Log_D("updateVersion5to6");
			String downloadDBversion = "CREATE TABLE IF NOT EXISTS my_downloads_restore ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";


			database.execSQL(downloadDBversion);



		} catch (Exception e) {
			// failure is ignored
		}
	}


	/**
	 * Creates the playback table. The durations are stored as TEXT, like every other non-key
	 * column in these tables.
	 */
	private void updateVersion6to7(SQLiteDatabase database, int newVersion) {

		try {

			Log_D("updateVersion6to7");
			String playbackTable = "CREATE TABLE IF NOT EXISTS playback ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"item_id TEXT, playback_duration TEXT, playback_type TEXT, playback_category TEXT)";

			database.execSQL(playbackTable);

		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds ml_enabled to media_item when getColumnIndex does not find it.
	 */
	private void updateVersion7to8(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion7to8");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("ml_enabled");


			if (colIndex > 0) {
				Log_D("updateVersion7to8 columns ml_enabled in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ml_enabled TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion7to8 ADD new COLUMN ml_enabled in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds mp_sort_num as TEXT, so sorting on it in SQL compares strings, not numbers.
	 */
	private void updateVersion8to9(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion8to9");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("mp_sort_num");


			if (colIndex > 0) {
				Log_D("updateVersion8to9 columns mp_sort_num in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN mp_sort_num TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion8to9 ADD new COLUMN mp_sort_num in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds four payment and licence columns to media_item. All four are checked through one
	 * cursor, and each is added separately.
	 */
	private void updateVersion9to10(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion9to10");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("ml_payment_mode");

			int colIndex1 = cursor.getColumnIndex("ms_payment_mode");

			int colIndex2 = cursor.getColumnIndex("ms_type");

			int colIndex3 = cursor.getColumnIndex("ms_license_type");

			// The log labels colIndex91 to colIndex94 refer to colIndex to colIndex3.
			Log_D("updateVersion9to10 colIndex91 val "+colIndex+" colIndex92 "+colIndex1+" colIndex93 "+colIndex2+" colIndex94 "+colIndex3);


			if (colIndex > 0) {
				Log_D("updateVersion9to10 columns ml_payment_mode in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ml_payment_mode TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ml_payment_mode in media_item newVersion "+newVersion);
			}

			if (colIndex1 > 0) {
				Log_D("updateVersion9to10 columns ms_payment_mode in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ms_payment_mode TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ms_payment_mode in media_item newVersion "+newVersion);
			}

			if (colIndex2 > 0) {
				Log_D("updateVersion9to10 columns ms_type in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ms_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ms_type in media_item newVersion "+newVersion);
			}


			if (colIndex3 > 0) {
				Log_D("updateVersion9to10 columns ms_license_type in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ms_license_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ms_license_type in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Local store for playlists, playback positions, subtitles, usage tracking, attachments, tickets,
	 * downloads and live-stream events. Every write method opens the writable database, checks for a
	 * matching row, writes, and closes the database again. Any exception is caught and dropped, so the
	 * caller only sees the returned number.
	 */

    public long DeletePlayItem(PlayItem _playItem) {
        // playlist_id goes into the SQL text directly. Only item_id and playitem_category are
        // passed as bound arguments, in that order.
        String deleteQuery = "DELETE FROM playlist_item WHERE playlist_id=" + _playItem.getPlayListId() +
                " AND item_id=? AND playitem_category=?";
        long i = 0;

        // Any failure here, such as opening the database or running the query, falls into the
        // empty catch. The method then returns 0.
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Log_E("DeletePlayItem deleteQuery " + deleteQuery);

            // the statement only runs once the cursor is read
            Cursor c = db.rawQuery(deleteQuery, new String[]{"" + _playItem.getItemId(), "" + _playItem.getPlayItemCategory()});
            // The returned value is the row count reported by this cursor.
            i = c.getCount();

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        // The result is 0 when the statement failed, since the exception is swallowed.
        return i;
    }


    /**
     * Despite the name, this only inserts. An existing identical playlist/item/category row is
     * left as it is, and 0 is returned, so repeated calls never duplicate the entry.
     */
    public long InsertDeletePlayItem(PlayItem _playItem) {
        String selectQuery = "SELECT  * FROM playlist_item WHERE playlist_id=" + _playItem.getPlayListId() +
                " AND item_id=? AND playitem_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _playItem.getItemId(), "" + _playItem.getPlayItemCategory()});
            Log_E("InsertUpdatePlayItem selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("playlist_id", _playItem.getPlayListId());
            values.put("playitem_category", _playItem.getPlayItemCategory());
            values.put("date_added", _playItem.getDateAdded());
            values.put("item_id", _playItem.getItemId());

            // A count of zero means no match. insert then returns the new row id, or -1 if SQLite
            // rejects the row.
            if (c.getCount() <= 0) {
                // inserting row
                i = db.insert("playlist_item", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertDeleteRecPlayItem(RecPlayItem _playItem) {
        // The lookup binds playlist id then item id. Category is written but is not part of the
        // key, so one row is kept per playlist/item pair.
        String selectQuery = "SELECT  * FROM rec_playlist_item WHERE rec_playlist_id=? AND item_id=?";

        Log_D("InsertUpdatePlayItem selectQuery " + selectQuery);
        long i = 0;
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _playItem.getPlayListId(), "" + _playItem.getItemId()});
            Log_E("InsertUpdatePlayItem selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("rec_playlist_id", _playItem.getPlayListId());
            values.put("playitem_category", _playItem.getPlayItemCategory());
            values.put("date_added", _playItem.getDateAdded());
            values.put("item_id", _playItem.getItemId());
            values.put("item_sort_priority", _playItem.get_item_sort_priority());
            values.put("availability", _playItem.get_item_availability());

            // The update returns the number of rows changed, and the insert returns the new row
            // id. Callers cannot tell the two cases apart from the value alone.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("rec_playlist_item", values, "rec_playlist_id=? AND "
                        + "item_id=? ", new String[]{_playItem.getPlayListId(), "" + _playItem.getItemId()});
            }
            else {
                // inserting row
                i = db.insert("rec_playlist_item", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }


    public long InsertPlayback(Playback _playback) {
        String selectQuery = "SELECT  * FROM playback WHERE item_id=? AND playback_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _playback.getItemId(), "" + _playback.getPlaybackCategory()});
            Log_E("InsertPlayback selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _playback.getItemId());
            values.put("playback_duration", _playback.getPlaybackDuration());
            values.put("playback_type", _playback.getPlaybackType());
            values.put("playback_category", _playback.getPlaybackCategory());

            // The update uses the same two keys as the lookup, item_id and playback_category. This
            // keeps one stored playback row per item and category.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("playback", values, "item_id=? AND "
                        + "playback_category=? ", new String[]{_playback.getItemId(), _playback.getPlaybackCategory()});


            } else {
                // inserting row
                i = db.insert("playback", null, values);

            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * The lookup reads the whole playlist table rather than one playlist_id. If any row exists at
     * all, it updates by playlist_id. A brand-new row is only inserted while the table is empty.
     * With an unknown playlist_id on a non-empty table, nothing changes and 0 comes back.
     */
    public long InsertPlaylist(PlayList _playList) {
        long i = 0;
        String selectQuery = null;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            selectQuery = "SELECT * FROM playlist";
            Cursor cursor = db.rawQuery(selectQuery, null);

            // The count is taken and the cursor closed before the write, so no open read cursor
            // stays on this connection during update or insert.
            int getCount = cursor.getCount();
            cursor.close();

            if (getCount > 0) {
                ContentValues values = new ContentValues();

                values.put("playlist_name", _playList.getPlayListName());

                i = db.update("playlist", values, "playlist_id=?", new String[]{"" + _playList.getPlayListId()});
            } else if (getCount == 0) {
                ContentValues values = new ContentValues();

                values.put("playlist_name", _playList.getPlayListName());

                i = db.insert("playlist", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertSubTitles(SubTitles _subTitles) {
        String selectQuery = "SELECT  * FROM subtitles WHERE item_id=? AND subtitles_label=? AND category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _subTitles.getItemId(), "" + _subTitles.getSubTitlesLabel(), "" + _subTitles.getCategory()});
            Log_E("InsertSubTitles selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _subTitles.getItemId());
            values.put("subtitles_label", _subTitles.getSubTitlesLabel());
            values.put("subtitles_path", _subTitles.getSubTitlesPath());
            values.put("category", _subTitles.getCategory());
            values.put("track_lang_code", _subTitles.getTrackLangCode());
            if (c.getCount() > 0) {
                // updating row
                i = db.update("subtitles", values, "item_id=? AND "
                        + "category=? AND subtitles_label=? ", new String[]{_subTitles.getItemId(), _subTitles.getCategory(), _subTitles.getSubTitlesLabel()});
            } else {
                // inserting row
                i = db.insert("subtitles", null, values);


            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertTrackUsage(TrackUsage _trackUsage) {
        String selectQuery = "SELECT  * FROM track_usage WHERE item_id=? AND view_date=? AND usage_type=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _trackUsage.getItemId(), "" + _trackUsage.getViewDate(), "" + _trackUsage.getUsageType()});
            Log_E("InsertTrackUsage selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _trackUsage.getItemId());
            values.put("user_ip", _trackUsage.getUserIp());
            values.put("view_date", _trackUsage.getViewDate());
            values.put("usage_type", _trackUsage.getUsageType());
            values.put("view_type", _trackUsage.getViewType());

            // Usage is recorded once per item, view date and usage type. Later calls with the same
            // three values are ignored and return 0.
            if (c.getCount() <= 0) {
                // inserting row
                i = db.insert("track_usage", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertUpdateAttachmentItem(AttachmentItem _attachItem) {
        // The key is the notification item id together with the attachment id. One row is kept per
        // attachment of each notification.
        String selectQuery = "SELECT  * FROM notification_attachments WHERE item_id=? AND attach_item_id=?";

        Log_D("InsertUpdateAttachmentItem selectQuery " + selectQuery);
        long i = 0;
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _attachItem.getNotificationItemId(), "" + _attachItem.getAttachItemId()});
            Log_E("InsertUpdateAttachmentItem selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _attachItem.getNotificationItemId());
            values.put("attach_item_id", _attachItem.getAttachItemId());
            values.put("attach_title", _attachItem.getAttachTitle());
            values.put("attach_type", _attachItem.getAttachType());

            // The cursor was already dereferenced by moveToFirst above. This check only guards the
            // write branch itself.
            if (c != null) {
                if (c.getCount() > 0) {
                    // updating row
                    i = db.update("notification_attachments", values, "item_id=? AND "
                            + "attach_item_id=? ", new String[]{_attachItem.getNotificationItemId(), "" + _attachItem.getAttachItemId()});
                } else {
                    // inserting row
                    i = db.insert("notification_attachments", null, values);
                }
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }


    public long InsertUpdateAttendeeInfo(AttendeeInfo _attendeeInfo) {
        long i = 0;
        String selectQuery = "SELECT  * FROM tkt_attendee_info WHERE attendee_uid=?";
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{_attendeeInfo.getAttendeeUID() + ""});
            Log_E("InsertUpdateAttendeeInfo selectQuery " + selectQuery + " EventId " + _attendeeInfo.getAttendeeUID());

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("disp_order_id", _attendeeInfo.getDispOrderId());
            values.put("attendee_name", _attendeeInfo.getAttendeeName());
            values.put("attendee_uid", _attendeeInfo.getAttendeeUID());
            values.put("evt_attendee_id", _attendeeInfo.getEvtAttendeeId());
            values.put("attendee_tkt_status", _attendeeInfo.getAttendeeTktStatus());
            values.put("seat_number", _attendeeInfo.getAttendeeSeatNumber());


            // Insert-only: attendee data already stored under this attendee_uid is never refreshed
            // here.
            if (c.getCount() <= 0) {
                // inserting row
                i = db.insert("tkt_attendee_info", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    // insert / update a row in the cep_files table
    public long InsertUpdateCepFiles(CepFiles _cepFiles) {
        long i = 0;
        String selectQuery = "SELECT  * FROM cep_files WHERE cep_title_id=?";
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            // getCepTitleId() is passed straight into the argument array, so it must be a String.
            Cursor c = db.rawQuery(selectQuery, new String[]{_cepFiles.getCepTitleId()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("cep_sub_month_id", _cepFiles.getMemOrCepSubId());
            values.put("cep_month_id", _cepFiles.getCepMonthId());
            values.put("cep_title_id", _cepFiles.getCepTitleId());
            values.put("cep_title_uuid", _cepFiles.getCepTitleUUID());
            values.put("file_title", _cepFiles.getFileTitle());
            values.put("file_desc", _cepFiles.getFileDesc());
            values.put("bio_id", _cepFiles.getBioId());
            values.put("bio_name", _cepFiles.getBioName());
            values.put("file_ext", _cepFiles.getFileExt());
            values.put("file_duration", _cepFiles.getFileDuration());
            values.put("file_width", _cepFiles.getFileWidth());
            values.put("file_height", _cepFiles.getFileHeight());
            values.put("file_key", _cepFiles.getFileKey());
            values.put("file_last_updated_date", _cepFiles.getFileLastUpdatedDate());
            values.put("title_last_updated_date", _cepFiles.getTitleLastUpdatedDate());
            values.put("lang_code", _cepFiles.getLangCode());
            values.put("cep_subtitles", _cepFiles.getSubtitles());


            // cep_title_id is the only key, for both the lookup and the update. Each title keeps
            // one row, and the update overwrites all of that row's columns.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("cep_files", values, "cep_title_id=?",
                        new String[]{_cepFiles.getCepTitleId()});

            } else {
                // inserting row
                i = db.insert("cep_files", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertUpdateDownloads(Downloads _download) {
        // The lookup key is item id plus category.
        String selectQuery = "SELECT  * FROM my_downloads WHERE download_item_id=? AND download_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _download.getDownloadItemId(), "" + _download.getDownloadCategory()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("download_title", _download.getDownloadTitle());
            values.put("download_item_id", _download.getDownloadItemId());
            values.put("media_key", _download.getDownloadMediaKey());
            values.put("download_category", _download.getDownloadCategory());
            values.put("download_path", _download.getDownloadPath());
            values.put("date_added", _download.getDateAdded());
            values.put("download_status", _download.getDownloadStatus());

            // The lookup matches on item id and category, but the update filters on
            // download_item_id alone. Every row with that item id is rewritten, whatever its
            // category.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("my_downloads", values, "download_item_id=?",
                        new String[]{_download.getDownloadItemId()});
            } else {
                // inserting row
                i = db.insert("my_downloads", null, values);


            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }


    public long InsertUpdateDownloadsRestore(Downloads _download) {
        String selectQuery = "SELECT  * FROM my_downloads_restore WHERE download_item_id=? AND download_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _download.getDownloadItemId(), "" + _download.getDownloadCategory()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("download_title", _download.getDownloadTitle());
            values.put("download_item_id", _download.getDownloadItemId());
            values.put("media_key", _download.getDownloadMediaKey());
            values.put("download_category", _download.getDownloadCategory());
            values.put("download_path", _download.getDownloadPath());
            values.put("date_added", _download.getDateAdded());
            values.put("download_status", _download.getDownloadStatus());

            // The same rule as my_downloads applies. The update filter ignores download_category,
            // so all rows with this download_item_id take the new values.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("my_downloads_restore", values, "download_item_id=?",
                        new String[]{_download.getDownloadItemId()});
            } else {
                // inserting row
                i = db.insert("my_downloads_restore", null, values);


            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertUpdateLsEvent(LsEvent _lsEvent) {
        long i = 0;
        // The lookup binds getLsCounId() as text against ls_coun_Id.
        String selectQuery = "SELECT  * FROM ls_event WHERE ls_coun_Id=?";
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _lsEvent.getLsCounId()});
            Log_E("InsertUpdateLsEvent selectQuery " + selectQuery + " LsCounId " + _lsEvent.getLsCounId());

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("ls_coun_Id", _lsEvent.getLsCounId());
            values.put("live_stream_id", _lsEvent.getLiveStreamId());
            values.put("ls_type", _lsEvent.getLsType());
            values.put("ls_trans_Id", _lsEvent.getLsTransId());
            values.put("ls_title", _lsEvent.getLsTitle());
            values.put("stream_type", _lsEvent.getStreamType());
            values.put("ls_date_utc", _lsEvent.getLsDateUTC());
            values.put("ls_image", _lsEvent.getLsImage());
            values.put("ls_hot_link_id", _lsEvent.getLsHotLinkId());
            values.put("payment_mode", _lsEvent.getLsPaymentMode());
            values.put("price", _lsEvent.getLsPrice());
            values.put("ls_desc", _lsEvent.getLsDesc());
            values.put("ls_session_type", _lsEvent.getLsSessionType());
            values.put("ls_session_detail", _lsEvent.getLsSessionDetail());
            values.put("promo_file_type", _lsEvent.getLsPromoFileType());
            values.put("promo_media_file_id", _lsEvent.getLsPromoMediaFileId());
            values.put("promo_subtitles", _lsEvent.getLsPromoSubTitles());
            values.put("qual_discount", _lsEvent.getLsQualDiscount());
            values.put("last_updated", _lsEvent.getLsLastUpdated());


            // Both branches insert, so an existing row with the same ls_coun_Id does not stop a
            // new one being added. Calling this twice for one event leaves two rows, and the
            // return value is the new row id or -1.
            if (c.getCount() > 0) {
                // inserting row
                i = db.insert("ls_event", null, values);
            } else {
                // inserting row
                i = db.insert("ls_event", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

	/** this method is used to insert/update Ls Event files data in 'ls_event_files' table */
	public long InsertUpdateLsEventFiles(LsFile lsFile){
        String selectQuery = "SELECT  * FROM ls_event_files WHERE ls_coun_Id=? AND media_file_Id=?";
        Log_D("InsertUpdateLsEventFiles selectQuery " + selectQuery);
        // Stays 0 if anything in the try block throws, which callers cannot tell apart from an
        // update that changed no rows.
        long processedId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Both ids are passed as strings through String.valueOf, so the match depends on how
            // SQLite compares them against the stored column type.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(lsFile.getLs_coun_Id()),
                    String.valueOf(lsFile.getMedia_file_Id())});
            Log_E("InsertUpdateLsEventFiles selectQuery " + selectQuery);

            // The cursor is only advanced here. The count check below does not depend on its
            // position.
            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("ls_coun_Id", lsFile.getLs_coun_Id());
            values.put("ls_type", lsFile.getLsType());
            values.put("file_title", lsFile.getFile_title());
            values.put("media_file_Id", lsFile.getMedia_file_Id());
            values.put("file_type", lsFile.getFile_type());
            values.put("file_expires_on", lsFile.getFile_expires_on());
            values.put("sort_num", lsFile.getSort_num());

            values.put("ls_file_date_utc", lsFile.getDate_utc());
            values.put("ls_file_duration", lsFile.getDuration());
            values.put("ls_file_session_id", lsFile.getSession_id());
            values.put("ls_file_session_num", lsFile.getSession_no());
            values.put("ls_file_subtitles", lsFile.getSubTitles());
            values.put("liveStreamFileId", lsFile.getLiveStreamFileId());

            // existing rows are not updated; a new row is inserted in both cases
            if (c.getCount() > 0) {
                processedId = db.insert("ls_event_files", null, values);
            } else {
                processedId = db.insert("ls_event_files", null, values);
            }
            // The database is only closed on success. A thrown exception skips this close.
            db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }
        return processedId;
    }

	/** this method is used to insert/update media category data in 'media_category' table */
	public long InsertUpdateMediaCategory(MediaCategory mcat) {
				long processedId = 0;

		String selectQuery = "SELECT  * FROM media_category WHERE cat_id=?";
				try {
					SQLiteDatabase db = this.getWritableDatabase();
					// cat_id is the lookup key and is also written into the values, so an update
					// keeps the same key.
					Cursor c = db.rawQuery(selectQuery, new String[] { mcat.getCatId() });

					if (c != null)
						c.moveToFirst();

					ContentValues values = new ContentValues();
					values.put("cat_desc", mcat.getCatDesc());
					values.put("cat_title", mcat.getCatTitle());
					values.put("cat_id", mcat.getCatId());
					values.put("sort_num", mcat.getSortNum());
					values.put("is_active", mcat.getIsActive());
					values.put("top_items", mcat.getTopItems());
					values.put("cat_img_url", mcat.getCatImgUrl());
					values.put("mc_last_updated", mcat.getMcLastUpdated());

			// An existing category is updated in place, and all matching rows with this cat_id get
			// the same values.
			if (c.getCount() > 0) {
				Log_D("InsertUpdateMediaCategory updating " + mcat.getCatTitle() + "  " + mcat.getCatId());
				processedId = db.update("media_category", values, "cat_id=?",
						new String[] { mcat.getCatId() });
			} else {
				Log_D("InsertUpdateMediaCategory inserting " + mcat.getCatTitle() + "  " + mcat.getCatId());

						// Returns the new row id, or -1 if the insert fails.
						processedId = db.insert("media_category", null, values);
					}
					db.close();
				} catch (Exception ex) {
					// failures are ignored; 0 is returned
				}

				return processedId;
			}

	/** this method is used to insert/update media item data in 'media_item' table */
	public long InsertUpdateMediaItem(MediaItem mitem){
        long processedId = 0;

        String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // item_id identifies the row. A null item id makes the bind throw, and the method then
            // returns 0.
            Cursor c = db.rawQuery(selectQuery, new String[]{mitem.getItemId()});

            if (c != null)
                c.moveToFirst();
			
			ContentValues values = new ContentValues();
            values.put("last_uploaded", mitem.getLastUploaded());
            values.put("bought", mitem.getBought());
            values.put("bought_date", mitem.getBoughtDate());
            values.put("media_sku", mitem.getMediaSku());
			values.put("duration", mitem.getDuration());

			values.put("sort_priority", mitem.getSortPriority());
			values.put("media_key", mitem.getMediaKey());
			values.put("date_created", mitem.getDateCreated());
			values.put("last_file_updated", mitem.getLastFileUpdated());
			values.put("last_updated", mitem.getLastUpdated());

            values.put("item_id", mitem.getItemId());
            values.put("media_cat_id", mitem.getMediaCatId());
            values.put("item_title", mitem.getItemTitle());
            values.put("file_type", mitem.getFileType());
            values.put("credits", mitem.getCredits());

			values.put("item_desc", mitem.getItemDesc());
            values.put("is_active", mitem.getIsActive());
            values.put("file_ext", mitem.getFileExt());
			values.put("ms_credits", mitem.getMsCredits());
			values.put("ms_enabled", mitem.getMsEnabled());

			values.put("ms_licensed", mitem.getMsLicensed());
			values.put("ms_expiry_date", mitem.getMsExpiryDate());
			values.put("media_uuid", mitem.getMediaUUID());
			values.put("bio_id", mitem.getBioID());
			values.put("bio_name", mitem.getBioName());
			values.put("ml_img_url", mitem.getMlImgUrl());
			// bought_date is put a second time with the same value, so the earlier put has no
			// extra effect.
			values.put("bought_date", mitem.getBoughtDate());
			values.put("acquired_date", mitem.getMsAcquiredDate());
			values.put("media_type", mitem.getMediaType());

			values.put("ml_enabled", mitem.getMlEnabled());
			values.put("mp_sort_num", mitem.getMpItemSortNum());
			values.put("ml_payment_mode", mitem.getMlPaymentMode());
			values.put("ms_payment_mode", mitem.getMsPaymentMode());
			values.put("ms_type", mitem.getMsType());

			values.put("ms_license_type", mitem.getMsLicenseType());
			values.put("ml_digi_discount", mitem.getMlDigiDiscount());
			values.put("ms_digi_discount", mitem.getMsDigiDiscount());
			values.put("ml_price_before_discount", mitem.getMlPriceBeforeDiscount());
			values.put("ms_price_before_discount", mitem.getMsPriceBeforeDiscount());

			values.put("ml_expiry_date", mitem.getMlExpiryDate());
			values.put("ml_license_type", mitem.getMlLicType());
			values.put("recently_added", mitem.getRecentlyAdded());
			values.put("ms_favorite", mitem.getMsFavorite());
			values.put("ms_last_share_date", mitem.getMsLastShareDate());

			values.put("ms_share_count", mitem.getMsShareCount());
			values.put("ms_frequency", mitem.getMsFrequency());
			values.put("sms_recur_time", mitem.getSmsRecurTime());
			values.put("sms_recur_week_days", mitem.getSmsRecurWeekDays());
			values.put("available_mem", mitem.getAvailableMem());
			values.put("embedded_logo", mitem.getEmbeddedLogo());

            // On update the result is the count of rows changed, for example 1. On insert it is
            // the new row id, or -1 if the insert fails. Callers therefore get different meanings
            // from the same return value.
            if (c.getCount() > 0) {
                processedId = db.update("media_item", values, "item_id=?",
                        new String[]{mitem.getItemId()});
            } else {
                processedId = db.insert("media_item", null, values);
            }
			db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }

        return processedId;
    }

	/** this method is used to insert/update media item data in 'media_item' table */
	public long InsertUpdateMediaItemMP(MediaItem mitem){
        long processedId = 0;

        String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mitem.getItemId()});

            if (c != null)
                c.moveToFirst();
			
			ContentValues values = new ContentValues();
            values.put("last_uploaded", mitem.getLastUploaded());
            values.put("bought", mitem.getBought());
            values.put("bought_date", mitem.getBoughtDate());
            values.put("media_sku", mitem.getMediaSku());
			values.put("duration", mitem.getDuration());

			values.put("sort_priority", mitem.getSortPriority());
			values.put("media_key", mitem.getMediaKey());
			values.put("date_created", mitem.getDateCreated());
			values.put("last_file_updated", mitem.getLastFileUpdated());
			values.put("last_updated", mitem.getLastUpdated());

            values.put("item_id", mitem.getItemId());
            values.put("media_cat_id", mitem.getMediaCatId());
            values.put("item_title", mitem.getItemTitle());
            values.put("file_type", mitem.getFileType());
            values.put("credits", mitem.getCredits());

			values.put("item_desc", mitem.getItemDesc());
            values.put("is_active", mitem.getIsActive());
            values.put("file_ext", mitem.getFileExt());
			values.put("ms_credits", mitem.getMsCredits());
			values.put("ms_enabled", mitem.getMsEnabled());

			values.put("ms_licensed", mitem.getMsLicensed());
			values.put("ms_expiry_date", mitem.getMsExpiryDate());
			values.put("media_uuid", mitem.getMediaUUID());
			values.put("bio_id", mitem.getBioID());
			values.put("bio_name", mitem.getBioName());
			values.put("ml_img_url", mitem.getMlImgUrl());
			values.put("bought_date", mitem.getBoughtDate());
			values.put("acquired_date", mitem.getMsAcquiredDate());

			values.put("ml_enabled", mitem.getMlEnabled());
			values.put("mp_sort_num", mitem.getMpItemSortNum());
			values.put("ml_payment_mode", mitem.getMlPaymentMode());
			values.put("ms_payment_mode", mitem.getMsPaymentMode());
			values.put("ms_type", mitem.getMsType());

			values.put("ms_license_type", mitem.getMsLicenseType());
			values.put("ml_digi_discount", mitem.getMlDigiDiscount());
			values.put("ms_digi_discount", mitem.getMsDigiDiscount());
			values.put("ml_price_before_discount", mitem.getMlPriceBeforeDiscount());
			values.put("ms_price_before_discount", mitem.getMsPriceBeforeDiscount());

			values.put("ms_last_share_date", mitem.getMsLastShareDate());

			values.put("ms_share_count", mitem.getMsShareCount());
			// This variant also writes mp_free_tag. It leaves out recently_added, ms_favorite,
			// ml_expiry_date and ml_license_type, so updates keep their stored values.
			values.put("mp_free_tag", mitem.getmMpFreeTag());

			values.put("ms_frequency", mitem.getMsFrequency());
			values.put("sms_recur_time", mitem.getSmsRecurTime());
			values.put("sms_recur_week_days", mitem.getSmsRecurWeekDays());
			values.put("available_mem", mitem.getAvailableMem());
			values.put("embedded_logo", mitem.getEmbeddedLogo());

            if (c.getCount() > 0) {
				// The stored media_type is read before the update, so it can decide the value that
				// gets written.
				String mMediaType = c.getString(c.getColumnIndex("media_type"));

				// an item already stored as "ML" keeps that media type
				if (mMediaType != null && mMediaType.length() > 0) {
					if (mMediaType.equalsIgnoreCase("ML")) {
						values.put("media_type", "ML");
					}
					else{
						values.put("media_type", mitem.getMediaType());
					}
				}
				else{
					values.put("media_type", mitem.getMediaType());
				}

                processedId = db.update("media_item", values, "item_id=?",
                        new String[]{mitem.getItemId()});
            } else {
				// New rows always take the caller's media type. Unlike InsertUpdateMediaItem,
				// media_type is only put into the values here, inside the branches.
				values.put("media_type", mitem.getMediaType());

                processedId = db.insert("media_item", null, values);
            }
			db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }

        return processedId;
    }

	/** this method is used to insert/update media pack data in 'media_pack' table */
	public long InsertUpdateMediaPack(MediaPack mpack) {
				long processedId = 0;

		String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
				try {
					SQLiteDatabase db = this.getWritableDatabase();
					// mpack_id is the key. The mediaPackIndexSql index on this column speeds up
					// both this lookup and the update.
					Cursor c = db.rawQuery(selectQuery, new String[] { mpack.getMPackId() });

					if (c != null)
						c.moveToFirst();

					ContentValues values = new ContentValues();
					values.put("mpack_id", mpack.getMPackId());
					values.put("pay_mode", mpack.getPayMode());
					values.put("date_created", mpack.getDateCreated());
					values.put("last_updated", mpack.getLastUpdated());
					values.put("mp_img_url", mpack.getMpImgUrl());
					values.put("mp_sku", mpack.getMpSku());
					values.put("cr_amt", mpack.getCrAmt());
					values.put("mp_title", mpack.getMpTitle());
					values.put("mp_desc", mpack.getMpDesc());

					values.put("pack_type", mpack.getMpPackType());

					values.put("bought", mpack.getMpBought());
					values.put("bought_date", mpack.getMpBoughtDate());
					values.put("mp_item", mpack.getMpItem());
					values.put("media_pack_sort_num", mpack.getMediaPackSortNum());
					values.put("mp_digi_discount", mpack.getMpDigiDiscount());
					values.put("mp_price_before_discount", mpack.getMpPriceBeforeDiscount());
					values.put("qual_discount", mpack.getQualDiscount());
					values.put("mp_lic_expiry", mpack.getMpLicExpiry());
					values.put("qual_end_date", mpack.getQualEndDate());
					values.put("mp_lic_type", mpack.getMpLicType());

			if (c.getCount() > 0) {
				// The update overwrites every listed column, including bought and bought_date,
				// with the pack's current values.
				processedId = db.update("media_pack", values, "mpack_id=?",
						new String[] { mpack.getMPackId() });
			} else {
						processedId = db.insert("media_pack", null, values);
					}
					db.close();
				} catch (Exception ex) {
					// failures are ignored; 0 is returned
				}

				return processedId;
			}

	/** this method is used to insert/update mem cep title data in 'mem_cep' table */
	public long InsertUpdateMemCep(MemCep mcep){
        long processedId = 0;

        // Rows are keyed on mem_id, so each member has at most one mem_cep row kept current by
        // this method.
        String selectQuery = "SELECT  * FROM mem_cep WHERE mem_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mcep.getMemId()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("cep_id", mcep.getCepId());
            values.put("mem_id", mcep.getMemId());
            values.put("cep_album_art_thumb", mcep.getCepAlbum());
            values.put("curr_month_pub_status", mcep.getCurrMonthStatus());

            if (c.getCount() > 0) {
                // cep_id is overwritten too, so a member's row follows whatever cep_id was last
                // passed in.
                processedId = db.update("mem_cep", values, "mem_id=?",
                        new String[]{mcep.getMemId()});
            } else {
                processedId = db.insert("mem_cep", null, values);
            }
            db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }

        return processedId;
    }
    
    /** this method is used to insert/update mem cep title and file data in 'mem_cep_files' table */
	public long InsertUpdateMemCepFiles(CepFiles mCepFiles){
        long processedId = 0;

        // Rows are keyed on cep_title_id, so each title keeps one file row.
        String selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_title_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mCepFiles.getCepTitleId()});

            if (c != null)
                c.moveToFirst();
			
			ContentValues values = new ContentValues();
			// mem_trans_id is filled from getMemOrCepSubId.
			values.put("mem_trans_id", mCepFiles.getMemOrCepSubId());
            values.put("cep_month_id", mCepFiles.getCepMonthId());
            values.put("cep_title_id", mCepFiles.getCepTitleId());
            values.put("cep_title_uuid", mCepFiles.getCepTitleUUID());
            values.put("file_title", mCepFiles.getFileTitle());

            values.put("file_desc", mCepFiles.getFileDesc());
            values.put("bio_id", mCepFiles.getBioId());
            values.put("bio_name", mCepFiles.getBioName());
            values.put("file_ext", mCepFiles.getFileExt());
            values.put("file_duration", mCepFiles.getFileDuration());

			values.put("file_width", mCepFiles.getFileWidth());
			values.put("file_height", mCepFiles.getFileHeight());
			values.put("file_key", mCepFiles.getFileKey());
			values.put("file_last_updated_date", mCepFiles.getFileLastUpdatedDate());
			values.put("title_last_updated_date", mCepFiles.getTitleLastUpdatedDate());
			values.put("lang_code", mCepFiles.getLangCode());
			values.put("cep_subtitles", mCepFiles.getSubtitles());

            if (c.getCount() > 0) {
                processedId = db.update("mem_cep_files", values, "cep_title_id=?",
                        new String[]{mCepFiles.getCepTitleId()});
            } else {
				processedId = db.insert("mem_cep_files", null, values);
            }
			db.close();
        } catch (Exception ex) {
        	// failures are ignored; 0 is returned
        }

        return processedId;
    }

	/** this method is used to insert/update mem cep title and month data in 'mem_cep_month' table */
	public long InsertUpdateMemCepMonth(MemCepMonth mCepMonth) {
				long processedId = 0;

		// At most the first matching row is read below, even if several rows share this
		// mem_trans_id.
		String selectQuery = "SELECT  * FROM mem_cep_month WHERE mem_trans_id=?";
				try {
					SQLiteDatabase db = this.getWritableDatabase();
					Cursor c = db.rawQuery(selectQuery, new String[] { mCepMonth.getMemTransId() });

					if (c != null)
						c.moveToFirst();

					ContentValues values = new ContentValues();
					values.put("cep_id", mCepMonth.getCepId());
					values.put("cep_month", mCepMonth.getCepMonth());
					values.put("mem_name", mCepMonth.getMemName());
					values.put("mem_trans_id", mCepMonth.getMemTransId());
					values.put("cep_month_id", mCepMonth.getCepMonthId());
					values.put("file_last_updated_date", mCepMonth.getFileLastUpdatedDate());
					values.put("title_last_updated_date", mCepMonth.getTitleLastUpdatedDate());

			// For an existing row, cep_month_updated and cep_license_issued are worked out from
			// the stored row rather than copied from the caller.
			if (c.getCount() > 0) {
						String mFileLastUpdatedDate = c.getString(c.getColumnIndex("file_last_updated_date"));
						// Both stored values are read from the first matching row before it is
						// overwritten.
						String mCepLicenseIssued = c.getString(c.getColumnIndex("cep_license_issued"));
						Log_E("InsertUpdateMemCepMonth mFileLastUpdatedDate "+mFileLastUpdatedDate+" mCepLicenseIssued "+mCepLicenseIssued);
						// If the stored file_last_updated_date is null, this call throws, the
						// catch below swallows it, and nothing is written, so 0 is returned.
						if (mFileLastUpdatedDate.equalsIgnoreCase(mCepMonth.getFileLastUpdatedDate()))
						{
							if (mCepMonth.getCepMonthUpdated().equalsIgnoreCase("True")) {
								values.put("cep_month_updated", "False");
							}
						}
						else{
							// A changed file date always marks the month as updated, whatever the
							// caller sent.
							values.put("cep_month_updated", "True");
						}

						// an issued license ("Y") is kept
						if(mCepLicenseIssued != null && mCepLicenseIssued.length() > 0){
							if (mCepLicenseIssued.equalsIgnoreCase("Y")) {
								values.put("cep_license_issued", mCepLicenseIssued);
							}
							else{
								values.put("cep_license_issued", mCepMonth.getCepLicenseIssued());
							}
						}
						else{
							values.put("cep_license_issued", mCepMonth.getCepLicenseIssued());
						}

						// The update is matched on cep_month_id, while the lookup above was
						// matched on mem_trans_id. The return value is the number of rows changed.
						processedId = db.update("mem_cep_month", values, "cep_month_id=?",
						new String[] { mCepMonth.getCepMonthId() });
			} else {
				// A new row takes both flags from the caller as they are.
				values.put("cep_month_updated", mCepMonth.getCepMonthUpdated());
				values.put("cep_license_issued", mCepMonth.getCepLicenseIssued());
				processedId = db.insert("mem_cep_month", null, values);
					}
					db.close();
				} catch (Exception ex) {
					// failures are ignored; 0 is returned
				}

				return processedId;
			}


    // Inserts a notification, or updates it when its id already exists
    public long InsertUpdateNotification(NotificationData Notification)
    {
        // Starts at -1, unlike the other methods here, which start at 0. The caller gets -1 when
        // an exception occurs, and also when an existing row is matched while the object's id is
        // 0.
        long id=-1;

        // The id is joined into the SQL text rather than bound as an argument. The query therefore
        // matches on the numeric text of getNotificationId().
        String selectQuery = "SELECT  * FROM notification WHERE notification_id=" + Notification.getNotificationId();
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            // The lookup result only decides between insert and update. Apart from the sub CEP
            // month date, no column from it is read.
            Cursor c = db.rawQuery(selectQuery, null);

            Log_E("InsertNotification selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();

            values.put("notification_type", Notification.getNotificationType());
            values.put("notification_content", Notification.getNotificationContent());
            values.put("notification_target", Notification.getNotificationTarget());
            values.put("notification_read", Notification.getNotificationRead());
            values.put("more_info", Notification.getNotification_more_info());
            values.put("item_id", Notification.getNotificationItemId());
            values.put("created_date", Notification.getNotificationCreateDate());
            values.put("starred", Notification.getNotificationPinned());

            if (c.getCount() > 0)
            {
                // With an id of 0, an existing match is left untouched and -1 is returned.
                if (Notification.getNotificationId() != 0)
                {
                    // update returns the count of changed rows, so on this branch id is 1 for one
                    // matching row, not the row id.
                    id = db.update("notification", values, "notification_id=?", new String[]{""+Notification.getNotificationId()});

                }
            }
            else
            {
                // notification_id is not among the values, so an inserted row does not receive the
                // id that was searched for. insert returns the new row id, or -1 on failure.
                id = db.insert("notification", null, values);

            }

            db.close(); // Closing database connection
        }
        catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;
    }



    // Inserts order details when not yet stored, then its attendees and special notes
    public long InsertUpdateOrderDetails(OrderDet mOrderDet)
    {

        // Stays 0 when the order is already stored, because the matching branch below writes
        // nothing.
        long id=0;

        String selectQuery = "SELECT  * FROM tkt_order_details WHERE disp_order_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mOrderDet.getDispOrderId()});

            Log_E("InsertUpdateOrderDetails selectQuery "+selectQuery+" EventId "+mOrderDet.getDispOrderId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("event_id",mOrderDet.getEventId() );
            values.put("currency",mOrderDet.getCurrency() );
            values.put("disp_order_id",mOrderDet.getDispOrderId() );
            values.put("order_date",mOrderDet.getOrderDate() );
            values.put("order_qty",mOrderDet.getOrderQty() );
            values.put("order_total",mOrderDet.getOrderTotal() );
            values.put("pay_mode",mOrderDet.getPayMode() );
            values.put("price_type",mOrderDet.getPriceType() );
            values.put("event_trans_id",mOrderDet.getEventTransId() );



            // An order that is already stored is never rewritten. Only a new disp_order_id inserts
            // a row.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_order_details", null, values);

            }

            // Attendees and notes are handed on whether or not the order row was new. Each helper
            // then applies its own existing-row check, so repeated calls do not duplicate them.
            if(mOrderDet.getAttendeeInfo()!=null)
            {
                for(AttendeeInfo mAttendeeInfo: mOrderDet.getAttendeeInfo())
                {

                    // The result of each attendee write is not used, so failures there do not
                    // change the id returned for the order.
                    InsertUpdateAttendeeInfo(mAttendeeInfo);

                }

            }

            if(mOrderDet.getSpecialNotes()!=null)
            {
                for(SpecialNote mSpecialNote: mOrderDet.getSpecialNotes())
                {

                    InsertUpdateSpecialNotes(mSpecialNote);

                }

            }


            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }


    // Inserts or updates a playlist
    public long InsertUpdatePlaylist(PlayList playlist)
    {
        // Stays 0 when an exception occurs. Otherwise it holds the new row id on insert, or the
        // count of changed rows on update.
        long id=0;

        String selectQuery = "SELECT  * FROM playlist WHERE playlist_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+playlist.getPlayListId()});

            Log_E("InsertUpdatePlaylist selectQuery "+selectQuery+" playlist id "+playlist.getPlayListId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            // Only the name is written. On insert, playlist_id is not set by this method.
            values.put("playlist_name",playlist.getPlayListName() );

            if (c.getCount() > 0)
            {
                id = db.update("playlist", values, "playlist_id=?", new String[]{""+playlist.getPlayListId()});

            }
            else
            {
                id = db.insert("playlist", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }


    // Inserts or updates the profile stored under the user name
    public void InsertUpdateProfile(Profile Values)
    {

        // A profile is keyed by user_name. A second profile with a different user name adds a new
        // row instead of replacing the first.
        String selectQuery = "SELECT  * FROM profile WHERE user_name=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            // A null user name would be passed as a bind argument here, before any value is read.
            Cursor c = db.rawQuery(selectQuery, new String[]{Values.getUserName()});

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();


            values.put("installation_id",Values.getInstallationId() );
            values.put("user_id",Values.getUserId() );
            values.put("user_name",Values.getUserName() );
            values.put("password",Values.getPassword() );
            values.put("fname",Values.getFName() );
            values.put("lname",Values.getLName() );
            values.put("sfname",Values.getSFName() );
            values.put("slname",Values.getSLName() );
            values.put("ibo",Values.getIBO() );
            values.put("email_id",Values.getEmailId() );
            values.put("semail_id",Values.getSEmailId() );
            values.put("supline_name",Values.getSUplineName() );
            values.put("supline_ibo",Values.getSUplineIBO() );
            values.put("pupline_name",Values.getPUplineName() );
            values.put("pupline_ibo",Values.getPUplineIBO() );
            values.put("dupline_name",Values.getDUplineName() );
            values.put("dupline_ibo",Values.getDUplineIBO() );
            values.put("ccode",Values.getCCode() );
            values.put("phone",Values.getPhone() );
            values.put("pinlevel_id",Values.getPinlevelId() );
            values.put("date_registered",Values.getDateRegistered() );
            values.put("expiry_date",Values.getExpiryDate() );
            values.put("last_login_date",Values.getLastLoginDate() );

            values.put("upline_validated",Values.getUplineValidated() );
            values.put("credits_bal",Values.getCreditsBal() );
            values.put("pin_level",Values.getPinLevel() );
            values.put("membership_name",Values.getMembershipName() );
            values.put("mem_grace_period",Values.getMemGracePeriod() );
            values.put("country_name",Values.getCountryName() );
            values.put("currency",Values.getCurrency() );
            values.put("default_lang_code",Values.getDefaultLangCode() );
            values.put("support_email",Values.getSupportEmail() );
            values.put("date_format",Values.getDateFormat() );
            values.put("number_format",Values.getNumberFormat() );
            values.put("coun_url",Values.getCounUrl() );
            values.put("active",Values.getActive() );
            values.put("coun_languages",Values.getCounLanguages() );
            values.put("ms_lic_validity",Values.getMsLicValidity() );
            values.put("ms_share_limit",Values.getMsShareLimit() );
            values.put("ms_share_views",Values.getMsShareViews() );
            values.put("activity_report",Values.getActivityReport() );
            values.put("live_stream",Values.getLiveStream() );
            values.put("memb_type",Values.getMembType() );
            values.put("mem_id",Values.getMemId() );
            values.put("physical_tools",Values.getPhysicalTools() );
            values.put("memb_discount_percent",Values.getMembDiscountPercent() );
            values.put("reset_reg_id",Values.getResetRegId() );


            // The same full set of columns is written on both paths, so an update overwrites every
            // listed column with the incoming values, including nulls.
            if (c.getCount() > 0)
            {
                Log_D("InsertUpdateProfile updating " + Values.getUserName() + "  " + Values.getInstallationId());

                // No id is returned, so callers cannot tell an update from an insert or from a
                // failure.
                db.update("profile", values, "user_name=?", new String[]{Values.getUserName()});

            }
            else
            {
                Log_D("InsertUpdateProfile inserting " + Values.getUserName() + "  " + Values.getInstallationId());
                db.insert("profile", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored
        }

    }



    // Inserts or updates a recommended playlist
    public long InsertUpdateRecPlaylist(RecPlayList playlist)
    {
        long id=0;

        // The recommended playlist id is the lookup key and is also written as a column, so an
        // inserted row can be found again by the next call.
        String selectQuery = "SELECT  * FROM rec_playlist WHERE rec_playlist_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+playlist.getPLId()});

            Log_E("InsertUpdatePlaylist selectQuery "+selectQuery+" playlist id "+playlist.getPLId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("playlist_name",playlist.getPLTitle() );
            values.put("rec_playlist_id",playlist.getPLId() );
            values.put("rec_list_sortPriority",playlist.getPLSortPriority() );
            values.put("hidden",playlist.getIsHidden() );
            values.put("availability",playlist.getIsAvailable() );
            values.put("img_url",playlist.getpLImgUrl() );
            values.put("media_cat_id",playlist.getMediaCatId() );
            values.put("rec_date_created",playlist.getDateCreated() );
            values.put("rec_last_updated",playlist.getLastUpdated() );
            values.put("rec_desc",playlist.getPLDesc() );

            if (c.getCount() > 0)
            {
                // Returns the number of changed rows, not the row id.
                id = db.update("rec_playlist", values, "rec_playlist_id=?", new String[]{""+playlist.getPLId()});

            }
            else
            {
                id = db.insert("rec_playlist", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }

    // Inserts session details when not yet stored, then its speakers
    public long InsertUpdateSessionDetails(SessionDet mSessionDet)
    {

        long id=0;

        // A session already stored under event_session_id is left as it is.
        String selectQuery = "SELECT  * FROM tkt_sess_details WHERE event_session_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSessionDet.getEventSessionId()});

            Log_E("InsertUpdateTicket selectQuery "+selectQuery+" EventId "+mSessionDet.getEventSessionId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("event_id",mSessionDet.getEventId() );
            values.put("evt_sess_title",mSessionDet.getEvtSessTitle() );
            values.put("event_session_id",mSessionDet.getEventSessionId() );
            values.put("session_no",mSessionDet.getSessionNo() );
            values.put("evt_sess_duration",mSessionDet.getEvtSessDuration() );
            values.put("evt_sess_date_utc",mSessionDet.getEvtSessDateUTC() );
            values.put("evt_sess_date_local_tz",mSessionDet.getEvtSessDateLocalTZ() );
            values.put("evt_sess_oth_speakers",mSessionDet.getEvtSessOthSpeakers() );
            values.put("evt_sess_date_local",mSessionDet.getEvtSessDateLocal() );

            // An empty branch means an existing session keeps its stored values, and id stays 0.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_sess_details", null, values);

            }

            // Speakers are processed even when the session already existed. Each speaker is
            // checked separately against the session and speaker pair.
            if(mSessionDet.getSpeakerDet()!=null)
            {
                for(SpeakerDet Speakerdet: mSessionDet.getSpeakerDet())
                {

                    InsertUpdateSpeakerDetails(Speakerdet);

                }

            }


            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }

    // Inserts speaker details when not yet stored for the session
    public long InsertUpdateSpeakerDetails(SpeakerDet mSpeakerDet)
    {

        long id=0;

        // A speaker row is unique per session, so the same speaker_id may be stored once for each
        // session.
        String selectQuery = "SELECT  * FROM tkt_sess_speaker_details WHERE event_session_id=? AND speaker_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSpeakerDet.getEventSessionId(), ""+mSpeakerDet.getSpeakerId()});

            Log_E("InsertUpdateSpeakerDetails selectQuery "+selectQuery+" SpeakerId "+mSpeakerDet.getSpeakerId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("event_session_id",mSpeakerDet.getEventSessionId() );
            values.put("speaker_id",mSpeakerDet.getSpeakerId() );
            values.put("speaker_name",mSpeakerDet.getSpeakerName() );

            // An existing pair is never updated. A changed speaker name is not written for a pair
            // that is already stored.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_sess_speaker_details", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }

    // Inserts a special note when not yet stored
    public long InsertUpdateSpecialNotes(SpecialNote mSpecialNote)
    {

        long id=0;

        // Notes are matched only on evt_spl_note_id, not on disp_order_id.
        String selectQuery = "SELECT  * FROM tkt_special_notes WHERE evt_spl_note_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSpecialNote.getEvtSplNoteId()});

            Log_E("InsertUpdateSpecialNotes selectQuery "+selectQuery+" EventId "+mSpecialNote.getEvtSplNoteId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("disp_order_id",mSpecialNote.getDispOrderId() );
            values.put("evt_spl_note_id",mSpecialNote.getEvtSplNoteId() );
            values.put("special_note",mSpecialNote.getSpecialNote() );

            // An existing note keeps its stored text, and id stays 0.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_special_notes", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }


    // Inserts or updates a sub CEP entry by its market id
    public long InsertUpdateSubCep(SubCep mSubCep)
    {

        long id=0;

        // Sub CEP rows are keyed by cep_market_id, bound as the string returned by the getter.
        String selectQuery = "SELECT  * FROM sub_cep WHERE cep_market_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{mSubCep.getCepMarketId()});

            Log_E("InsertUpdateSubCep selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("cep_market_id", mSubCep.getCepMarketId());
            values.put("cep_id", mSubCep.getCepId());
            values.put("cep_title", mSubCep.getCepTitle());
            values.put("cep_desc", mSubCep.getCepDesc());
            values.put("cep_album_art_thumb", mSubCep.getCepAlbum());

            if (c.getCount() > 0)
            {
                Log_D("InsertUpdateSubCep updating " + mSubCep.getCepMarketId() + "  " + mSubCep.getCepId());

                // A match replaces all five columns, including cep_id. The return value is the
                // changed-row count.
                id = db.update("sub_cep", values, "cep_market_id=?", new String[]{mSubCep.getCepMarketId()});

            }
            else
            {
                Log_D("InsertUpdateSubCep inserting " + mSubCep.getCepMarketId() + "  " + mSubCep.getCepId());
                id = db.insert("sub_cep", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // Unlike most methods here, this one logs the exception. It still returns the default
            // 0.
            Log_E("InsertUpdateSubCep Exception " + e);

        }

        return id;

    }



    // Inserts or updates a sub CEP month; marks it updated when its file date changed
    public long InsertUpdateSubCepMonth(SubCepMonth mSubCepMonth)
    {

        long id=0;

        // A month is identified by cep_month_id and cep_id together. The same month id may appear
        // under several cep_id values.
        String selectQuery = "SELECT  * FROM sub_cep_month WHERE cep_month_id=? AND cep_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            // Both keys are bound as text through string concatenation, so a null key becomes the
            // text "null".
            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSubCepMonth.getCepMonthId(), ""+mSubCepMonth.getCepId()});

            Log_E("InsertUpdateSubCepMonth selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("cep_id", mSubCepMonth.getCepId());
            values.put("cep_sub_month_id", mSubCepMonth.getCepSubMonthId());
            values.put("cep_month_id", mSubCepMonth.getCepMonthId());
            values.put("cep_month", mSubCepMonth.getCepMonth());
            values.put("file_last_updated_date", mSubCepMonth.getFileLastUpdatedDate());
            values.put("title_last_updated_date", mSubCepMonth.getTitleLastUpdatedDate());


            if (c.getCount() > 0)
            {
                Log_D("InsertUpdateSubCepMonth updating " + mSubCepMonth.getCepSubMonthId() + "  " + mSubCepMonth.getCepId() + " month id " + mSubCepMonth.getCepMonthId() + " month "+mSubCepMonth.getCepMonth());

                String mFileLastUpdatedDate;
                // Reads the file date of the row already stored, before the update below replaces
                // it. The cursor sits on that row because of the moveToFirst call above.
                mFileLastUpdatedDate = c.getString(c.getColumnIndex("file_last_updated_date"));

                // The stored flag is kept in step with the file date. Same date and an incoming
                // "True" stores "False". Same date and any other incoming flag leaves
                // cep_month_updated out of the values, so the stored flag stays as it was. A
                // different date always stores "True", whatever the incoming flag says.
                if(mFileLastUpdatedDate.equalsIgnoreCase(mSubCepMonth.getFileLastUpdatedDate()))
                {
                    if(mSubCepMonth.getCepMonthUpdated().equalsIgnoreCase("True"))
                    {
                        values.put("cep_month_updated", "False");
                    }
                }
                else
                {
                    values.put("cep_month_updated", "True");
                }

                // The row is matched on the same pair of keys as the select, so only the month of
                // this cep_id is touched. The returned id is the number of rows changed, not a row
                // id.
                id = db.update("sub_cep_month", values, "cep_month_id=? AND cep_id=? ", new String[]{mSubCepMonth.getCepMonthId(),mSubCepMonth.getCepId()});

            }
            else
            {
                Log_D("InsertUpdateSubCepMonth inserting " + mSubCepMonth.getCepSubMonthId() + "  " + mSubCepMonth.getCepId() + " month id " + mSubCepMonth.getCepMonthId() + " month "+mSubCepMonth.getCepMonth());

                // A new month row takes its flag from the incoming object as it is, with no date
                // comparison, since there is no earlier date to compare against.
                values.put("cep_month_updated", mSubCepMonth.getCepMonthUpdated());

                id = db.insert("sub_cep_month", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            Log_E("InsertUpdateSubCepMonth Exception " + e);

        }

        return id;

    }

	public long InsertUpdateTicket(Ticket ticket) {
		long insertRow = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "SELECT  * FROM tickets WHERE event_id=?";
			Cursor c = db.rawQuery(selectQuery,
					new String[] { "" + ticket.getEventId() });
			Log_E("InsertUpdateTicket selectQuery SELECT  * FROM tickets WHERE event_id=? EventId "
					+ ticket.getEventId());

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();
			values.put("tkt_type", ticket.getTicketType());
			values.put("event_id", ticket.getEventId());
			values.put("event_sku", ticket.getEventSKU());
			values.put("evt_title", ticket.getEvtTitle());
			values.put("evt_desc", ticket.getEvtDesc());
			values.put("venue_name", ticket.getVenueName());
			values.put("venue_address", ticket.getVenueAddress());
			values.put("venue_city", ticket.getVenueCity());
			values.put("venue_ccode", ticket.getVenueCCode());
			values.put("event_image", ticket.getEventImage());
			values.put("video_file_id", ticket.getVideoFileId());
			values.put("video_file_subtitles", ticket.getSubTitles());
			values.put("is_multi_session", ticket.getIsMultiSession());
			values.put("evt_sess_date_local_first",
					ticket.getEvtSessDateLocalFirst());

			values.put("evt_sess_date_local_last",
					ticket.getEvtSessDateLocalLast());

			values.put("evt_sess_date_local_tz_first",
					ticket.getEvtSessDateLocalTZFirst());

			values.put("evt_sess_date_local_tz_last",
					ticket.getEvtSessDateLocalTZLast());

			values.put("book_end_date_utc", ticket.getBookEndDateUTC());

			values.put("apple_maps_link", ticket.getAppleMapsLink());
			values.put("google_maps_link", ticket.getGoogleMapsLink());
			values.put("fullPrice", ticket.getFullPrice());
			values.put("tkt_currency", ticket.getCurrency());
			values.put("is_mem_price_available",
					ticket.getIsMemPriceAvailable());
			values.put("limited_seats", ticket.getLimitedSeats());
			values.put("inst_tc", ticket.getInstTC());
			values.put("evt_last_updated", ticket.getEvtLastUpdated());
			// Both branches insert, so a ticket whose event_id already exists gets another row.
			// The select count does not change the outcome.
			if (c.getCount() > 0) {
				new StringBuilder().append("InsertUpdateTicket inserting ").append(ticket.getEvtTitle())
						.append("  ").append(ticket.getEventId());
				insertRow = db.insert("tickets", null, values);
			} else {
				new StringBuilder().append("InsertUpdateTicket inserting ").append(ticket.getEvtTitle())
						.append("  ").append(ticket.getEventId());
				insertRow = db.insert("tickets", null, values);
			}

			// Sessions and orders are written through their own helpers after the ticket row,
			// whichever branch ran above.
			if (ticket.getSessionDet() != null) {
				for (SessionDet sessDet : ticket.getSessionDet()) {
					InsertUpdateSessionDetails(sessDet);
				}
			}

			if (ticket.getOrderDet() != null) {
				for (OrderDet orderDet : ticket.getOrderDet()) {
					InsertUpdateOrderDetails(orderDet);
				}
			}

			// The database is closed only after the nested session and order writes, since those
			// run while this handle is still in use.
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("InsertUpdateTicket Exception ").append(e);
		}
		// Returns the new row id, 0 if an exception was caught before the insert, or -1 if insert
		// itself failed.
		return insertRow;
	}

	public void InsertUpdateUserData(UserData userData){
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "SELECT  * FROM user_data WHERE name=?";
			Cursor c = db.rawQuery(selectQuery, new String[]{userData.getName()});
			new StringBuilder().append("InsertUpdateUserData selectQuery ").append(selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();
			values.put("name", userData.getName());
			values.put("value", userData.getValue());

			// Update-or-insert keyed on name keeps a single row per name, as long as writes go
			// through this method.
			if (c.getCount() > 0) {
				Log_D("InsertUpdateUserData updating " + userData.getName() + "  " + userData.getValue());
				db.update("user_data", values, "name=?", new String[]{userData.getName()});
			} else {
				Log_D("InsertUpdateUserData inserting " + userData.getName() + "  " + userData.getValue());
				db.insert("user_data", null, values);
			}
			db.close();
		}catch (Exception e){
			new StringBuilder().append("InsertUpdateUserData Exception ").append(e);
		}
	}

	public void Log_D(String msg) {
		N21MobileAppInfo.N21Log_D("DatabaseHelper", msg);
	}

	public void Log_E(String msg) {
		N21MobileAppInfo.N21Log_E("DatabaseHelper", msg);
	}

	public long UpdateDownloadsById(Downloads downloads) {
		long updateCount = 0;

		String selectQuery = "SELECT  * FROM my_downloads WHERE download_id=?";
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			Cursor c = db.rawQuery(selectQuery, new String[] { "" + downloads.getDownloadId() });
			new StringBuilder().append("UpdateDownloadsById selectQuery ").append(selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();

			values.put("download_title", downloads.getDownloadTitle());
			values.put("download_item_id", downloads.getDownloadItemId());
			values.put("media_key", downloads.getDownloadMediaKey());
			values.put("download_category", downloads.getDownloadCategory());
			values.put("download_path", downloads.getDownloadPath());
			values.put("date_added", downloads.getDateAdded());
			values.put("download_status", downloads.getDownloadStatus());

			if (c.getCount() > 0) {
				new StringBuilder().append("UpdateDownloadsById updating ")
						.append(downloads.getDownloadTitle()).append("  ")
						.append(downloads.getDownloadItemId()).append("  ")
						.append(downloads.getDownloadStatus());

				// Only an existing download row is updated. An unknown download_id leaves the
				// table untouched and returns 0.
				updateCount = db.update("my_downloads", values, "download_id"
						+ "=?", new String[] { downloads.getDownloadId() + "" });
			}

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("UpdateDownloadsById Exception ").append(e);
		}
		return updateCount;
	}

	public long UpdateMediaPackSubItem(String mItemIds, String mBoughtValue,
									   boolean bPurchase, ArrayList<String> arrMLBought) {

		long insertRow = 0;
		try {
			Log_E("UpdateMediaPackSubItem mItemIds " + mItemIds
					+ " mBoughtValue " + mBoughtValue + " bPurchase "
					+ bPurchase + " arrMLBought " + arrMLBought);
			// mItemIds is a comma-separated id list, for example "12,15,20" gives three lookups. A
			// null list throws straight into the catch and 0 is returned.
			String[] aMpItems = mItemIds.split(",");

			for (int i = 0; i < aMpItems.length; i++) {
				Log_E("UpdateMediaPackSubItem for " + i + " id " + aMpItems[i]);
				// If an id is not found and the lookup returns null, the next line throws. The
				// catch below then ends the whole loop, so later ids in the list are not
				// processed.
				MediaItem mediaItem = getMediaItemById(aMpItems[i]);
				Log_D("UpdateMediaPackSubItem for " + i + " mediaItem "
						+ mediaItem);

				// A copy of the stored item is built with only the bought value replaced and one
				// field forced to "". All other fields are carried over, so the rewrite keeps the
				// rest of the row.
				MediaItem availMediaItems = new MediaItem(
						mediaItem.getLastUploaded(), mBoughtValue,
						mediaItem.getMediaSku(), mediaItem.getDuration(),
						mediaItem.getSortPriority(),
						mediaItem.getMediaKey(),
						mediaItem.getDateCreated(),
						mediaItem.getLastFileUpdated(),
						mediaItem.getLastUpdated(), mediaItem.getItemId(),
						mediaItem.getMediaCatId(),
						mediaItem.getItemTitle(), mediaItem.getFileType(),
						mediaItem.getCredits(), mediaItem.getItemDesc(),
						mediaItem.getIsActive(), mediaItem.getFileExt(),
						mediaItem.getMsCredits(),
						mediaItem.getMsEnabled(),
						mediaItem.getMsLicensed(),
						mediaItem.getMsExpiryDate(),
						mediaItem.getMediaUUID(), mediaItem.getBioID(),
						mediaItem.getBioName(), mediaItem.getMlImgUrl(),
						mediaItem.getBoughtDate(),
						mediaItem.getMsAcquiredDate(),
						mediaItem.getMediaType(), mediaItem.getMlEnabled(),
						mediaItem.getMpItemSortNum(),
						mediaItem.getMlPaymentMode(),
						mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
						mediaItem.getMsLicenseType(),
						mediaItem.getMlDigiDiscount(),
						mediaItem.getMsDigiDiscount(),
						mediaItem.getMlPriceBeforeDiscount(),
						mediaItem.getMsPriceBeforeDiscount(),
						mediaItem.getMsLastShareDate(),
						mediaItem.getMsShareCount(), "",
						mediaItem.getMsFrequency(),
						mediaItem.getSmsRecurTime(),
						mediaItem.getSmsRecurWeekDays(),
						mediaItem.getRecentlyAdded(),
						mediaItem.getAvailableMem(),mediaItem.getEmbeddedLogo());

				// bPurchase skips the bought checks entirely and writes every item with
				// mBoughtValue.
				if (bPurchase) {
					// Insert directly
					insertRow = InsertUpdateMediaItem(availMediaItems);

				} else {
					// The not-purchase path with "N" writes an item only when arrMLBought is
					// non-empty and does not contain its item id. An empty or null list means no
					// item is written at all.
					if (mBoughtValue.equalsIgnoreCase("N")) {
						if (arrMLBought != null && arrMLBought.size() > 0) {
							int boughtPosVal = arrMLBought
									.indexOf(mediaItem.getItemId());

							Log_D("UpdateMediaPackSubItem boughtPosVal "
									+ boughtPosVal);
							// indexOf returns -1 only when the item id is absent from arrMLBought,
							// so only items not bought on their own are downgraded.
							if (boughtPosVal == -1) {
								// Insert
								insertRow = InsertUpdateMediaItem(availMediaItems);
							}
						}
					} else {
						// Any value other than "N" (case-insensitive), including "Y", writes every
						// listed item unconditionally.
						insertRow = InsertUpdateMediaItem(availMediaItems);
					}
				}

				Log_D("UpdateMediaPackSubItem insertRow " + insertRow);
			}
		} catch (Exception e) {
			new StringBuilder().append("UpdateMediaPackSubItem Exception ").append(e);
		}
		// Holds the row id from the last item written, or 0 if none was written.
		return insertRow;
	}

	public long UpdatePlayItem(PlayItem playItem) {

		long updatedRow = 0;

		// The id is concatenated into the SQL rather than bound. This works for the numeric ids
		// this method is given.
		String selectQuery = "SELECT  * FROM playlist_item WHERE playitem_id="
				+ playItem.getPlayItemId();
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			Cursor c = db.rawQuery(selectQuery, null);
			Log_E("UpdatePlayItem selectQuery " + selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();

			values.put("playlist_id", playItem.getPlayListId());
			values.put("playitem_category", playItem.getPlayItemCategory());
			values.put("date_added", playItem.getDateAdded());
			values.put("item_id", playItem.getItemId());

			// Only rows that already exist are updated. A missing playitem_id returns 0 and
			// nothing is inserted.
			if (c.getCount() > 0) {
				updatedRow = db.update("playlist_item", values, "playitem_id=?",
						new String[] { playItem.getPlayItemId() + "" });
			}
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("UpdatePlayItem Exception ").append(e);
		}
		return updatedRow;
	}

	protected boolean checkFileIsExist(Context context, String aFileName, String aItemDownloadId) {
		boolean isExist = false;
		try {
			File aMediaFolder = AppFolders.getMediaFolder(context);
			new StringBuilder().append("CheckFileIsExist file name from places class ")
					.append(aMediaFolder.toString());
			// The file is looked up by name directly under the media folder.
			String aFilePath = aMediaFolder.toString() + "/" + aFileName;
			File aFile = new File(aFilePath);
			if (aFile.exists()) {
				new StringBuilder().append("CheckFileIsExist file exists ").append(aFilePath);
				isExist = true;
			} else {
				new StringBuilder().append("CheckFileIsExist file not exists ").append(aFilePath);

				// Drop the stale download record unless a download is still in progress
				if(!N21MobileAppInfo.isDownloadServiceRunning(context)) {
					int deleteCondition = deleteField("my_downloads", "download_item_id", aItemDownloadId);
					new StringBuilder().append("CheckFileIsExist Deleted: ").append(deleteCondition);
				}
			}
		} catch (Exception e) {
			new StringBuilder().append("CheckFileIsExist Exception ").append(e);
		}
		return isExist;
	}

	public int checkEmptyMediaPackCount(){
		int mEmptyCount = 0;
		try{
			String query = "SELECT mp_title FROM "+"media_pack";
			new StringBuilder().append("checkEmptyMediaPackCount selectQuery ").append(query);

			SQLiteDatabase db = this.getReadableDatabase();

			Cursor c = db.rawQuery(query, null);

			if(c != null && c.getCount()>0){
				c.moveToFirst();
				if (!c.isAfterLast()) {
					do {
						new StringBuilder().append("checkEmptyMediaPackCount mp_title ")
								.append(c.getString(c.getColumnIndex("mp_title")));
						String t_title = c.getString(c.getColumnIndex("mp_title"));
						// A null or zero-length mp_title counts as empty. These are the
						// placeholder rows created by the insert methods below.
						if (!(t_title != null && t_title.length() > 0)) {
							mEmptyCount++;
						}
					} while (c.moveToNext());
				}
				c.close();
			}
			new StringBuilder().append("checkEmptyMediaPackCount count ").append(mEmptyCount);
			db.close();
		}catch (Exception e){
			new StringBuilder().append("checkEmptyMediaPackCount Exception ").append(e);
		}
		return mEmptyCount;
	}

    public long checkInsertMediaPackById(String mMPackId, String mBoughtValue,
                                         ArrayList<String> arrMLBought) {

        long insertRow = 0;

        String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
        try {
            // arrMLBought.size() is called before anything else, so a null list throws into the
            // catch and 0 is returned before any database work.
            new StringBuilder().append("CheckInsertMediaPackById mMPackId ").append(mMPackId)
                    .append(" mBoughtValue ").append(mBoughtValue).append(" arrMLBought ")
                    .append(arrMLBought.size());

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[] { "" + mMPackId });
            new StringBuilder().append("CheckInsertMediaPackById selectQuery ").append(selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            // id, pay_mode, created_date, last_updated
            values.put("mpack_id", mMPackId);
            // A new pack row is a placeholder holding only the id and bought state. Every other
            // column is "", which the empty-title count above detects.
            values.put("pay_mode", "");
            values.put("date_created", "");
            values.put("last_updated", "");
            values.put("mp_img_url", "");
            values.put("mp_sku", "");
            values.put("cr_amt", "");
            values.put("mp_title", "");
            values.put("mp_desc", "");
            values.put("pack_type", "");
            values.put("bought", mBoughtValue);
            values.put("bought_date", "");
            values.put("mp_item", "");
            values.put("media_pack_sort_num", "");
            values.put("mp_digi_discount", "");

            values.put("mp_price_before_discount", "");
            values.put("qual_discount", "");
            values.put("mp_lic_expiry", "");
            values.put("qual_end_date", "");
            values.put("mp_lic_type", "");

            // An existing pack is never overwritten with these placeholder values. Only its bought
            // flag can change below.
            if (c.getCount() > 0) {
                new StringBuilder().append("CheckInsertMediaPackById already present not updating mMPackId ")
                        .append(mMPackId);

                if (!c.isAfterLast()) {
                    do {
                        String mBoughtValOld = c.getString(c
                                .getColumnIndex("bought"));
                        String mMpItem = c.getString(c
                                .getColumnIndex("mp_item"));
                        new StringBuilder().append("CheckInsertMediaPackById mBoughtValOld ")
                                .append(mBoughtValOld).append(" mMpItem ").append(mMpItem);

                        if (mBoughtValOld != null) {
                            if (mBoughtValOld.equalsIgnoreCase("N")) {

                                if (mBoughtValue != null
                                        && mBoughtValue
                                        .equalsIgnoreCase("Y")) {
                                    // update bought
                                    String updateQuery = "UPDATE media_pack SET bought= ? WHERE mpack_id=?";
                                    new StringBuilder().append("CheckInsertMediaPackById N to Y updateQuery ")
                                            .append(updateQuery);
                                    db.execSQL(updateQuery, new Object[] { mBoughtValue, "" + mMPackId });

                                    // Only an N-to-Y change cascades to the pack's items, which
                                    // are all written as bought. Rows that already match the
                                    // incoming value are left as they are.
                                    UpdateMediaPackSubItem(mMpItem, "Y", false,
                                            arrMLBought);

                                }

                            } else if (mBoughtValOld.equalsIgnoreCase("Y")) {
                                if (mBoughtValue != null
                                        && mBoughtValue
                                        .equalsIgnoreCase("N")) {
                                    // update bought
                                    String updateQuery = "UPDATE media_pack SET bought= ? WHERE mpack_id=?";
                                    new StringBuilder().append("CheckInsertMediaPackById Y to N updateQuery ")
                                            .append(updateQuery);
                                    db.execSQL(updateQuery, new Object[] { mBoughtValue, "" + mMPackId });

                                    // A Y-to-N change passes "N" and arrMLBought on, so items
                                    // listed there are kept as bought rather than overwritten.
                                    UpdateMediaPackSubItem(mMpItem, "N", false,
                                            arrMLBought);

                                }
                            }
                        }

                    } while (c.moveToNext());
                }
                c.close();
            } else {
                // Insert
                new StringBuilder().append("CheckInsertMediaPackById inserting mMPackId ").append(mMPackId);
                insertRow = db.insert("media_pack", null, values);

            }

            db.close();
        } catch (Exception e) {
            new StringBuilder().append("CheckInsertMediaPackById Exception ").append(e);
        }
        // Returns the row id only when a placeholder was inserted. Updates to an existing pack
        // return 0.
        return insertRow;
    }

	/**
	 * Same flow as checkInsertMediaPackById, but bought_date is stored too. The boolean reports
	 * whether a pack went from bought to not bought.
	 */
	public boolean checkInsertMediaPackByIdMLCheck(String mMPackId,
			String mBoughtValue, String mBoughtDate,
			ArrayList<String> arrMLBought) {

		boolean hasEmpty = false;

		String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
		try {
			new StringBuilder().append("checkInsertMediaPackByIdMLCheck mMPackId ").append(mMPackId)
					.append(" mBoughtValue ").append(mBoughtValue).append(" mBoughtDate ")
					.append(mBoughtDate).append(" arrMLBought ").append(arrMLBought.size());

			SQLiteDatabase db = this.getWritableDatabase();

			Cursor c = db.rawQuery(selectQuery, new String[] { "" + mMPackId });
			new StringBuilder().append("checkInsertMediaPackByIdMLCheck selectQuery ").append(selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();
			// id, pay_mode, created_date, last_updated
			values.put("mpack_id", mMPackId);
			values.put("pay_mode", "");
			values.put("date_created", "");
			values.put("last_updated", "");
			values.put("mp_img_url", "");
			values.put("mp_sku", "");
			values.put("cr_amt", "");
			values.put("mp_title", "");
			values.put("mp_desc", "");
			values.put("pack_type", "");
			values.put("bought", mBoughtValue);
			values.put("bought_date", mBoughtDate);
			values.put("mp_item", "");
			values.put("media_pack_sort_num", "");
			values.put("mp_digi_discount", "");

			values.put("mp_price_before_discount", "");
			values.put("qual_discount", "");
			values.put("mp_lic_expiry", "");
			values.put("qual_end_date", "");
			values.put("mp_lic_type", "");

			if (c.getCount() > 0) {
				new StringBuilder().append("checkInsertMediaPackByIdMLCheck already present not updating mMPackId ")
						.append(mMPackId);

				if (!c.isAfterLast()) {
					do {
						String mBoughtValOld = c.getString(c
								.getColumnIndex("bought"));
						String mMpItem = c.getString(c
								.getColumnIndex("mp_item"));

						new StringBuilder().append("checkInsertMediaPackByIdMLCheck mBoughtValOld ")
								.append(mBoughtValOld).append(" mMpItem ").append(mMpItem);

						if (mBoughtValOld != null) {
							if (mBoughtValOld.equalsIgnoreCase("N")) {

								if (mBoughtValue != null) {
                                    if(mBoughtValue.equalsIgnoreCase("Y")){
                                        // update bought
                                        String updateQuery = "UPDATE media_pack SET bought_date= ?, bought= ? WHERE mpack_id=?";
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck N to Y updateQuery ")
                                                .append(updateQuery);
                                        // The date is prefixed with "", so a null mBoughtDate is
                                        // stored as the text "null".
                                        db.execSQL(updateQuery, new Object[] { "" + mBoughtDate, mBoughtValue, "" + mMPackId });

                                        UpdateMediaPackSubItem(mMpItem, "Y",
                                                false, arrMLBought);
                                    }else{
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck Both N mBoughtValOld ")
                                                .append(mBoughtValOld).append(" mBoughtValue ").append(mBoughtValue);
                                    }
								}

							} else if (mBoughtValOld.equalsIgnoreCase("Y")) {
								if (mBoughtValue != null) {

                                    if(mBoughtValue.equalsIgnoreCase("N")) {
                                        // update bought
                                        String updateQuery = "UPDATE media_pack SET bought_date= ?, bought= ? WHERE mpack_id=?";
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck Y to N updateQuery ")
                                                .append(updateQuery);
                                        db.execSQL(updateQuery, new Object[] { "" + mBoughtDate, mBoughtValue, "" + mMPackId });

                                        // A Y-to-N change does not cascade to the pack's items
                                        // here. It only sets the return flag, leaving any item
                                        // clean-up to the caller.
                                        hasEmpty = true;
                                    }else{
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck Both Y mBoughtValOld ")
                                                .append(mBoughtValOld).append(" mBoughtValue ").append(mBoughtValue)
                                                .append(" update mBoughtDate");
                                        // update bought
                                        String updateQuery = "UPDATE media_pack SET bought_date= ?, bought= ? WHERE mpack_id=?";
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck update mBoughtDate updateQuery ")
                                                .append(updateQuery);
                                        db.execSQL(updateQuery, new Object[] { "" + mBoughtDate, mBoughtValue, "" + mMPackId });
                                    }
								}
							}
						}

					} while (c.moveToNext());
				}
				c.close();
			} else {
				// Insert
				new StringBuilder().append("checkInsertMediaPackByIdMLCheck inserting mMPackId ").append(mMPackId);
				// The insert result is discarded. A newly inserted pack always returns false.
				db.insert("media_pack", null, values);

			}

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("checkInsertMediaPackByIdMLCheck Exception ").append(e);
		}
		return hasEmpty;
	}

	// Database helper methods that check, clear, and delete rows in the media, playlist,
	// download, and CEP tables.

	/**
	 * Returns whether a media_item row with this item_id exists.
	 */
	public boolean checkMediaItemById(String pItemId) {
		String selectQuery = "";
		// Starts true, so a query failure reports the item as present. The sibling checks start
		// false and report absent.
		boolean bState = true;
		try {
			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pItemId)});
			if (cursor.getCount() > 0) {
				bState = true;
			} else {
				bState = false;
			}
			cursor.close();
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
		return bState;
	}


	/**
	 * Returns true only when the item exists and its media_type equals "MP", ignoring case. A
	 * missing item, empty type or error gives false.
	 */
	public boolean checkMediaItemMpType(String pItemId) {
		String selectQuery = "";
		boolean bState = false;
		try {
			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pItemId)});
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String mMediaType = cursor.getString(cursor.getColumnIndex("media_type"));
					if (mMediaType != null && mMediaType.length() > 0) {
						if (mMediaType.equalsIgnoreCase("MP")) {
							bState = true;
						}
					}

				} else {
					bState = false;
				}
			}
			cursor.close();
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
		return bState;
	}

	/**
	 * Returns whether a media_pack row with this mpack_id exists; false on error.
	 */
	public boolean checkMediaPackById(String pMpackId) {
		String selectQuery = "";
		boolean bState = false;
		try {
			selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pMpackId)});
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					bState = true;
					cursor.close();
				}
			}

			db.close(); // Closing database connection
		} catch (Exception e) {
		}
		return bState;
	}

	/**
	 * Returns the playlist_id of an existing playlist with this name, the new row id after
	 * inserting one, 1 when the name matches a favourites translation, or 0 on failure. The insert
	 * returns -1 if it fails.
	 */
	public long checkPlaylistName(String mPlaylistName, Context pContext) {
		long insertRow = 0;
		String selectPlaylistNameQuery;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			selectPlaylistNameQuery = "SELECT  * FROM playlist WHERE playlist_name=?";
			Cursor cursor = db.rawQuery(selectPlaylistNameQuery, new String[]{"" + mPlaylistName});
			Log_E("checkPlaylistName selectQuery " + selectPlaylistNameQuery + " mPlaylistName " + mPlaylistName);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
				}
			}
			ContentValues values = new ContentValues();
			values.put("playlist_name", mPlaylistName);
			// Names that match a favourites translation never get a playlist row, so a user
			// playlist cannot take that name.
			if (!N21MobileAppInfo.checkPlaylistNameWithFavTranslations(mPlaylistName)) {
				// Checking if playlist with same name exists or not
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						// With duplicate names the last row's id wins, since every match
						// overwrites insertRow.
						do {
							// playlist_id is read as text and parsed; a non-numeric value throws
							// and 0 is returned.
							insertRow = Long.parseLong(cursor.getString(cursor.getColumnIndex("playlist_id")));
						} while (cursor.moveToNext());
					}
				}
				// If playlist name doesn't exists, then inserting new playlist name into Playlist table
				else {
					insertRow = db.insert("playlist", null, values);
				}
			} else {
				insertRow = 1;
			}
			db.close();
		} catch (Exception e) {
		}
		return insertRow;
	}

	/**
	 * Sets the bought date, bought flag and ML expiry date on an existing item. It returns true
	 * only when the row existed and the update ran, and never inserts a row.
	 */
	public boolean checkUpdateBoughtById(String pItemId, String pPurchasedDate,
                                         String pBought, String pMlExpiryDate) {
		String selectQuery = "";
		boolean bState = false;
		try {
			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pItemId)});
			boolean bUpdated = false;
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					String updateQuery = null;
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						updateQuery = "UPDATE media_item SET bought_date=?, bought=?, ml_expiry_date=? WHERE item_id=?";
						// String.valueOf stores a null argument as the text "null" instead of SQL
						// NULL.
						db.execSQL(updateQuery, new Object[]{String.valueOf(pPurchasedDate), String.valueOf(pBought),
								String.valueOf(pMlExpiryDate), String.valueOf(pItemId)});
						bUpdated = true;
					}
					cursor.close();
				}
			}
			db.close(); // Closing database connection
			bState = bUpdated;
		} catch (Exception e) {

			return bState;
		}
		return bState;
	}

	/**
	 * Empties all six CEP tables. Each delete is a separate statement with no transaction, so a
	 * failure partway leaves the remaining tables filled.
	 */
	public void clearAllCepTable() {
		Log_D( "clearAllCepTable");

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL("delete from mem_cep");
			db.execSQL("delete from mem_cep_month");
			db.execSQL("delete from sub_cep");
			db.execSQL("delete from sub_cep_month");
			db.execSQL("delete from mem_cep_files");
			db.execSQL("delete from cep_files");

			Log_D( "clearAllCepTable");
		} catch (Exception e) {
		}

	}


	/**
	 * Blanks availability on every rec_playlist row, not only the 'Y' rows, but only when at least
	 * one 'Y' row exists. Returns the number of updated rows, or 0.
	 */
	public long clearAvailabilityRecPlayistColumn() {
		String selectPlaylistNameQuery = "";
		long insertRow = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			selectPlaylistNameQuery = "SELECT  * FROM rec_playlist WHERE availability='Y'";
			Cursor cursor = db.rawQuery(selectPlaylistNameQuery, null);
			Log_E("clearAvailabilityRecPlayistColumn selectQuery " + selectPlaylistNameQuery);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
				}
			}

			// create the content values object we are going to use to write the information to the database
			ContentValues values = new ContentValues();
			values.put("availability", "");
			// The 'Y' query serves only as a gate; when no row is 'Y', nothing is updated.
			if (cursor.getCount() > 0) {
				insertRow = db.update("rec_playlist", values, null, null);
			}
			db.close();
		} catch (Exception e) {
		}

		return insertRow;
	}


	/**
	 * Same as clearAvailabilityRecPlayistColumn, applied to rec_playlist_item.
	 */
	public long clearAvailabilityRecPlayistItemColumn() {
		String selectPlaylistNameQuery = "";
		long insertRow = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			selectPlaylistNameQuery = "SELECT  * FROM rec_playlist_item WHERE availability='Y'";
			Cursor cursor = db.rawQuery(selectPlaylistNameQuery, null);
			Log_E("clearAvailabilityRecPlayistItemColumn selectQuery " + selectPlaylistNameQuery);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
				}
			}

			// create the content values object we are going to use to write the information to the database
			ContentValues values = new ContentValues();
			values.put("availability", "");
			if (cursor.getCount() > 0) {
				insertRow = db.update("rec_playlist_item", values, null, null);
			}
			db.close();
		} catch (Exception e) {
		}

		return insertRow;
	}


	public void clearLsEventTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from ls_event");


			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearLsFilesTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from ls_event_files");

			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearMemCepMonthTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from mem_cep_month");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}


	public void clearMemCepTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from mem_cep");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearRecListItemTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from rec_playlist_item");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearRecListTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from rec_playlist");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearSubCepMonthTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from sub_cep_month");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearSubCepTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from sub_cep");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	/**
	 * Empties all ticket tables one after another with no transaction; an error stops the
	 * remaining deletes.
	 */
	public void clearTicketTables() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from tickets");
			db.execSQL("delete from tkt_sess_details");
			db.execSQL("delete from tkt_sess_speaker_details");
			db.execSQL("delete from tkt_order_details");
			db.execSQL("delete from tkt_attendee_info");
			db.execSQL("delete from tkt_special_notes");

			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	/**
	 * Opening a readable database only to close it means this call may open a connection first.
	 */
	public void closeDB() {

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log_D("closeDB Exception " + e);
		}
	}


	/**
	 * Deletes cep_files rows matching both the month and the sub-month; returns the count or 0 on
	 * error.
	 */
	public int deleteCepFiles(String pMonthId, String pCepSubMonthId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("cep_files", "cep_month_id=? AND cep_sub_month_id=? ", new String[]{pMonthId, pCepSubMonthId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteCepFilesByTitleId(String pMonthId, String pCepSubMonthId, String pCepTitleId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("cep_files", "cep_month_id=? AND cep_sub_month_id=? AND cep_title_id=? ", new String[]{pMonthId, pCepSubMonthId, pCepTitleId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Only the download in this category is removed; the same item under other categories stays.
	 */
	public int deleteDownloadByCategory(String pItemId, String pDownCategory) {
		int intReturn = 0;


		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Log_E("deleteDownloadByCategory mItemId " + pItemId + " mDownCategory " + pDownCategory);
			intReturn = db.delete("my_downloads", "download_item_id=? AND download_category=? ", new String[]{pItemId, pDownCategory});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Removes every download in the category, whatever the item.
	 */
	public int deleteDownloadByCepCategory(String pDownCategory) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Log_E("deleteDownloadByCepCategory mDownCategory " + pDownCategory);
			intReturn = db.delete("my_downloads", "download_category=?", new String[]{pDownCategory});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteDownloadsRestore() {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A where clause of "1" makes delete return the number of removed rows.
			intReturn = db.delete("my_downloads_restore", "1", null);
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	public int deleteDownloadsRestoreId(String pDownItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("my_downloads_restore", "download_item_id=?", new String[]{pDownItemId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Removes download and playlist rows for items of expired media packs unless the item is also
	 * in the user's own or free media lists.
	 */
	public void deleteExpiredMpFromPlaylistAndDownloads() {


		List<MediaItem> mMediaItemList = new ArrayList<>();
		List<MediaItem> mList = getMyMediaItemList();
		List<MediaItem> mListFreeMedia = getFreeMediaItemList();
		mMediaItemList.addAll(mList);
		mMediaItemList.addAll(mListFreeMedia);

		List<String> mMyMediaItemIdList = new ArrayList<>();
		for (MediaItem mediaItem : mMediaItemList) {
			mMyMediaItemIdList.add(mediaItem.getItemId());
		}
		try {
			SQLiteDatabase db = getReadableDatabase();
			String SORT = "CAST(media_pack_sort_num AS INTEGER) DESC";
			String selectQuery = "SELECT  *  FROM media_pack ORDER BY " + SORT;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						String mpack_item = cursor.getString(cursor.getColumnIndex("mp_item"));
						// mp_item is a comma-separated list of item ids; a null value throws here
						// and the catch below ends the whole pass silently.
						String[] mpack_item_arr = mpack_item.split(",");
						List<String> mMpItemIdList = Arrays.asList(mpack_item_arr);
						String mp_lic_expiry = cursor.getString(cursor.getColumnIndex("mp_lic_expiry"));
						if (CheckValues.checkNull(mp_lic_expiry)) {
							long mExpiryTime = N21MobileAppInfo.getAccountExpiryDate(mp_lic_expiry);
							// Skips the -100000 sentinel from getAccountExpiryDate; only a real
							// negative value, meaning the license has already expired, triggers
							// removal of the pack's items.
							if (mExpiryTime != -100000 && mExpiryTime < 0) {
								for (String mpItemId : mMpItemIdList) {
									// Items the user owns directly or gets free stay in downloads
									// and playlists even when a pack holding them has expired.
									if (!mMyMediaItemIdList.contains(mpItemId)) {

										deleteField("my_downloads", "download_item_id", mpItemId);
										deleteField("playlist_item", "item_id", mpItemId);


									}
								}
							}
						}


						// The qualification end date runs the same expiry pass as mp_lic_expiry,
						// so either date having passed is enough to remove the items.
						mp_lic_expiry = cursor.getString(cursor.getColumnIndex("qual_end_date"));
						if (CheckValues.checkNull(mp_lic_expiry)) {
							long mExpiryTime = N21MobileAppInfo.getAccountExpiryDate(mp_lic_expiry);
							if (mExpiryTime != -100000 && mExpiryTime < 0) {
								for (String mpItemId : mMpItemIdList) {
									if (!mMyMediaItemIdList.contains(mpItemId)) {

										deleteField("my_downloads", "download_item_id", mpItemId);
										deleteField("playlist_item", "item_id", mpItemId);


									}
								}
							}
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close(); // Closing database connection
		} catch (Exception e) {
		}

	}

	/**
	 * Deletes every row of pTable where pTableColumn equals Value and returns the count, or 0 if
	 * the delete throws. The column name is concatenated into the clause, so only the value is
	 * bound.
	 */
	public int deleteField(String pTable, String pTableColumn, String Value) {

		int iRow = 0;
		try {

			// This connection is left open because deleteExpiredMpFromPlaylistAndDownloads calls
			// it repeatedly while its own cursor is still being read.
			SQLiteDatabase db = this.getWritableDatabase();
			iRow = db.delete(pTable, pTableColumn + "=?", new String[]{Value});

		} catch (Exception e2) {
		}
		return iRow;
	}


	/**
	 * Deletes only the media_pack row; the pack's items, downloads and playlist entries are left
	 * in place.
	 */
	public int deleteMediaPack(String pItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			//Delete Media Pack From Media Pack Table
			intReturn = db.delete("media_pack",
					"mpack_id=?", new String[]{pItemId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteMemCepFiles(String pMonthId, String pMemTransactionId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("mem_cep_files", "cep_month_id=? AND mem_trans_id=? ", new String[]{pMonthId, pMemTransactionId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteMemCepFilesByTitleId(String pMonthId, String pMemTransactionId, String pCepTitleId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("mem_cep_files", "cep_month_id=? AND mem_trans_id=? AND cep_title_id=? ", new String[]{pMonthId, pMemTransactionId, pCepTitleId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Always returns 0; execSQL does not report how many rows it deleted.
	 */
	public int deleteMultipleAttachItemsById(String pItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "DELETE FROM notification_attachments WHERE item_id=?";
			db.execSQL(selectQuery, new Object[]{String.valueOf(pItemId)});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Always returns 0, for the same reason as deleteMultipleAttachItemsById.
	 */
	public int deleteMultipleOldSubTitlesById(String pItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "DELETE FROM subtitles WHERE item_id=?";
			db.execSQL(selectQuery, new Object[]{String.valueOf(pItemId)});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Removes rows whose availability was blanked or never set. Once availability is cleared, rows
	 * re-marked 'Y' survive this. Always returns 0, because execSQL gives no row count.
	 */
	public int deleteNotAvailableRecList() {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "DELETE FROM rec_playlist WHERE availability IS NULL  OR  TRIM (availability)=''";
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Same as deleteNotAvailableRecList, applied to rec_playlist_item; always returns 0.
	 */
	public int deleteNotAvailableRecListItem() {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "DELETE FROM rec_playlist_item WHERE availability IS NULL  OR  TRIM (availability)=''";

			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Database helper functions
	 *
	 */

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
    // Media Category table - column names
    private static final String MEDIA_CATEGORY = "media_category";
    private static final String MEDIA_CAT_ID = "media_cat_id";
    private static final String CAT_DESC = "cat_desc";
    private static final String CAT_TITLE = "cat_title";
    private static final String CAT_ID = "cat_id";
    private static final String SORT_NUM = "sort_num";
    private static final String IS_ACTIVE = "is_active";
    private static final String TOP_ITEMS = "top_items";
    private static final String CAT_IMG_URL = "cat_img_url";
    private static final String MC_LAST_UPDATED = "mc_last_updated";

    // Media Item table - column names
    private static final String MEDIA_ITEM = "media_item";
    private static final String LAST_UPLOADED = "last_uploaded";
    private static final String BOUGHT = "bought";
    private static final String DURATION = "duration";
    private static final String SORT_PRIORITY = "sort_priority";
    private static final String MEDIA_KEY = "media_key";
    private static final String DATE_CREATED = "date_created";
    private static final String LAST_FILE_UPDATED = "last_file_updated";
    private static final String LAST_UPDATED = "last_updated";
    private static final String ITEM_ID = "item_id";
    private static final String ITEM_TITLE = "item_title";
    private static final String FILE_TYPE = "file_type";
    private static final String CREDITS = "credits";
    private static final String ITEM_DESC = "item_desc";
    private static final String FILE_EXT = "file_ext";
    private static final String MS_CREDITS = "ms_credits";
    private static final String MS_ENABLED = "ms_enabled";
    private static final String MS_LICENSED = "ms_licensed";
    private static final String MS_EXPIRY_DATE = "ms_expiry_date";
    private static final String MEDIA_UUID = "media_uuid";
    private static final String BIO_ID = "bio_id";
    private static final String BIO_NAME = "bio_name";
    private static final String ML_IMG_URL = "ml_img_url";
    private static final String MS_ACQUIRED_DATE = "acquired_date";
    private static final String BOUGHT_DATE = "bought_date";
    private static final String MEDIA_TYPE = "media_type";
    private static final String ML_ENABLED = "ml_enabled";
    private static final String MP_ITEM_SORT_NUM = "mp_sort_num";
    private static final String ML_PAYMENT_MODE = "ml_payment_mode";
    private static final String MS_PAYMENT_MODE = "ms_payment_mode";
    private static final String MS_TYPE = "ms_type";
    private static final String MS_LICENSE_TYPE = "ms_license_type";
    private static final String ML_DIGI_DISCOUNT = "ml_digi_discount";
    private static final String MS_DIGI_DISCOUNT = "ms_digi_discount";
    private static final String ML_BEFORE_DISCOUNT = "ml_price_before_discount";
    private static final String MS_BEFORE_DISCOUNT = "ms_price_before_discount";
    private static final String RECENTLY_ADDED = "recently_added";
    private static final String MS_FAVORITE = "ms_favorite";
    private static final String MS_LAST_SHARE_DATE = "ms_last_share_date";
    private static final String MS_SHARE_COUNT = "ms_share_count";
    private static final String MS_FREQUENCY = "ms_frequency";
    private static final String SMS_RECUR_TIME = "sms_recur_time";
    private static final String SMS_RECUR_WEEK_DAYS = "sms_recur_week_days";
    private static final String AVAILABLE_MEM = "available_mem";
    private static final String EMBEDDED_LOGO = "embedded_logo";


    // Notification table
    private static final String NOTIFICATION = "notification";

    private static final String PLAYLIST = "playlist";
    private static final String REC_PLAYLIST = "rec_playlist";
    private static final String PLAYLIST_ID = "playlist_id";
    private static final String REC_RLAYLIST_ID = "rec_playlist_id";
    private static final String PLAYLIST_NAME = "playlist_name";
    private static final String REC_LIST_SORT_PRIORITY = "rec_list_sortPriority";

    private static final String REC_IMG_URL = "img_url";
    /**
     * This has the same value as MEDIA_CAT_ID, so both constants name the same column text.
     */
    private static final String REC_MEDIA_CAT_ID = "media_cat_id";

    private static final String REC_DATE_CREATED = "rec_date_created";
    private static final String REC_LAST_UPDATED = "rec_last_updated";
    private static final String REC_DESC = "rec_desc";

    private static final String PLAYLIST_AVAILABILITY = "availability";
    private static final String PLAYLIST_HIDDEN = "hidden";

    //Playitem table - column names
    private static final String PLAYLIST_ITEM = "playlist_item";
    private static final String PLAYITEM_ID = "playitem_id";
    /**
     * This has the same value as PLAYLIST_ID, so either constant selects the same column.
     */
    private static final String PLAYLIST_ID_FK = "playlist_id";
    private static final String PLAYITEM_CATEGORY = "playitem_category";
    private static final String DATE_ADDED = "date_added";


    /*
     * method to get all Media Category List from Database
     */
    public ArrayList<MediaCategoryItem> getAllMediaCategoryList(){
        ArrayList<MediaCategoryItem> mediaCategoryList = new ArrayList<>();
        try{
            // Select All Query
            String selectQuery = "SELECT  * FROM " + MEDIA_CATEGORY + " ORDER BY CAST(" + SORT_NUM + " AS INTEGER) ASC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            // An empty table or a null cursor skips the loop, and the method returns an empty
            // list.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                Log_D("getAllMediaCategoryList c.getCount() > 0 ");
                if(!c.isAfterLast()) {
                    Log_D("getAllMediaCategoryList if There are data ");
                    do {
                        MediaCategoryItem mc = new MediaCategoryItem();
                        // The id column is read by the literal name "media_category_id", not
                        // through MEDIA_CAT_ID. Renaming that constant does not change this read.
                        mc.setMediaCatID(c.getInt((c.getColumnIndex("media_category_id"))));
                        mc.setCatDesc((c.getString(c.getColumnIndex(CAT_DESC))));
                        mc.setCatTitle((c.getString(c.getColumnIndex(CAT_TITLE))));
                        mc.setCatId((c.getString(c.getColumnIndex(CAT_ID))));
                        mc.setSortNum((c.getString(c.getColumnIndex(SORT_NUM))));
                        mc.setIsActive((c.getString(c.getColumnIndex(IS_ACTIVE))));
                        mc.setTopItems((c.getString(c.getColumnIndex(TOP_ITEMS))));
                        mc.setCatImgUrl((c.getString(c.getColumnIndex(CAT_IMG_URL))));
                        mc.setMcLastUpdated((c.getString(c.getColumnIndex(MC_LAST_UPDATED))));

                        // This log reads the same columns a second time. It only writes output and
                        // does not change mc.
                        Log_D("getAllMediaCategoryList cat_title " + c.getString(c.getColumnIndex(CAT_TITLE)) +
                                " top3 " + c.getString(c.getColumnIndex(TOP_ITEMS)) +
                                " sort_num " + c.getString(c.getColumnIndex(SORT_NUM)) +
                                " cat_img_url " + c.getString(c.getColumnIndex(CAT_IMG_URL)));

                        // adding to Media Category list
                        mediaCategoryList.add(mc);
                    } while (c.moveToNext());
                } else {
                    Log_D("getAllMediaCategoryList else There are no data ");
                }
                // The cursor is closed only when it held at least one row.
                c.close();
            }
            Log_D("getAllMediaCategoryList " + mediaCategoryList.size() + " " + mediaCategoryList);
            // The database handle is closed on each call. The next call reopens it through
            // getReadableDatabase.
            db.close();
        }catch (Exception e) {
        }
        // Any exception in the block is caught. The list is then returned with whatever rows were
        // added before the failure, possibly none.
        return mediaCategoryList;
    }

    /*
     * getting all Notification item id from Database
     */
    public List<String> getAllNotificationItemIds() {
        List<String> notificationItemList = new ArrayList<String>();
        try {
            // Select All Query
            String selectQuery = "SELECT " + ITEM_ID + " FROM " + NOTIFICATION;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if(!c.isAfterLast()) {
                    do {
                        // adding to Notification list
                        notificationItemList.add(c.getString(c.getColumnIndex(ITEM_ID)));
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        }catch (Exception e) {
        }
        // On an exception the ids collected so far are returned.
        return notificationItemList;
    }

    /*
     * getting whole media items from Database for sharing
     */
    public List<MediaItem> getAllMediaShareItems() {
        List<MediaItem> mediaList = new ArrayList<MediaItem>();
        // A row is kept only if it is an 'ML' item, has ms_enabled and is_active set to 'Y', has
        // ms_licensed not 'Y', and has ms_credits not the text '0'. Rows are ordered by numeric
        // sort_priority, then newest date_created first. datetime() only parses text that SQLite
        // accepts as a date or time.
        String selectQuery = "SELECT  * FROM " + MEDIA_ITEM + " WHERE " + MEDIA_TYPE + "='ML' AND " + MS_ENABLED +"='Y' AND " + MS_LICENSED +" !='Y' AND " + MS_CREDITS + " !='0' AND " + IS_ACTIVE +"='Y' ORDER BY CAST(" + SORT_PRIORITY + " AS INTEGER) ASC, datetime(" + DATE_CREATED + ") DESC";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if(!c.isAfterLast()) {
                    do {
                        MediaItem mi = new MediaItem();
                        // The id is read by the literal name "media_item_id", and media_sku is
                        // also read by a literal name.
                        mi.setMediaItemId(c.getInt(c.getColumnIndex("media_item_id")));
                        mi.setLastUploaded(c.getString(c.getColumnIndex(LAST_UPLOADED)));
                        mi.setBought(c.getString(c.getColumnIndex(BOUGHT)));
                        mi.setMediaSku(c.getString(c.getColumnIndex("media_sku")));
                        mi.setDuration(c.getString(c.getColumnIndex(DURATION)));
                        mi.setSortPriority(c.getString(c.getColumnIndex(SORT_PRIORITY)));
                        mi.setMediaKey(c.getString(c.getColumnIndex(MEDIA_KEY)));
                        mi.setDateCreated(c.getString(c.getColumnIndex(DATE_CREATED)));
                        mi.setLastFileUpdated(c.getString(c.getColumnIndex(LAST_FILE_UPDATED)));
                        mi.setLastUpdated(c.getString(c.getColumnIndex(LAST_UPDATED)));
                        mi.setItemId(c.getString(c.getColumnIndex(ITEM_ID)));
                        mi.setMediaCatId(c.getString(c.getColumnIndex(MEDIA_CAT_ID)));
                        mi.setItemTitle(c.getString(c.getColumnIndex(ITEM_TITLE)));
                        mi.setFileType(c.getString(c.getColumnIndex(FILE_TYPE)));
                        mi.setCredits(c.getString(c.getColumnIndex(CREDITS)));
                        mi.setItemDesc(c.getString(c.getColumnIndex(ITEM_DESC)));
                        mi.setIsActive(c.getString(c.getColumnIndex(IS_ACTIVE)));
                        mi.setFileExt(c.getString(c.getColumnIndex(FILE_EXT)));
                        mi.setMsCredits(c.getString(c.getColumnIndex(MS_CREDITS)));
                        mi.setMsEnabled(c.getString(c.getColumnIndex(MS_ENABLED)));
                        mi.setMsLicensed(c.getString(c.getColumnIndex(MS_LICENSED)));
                        mi.setMsExpiryDate(c.getString(c.getColumnIndex(MS_EXPIRY_DATE)));
                        mi.setMediaUUID(c.getString(c.getColumnIndex(MEDIA_UUID)));
                        mi.setBioID(c.getString(c.getColumnIndex(BIO_ID)));
                        mi.setBioName(c.getString(c.getColumnIndex(BIO_NAME)));
                        mi.setMlImgUrl(c.getString(c.getColumnIndex(ML_IMG_URL)));
                        mi.setBoughtDate(c.getString(c.getColumnIndex(BOUGHT_DATE)));
                        mi.setMsAcquiredDate(c.getString(c.getColumnIndex(MS_ACQUIRED_DATE)));

                        mi.setMediaType(c.getString(c.getColumnIndex(MEDIA_TYPE)));
                        mi.setMlEnabled(c.getString(c.getColumnIndex(ML_ENABLED)));
                        mi.setMpItemSortNum(c.getString(c.getColumnIndex(MP_ITEM_SORT_NUM)));
                        mi.setMlPaymentMode(c.getString(c.getColumnIndex(ML_PAYMENT_MODE)));
                        mi.setMsPaymentMode(c.getString(c.getColumnIndex(MS_PAYMENT_MODE)));
                        mi.setMsType(c.getString(c.getColumnIndex(MS_TYPE)));
                        mi.setMsLicenseType(c.getString(c.getColumnIndex(MS_LICENSE_TYPE)));
                        mi.setMlDigiDiscount(c.getString(c.getColumnIndex(ML_DIGI_DISCOUNT)));
                        mi.setMsDigiDiscount(c.getString(c.getColumnIndex(MS_DIGI_DISCOUNT)));
                        mi.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex(ML_BEFORE_DISCOUNT)));
                        mi.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex(MS_BEFORE_DISCOUNT)));
                        mi.setRecentlyAdded(c.getString(c.getColumnIndex(RECENTLY_ADDED)));
                        mi.setMsFavorites(c.getString(c.getColumnIndex(MS_FAVORITE)));
                        mi.setMsLastShareDate(c.getString(c.getColumnIndex(MS_LAST_SHARE_DATE)));
                        mi.setMsShareCount(c.getString(c.getColumnIndex(MS_SHARE_COUNT)));
                        // Rows from this query always carry an empty download path, because no
                        // path column is read here.
                        mi.setDownPath("");//set blank
                        mi.setMsFrequency(c.getString(c.getColumnIndex(MS_FREQUENCY)));
                        mi.setSmsRecurTime(c.getString(c.getColumnIndex(SMS_RECUR_TIME)));
                        mi.setSmsRecurWeekDays(c.getString(c.getColumnIndex(SMS_RECUR_WEEK_DAYS)));
                        mi.setAvailableMem(c.getString(c.getColumnIndex(AVAILABLE_MEM)));
                        mi.setEmbeddedLogo(c.getString(c.getColumnIndex(EMBEDDED_LOGO)));

                        // adding to Media list
                        mediaList.add(mi);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        }catch (IndexOutOfBoundsException ex){
        } catch (Exception e) {
        }
        // On an exception the items already built are returned. A failing row and everything after
        // it are left out.
        return mediaList;
    }

    /*
     * get all Play Items of one Play List from Database
     */
    public List<PlayItem> getAllPlayItem(int playListId) {
        List<PlayItem> playItemList = new ArrayList<PlayItem>();
        try {
            // Select All Query
            String selectQuery = "SELECT * FROM " + PLAYLIST_ITEM + " WHERE " + PLAYLIST_ID_FK + "=" + playListId;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if(!c.isAfterLast()) {
                    do {
                        // adding to Play Item list
                        playItemList.add(new PlayItem(c.getInt(c.getColumnIndex(PLAYITEM_ID)),
                                c.getInt(c.getColumnIndex(PLAYLIST_ID_FK)),
                                c.getString(c.getColumnIndex(PLAYITEM_CATEGORY)),
                                c.getString(c.getColumnIndex(DATE_ADDED)),
                                c.getString(c.getColumnIndex(ITEM_ID))));
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        }catch (Exception e) {
        }
        // On an exception the play items read so far are returned.
        return playItemList;
    }

    /*
     * get all Play List name from Database
     */
    public PlayListNames getAllPlayList() {
        List<PlayList> playListNames = new ArrayList<PlayList>();
        List<String> playListTitles = new ArrayList<String>();
        List<HashMap<String,String>> mediaItemMap = new ArrayList<HashMap<String,String>>();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + PLAYLIST;
            // The query is logged through Log_E on every call.
            Log_E("getAllPlayList selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if(!c.isAfterLast()) {
                    do {
                        PlayList pn = new PlayList();
                        pn.setPlayListId(c.getInt(c.getColumnIndex(PLAYLIST_ID)));
                        pn.setPlayListName(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        // Every playlist starts unchecked. The check flag is kept as the string
                        // "false", not a boolean.
                        pn.setCheck("false");
                        // adding to Play Lists
                        playListNames.add(pn);
                        playListTitles.add(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        // The value returned here is not kept. This call adds nothing to the
                        // result.
                        getPlayItemIdList(c.getInt(c.getColumnIndex(PLAYLIST_ID)));
                        HashMap<String, String> hMapItem = getMediaItemByPlayListId(c.getInt(c.getColumnIndex(PLAYLIST_ID)));
                        mediaItemMap.add(hMapItem);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        }catch (Exception e) {
        }
        // The three lists run in parallel. Index i of the names, titles and media maps all
        // describe the same playlist row.
        return new PlayListNames(playListNames, playListTitles, mediaItemMap);
    }


    /*
  * get all Hidden Rec Play List name from playlist table in the Database
  */
    public PlayListNames getAllRecHiddenPlayList() {
        List<PlayList> playListNames = new ArrayList<PlayList>();
        List<String> playListTitles = new ArrayList<String>();
        List<HashMap<String,String>> mediaItemMap = new ArrayList<HashMap<String,String>>();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + REC_PLAYLIST + " WHERE " + PLAYLIST_HIDDEN + "='Y' AND " + PLAYLIST_AVAILABILITY +"='Y'";
            Log_E("getAllPlayList selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if(!c.isAfterLast()) {
                    do {
                        PlayList pn = new PlayList();
                        // The rec playlist id is read as a String here. The next lookup call reads
                        // the same column again as an int.
                        pn.setRecPlaylistId(c.getString(c.getColumnIndex(REC_RLAYLIST_ID)));
                        pn.setPlayListName(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        pn.setRec_list_sort_priority(c.getString(c.getColumnIndex(REC_LIST_SORT_PRIORITY)));
                        pn.setpLImgUrl(c.getString(c.getColumnIndex(REC_IMG_URL)));
                        pn.setMediaCatId(c.getString(c.getColumnIndex(REC_MEDIA_CAT_ID)));
                        pn.setDateCreated(c.getString(c.getColumnIndex(REC_DATE_CREATED)));
                        pn.setLastUpdated(c.getString(c.getColumnIndex(REC_LAST_UPDATED)));
                        pn.setpLDesc(c.getString(c.getColumnIndex(REC_DESC)));
                        // As in getAllPlayList, each rec list starts with the check flag set to
                        // the string "false".
                        pn.setCheck("false");
                        // adding to Play Lists
                        playListNames.add(pn);
                        playListTitles.add(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        // This is called for its own work only. Its return value is dropped, just
                        // as it is in getAllPlayList.
                        getPlayItemIdList(c.getInt(c.getColumnIndex(REC_RLAYLIST_ID)));
                        // Hidden rec lists look up their media by the String id. This differs from
                        // getAllRecPlayListItems, which uses the int lookup.
                        HashMap<String, String> hMapItem = getMediaItemByRecPlayListId(c.getString(c.getColumnIndex(REC_RLAYLIST_ID)));
                        mediaItemMap.add(hMapItem);
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        }catch (Exception e) {
        }
        // On an exception the three lists still have equal length, because each row appends to all
        // three before the next row is read. This holds as long as the failure happens between
        // rows.
        return new PlayListNames(playListNames, playListTitles, mediaItemMap);
    }

    /*
     * get all Play List name from rec_playlist table in the Database
     */
    public PlayListNames getAllRecPlayListItems() {
        List<PlayList> playListNames = new ArrayList<PlayList>();
        List<String> playListTitles = new ArrayList<String>();
        List<HashMap<String,String>> mediaItemMap = new ArrayList<HashMap<String,String>>();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + REC_PLAYLIST;
            Log_E("getAllPlayList selectQuery " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if(!c.isAfterLast()) {
                    do {
                        PlayList pn = new PlayList();
                        // In this method rec_playlist_id is stored as the int playlist id. The
                        // hidden-list method instead stores it as the String rec id.
                        pn.setPlayListId(c.getInt(c.getColumnIndex(REC_RLAYLIST_ID)));
                        pn.setPlayListName(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        pn.setCheck("false");
                        // adding to Play Lists
                        playListNames.add(pn);
                        playListTitles.add(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        getPlayItemIdList(c.getInt(c.getColumnIndex(REC_RLAYLIST_ID)));

                        // Every rec playlist row goes through the same int-keyed lookup as user
                        // playlists, with rec_playlist_id passed as the playlist id.
                        mediaItemMap.add(getMediaItemByPlayListId(c.getInt(c.getColumnIndex(REC_RLAYLIST_ID))));
                    } while (c.moveToNext());
                }
                c.close();
            }
            db.close();
        }catch (Exception e) {
        }
        // The result has the same parallel-list layout as getAllPlayList.
        return new PlayListNames(playListNames, playListTitles, mediaItemMap);
    }

	/**
	 * Every query method opens the database, reads, closes it and catches any Exception, so callers
	 * get a default value (0, an empty object or a list) instead of an error.
	 */

	/**
	 * The argument is appended directly to "tickets" to form the table name. For example, "_x"
	 * gives "SELECT * FROM tickets_x". The count is the number of rows in that table. Any
	 * exception returns 0.
	 */
	public int  getAvailableTicketCount(final String sqlTableTickets ){
		int count =0;
		try {
			// Select All Query
			String countQuery = "SELECT  * FROM tickets" + sqlTableTickets;
			new StringBuilder().append("getAllTicketCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			count = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getAllTicketCount count ").append(count);
			db.close();
		}catch (Exception e) {
			new StringBuilder().append("getAllTicketCount Exception ").append(e);
		}
		return count;
	}
 
	/**
	 * Each ticket row is returned with its order and session details loaded from their own tables
	 * by event_id. Rows of type MY_TICKETS are kept only if they have orders. If an exception
	 * occurs partway, the tickets added before it are returned.
	 */
	public List<Ticket> getAllTicketsList(){
		List<Ticket> allTicketlist = new ArrayList<Ticket>();

		try{
			String selectQuery = "SELECT  * FROM tickets";
			new StringBuilder().append("getTicketsList selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					Ticket ticket = new Ticket();
					ticket.setTktItemId(cursor.getString(cursor.getColumnIndex("tkt_item_id")));
					// The type is kept in a local because the filter below reads it. A null
					// tkt_type makes equalsIgnoreCase throw, which ends the loop through the catch
					// block.
					String tktType = cursor.getString(cursor.getColumnIndex("tkt_type"));
					ticket.setTicketType(tktType);
					ticket.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
					ticket.setEventSKU(cursor.getString(cursor.getColumnIndex("event_sku")));
					ticket.setEvtTitle(cursor.getString(cursor.getColumnIndex("evt_title")));
					ticket.setEvtDesc(cursor.getString(cursor.getColumnIndex("evt_desc")));
					ticket.setVenueName(cursor.getString(cursor.getColumnIndex("venue_name")));
					ticket.setVenueAddress(cursor.getString(cursor.getColumnIndex("venue_address")));
					ticket.setVenueCity(cursor.getString(cursor.getColumnIndex("venue_city")));
					ticket.setVenueCCode(cursor.getString(cursor.getColumnIndex("venue_ccode")));
					ticket.setEventImage(cursor.getString(cursor.getColumnIndex("event_image")));
					ticket.setVideoFileId(cursor.getString(cursor.getColumnIndex("video_file_id")));
					ticket.setSubTitles(cursor.getString(cursor.getColumnIndex("video_file_subtitles")));
					ticket.setIsMultiSession(cursor.getString(cursor.getColumnIndex("is_multi_session")));
					ticket.setEvtSessDateLocalFirst(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_first")));
					ticket.setEvtSessDateLocalLast(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_last")));
					ticket.setEvtSessDateLocalTZFirst(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_tz_first")));
					ticket.setEvtSessDateLocalTZLast(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_tz_last")));
					ticket.setBookEndDateUTC(cursor.getString(cursor.getColumnIndex("book_end_date_utc")));
					ticket.setAppleMapsLink(cursor.getString(cursor.getColumnIndex("apple_maps_link")));
					ticket.setGoogleMapsLink(cursor.getString(cursor.getColumnIndex("google_maps_link")));
					// The order list is kept in a local because the MY_TICKETS filter checks its
					// size. Both detail lookups run as separate queries while this cursor is open.
					List<OrderDet> orderDet = getOrderDetList(cursor.getString(cursor.getColumnIndex("event_id")));
					ticket.setOrderDet(orderDet);
					ticket.setSessionDet(getSessionDetList(cursor.getString(cursor.getColumnIndex("event_id"))));
					ticket.setFullPrice(cursor.getString(cursor.getColumnIndex("fullPrice")));
					ticket.setCurrency(cursor.getString(cursor.getColumnIndex("tkt_currency")));
					ticket.setIsMemPriceAvailable(cursor.getString(cursor.getColumnIndex("is_mem_price_available")));
					ticket.setLimitedSeats(cursor.getString(cursor.getColumnIndex("limited_seats")));
					ticket.setInstTC(cursor.getString(cursor.getColumnIndex("inst_tc")));
					ticket.setEvtLastUpdated(cursor.getString(cursor.getColumnIndex("evt_last_updated")));

					// "my tickets" entries are only listed when they have orders
					if(tktType.equalsIgnoreCase(AppConstants.MY_TICKETS)){
						if(orderDet.size()>0) {
							allTicketlist.add(ticket);
						}
					}else{
						allTicketlist.add(ticket);
					}

					new StringBuilder().append(" event title ").append(ticket.getEvtTitle()).append(" event id ")
							.append(ticket.getEventId());

					cursor.moveToNext();
				}
				cursor.close();
			}
			new StringBuilder().append("getTicketsList ticketList size ").append(allTicketlist.size());
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getTicketsList Exception ").append(e);
		}
		return allTicketlist;
	}

	/**
	 * When rows match, the returned cursor is positioned on the first one. With no match it is
	 * returned unmoved. If the query itself throws, null is returned.
	 */
	public Cursor getCepFilesCursorById(String cepFilesId){
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM cep_files WHERE cep_title_id=?";
			new StringBuilder().append("getCepFilesCursorById selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepFilesId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getCepFilesCursorById Exception ").append(e);
		}
		return cursor;
	}

	/**
	 * Returns a CepFiles built from the matching row. If nothing matches or an error occurs, an
	 * empty CepFiles from the no-argument constructor is returned.
	 */
	public CepFiles getCepFilesById(String cepFilesId){
		CepFiles cepFiles = new CepFiles();
		try {
			String selectQuery = "SELECT  * FROM cep_files WHERE cep_title_id = ?";
			new StringBuilder().append("getCepFilesById selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepFilesId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// the last matching row wins
				while (cursor.isAfterLast() == false) {
					new StringBuilder().append("getCepFilesById file title ")
							.append(cursor.getString(cursor.getColumnIndex("file_title")));

					// Category is always DownCategory_CEP and the field after it is always the
					// empty string. The other fields come from the row.
					cepFiles = new CepFiles(cursor.getInt(cursor.getColumnIndex("cep_files_id")),
							cursor.getString(cursor.getColumnIndex("cep_sub_month_id")),
							cursor.getString(cursor.getColumnIndex("cep_month_id")),
							cursor.getString(cursor.getColumnIndex("cep_title_id")),
							cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
							cursor.getString(cursor.getColumnIndex("file_title")),
							cursor.getString(cursor.getColumnIndex("file_desc")),
							cursor.getString(cursor.getColumnIndex("bio_id")),
							cursor.getString(cursor.getColumnIndex("bio_name")),
							cursor.getString(cursor.getColumnIndex("file_ext")),
							cursor.getString(cursor.getColumnIndex("file_duration")),
							cursor.getString(cursor.getColumnIndex("file_width")),
							cursor.getString(cursor.getColumnIndex("file_height")),
							cursor.getString(cursor.getColumnIndex("file_key")),
							cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
							cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
							cursor.getString(cursor.getColumnIndex("lang_code")),
							DownloadConstants.DownCategory_CEP,
							"",
							cursor.getString(cursor.getColumnIndex("cep_subtitles")));

					cursor.moveToNext();
				}
				cursor.close();
			}

			new StringBuilder().append("getCepFilesById cepFiles ").append(cepFiles);
			db.close();


		} catch (Exception e) {
			new StringBuilder().append("getCepFilesById Exception ").append(e);
		}

		return cepFiles;
	}

	/**
	 * The first argument is matched against cep_month_id, not cep_files_id. The array order must
	 * follow the placeholder order: month first, sub-month second.
	 */
	public List<CepFiles> getCepFilesListByCepSubMonthId(final String cepFilesId, final String cepSubMonthId){
		List<CepFiles> cepFilesList = new ArrayList<CepFiles>();
		try {
			String selectQuery = "SELECT  * FROM cep_files WHERE cep_month_id = ? AND cep_sub_month_id = ?";
			new StringBuilder().append("getCepFilesListByCepSubMonthId selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepFilesId), String.valueOf(cepSubMonthId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					new StringBuilder().append("getCepFilesListByCepSubMonthId id ")
							.append(cursor.getString(cursor.getColumnIndex("cep_title_id"))).append(" file title ")
							.append(cursor.getString(cursor.getColumnIndex("file_title")));

					// This is built the same way as in getCepFilesById, with the fixed CEP
					// category and empty string.
					CepFiles cepFiles = new CepFiles(cursor.getInt(cursor.getColumnIndex("cep_files_id")),
							cursor.getString(cursor.getColumnIndex("cep_sub_month_id")),
							cursor.getString(cursor.getColumnIndex("cep_month_id")),
							cursor.getString(cursor.getColumnIndex("cep_title_id")),
							cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
							cursor.getString(cursor.getColumnIndex("file_title")),
							cursor.getString(cursor.getColumnIndex("file_desc")),
							cursor.getString(cursor.getColumnIndex("bio_id")),
							cursor.getString(cursor.getColumnIndex("bio_name")),
							cursor.getString(cursor.getColumnIndex("file_ext")),
							cursor.getString(cursor.getColumnIndex("file_duration")),
							cursor.getString(cursor.getColumnIndex("file_width")),
							cursor.getString(cursor.getColumnIndex("file_height")),
							cursor.getString(cursor.getColumnIndex("file_key")),
							cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
							cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
							cursor.getString(cursor.getColumnIndex("lang_code")),
							DownloadConstants.DownCategory_CEP,
							"",
							cursor.getString(cursor.getColumnIndex("cep_subtitles")));

								cepFilesList.add(cepFiles);

					cursor.moveToNext();
				}

				cursor.close();
			}

			new StringBuilder().append("getCepFilesListByCepSubMonthId cepFilesList ").append(cepFilesList.size()).append(" ")
					.append(cepFilesList);
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getCepFilesListByCepSubMonthId Exception ").append(e);
		}
		return cepFilesList;
	}

	/**
	 * For each mem_cep row, the months stored under its cep_id are written again under its mem_id
	 * through InsertUpdateMemCepMonth. Running this twice goes through InsertUpdateMemCepMonth
	 * again for the same months. Those writes happen while this read cursor is open.
	 */
	public void getCepIdAndUpdateToMemId_v131(){
		try {
			String selectQuery = "SELECT * FROM mem_cep";
			new StringBuilder().append("getCepIdAndUpdateToMemId_v131 selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// copy every month of each CEP entry over to the entry's member id
				while (cursor.isAfterLast() == false) {
					new StringBuilder().append("getCepIdAndUpdateToMemId_v131 COL_CEP_ID ")
							.append(cursor.getString(cursor.getColumnIndex("cep_id"))).append(" COL_MEM_ID ")
							.append(cursor.getString(cursor.getColumnIndex("mem_id")));
					List<MemCepMonth> memCepMonthListTemp = getMemCepMonthListByCepId(cursor.getString(cursor.getColumnIndex("cep_id")));
					new StringBuilder().append("getCepIdAndUpdateToMemId_v131 memCepMonthListTemp size ")
							.append(memCepMonthListTemp.size());
					for(int i = 0 ; i < memCepMonthListTemp.size(); i++){
						new StringBuilder().append("getCepIdAndUpdateToMemId_v131 for i ").append(i).append(" ")
								.append(memCepMonthListTemp.get(i).getCepId());
						// Only the first constructor argument changes, to the row's mem_id. Every
						// other field is copied from the source month unchanged.
						MemCepMonth memCep = new MemCepMonth(cursor.getString(cursor.getColumnIndex("mem_id")),
								memCepMonthListTemp.get(i).getCepMonth(),
								memCepMonthListTemp.get(i).getMemName(),
								memCepMonthListTemp.get(i).getMemTransId(),
								memCepMonthListTemp.get(i).getCepMonthId(),
								memCepMonthListTemp.get(i).getFileLastUpdatedDate(),
								memCepMonthListTemp.get(i).getTitleLastUpdatedDate(),
								memCepMonthListTemp.get(i).getCepMonthUpdated(),
								memCepMonthListTemp.get(i).getCepLicenseIssued());

						// The returned row id is only appended to a builder and is not checked.
						long insertRow = InsertUpdateMemCepMonth(memCep);
						new StringBuilder().append("getCepIdAndUpdateToMemId_v131 for i ").append(i)
								.append(" insertRow ").append(insertRow);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getCepIdAndUpdateToMemId_v131 Exception ").append(e);
		}
	}

	/**
	 * The list is returned raw-typed, but every element is an AttachmentItem. On error it is empty
	 * or holds the items read before the failure.
	 */
	public List getAttachmentItemList(String noticeItemId){
		List<AttachmentItem> attachItemList = new ArrayList<AttachmentItem>();
		try{
			String selectQuery = "SELECT  * FROM notification_attachments WHERE item_id=?";
			Log_E("getAttachmentItemList selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(noticeItemId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				AttachmentItem attachment;
				while (cursor.isAfterLast() == false) {
					attachment = new AttachmentItem();
					attachment.setAttachItemId(cursor.getString(cursor.getColumnIndex("attach_item_id")));
					attachment.setAttachTitle(cursor.getString(cursor.getColumnIndex("attach_title")));
					attachment.setAttachType(cursor.getString(cursor.getColumnIndex("attach_type")));

					attachItemList.add(attachment);

					new StringBuilder().append("getAttachmentItemList title ")
							.append(cursor.getString(cursor.getColumnIndex("attach_title")));

					cursor.moveToNext();
				}
				cursor.close();
			}
			new StringBuilder().append("getAttachmentItemList ").append(attachItemList.size()).append(" ").append(attachItemList);
			db.close();

		}catch (Exception e) {
			new StringBuilder().append("getAttachmentItemList Exception ").append(e);
		}

		return attachItemList;
	}

	/**
	 * Attendees are matched by disp_order_id. The result is filtered afterwards by the status
	 * check below, so callers get either every attendee of the order or none.
	 */
	public List<AttendeeInfo> getAttendeeInfoList(String dispOrderId){
		List<AttendeeInfo> attendeeInfoList = new ArrayList<AttendeeInfo>();
		try{
			String selectQuery = "SELECT * FROM tkt_attendee_info WHERE disp_order_id=?";
			new StringBuilder().append("getAttendeeInfoList selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dispOrderId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				AttendeeInfo attendeeInfo;
				while (cursor.isAfterLast() == false) {
					attendeeInfo = new AttendeeInfo();
					attendeeInfo.setAttendeeItemId(cursor.getString(cursor.getColumnIndex("tkt_attendee_item_id")));
					attendeeInfo.setDispOrderId(cursor.getString(cursor.getColumnIndex("disp_order_id")));
					attendeeInfo.setAttendeeName(cursor.getString(cursor.getColumnIndex("attendee_name")));
					attendeeInfo.setAttendeeUID(cursor.getString(cursor.getColumnIndex("attendee_uid")));
					attendeeInfo.setEvtAttendeeId(cursor.getString(cursor.getColumnIndex("evt_attendee_id")));
					attendeeInfo.setAttendeeTktStatus(cursor.getString(cursor.getColumnIndex("attendee_tkt_status")));
					attendeeInfo.setAttendeeSeatNumber(cursor.getString(cursor.getColumnIndex("seat_number")));

					attendeeInfoList.add(attendeeInfo);
					cursor.moveToNext();
				}
				cursor.close();
			}
			new StringBuilder().append("getAttendeeInfoList ").append(attendeeInfoList.size()).append(" ").append(attendeeInfoList);
			db.close();
		}catch (Exception e) {
			new StringBuilder().append("getAttendeeInfoList Exception ").append(e);
		}

		// the list is only returned when at least one attendee has status "A"
		boolean hasActiveAttendee = false;
		for (AttendeeInfo attendeeInfo : attendeeInfoList) {
			// The status is checked with CheckValues.checkNull before equalsIgnoreCase is called
			// on it. The comparison ignores case, so "a" also counts.
			if (CheckValues.checkNull(attendeeInfo.getAttendeeTktStatus()) && attendeeInfo.getAttendeeTktStatus().equalsIgnoreCase("A")) {
				hasActiveAttendee = true;
			}
		}
		// The clear also applies when the loop ended early on an exception, so a partial list
		// without an "A" status comes back empty.
		if (!hasActiveAttendee) {
			attendeeInfoList.clear();
		}
		return attendeeInfoList;
	}

	/**
	 * The three lists in the result are filled in step, so index i of each belongs to the same
	 * playlist. If an exception stops the loop, each list keeps the rows added so far. A failure
	 * after line 384 but before line 396 leaves the lists with different lengths.
	 */
	public PlayListNames getAllVisibleRecPlayList(){
		List<PlayList> recPlayList = new ArrayList<PlayList>();
		List<String> recPlayListNames = new ArrayList<String>();
		List<HashMap<String, String>> recHashMapListItem = new ArrayList<HashMap<String, String>>();

		try{
			// Select All Query
			String selectQuery = "SELECT  * FROM rec_playlist WHERE hidden='N' AND availability='Y'";
			Log_E( "getAllPlayList selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				PlayList playListNames;
				while (cursor.isAfterLast() == false) {
					playListNames = new PlayList();
					playListNames.setRecPlaylistId(cursor.getString(cursor.getColumnIndex("rec_playlist_id")));
					playListNames.setPlayListName(cursor.getString(cursor.getColumnIndex("playlist_name")));	
					playListNames.setRec_list_sort_priority(cursor.getString(cursor.getColumnIndex("rec_list_sortPriority")));
					playListNames.setpLImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
					playListNames.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
					playListNames.setDateCreated(cursor.getString(cursor.getColumnIndex("rec_date_created")));
					playListNames.setLastUpdated(cursor.getString(cursor.getColumnIndex("rec_last_updated")));
					playListNames.setpLDesc(cursor.getString(cursor.getColumnIndex("rec_desc")));
					// Every playlist starts unchecked.
					playListNames.setCheck("false");

					new StringBuilder().append("getAllPlayList name ")
							.append(cursor.getString(cursor.getColumnIndex("playlist_name")));

					// These two adds and the map add at line 396 must stay in the same order and
					// count per row, because the lists are matched by index.
					recPlayList.add(playListNames);
					recPlayListNames.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
		        
					// The return value is discarded; only the call itself happens here.
					getPlayItemIdList(cursor.getInt(cursor.getColumnIndex("rec_playlist_id")));
		        
					// This runs another query for each playlist row while this cursor is still
					// open.
					HashMap<String, String> mediaItemByRecPlayListId = getMediaItemByRecPlayListId(cursor.getString(cursor.getColumnIndex("rec_playlist_id")));

					new StringBuilder().append("getAllPlayList mMediaKey ")
							.append(cursor.getString(cursor.getColumnIndex("playlist_name")))
							.append(" playlist id ").append(cursor.getInt(cursor.getColumnIndex("playlist_id")))
							.append(" hMapItem ").append(mediaItemByRecPlayListId);

					recHashMapListItem.add(mediaItemByRecPlayListId);
					cursor.moveToNext();
				}
				cursor.close();
			}

			new StringBuilder().append("getAllPlayList ").append(recPlayList.size()).append(" ").append(recPlayList);
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getAllPlayList Exception ").append(e);
		}
		// The result is built even after an exception, from whatever the lists hold at that point.
		PlayListNames playListNames = new PlayListNames(recPlayList, recPlayListNames, recHashMapListItem);
		return playListNames;
	}

	/**
	 * This counts all rows with availability 'Y', hidden or not. It can therefore be larger than
	 * the number of playlists returned by getAllVisibleRecPlayList, which also requires
	 * hidden='N'.
	 */
	public int getAvailableRecPlaylistCount(){
		int count = 0;
		try{
			// Select All Query
			String selectQuery = "SELECT  * FROM rec_playlist WHERE availability='Y'";
			Log_E( "getAvailableRecPlaylistCount selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// If the cursor is null the count stays 0.
			if(cursor !=null)
				count=cursor.getCount();

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getAllPlayList Exception ").append(e);
		}
		return count;
	}

	/*
	 * Queries that read CEP, month and download records from the local database.
	 */

    public String getCepIdByMonthId(String cepMonthId, String subCepMonthId) {
        String mCepId = "";
        try {

            String selectQuery =
                    "SELECT cep_id FROM sub_cep_month" +
                            " WHERE cep_month_id=?" +
                    " AND cep_sub_month_id = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(cepMonthId), String.valueOf(subCepMonthId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mCepId = cursor.getString(cursor.getColumnIndex("cep_id"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return mCepId;
    }

    public String getCepIdByMonthIdMem(String cepMonthId) {
        String mCepId = "";
        try {
        String selectQuery = "SELECT cep_id FROM mem_cep_month WHERE cep_month_id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepMonthId)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mCepId = cursor.getString(cursor.getColumnIndex("cep_id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        }catch (Exception e){
        }
        return mCepId;
    }

    public List<CepFiles> getCepSearch(String searchVal, String subMonthId) {
        List<CepFiles> myMallCepFilesList = new ArrayList<>();
        try {

        /****  MEM_FILES ****/
        myMallCepFilesList = getMemCepSearch(searchVal, subMonthId);
        SQLiteDatabase db = this.getReadableDatabase();
                        // subMonthId is a ready-made condition prefix placed in front of the search terms
                        String selectQuery =
                            "SELECT  * FROM cep_files" +
                " WHERE " + subMonthId +
                "file_title LIKE ?" +
                " OR file_desc LIKE ?" +
                " OR bio_name LIKE ?" +
                " ORDER BY cep_title_id ASC";
        String likeArg = "%" + searchVal + "%";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{likeArg, likeArg, likeArg});

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            myMallCepFilesList.add(new CepFiles(cursor.getInt(cursor.getColumnIndex("cep_files_id")),
                                    cursor.getString(cursor.getColumnIndex("cep_sub_month_id")),
                                    cursor.getString(cursor.getColumnIndex("cep_month_id")),
                                    cursor.getString(cursor.getColumnIndex("cep_title_id")),
                                    cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
                                    cursor.getString(cursor.getColumnIndex("file_title")),
                                    cursor.getString(cursor.getColumnIndex("file_desc")),
                                    cursor.getString(cursor.getColumnIndex("bio_id")),
                                    cursor.getString(cursor.getColumnIndex("bio_name")),
                                    cursor.getString(cursor.getColumnIndex("file_ext")),
                                    cursor.getString(cursor.getColumnIndex("file_duration")),
                                    cursor.getString(cursor.getColumnIndex("file_width")),
                                    cursor.getString(cursor.getColumnIndex("file_height")),
                                    cursor.getString(cursor.getColumnIndex("file_key")),
                                    cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
                                    cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
                                    cursor.getString(cursor.getColumnIndex("lang_code")),
                                    DownloadConstants.DownCategory_CEP, "",
                                    cursor.getString(cursor.getColumnIndex("cep_subtitles"))));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                db.close();
            }
        catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }

        return myMallCepFilesList;
    }


    public List<String> getCepSubMonthIdsByCepId(String cepId) {
        List<String> cepSubMonthIdList = new ArrayList<>();
        try {
        SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT cep_sub_month_id FROM sub_cep_month WHERE cep_id = ?" +
                    " ORDER BY cep_month ASC ";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            cepSubMonthIdList.add(cursor.getString(cursor.getColumnIndex("cep_sub_month_id")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            db.close();
    } catch (Exception e) {
        }
        return cepSubMonthIdList;
    }

    public String getCepTitleByCepMonthId(String cepMonthId, String subCepMonthId) {
        String mCepTitle = "";
        try {
            String selectQuery = "SELECT cep_title FROM sub_cep WHERE cep_market_id = ?";
            String cepId = getCepIdByMonthId(cepMonthId, subCepMonthId);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mCepTitle = cursor.getString(cursor.getColumnIndex("cep_title"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return mCepTitle;
    }

    public List<String> getCepTitleIdListByCepSubMonthId(String cepMonthId, String cepSubMonthId) {
        List<String> cepTitleIdList = new ArrayList<>();
        try {
        SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery =
                    "SELECT cep_title_id FROM cep_files " +
                            "WHERE cep_month_id = ?" +
                            " AND cep_sub_month_id = ?";
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(cepMonthId), String.valueOf(cepSubMonthId)});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            cepTitleIdList.add(cursor.getString(cursor.getColumnIndex("cep_title_id")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            db.close();
        } catch (Exception e) {
        }
        return cepTitleIdList;
    }

    public String getCurrentMonthStatusByCepId(String cepId) {
        String current_month_status = "";
        try {
            String selectQuery = "SELECT curr_month_pub_status FROM mem_cep WHERE mem_id=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        current_month_status = cursor.getString(cursor.getColumnIndex("curr_month_pub_status"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return current_month_status;
    }

    public DownloadIdList getDownloadIdList(Context context, String downCat) {
        ArrayList<Downloads> downloadsList = new ArrayList<>();
        ArrayList<String> downloadIds = new ArrayList<>();
        try {
        SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM my_downloads" +
                    " WHERE download_category=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(downCat)});

            // looping through all rows and adding to list
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Downloads download = new Downloads();
                            download.setDownloadId(cursor.getInt(cursor.getColumnIndex("download_id")));
                            download.setDownloadTitle(cursor.getString(cursor.getColumnIndex("download_title")));
                            download.setDownloadItemId(cursor.getString(cursor.getColumnIndex("download_item_id")));
                            download.setDownloadMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                            download.setDownloadCategory(cursor.getString(cursor.getColumnIndex("download_category")));
                            download.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
                            download.setDateAdded(cursor.getString(cursor.getColumnIndex("date_added")));
                            download.setDownloadStatus(cursor.getString(cursor.getColumnIndex("download_status")));
                            if (checkFileIsExist(context, cursor.getString(cursor.getColumnIndex("download_path")), cursor.getString(cursor.getColumnIndex("download_item_id"))))
                            {
                                if (cursor.getString(cursor.getColumnIndex("download_status")).equalsIgnoreCase("true")) {
                                downloadsList.add(download);
                                    downloadIds.add(cursor.getString(cursor.getColumnIndex("download_item_id")));
                            }
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                db.close();
            } catch (Exception e) {
            }
        return new DownloadIdList(downloadsList,downloadIds);
    }

    public List<String> getDownloadIds(Context context) {
        List<String> downloadIds = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM my_downloads";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        if (checkFileIsExist(context, cursor.getString(cursor.getColumnIndex("download_path")), cursor.getString(cursor.getColumnIndex("download_item_id")))) {
                            if (cursor.getString(cursor.getColumnIndex("download_status")).equalsIgnoreCase("true")) {
                                downloadIds.add(cursor.getString(cursor.getColumnIndex("download_item_id")));
                            }
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            db.close();
        } catch (Exception e) {
        }
        return downloadIds;
    }

	/**
	 * Reads and prunes the my_downloads table; each query method opens its own database handle and
	 * closes it before returning.
	 */

	/**
	 * Builds the list of completed downloads together with their media details.
	 * Media library items that are no longer active or enabled are removed from the downloads table.
	 *
	 * @param context unused
	 * @return the downloaded items, their paths and the CEP / media library counts
	 */
	public DownloadItemList getDownloadItemList(Context context) {

		ArrayList<HashMap<String, String>> downloadItems = new ArrayList<>();

		int cepDownCount = 0;
		int mediaDownCount = 0;

		ArrayList<String> filesList = new ArrayList<>();

		String selectQuery = "SELECT * FROM my_downloads";

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					do {
						// Only rows whose download_status reads "true" (any case) are considered;
						// a null status throws and ends the scan via the catch below.
						if (c.getString(c.getColumnIndex("download_status")).equalsIgnoreCase("true")) {

							HashMap<String, String> itemHash = new HashMap<>();
							itemHash.put("download_id", c.getString(c.getColumnIndex("download_id")));
							itemHash.put("download_title", c.getString(c.getColumnIndex("download_title")));
							itemHash.put("download_item_id", c.getString(c.getColumnIndex("download_item_id")));
							itemHash.put("download_category", c.getString(c.getColumnIndex("download_category")));
							itemHash.put("download_path", c.getString(c.getColumnIndex("download_path")));
							itemHash.put("date_added", c.getString(c.getColumnIndex("date_added")));
							itemHash.put("download_status", c.getString(c.getColumnIndex("download_status")));

							// CEP and MEMCEP rows store a compound item id, so it goes through
							// splitSeparator before the lookup; media library rows below use the
							// raw id.
							if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {

								Cursor cFileItem = getCepFilesCursorById(N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("download_item_id"))));
								if (cFileItem != null) {
									// A row is counted and listed only when the lookup finds a
									// match, so downloads whose file record has gone are silently
									// left out of the result.
									if (cFileItem.getCount() > 0) {
										itemHash.put("media_key", cFileItem.getString(cFileItem.getColumnIndex("file_key")));
										itemHash.put("media_uuid", cFileItem.getString(cFileItem.getColumnIndex("cep_title_uuid")));
										itemHash.put("file_ext", cFileItem.getString(cFileItem.getColumnIndex("file_ext")));
										itemHash.put("media_cat_id", cFileItem.getString(cFileItem.getColumnIndex("cep_month_id")));
										itemHash.put("item_title", cFileItem.getString(cFileItem.getColumnIndex("file_title")));
										itemHash.put("bio_id", cFileItem.getString(cFileItem.getColumnIndex("bio_id")));
										itemHash.put("bio_name", cFileItem.getString(cFileItem.getColumnIndex("bio_name")));
										// CEP rows have no image, credits or purchase data, so
										// these keys are set to empty strings to give every item
										// the same key set as media library items.
										itemHash.put("ml_img_url", "");
										itemHash.put("date_created", cFileItem.getString(cFileItem.getColumnIndex("title_last_updated_date")));
										itemHash.put("duration", cFileItem.getString(cFileItem.getColumnIndex("file_duration")));
										itemHash.put("credits", "");
										itemHash.put("bought", "");

										cepDownCount++;
										// filesList and downloadItems are always appended
										// together, so index i in one matches index i in the
										// other.
										filesList.add(c.getString(c.getColumnIndex("download_path")));
										downloadItems.add(itemHash);
									}
								}
							} else if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {

								Cursor cFileItem = getMemCepFilesCursorById(N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("download_item_id"))));
								if (cFileItem != null) {
									if (cFileItem.getCount() > 0) {
										itemHash.put("media_key", cFileItem.getString(cFileItem.getColumnIndex("file_key")));
										itemHash.put("media_uuid", cFileItem.getString(cFileItem.getColumnIndex("cep_title_uuid")));
										itemHash.put("file_ext", cFileItem.getString(cFileItem.getColumnIndex("file_ext")));
										itemHash.put("media_cat_id", cFileItem.getString(cFileItem.getColumnIndex("cep_month_id")));
										itemHash.put("item_title", cFileItem.getString(cFileItem.getColumnIndex("file_title")));
										itemHash.put("bio_id", cFileItem.getString(cFileItem.getColumnIndex("bio_id")));
										itemHash.put("bio_name", cFileItem.getString(cFileItem.getColumnIndex("bio_name")));
										itemHash.put("ml_img_url", "");
										itemHash.put("date_created", cFileItem.getString(cFileItem.getColumnIndex("title_last_updated_date")));
										itemHash.put("duration", cFileItem.getString(cFileItem.getColumnIndex("file_duration")));
										itemHash.put("credits", "");
										itemHash.put("bought", "");

										// MEMCEP downloads are added to the CEP count, so
										// cepDownCount covers both categories.
										cepDownCount++;
										filesList.add(c.getString(c.getColumnIndex("download_path")));
										downloadItems.add(itemHash);
									}
								}
							} else if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {

								Cursor cMediaItem = getMediaItemCursorById(c.getString(c.getColumnIndex("download_item_id")));
								if (cMediaItem != null) {
									if (cMediaItem.getCount() > 0) {

										itemHash.put("media_key", cMediaItem.getString(cMediaItem.getColumnIndex("media_key")));
										itemHash.put("media_uuid", cMediaItem.getString(cMediaItem.getColumnIndex("media_uuid")));

										itemHash.put("file_ext", cMediaItem.getString(cMediaItem.getColumnIndex("file_ext")));
										itemHash.put("media_cat_id", cMediaItem.getString(cMediaItem.getColumnIndex("media_cat_id")));
										itemHash.put("item_title", cMediaItem.getString(cMediaItem.getColumnIndex("item_title")));

										itemHash.put("bio_id", cMediaItem.getString(cMediaItem.getColumnIndex("bio_id")));
										itemHash.put("bio_name", cMediaItem.getString(cMediaItem.getColumnIndex("bio_name")));
										itemHash.put("ml_img_url", cMediaItem.getString(cMediaItem.getColumnIndex("ml_img_url")));
										itemHash.put("last_updated", cMediaItem.getString(cMediaItem.getColumnIndex("last_updated")));

										itemHash.put("date_created", cMediaItem.getString(cMediaItem.getColumnIndex("date_created")));
										itemHash.put("duration", cMediaItem.getString(cMediaItem.getColumnIndex("duration")));
										itemHash.put("credits", cMediaItem.getString(cMediaItem.getColumnIndex("credits")));
										itemHash.put("bought", cMediaItem.getString(cMediaItem.getColumnIndex("bought")));
										itemHash.put("ml_expiry_date", cMediaItem.getString(cMediaItem.getColumnIndex("ml_expiry_date")));
										itemHash.put("ml_license_type", cMediaItem.getString(cMediaItem.getColumnIndex("ml_license_type")));
										itemHash.put("available_mem", cMediaItem.getString(cMediaItem.getColumnIndex("available_mem")));

										boolean bAdd = checkFreePaid(cMediaItem.getString(cMediaItem.getColumnIndex("bought")), cMediaItem.getString(cMediaItem.getColumnIndex("credits")));
										String mp_free_tag = cMediaItem.getString(cMediaItem.getColumnIndex("mp_free_tag"));
										// Items tagged free are always kept
										if (CheckValues.checkNull(mp_free_tag) && mp_free_tag.equalsIgnoreCase("Y"))
											bAdd = true;

										Log_E("getDownloadItemList bAdd " + bAdd + " bought " + cMediaItem.getString(cMediaItem.getColumnIndex("bought"))
										  + " credits " + cMediaItem.getString(cMediaItem.getColumnIndex("credits")));

										// A media library item is kept only when it passes three
										// checks in turn: free or paid, active, then ml_enabled. A
										// "Y" free tag overrides each check, so free items are
										// never pruned.
										if (bAdd) {
											boolean bCheckActive = checkActiveMediaItem(cMediaItem.getString(cMediaItem.getColumnIndex("is_active")), cMediaItem.getString(cMediaItem.getColumnIndex("bought")));
											if (CheckValues.checkNull(mp_free_tag) && mp_free_tag.equalsIgnoreCase("Y"))
												bCheckActive = true;

											if (bCheckActive) {
												boolean bCheckMlEnabled = checkMLEnabled(cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")), cMediaItem.getString(cMediaItem.getColumnIndex("bought")));
												if (CheckValues.checkNull(mp_free_tag) && mp_free_tag.equalsIgnoreCase("Y"))
													bCheckMlEnabled = true;

												if (bCheckMlEnabled) {
													mediaDownCount++;
													filesList.add(c.getString(c.getColumnIndex("download_path")));
													downloadItems.add(itemHash);

													Log_E("getDownloadItemList bCheckActive true bCheckMlEnabled true: " + cMediaItem.getString(cMediaItem.getColumnIndex("is_active"))
													  + " mlEnabled " + cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")));

												} else {
													Log_E("getDownloadItemList bCheckActive true bCheckMlEnabled false: " + cMediaItem.getString(cMediaItem.getColumnIndex("is_active"))
													  + " bought " + cMediaItem.getString(cMediaItem.getColumnIndex("bought"))
													  + " mlEnabled " + cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")));

													// Deleting inside the loop is keyed by
													// download_item_id, so every row sharing that id is
													// removed, not just the current one; the open cursor
													// still walks the result set it already holds.
													deleteDownField(c.getString(c.getColumnIndex("download_item_id")));
												}

											} else {
												Log_E("getDownloadItemList bCheckActive false: " + cMediaItem.getString(cMediaItem.getColumnIndex("is_active"))
												  + " bought " + cMediaItem.getString(cMediaItem.getColumnIndex("bought"))
												  + " mlEnabled " + cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")));

												// Same pruning as the ml_enabled branch, here
												// because the item is not active. An item that fails
												// only checkFreePaid is neither listed nor deleted.
												deleteDownField(c.getString(c.getColumnIndex("download_item_id")));
											}

										}

									}
								}

							}
						}

					} while (c.moveToNext());
				}
				c.close();
			}

			// Reached only when no exception occurs; on failure the cursor and database stay open
			// and whatever was collected so far is returned.
			db.close();

		} catch (Exception e) {
		}
		// Never returns null; an empty table or a failed query yields empty lists and zero counts.
		return new DownloadItemList(downloadItems, filesList, cepDownCount, mediaDownCount);
	}

	/**
	 * Looks up the download with the given item id.
	 *
	 * @param id the download item id
	 * @return the last matching download, or an empty one if none matches
	 */
	public Downloads getDownloadsById(String id) {
		Downloads myDownloads = new Downloads();
		try {
			String selectQuery = "SELECT  * FROM my_downloads WHERE download_item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			// String.valueOf turns a null id into the text "null", so a null argument matches no
			// row rather than failing the bind.
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					// Each matching row replaces the previous object, so with duplicate item ids
					// the last row in cursor order wins.
					do {
						myDownloads = new Downloads();

						myDownloads.setDownloadId(c.getInt(c.getColumnIndex("download_id")));
						myDownloads.setDownloadTitle(c.getString(c.getColumnIndex("download_title")));
						myDownloads.setDownloadItemId(c.getString(c.getColumnIndex("download_item_id")));
						// Reads media_key from my_downloads itself; if that column is absent the
						// lookup fails, the catch runs and an empty Downloads is returned.
						myDownloads.setDownloadMediaKey(c.getString(c.getColumnIndex("media_key")));
						myDownloads.setDownloadCategory(c.getString(c.getColumnIndex("download_category")));
						myDownloads.setDownloadPath(c.getString(c.getColumnIndex("download_path")));
						myDownloads.setDateAdded(c.getString(c.getColumnIndex("date_added")));
						myDownloads.setDownloadStatus(c.getString(c.getColumnIndex("download_status")));

					} while (c.moveToNext());
				}
				c.close();
			}

			db.close();
			return myDownloads;
		} catch (Exception e) {
			return myDownloads;
		}
	}

	public DownloadMedia getDownloadsByMedia(String mediaKey){
		Downloads myDownloads = new Downloads();
		int myDownloadsCount = 0;
		try {
			String selectQuery = "SELECT  * FROM my_downloads WHERE media_key= ? AND download_status='true'";
			new StringBuilder().append("getDownloadsByMedia selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(mediaKey) });
			// looping through all rows, the last one is kept
			if (c != null && c.getCount()>0) {
				myDownloadsCount = c.getCount();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					myDownloads = new Downloads();
					myDownloads.setDownloadId(c.getInt((c.getColumnIndex("download_id"))));
					myDownloads.setDownloadTitle((c.getString(c.getColumnIndex("download_title"))));
					myDownloads.setDownloadItemId((c.getString(c.getColumnIndex("download_item_id"))));
					myDownloads.setDownloadMediaKey((c.getString(c.getColumnIndex("media_key"))));
					myDownloads.setDownloadCategory((c.getString(c.getColumnIndex("download_category"))));
					myDownloads.setDownloadPath((c.getString(c.getColumnIndex("download_path"))));
					myDownloads.setDateAdded((c.getString(c.getColumnIndex("date_added"))));
					myDownloads.setDownloadStatus((c.getString(c.getColumnIndex("download_status"))));

					new StringBuilder().append("getDownloadsByMedia item_title ")
							.append(c.getString(c.getColumnIndex("download_title"))).append(" item id ")
							.append(c.getString(c.getColumnIndex("download_item_id")));

					c.moveToNext();
				}
				c.close();
			}
			new StringBuilder().append("getDownloadsByMedia myDownloads ").append(myDownloads);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getDownloadsByMedia Exception ").append(ex);
		}
		return new DownloadMedia(myDownloads, myDownloadsCount);
	}

	public int getDownloadsRestoreCount(){
		int downloadsRestoreCount = 0;
		try {
			String countQuery = "SELECT  * FROM my_downloads_restore";
			new StringBuilder().append("getDownloadsRestoreCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			downloadsRestoreCount = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getDownloadsRestoreCount count ").append(downloadsRestoreCount);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getDownloadsRestoreCount Exception ").append(ex);
		}
		return downloadsRestoreCount;
	}

	public int getFreeItemCount(){
		int FreeItemCount = 0;
		try {
			String countQuery = "SELECT  * FROM media_item WHERE is_active='Y' AND credits='0' AND bought='N' ";
			new StringBuilder().append("getFreeItemCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			FreeItemCount = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getFreeItemCount count ").append(FreeItemCount);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getFreeItemCount Exception ").append(ex);
		}
		return FreeItemCount;
	}

	public List<MediaItem> getFreeMediaItemList(){
		List<MediaItem> listMediaItem = new ArrayList<MediaItem>();
		try {
			String selectQuery = "SELECT  * FROM media_item WHERE is_active='Y' AND ml_enabled!='N' AND credits='0' AND bought='N' AND media_type='ML'";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				do {
					MediaItem mediaItem = new MediaItem();

					mediaItem.setMediaItemId(c.getInt((c.getColumnIndex("media_item_id"))));
					mediaItem.setLastUploaded((c.getString(c.getColumnIndex("last_uploaded"))));
					mediaItem.setBought((c.getString(c.getColumnIndex("bought"))));
					mediaItem.setMediaSku((c.getString(c.getColumnIndex("media_sku"))));
					mediaItem.setDuration((c.getString(c.getColumnIndex("duration"))));
					mediaItem.setSortPriority((c.getString(c.getColumnIndex("sort_priority"))));
					mediaItem.setMediaKey(c.getString(c.getColumnIndex("media_key")));
					mediaItem.setDateCreated(c.getString(c.getColumnIndex("date_created")));
					mediaItem.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
					mediaItem.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));
					mediaItem.setItemId(c.getString((c.getColumnIndex("item_id"))));
					mediaItem.setMediaCatId(c.getString((c.getColumnIndex("media_cat_id"))));
					mediaItem.setItemTitle(c.getString(c.getColumnIndex("item_title")));
					mediaItem.setFileType(c.getString(c.getColumnIndex("file_type")));
					mediaItem.setCredits(c.getString(c.getColumnIndex("credits")));
					mediaItem.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
					mediaItem.setIsActive((c.getString(c.getColumnIndex("is_active"))));
					mediaItem.setFileExt((c.getString(c.getColumnIndex("file_ext"))));
					mediaItem.setMsCredits((c.getString(c.getColumnIndex("ms_credits"))));
					mediaItem.setMsEnabled((c.getString(c.getColumnIndex("ms_enabled"))));
					mediaItem.setMsLicensed((c.getString(c.getColumnIndex("ms_licensed"))));
					mediaItem.setMsExpiryDate((c.getString(c.getColumnIndex("ms_expiry_date"))));
					mediaItem.setMediaUUID((c.getString(c.getColumnIndex("media_uuid"))));
					mediaItem.setBioID((c.getString(c.getColumnIndex("bio_id"))));
					mediaItem.setBioName((c.getString(c.getColumnIndex("bio_name"))));
					mediaItem.setMlImgUrl((c.getString(c.getColumnIndex("ml_img_url"))));
					mediaItem.setBoughtDate((c.getString(c.getColumnIndex("bought_date"))));
					mediaItem.setMsAcquiredDate((c.getString(c.getColumnIndex("acquired_date"))));
					mediaItem.setMediaType((c.getString(c.getColumnIndex("media_type"))));
					mediaItem.setMlEnabled((c.getString(c.getColumnIndex("ml_enabled"))));
					mediaItem.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
					mediaItem.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
					mediaItem.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
					mediaItem.setMsType(c.getString(c.getColumnIndex("ms_type")));
					mediaItem.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
					mediaItem.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
					mediaItem.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
					mediaItem.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
					mediaItem.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
					mediaItem.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
					mediaItem.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
					mediaItem.setMsFavorites(c.getString(c.getColumnIndex("ms_favorite")));

					mediaItem.setDownPath("");
					mediaItem.setAvailableMem(c.getString(c.getColumnIndex("available_mem")));
					mediaItem.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));

					// adding to list
					listMediaItem.add(mediaItem);
				} while (c.moveToNext());
				c.close();
			}
			new StringBuilder().append("getFreeMediaItemList ").append(listMediaItem.size()).append(" ").append(listMediaItem);
			db.close();
		} catch (IndexOutOfBoundsException ex) {
			new StringBuilder().append("getFreeMediaItemList IndexOutOfBoundsException....").append(ex.getMessage());
		} catch (Exception ex) {
			new StringBuilder().append("getFreeMediaItemList Exception ").append(ex.getMessage());
		}
		return listMediaItem;
	}

	public String getItemTypeById(String mItemId){
		String mItemTypeReturn = "";
		try {
			String selectQuery = "SELECT  file_ext FROM media_item WHERE item_id=?";
			new StringBuilder().append("getItemTypeById selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(mItemId) });

			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String mItemTypeVal = c.getString(c.getColumnIndex("file_ext"));
					if (mItemTypeVal.equalsIgnoreCase(".mp3")) {
						//MEDIA TYPE ==> AUDIO
						mItemTypeReturn = "a"; //audio
					} else if (mItemTypeVal.equalsIgnoreCase(".pdf")) {
						mItemTypeReturn = "p"; //pdf
					} else {
						//assuming it is video otherwise
						mItemTypeReturn = "v"; //video
					}
					new StringBuilder().append("getItemTypeById mItemTypeVal ").append(mItemTypeVal);
					c.moveToNext();
				}
				c.close();
			}
			new StringBuilder().append("getItemTypeById mItemTypeReturn ").append(mItemTypeReturn);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getItemTypeById Exception ").append(ex);
		}
		return mItemTypeReturn;
	}

	/* single ls_event get event files */
	public List<LsFile> getLsEventFileList(String lsCounId){
		List<LsFile> listLsFile = new ArrayList<LsFile>();
		try {
			String selectQuery = "SELECT * FROM ls_event_files WHERE ls_coun_Id=?";
			new StringBuilder().append("getLsEventFileList selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(lsCounId) });
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				do {
					LsFile lsFile = new LsFile();
					lsFile.setLs_coun_Id(c.getString(c.getColumnIndex("ls_coun_Id")));
					lsFile.setFile_title((c.getString(c.getColumnIndex("file_title"))));
					lsFile.setMedia_file_Id((c.getString(c.getColumnIndex("media_file_Id"))));
					lsFile.setFile_type(c.getString(c.getColumnIndex("file_type")));
					lsFile.setFile_expires_on(c.getString(c.getColumnIndex("file_expires_on")));
					lsFile.setSort_num(c.getString((c.getColumnIndex("sort_num"))));
					lsFile.setDate_utc(c.getString(c.getColumnIndex("ls_file_date_utc")));
					lsFile.setDuration((c.getString(c.getColumnIndex("ls_file_duration"))));
					lsFile.setSession_id(c.getString(c.getColumnIndex("ls_file_session_id")));
					lsFile.setSession_no(c.getString(c.getColumnIndex("ls_file_session_num")));
					lsFile.setSubTitles(c.getString(c.getColumnIndex("ls_file_subtitles")));
					lsFile.setLiveStreamFileId(c.getString(c.getColumnIndex("liveStreamFileId")));

					// adding to list
					listLsFile.add(lsFile);
				} while (c.moveToNext());
				c.close();
			}
			new StringBuilder().append("getLsEventFileList ").append(listLsFile.size()).append(" ").append(listLsFile);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getLsEventFileList Exception ").append(ex);
		}
		return listLsFile;
	}

	/* all ls_event rows with their event files */
	public ArrayList<LsEvent> getLsEventList(Context mContext){
		ArrayList<LsEvent> mListLsEvent = new ArrayList<LsEvent>();
		try {
			String selectQuery = "SELECT  * FROM ls_event";

			new StringBuilder().append("getLsEventList selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				Log_D("getLsEventList c.getCount() > 0 ");
				if (!c.isAfterLast()) {
					Log_D("getLsEventList if There are data ");
					do {
						LsEvent lsEvent = new LsEvent();
						lsEvent.setLsCounId(c.getString(c.getColumnIndex("ls_coun_Id")));
						lsEvent.setLsType(c.getString(c.getColumnIndex("ls_type")));
						lsEvent.setLsTransId(c.getString(c.getColumnIndex("ls_trans_Id")));
						lsEvent.setLsTitle(c.getString(c.getColumnIndex("ls_title")));
						lsEvent.setStreamType(c.getString(c.getColumnIndex("stream_type")));
						lsEvent.setLsDateUTC(c.getString(c.getColumnIndex("ls_date_utc")));
						lsEvent.setLsImage(c.getString(c.getColumnIndex("ls_image")));
						lsEvent.setLsHotLinkId(c.getString(c.getColumnIndex("ls_hot_link_id")));
						lsEvent.setLsPaymentMode(c.getString(c.getColumnIndex("payment_mode")));
						lsEvent.setLsPrice(c.getString(c.getColumnIndex("price")));
						lsEvent.setLsDesc(c.getString(c.getColumnIndex("ls_desc")));
						lsEvent.setLsSessionType(c.getString(c.getColumnIndex("ls_session_type")));

						lsEvent.setLsSessionDetail(c.getString(c.getColumnIndex("ls_session_detail")));
						lsEvent.setLsPromoFileType(c.getString(c.getColumnIndex("promo_file_type")));
						lsEvent.setLsPromoMediaFileId(c.getString(c.getColumnIndex("promo_media_file_id")));
						lsEvent.setLsPromoSubTitles(c.getString(c.getColumnIndex("promo_subtitles")));
						lsEvent.setLsQualDiscount(c.getString(c.getColumnIndex("qual_discount")));
						lsEvent.setLsLastUpdated(c.getString(c.getColumnIndex("last_updated")));

						lsEvent.setLs_event_files(getLsEventFileList(c.getString(c.getColumnIndex("ls_coun_Id"))));
						Log_D("getLsEventList ls_title " +c.getString(c.getColumnIndex("ls_title")) + " ls files list " +getLsEventFileList(c.getString(c.getColumnIndex("ls_coun_Id"))) + " ls files list size " +getLsEventFileList(c.getString(c.getColumnIndex("ls_coun_Id"))).size());

						// adding to list
						mListLsEvent.add(lsEvent);
					} while (c.moveToNext());
				} else {
					Log_D("getLsEventList else There are no data ");
				}
				c.close();
			}
			Log_D("getLsEventList " +mListLsEvent.size()+ " "+mListLsEvent);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getLsEventList Exception ").append(ex);
		}
		return mListLsEvent;
	}

	public Cursor getMPItemList(String mItemIdsList){
		Cursor c = null;
		try {
			String selectQuery1 = "SELECT * FROM media_item WHERE item_id IN " + mItemIdsList;

			new StringBuilder().append("getMPItemList selectQuery2 ").append(selectQuery1);

			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery(selectQuery1, null);
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
			}
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMPItemList Exception ").append(ex);
		}
		return c;
	}

	public List<String> getMarketIds(){
		List<String> listCepIds = new ArrayList<String>();
		try {
			String selectQuery = "SELECT cep_market_id FROM sub_cep";

			new StringBuilder().append("getCepIds selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					new StringBuilder().append("getCepIds cep_market_id ").append(c.getString(c.getColumnIndex("cep_market_id")));
					listCepIds.add(c.getString(c.getColumnIndex("cep_market_id")));
					c.moveToNext();
				}
				c.close();
			}
			new StringBuilder().append("getCepIds listCepIds ").append(listCepIds.size()).append(" ").append(listCepIds);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getCepIds Exception ").append(ex);
		}
		return listCepIds;
	}

	public Cursor getMediaCategoryByIds(String mMediaCatIds){
		Cursor c = null;
		try {
			String selectQuery = "SELECT  * FROM media_category WHERE cat_id IN " + mMediaCatIds + " ORDER BY sort_num ASC";
			new StringBuilder().append("getMediaCategoryByIds selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery(selectQuery, null);
			// getCount() runs the query before the database is closed
			if (c != null) {
				c.getCount();
			}
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMediaCategoryByIds Exception ").append(ex);
		}
		return c;
	}

	public int getMediaCategoryCount(){
		int mediaCategoryCount = 0;
		try {
			String countQuery = "SELECT  * FROM media_category";
			new StringBuilder().append("getMediaCategoryCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			mediaCategoryCount = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getMediaCategoryCount count ").append(mediaCategoryCount);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMediaCategoryCount Exception ").append(ex);
		}
		return mediaCategoryCount;
	}

	public String getMediaCategoryDescById(String mMediaCatId){
		String mCatDesc = "";
		try {
			String selectQuery = "SELECT cat_desc FROM media_category WHERE cat_id=?";
			new StringBuilder().append("getMediaCategoryDescById selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(mMediaCatId) });

			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					mCatDesc = c.getString(c.getColumnIndex("cat_desc"));
					new StringBuilder().append("getMediaCategoryDescById mCatDesc ").append(c.getString(c.getColumnIndex("cat_desc")));
					c.moveToNext();
				}
				c.close();
			}
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMediaCategoryDescById Exception ").append(ex);
		}
		return mCatDesc;
	}

	/**
	 * Read helper over the local media tables. Every query method catches its own exceptions and
	 * returns a default or partial result instead of throwing.
	 */

    // Return recent items Homepage for categoryList array
    @SuppressWarnings("unused")
	public ArrayList<MediaCategoryItem> getMediaCategoryList(Context context) {
        ArrayList<MediaCategoryItem> ListCatItems = new ArrayList<MediaCategoryItem>();
        try {
            List<MediaItem> mItems = new ArrayList<MediaItem>();
            List<MediaItem> mCatList = new ArrayList<>();
            // Candidates are unbought ML items flagged recently added with non-zero credits. The
            // 100000 limit effectively means all of them.
            mCatList = getMediaItemListRecent("media_type='ML' AND recently_added='Y' AND credits!='0' AND bought='N'", 100000);
            for (MediaItem mediaItem : mCatList) {
                long dateCreatedDaysDiff = N21MobileAppInfo.getDaysFromCurrentDate(
                        mediaItem.getDateCreated());
                // Math.abs keeps items dated up to 60 days in the future as well as the past. For
                // example, a diff of -12 or +12 passes, and 61 in either direction is dropped.
                if (Math.abs(dateCreatedDaysDiff) <= 60 ) {
                    Log_E("dateCreatedDaysDiff:<=60 Days  DateCreated:" + mediaItem.getDateCreated() +
                            " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                    mItems.add(mediaItem);
                } else {
                    Log_D("dateCreatedDaysDiff:>60 Days  DateCreated:" + mediaItem.getDateCreated() +
                            " dateCreatedDaysDiff:" + Math.abs(dateCreatedDaysDiff));
                }
            }

            try {
                // The dates are parsed rather than compared as text, so the order follows the
                // actual time. The formatter matches strings shaped like yyyy-MM-ddTHH:mm:ss.SSS.
                Collections.sort(mItems, new Comparator<MediaItem>() {
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    @Override
                    public int compare(MediaItem mediaItem1, MediaItem mediaItem2) {
                        try {
                            Log_D("compare " + mediaItem1.getDateCreated()+" " + mediaItem2.getDateCreated());
                            // A date that is null or in another shape fails to parse. The failure
                            // is rethrown unchecked so it leaves the sort and reaches the catch
                            // below, and the list keeps whatever order the sort had reached.
                            return f.parse(mediaItem1.getDateCreated()).compareTo(f.parse(mediaItem2.getDateCreated()));
                        }
                        catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            } catch(IllegalArgumentException e) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + e);
            }
            // The sort is ascending, so reversing it puts the newest items first. The order of
            // these two steps matters for the cut below.
            Collections.reverse(mItems);

            // Limit
            if (mItems.size() > 10) {
                // After the reverse, this keeps the 10 newest items. subList is a view backed by
                // the full list, not a separate copy.
                mItems = mItems.subList(0, 10);
            }

            MediaCategoryItem mediaCategoryItem = new MediaCategoryItem();
            // The fixed id -1, cat id "000" and sort number "0" mark this entry as the built-in
            // recent category rather than a database row.
            mediaCategoryItem.setMediaCatID(-1);
            mediaCategoryItem.setCatDesc(context.getResources().getString(R.string.recently_added_desc));
            mediaCategoryItem.setCatTitle(context.getResources().getString(R.string.recently_added));
            mediaCategoryItem.setCatId("000");
            mediaCategoryItem.setSortNum("0");
            mediaCategoryItem.setIsActive("");
            mediaCategoryItem.setTopItems("");
            mediaCategoryItem.setCatImgUrl("");
            mediaCategoryItem.setMcLastUpdated("");
            // The recent category is only shown when at least one item survived the 60 day filter.
            if (mItems.size() > 0) {
                mediaCategoryItem.setMediaItem(mItems);
                ListCatItems.add(mediaCategoryItem);
            }

           // CAST makes sort_num order numerically. Values "2" and "10" come out as 2 then 10,
           // whereas text order would give "10" before "2".
           String selectQuery = "SELECT  * FROM media_category ORDER BY CAST(sort_num AS INTEGER) ASC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                Log_D("getMediaCategoryList c.getCount() > 0 ");
                if(!cursor.isAfterLast()){
                    Log_D("getMediaCategoryList if There are data ");
                    do{
                        MediaCategoryItem mediaCategoryItem1 = new MediaCategoryItem();
                        mediaCategoryItem1.setMediaCatID(cursor.getInt(cursor.getColumnIndex("media_category_id")));
                        mediaCategoryItem1.setCatDesc(cursor.getString(cursor.getColumnIndex("cat_desc")));
                        mediaCategoryItem1.setCatTitle(cursor.getString(cursor.getColumnIndex("cat_title")));
                        mediaCategoryItem1.setCatId(cursor.getString(cursor.getColumnIndex("cat_id")));
                        mediaCategoryItem1.setSortNum(cursor.getString(cursor.getColumnIndex("sort_num")));
                        mediaCategoryItem1.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mediaCategoryItem1.setTopItems(cursor.getString(cursor.getColumnIndex("top_items")));
                        mediaCategoryItem1.setCatImgUrl(cursor.getString(cursor.getColumnIndex("cat_img_url")));
                        mediaCategoryItem1.setMcLastUpdated(cursor.getString(cursor.getColumnIndex("mc_last_updated")));
                        Log_D("getMediaCategoryList cat_title " + cursor.getString(cursor.getColumnIndex("cat_title"))
                                + " top3 " + cursor.getString(cursor.getColumnIndex("top_items")) +
                        " sort_num " + cursor.getString(cursor.getColumnIndex("sort_num")) +
                        " cat_img_url " + cursor.getString(cursor.getColumnIndex("cat_img_url")));
                        // The items are loaded with both the cat id and the is_active value of
                        // this category, before the flag is checked below.
                        List<MediaItem> mediaItemList = getMediaItemList(cursor.getString(cursor.getColumnIndex("cat_id")), cursor.getString(cursor.getColumnIndex("is_active")));
                        // Only categories whose is_active equals Y or N, in any case, are added.
                        // Any other value skips the category. A null value throws, and the outer
                        // catch then returns the categories collected so far.
                        if(cursor.getString(cursor.getColumnIndex("is_active")).equalsIgnoreCase("Y")){
                            if (mediaItemList.size() > 0){
                                mediaCategoryItem1.setMediaItem(mediaItemList);
                                ListCatItems.add(mediaCategoryItem1);
                            }
                        } else if(cursor.getString(cursor.getColumnIndex("is_active")).equalsIgnoreCase("N")){
                            if (mediaItemList.size() > 0){
                                mediaCategoryItem1.setMediaItem(mediaItemList);
                                ListCatItems.add(mediaCategoryItem1);
                            }
                        }
                    } while (cursor.moveToNext());
                } else{
                    Log_D("getMediaCategoryList else There are no data ");
                }
                cursor.close();
            }
            Log_D("getMediaCategoryList " + ListCatItems.size() + " " + ListCatItems);
            db.close();
        } catch (Exception e) {
            // Return whatever categories were collected before the failure
        }
        // On any failure the caller still gets a list, possibly only the recent category or
        // nothing at all.
        return ListCatItems;
    }

    // Get media item category sort_num by category id
    public String getMediaCategorySortNumById(String catId) {
        String sortNum = "";
        try {
            String selectQuery = "SELECT sort_num FROM media_category WHERE cat_id=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{catId});
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    // If several rows share the cat id, the last row read wins.
                    do{
                        sortNum = cursor.getString(cursor.getColumnIndex("sort_num"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Fall back to an empty sort number
        }
        return sortNum;
    }

    // Get media item category title by category id
    public String getMediaCategoryTitleById(String catId) {
        String catTitle = "";
        try {
            String selectQuery = "SELECT cat_title FROM media_category WHERE cat_id=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{catId});
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        catTitle = cursor.getString(cursor.getColumnIndex("cat_title"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Fall back to an empty title
        }
        return catTitle;
    }

    // Get MediaItem of status bought = Y
    public List<MediaItem> getMediaItemBoughtList() {
        List<MediaItem> mediaItems = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM media_item WHERE bought='Y'";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        // Bought items carry only item_id and ml_expiry_date. All other fields
                        // stay at the MediaItem defaults.
                        MediaItem mediaItem = new MediaItem(cursor.getString
                                (cursor.getColumnIndex("item_id")),
                                cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                        mediaItems.add(mediaItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (IndexOutOfBoundsException ex) {
            // Return the items read so far
        }  catch (Exception e) {
            // Return the items read so far
        }
        return mediaItems;
    }

    // Get MediaItem by itemId
    public MediaItem getMediaItemById(String itemId) {
        MediaItem mediaItem = new MediaItem();
        try {
            String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{itemId});
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        // A new item is created for each row, so with duplicate item_id rows the
                        // last one read is returned.
                        mediaItem = new MediaItem();
                        mediaItem.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mediaItem.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mediaItem.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mediaItem.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mediaItem.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mediaItem.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mediaItem.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mediaItem.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mediaItem.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mediaItem.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mediaItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mediaItem.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mediaItem.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mediaItem.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mediaItem.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mediaItem.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mediaItem.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mediaItem.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mediaItem.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mediaItem.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mediaItem.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mediaItem.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mediaItem.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mediaItem.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mediaItem.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mediaItem.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mediaItem.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        // The acquired_date column feeds the MsAcquiredDate field.
                        mediaItem.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mediaItem.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mediaItem.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mediaItem.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mediaItem.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mediaItem.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mediaItem.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mediaItem.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mediaItem.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mediaItem.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mediaItem.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mediaItem.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        // The download path is never stored in this table and always starts out
                        // empty here.
                        mediaItem.setDownPath("");
                        mediaItem.setMlExpiryDate(cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                        mediaItem.setMlLicType(cursor.getString(cursor.getColumnIndex("ml_license_type")));
                        mediaItem.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mediaItem.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mediaItem.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        mediaItem.setmMpFreeTag(cursor.getString(cursor.getColumnIndex("mp_free_tag")));
                        mediaItem.setMsFrequency(cursor.getString(cursor.getColumnIndex("ms_frequency")));
                        mediaItem.setSmsRecurTime(cursor.getString(cursor.getColumnIndex("sms_recur_time")));
                        mediaItem.setSmsRecurWeekDays(cursor.getString(cursor.getColumnIndex("sms_recur_week_days")));
                        mediaItem.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mediaItem.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Return the item read so far
        }
        return mediaItem;
    }

    // Get media_key, file_ext, ml_img_url and last_updated of the latest item in a playlist
    public HashMap<String, String> getMediaItemByPlayListId(int playListId) {
        HashMap<String ,String> hMap = new HashMap<String ,String >();
        try {
            // The subquery picks the single playlist_item with the highest playitem_id, so the
            // outer query matches the rows for that one item_id.
            String selectQuery = "SELECT  * FROM media_item WHERE item_id IN ( SELECT item_id from playlist_item WHERE playlist_id='" +
                    playListId +"' ORDER BY playitem_id DESC LIMIT 1)";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        // The map is rebuilt for each row, so only the last row's values are
                        // returned. Keys are the column names, and a value may be null if the
                        // column is null.
                        hMap = new HashMap<String ,String >();
                        String mItemMediaKey = cursor.getString(cursor.getColumnIndex("media_key"));
                        String mItemFileExt = cursor.getString(cursor.getColumnIndex("file_ext"));
                        String mItemMlImgUrl = cursor.getString(cursor.getColumnIndex("ml_img_url"));
                        String mItemLastUpdated = cursor.getString(cursor.getColumnIndex("last_updated"));
                        hMap.put("media_key", mItemMediaKey);
                        hMap.put("file_ext", mItemFileExt);
                        hMap.put("ml_img_url", mItemMlImgUrl);
                        hMap.put("last_updated", mItemLastUpdated);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Return the values read so far
        }
        return hMap;
    }

    // Get media_key, file_ext and ml_img_url of the first item in a recommended playlist
    public HashMap<String, String> getMediaItemByRecPlayListId(String recPlayListId) {
        HashMap<String ,String > hMap = new HashMap<String ,String >();
        try {
            // The subquery picks the item with the lowest item_sort_priority, meaning the first in
            // the recommended order.
            String selectQuery = "SELECT  * FROM media_item WHERE item_id IN ( SELECT item_id from rec_playlist_item WHERE rec_playlist_id=?"
                    + " ORDER BY item_sort_priority ASC LIMIT 1)";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(recPlayListId)});
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        hMap = new HashMap<String ,String >();
                        String mItemMediaKey = cursor.getString(cursor.getColumnIndex("media_key"));
                        String mItemFileExt = cursor.getString(cursor.getColumnIndex("file_ext"));
                        String mItemMlImgUrl = cursor.getString(cursor.getColumnIndex("ml_img_url"));
                        hMap.put("media_key", mItemMediaKey);
                        hMap.put("file_ext", mItemFileExt);
                        hMap.put("ml_img_url", mItemMlImgUrl);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Return the values read so far
        }
        return hMap;
    }

    // Count all rows in media_item
    public int getMediaItemCount() {
        int count = 0;
        try {
            // The count is taken from the cursor's row count, so every row is read rather than
            // counted by SQL.
            String countQuery = "SELECT  * FROM media_item";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            // Return the count read so far
        }
        return count;
    }

    // Get media item cursor by itemId
    public Cursor getMediaItemCursorById(String itemId) {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemId)});
            // The cursor is left on its first row when it has one, so a caller can read columns
            // without moving it first.
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
            }
            db.close();
        } catch (Exception e) {
            // Return the cursor as obtained so far
        }
        return cursor;
    }

    // Get all items Id from media_item table where mediaType=MP
    public List<String> getMediaItemIdMp() {
        List<String> mediaItemIds = new ArrayList<>();
        try {
            String selectQuery = "SELECT item_id FROM media_item WHERE media_type='MP'";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        mediaItemIds.add(cursor.getString(cursor.getColumnIndex("item_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Return the ids read so far
        }
        return mediaItemIds;
    }

    // Get All Items Id from media_item table
    public List<String> getMediaItemIds() {
        List<String> mediaItemIds = new ArrayList<>();
        try {
            String selectQuery = "SELECT item_id FROM media_item";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()){
                    do{
                        mediaItemIds.add(cursor.getString(cursor.getColumnIndex("item_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // Return the ids read so far
        }
        return mediaItemIds;
    }

    /**
     * Returns the media items of one category, ordered by numeric sort priority and then newest
     * first. A null storeBoughtRecord or any database error ends in the catch below, so callers
     * always get a list, possibly empty, never null.
     */
    public List<MediaItem> getMediaItemList(String mediaCatID, String storeBoughtRecord) {
        List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        try {
            String selectQuery = "";
            // "Y" selects every item in the category and "N" selects only rows already marked
            // bought='Y'. No other value is handled, so selectQuery stays empty.
            if(storeBoughtRecord.equalsIgnoreCase("Y")){
                // sort_priority is cast to INTEGER so "10" sorts after "2" rather than before it.
                // Items with equal priority then come newest first by date_created.
                selectQuery = "SELECT  * FROM media_item WHERE "
                        + "media_cat_id=? ORDER BY CAST(sort_priority AS INTEGER) ASC, datetime(date_created) DESC";
            }else if(storeBoughtRecord.equalsIgnoreCase("N")){
                selectQuery = "SELECT  * FROM media_item WHERE "
                        + "bought='Y' AND media_cat_id=? ORDER BY CAST(sort_priority AS INTEGER) ASC, datetime(date_created) DESC";
            }

            new StringBuilder().append("getMediaItemList selectQuery ").append(selectQuery);

            // The category id is bound as a parameter rather than concatenated into the SQL.
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mediaCatID});


            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {

                // The getCount check above already ensures a row exists, so moveToFirst only
                // positions the cursor before the loop.
                if (c.moveToFirst()) {
                    do {
                        MediaItem mediaItem = new MediaItem();
                        // getColumnIndex returns -1 for a column missing from the result. The read
                        // that follows then throws, the catch swallows it, and the whole list
                        // comes back empty.
                        mediaItem.setMediaItemId(c.getInt((c.getColumnIndex("media_item_id"))));
                        mediaItem.setLastUploaded(c.getString(c.getColumnIndex("last_uploaded")));
                        mediaItem.setBought(c.getString(c.getColumnIndex("bought")));
                        mediaItem.setMediaSku(c.getString(c.getColumnIndex("media_sku")));
                        mediaItem.setDuration(c.getString(c.getColumnIndex("duration")));
                        mediaItem.setSortPriority(c.getString(c.getColumnIndex("sort_priority")));
                        mediaItem.setMediaKey(c.getString(c.getColumnIndex("media_key")));
                        mediaItem.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                        mediaItem.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
                        mediaItem.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));
                        mediaItem.setItemId(c.getString(c.getColumnIndex("item_id")));
                        mediaItem.setMediaCatId(c.getString(c.getColumnIndex("media_cat_id")));
                        mediaItem.setItemTitle(c.getString(c.getColumnIndex("item_title")));
                        mediaItem.setFileType(c.getString(c.getColumnIndex("file_type")));
                        mediaItem.setCredits(c.getString(c.getColumnIndex("credits")));
                        mediaItem.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
                        mediaItem.setIsActive(c.getString(c.getColumnIndex("is_active")));
                        mediaItem.setFileExt(c.getString(c.getColumnIndex("file_ext")));
                        mediaItem.setMsCredits(c.getString(c.getColumnIndex("ms_credits")));
                        mediaItem.setMsEnabled(c.getString(c.getColumnIndex("ms_enabled")));
                        mediaItem.setMsLicensed(c.getString(c.getColumnIndex("ms_licensed")));
                        mediaItem.setMsExpiryDate(c.getString(c.getColumnIndex("ms_expiry_date")));
                        mediaItem.setMediaUUID(c.getString(c.getColumnIndex("media_uuid")));
                        mediaItem.setBioID(c.getString(c.getColumnIndex("bio_id")));
                        mediaItem.setBioName(c.getString(c.getColumnIndex("bio_name")));
                        mediaItem.setMlImgUrl(c.getString(c.getColumnIndex("ml_img_url")));
                        mediaItem.setBoughtDate(c.getString(c.getColumnIndex("bought_date")));
                        mediaItem.setMsAcquiredDate(c.getString(c.getColumnIndex("acquired_date")));
                        mediaItem.setMediaType(c.getString(c.getColumnIndex("media_type")));
                        mediaItem.setMlEnabled(c.getString(c.getColumnIndex("ml_enabled")));
                        mediaItem.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
                        mediaItem.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
                        mediaItem.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
                        mediaItem.setMsType(c.getString(c.getColumnIndex("ms_type")));
                        mediaItem.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
                        mediaItem.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
                        mediaItem.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
                        mediaItem.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
                        mediaItem.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
                        // The download path is not stored in this table, so every item starts with
                        // an empty path.
                        mediaItem.setDownPath("");
                        mediaItem.setMlExpiryDate(c.getString(c.getColumnIndex("ml_expiry_date")));
                        mediaItem.setMlLicType(c.getString(c.getColumnIndex("ml_license_type")));
                        mediaItem.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
                        mediaItem.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
                        mediaItem.setAvailableMem(c.getString(c.getColumnIndex("available_mem")));
                        mediaItem.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));
                        new StringBuilder().append("getMediaItemList item_title ").append(c.getString(c.getColumnIndex("item_title")));

                        // only active, ML-enabled, unbought items that cost credits are listed
                        if (checkActiveMediaItem(c.getString(c.getColumnIndex("is_active")), c.getString(c.getColumnIndex("bought")))
                                && checkMLEnabled(c.getString(c.getColumnIndex("ml_enabled")), c.getString(c.getColumnIndex("bought")))){
                            // An item is kept only if it is also marked unbought and its credits
                            // value is not the exact string "0". A value such as "0.0" or "00"
                            // still counts as costing credits.
                            if (c.getString(c.getColumnIndex("bought")).equalsIgnoreCase("N") && !c.getString(c.getColumnIndex("credits")).equalsIgnoreCase("0")) {
                                mediaItems.add(mediaItem);
                            }
                        }
                    } while (c.moveToNext());
                    // make sure to close the cursor
                }
                // The cursor is closed only after every row has been read.
                c.close();
            }



            new StringBuilder().append("getMediaItemList ").append(mediaItems.size()).append(" ").append(mediaItems);
            // The database handle is closed only when the query finishes without throwing.
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getMediaItemList Exception ").append(e);
        }
        // Anything added before an exception is still returned, so the list can be partial.
        return mediaItems;
    }

    /**
     * Builds MediaItems for a comma-separated list of item ids, returning rows in whatever order
     * the cursor yields. Nothing is filtered here, unlike the category and playlist lookups.
     */
    public List<MediaItem> getMediaItemListByMediaPack(String mItemIds) {
        new StringBuilder().append("getMediaItemListByMediaPack mItemIds ").append(mItemIds);
        List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        try {
            // split drops trailing empty pieces but keeps inner ones, and spaces are not trimmed.
            // For example "1,,2" gives '1','','2', and "1, 2" gives '1',' 2'.
            String[] mediaItemIds = mItemIds.split(",");
            String mItemIdsFinal = "";
            for (int i = 0; i < mediaItemIds.length; i++) {
                // Each id becomes a quoted SQL literal, with any single quote doubled so it cannot
                // end the literal early. For example o'k becomes 'o''k'.
                String quotedId = "'" + mediaItemIds[i].replace("'", "''") + "'";
                // The first id is taken as is, and later ids are joined with a comma, so the list
                // never starts with a comma.
                if (mItemIdsFinal.equalsIgnoreCase("")) {
                    mItemIdsFinal = quotedId;
                } else {
                    mItemIdsFinal = mItemIdsFinal + "," + quotedId;
                }
            }
            // The wrapping parentheses turn the joined ids into a single SQL value list. For
            // example "3,7" becomes ('3','7'). An empty input gives ('').
            mItemIdsFinal = "(" + mItemIdsFinal + ")";

            new StringBuilder().append("getMediaItemListByMediaPack mItemIdsFinal ").append(mItemIdsFinal);

            Cursor c = getMPItemList(mItemIdsFinal);

            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {

                if (c.moveToFirst()) {
                    do {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setMediaItemId(c.getInt((c.getColumnIndex("media_item_id"))));
                        mediaItem.setLastUploaded(c.getString(c.getColumnIndex("last_uploaded")));
                        mediaItem.setBought(c.getString(c.getColumnIndex("bought")));
                        mediaItem.setMediaSku(c.getString(c.getColumnIndex("media_sku")));
                        mediaItem.setDuration(c.getString(c.getColumnIndex("duration")));
                        mediaItem.setSortPriority(c.getString(c.getColumnIndex("sort_priority")));
                        mediaItem.setMediaKey(c.getString(c.getColumnIndex("media_key")));
                        mediaItem.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                        mediaItem.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
                        mediaItem.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));
                        mediaItem.setItemId(c.getString(c.getColumnIndex("item_id")));
                        mediaItem.setMediaCatId(c.getString(c.getColumnIndex("media_cat_id")));
                        mediaItem.setItemTitle(c.getString(c.getColumnIndex("item_title")));
                        mediaItem.setFileType(c.getString(c.getColumnIndex("file_type")));
                        mediaItem.setCredits(c.getString(c.getColumnIndex("credits")));
                        mediaItem.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
                        mediaItem.setIsActive(c.getString(c.getColumnIndex("is_active")));
                        mediaItem.setFileExt(c.getString(c.getColumnIndex("file_ext")));
                        mediaItem.setMsCredits(c.getString(c.getColumnIndex("ms_credits")));
                        mediaItem.setMsEnabled(c.getString(c.getColumnIndex("ms_enabled")));
                        mediaItem.setMsLicensed(c.getString(c.getColumnIndex("ms_licensed")));
                        mediaItem.setMsExpiryDate(c.getString(c.getColumnIndex("ms_expiry_date")));
                        mediaItem.setMediaUUID(c.getString(c.getColumnIndex("media_uuid")));
                        mediaItem.setBioID(c.getString(c.getColumnIndex("bio_id")));
                        mediaItem.setBioName(c.getString(c.getColumnIndex("bio_name")));
                        mediaItem.setMlImgUrl(c.getString(c.getColumnIndex("ml_img_url")));
                        mediaItem.setBoughtDate(c.getString(c.getColumnIndex("bought_date")));
                        mediaItem.setMsAcquiredDate(c.getString(c.getColumnIndex("acquired_date")));
                        mediaItem.setMediaType(c.getString(c.getColumnIndex("media_type")));
                        mediaItem.setMlEnabled(c.getString(c.getColumnIndex("ml_enabled")));
                        mediaItem.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
                        mediaItem.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
                        mediaItem.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
                        mediaItem.setMsType(c.getString(c.getColumnIndex("ms_type")));
                        mediaItem.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
                        mediaItem.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
                        mediaItem.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
                        mediaItem.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
                        mediaItem.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
                        mediaItem.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
                        mediaItem.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
                        // As in the category lookup, the download path always starts empty.
                        mediaItem.setDownPath("");
                        mediaItem.setAvailableMem(c.getString(c.getColumnIndex("available_mem")));
                        mediaItem.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));
                        new StringBuilder().append("getMediaItemListByMediaPack item_title ").append(c.getString(c.getColumnIndex("item_title")));

                        // adding to list
                        mediaItems.add(mediaItem);
                    } while (c.moveToNext());
                    // make sure to close the cursor
                }
                c.close();
            }

        } catch (Exception e) {
            new StringBuilder().append("getMediaItemListByMediaPack Exception ").append(e);
        }
        return mediaItems;
    }

    /**
     * Resolves each row of a recommended playlist to its media item. Only active items whose ML
     * flag passes the checks below are kept.
     */
    public List<MediaItem> getMediaItemListFromRecommendedList(String recPlaylistId) {
        List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        MediaItem mediaItem = null;
        try {
            // The playlist id is bound as a parameter, and playlist rows are returned in stored
            // order, with no ORDER BY.
            String selectQuery = "SELECT * FROM rec_playlist_item WHERE rec_playlist_id=?";

            new StringBuilder().append("getMediaItemList selectQuery ").append(selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(recPlaylistId)});

            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {

                if (c.moveToFirst()) {
                    do {
                        // A separate lookup runs for each playlist row. Rows whose item_id matches
                        // no media item are skipped without adding anything.
                        Cursor cursor = getMediaItemCursorById(c.getString(c.getColumnIndex("item_id")));
                        if(cursor != null && cursor.getCount() > 0) {
                            mediaItem = new MediaItem();
                            mediaItem.setMediaItemId(cursor.getInt((cursor.getColumnIndex("media_item_id"))));
                            mediaItem.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                            mediaItem.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                            mediaItem.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                            mediaItem.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                            // the sort priority comes from the playlist row, not the media item
                            mediaItem.setSortPriority(c.getString(c.getColumnIndex("item_sort_priority")));
                            mediaItem.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                            mediaItem.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                            mediaItem.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                            mediaItem.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                            mediaItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                            mediaItem.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                            mediaItem.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                            mediaItem.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                            mediaItem.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                            mediaItem.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                            mediaItem.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                            mediaItem.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext"))); 
                            mediaItem.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                            mediaItem.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                            mediaItem.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                            mediaItem.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                            mediaItem.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                            mediaItem.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));                        
                            mediaItem.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                            mediaItem.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                            mediaItem.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                            mediaItem.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                            mediaItem.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                            mediaItem.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                            mediaItem.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                            mediaItem.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                            mediaItem.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                            mediaItem.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                            mediaItem.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                            mediaItem.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                            mediaItem.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                            mediaItem.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                            mediaItem.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                            // As in the other lookups, the download path always starts empty.
                            mediaItem.setDownPath("");
                            mediaItem.setMlExpiryDate(cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                            mediaItem.setMlLicType(cursor.getString(cursor.getColumnIndex("ml_license_type")));
                            mediaItem.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                            mediaItem.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));
                            new StringBuilder().append("getMediaItemList item_title ").append(cursor.getString(cursor.getColumnIndex("item_title")));

                            // adding to list
                            if (checkActiveMediaItem(cursor.getString(cursor.getColumnIndex("is_active")), cursor.getString(cursor.getColumnIndex("bought")))
                                    && checkMLEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")), cursor.getString(cursor.getColumnIndex("bought")))  ) {
                                mediaItems.add(mediaItem);
                            }
                        }
                    } while (c.moveToNext());
                    // make sure to close the cursor
                }
                // Only the playlist cursor is closed here.
                c.close();
            }


            new StringBuilder().append("getMediaItemList ").append(mediaItems.size()).append(" ").append(mediaItems);
            // The database handle is closed only when the loop finishes without throwing. On any
            // error the list built so far is returned.
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getMediaItemList Exception ").append(e);
        }
        return mediaItems;
    }

	/**
	 * @description Helper class to handle all the SQLite operations
	 */

	// get Media Items with row limit required by the caller
	/**
	 * Method to Retrieve the Number of Media Objects from the Database Table
	 * ordered by date created, newest first
	 * 
	 * @param option
	 *            - condition used in the WHERE clause
	 * @param count
	 *            - number of records to be fetched.
	 * @return mediaItemList - Media Item List
	 */
	public List<MediaItem> getMediaItemListRecent(String option, int count) {

		List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

		try {

			String selectQuery = "SELECT  * FROM media_item WHERE " + option
					+ " ORDER BY datetime(date_created) DESC LIMIT " + count;

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						MediaItem mediaItem = new MediaItem();

						mediaItem.setMediaItemId(cursor.getInt(cursor
								.getColumnIndex("media_item_id")));
						mediaItem.setLastUploaded(cursor.getString(cursor
								.getColumnIndex("last_uploaded")));
						mediaItem.setBought(cursor.getString(cursor
								.getColumnIndex("bought")));
						mediaItem.setMediaSku(cursor.getString(cursor
								.getColumnIndex("media_sku")));
						mediaItem.setDuration(cursor.getString(cursor
								.getColumnIndex("duration")));
						mediaItem.setSortPriority(cursor.getString(cursor
								.getColumnIndex("sort_priority")));
						mediaItem.setMediaKey(cursor.getString(cursor
								.getColumnIndex("media_key")));
						mediaItem.setDateCreated(cursor.getString(cursor
								.getColumnIndex("date_created")));
						mediaItem.setLastFileUpdated(cursor.getString(cursor
								.getColumnIndex("last_file_updated")));
						mediaItem.setLastUpdated(cursor.getString(cursor
								.getColumnIndex("last_updated")));
						mediaItem.setItemId(cursor.getString(cursor
								.getColumnIndex("item_id")));
						mediaItem.setMediaCatId(cursor.getString(cursor
								.getColumnIndex("media_cat_id")));
						mediaItem.setItemTitle(cursor.getString(cursor
								.getColumnIndex("item_title")));
						mediaItem.setFileType(cursor.getString(cursor
								.getColumnIndex("file_type")));
						mediaItem.setCredits(cursor.getString(cursor
								.getColumnIndex("credits")));
						mediaItem.setItemDesc(cursor.getString(cursor
								.getColumnIndex("item_desc")));
						mediaItem.setIsActive(cursor.getString(cursor
								.getColumnIndex("is_active")));
						mediaItem.setFileExt(cursor.getString(cursor
								.getColumnIndex("file_ext")));
						mediaItem.setMsCredits(cursor.getString(cursor
								.getColumnIndex("ms_credits")));
						mediaItem.setMsEnabled(cursor.getString(cursor
								.getColumnIndex("ms_enabled")));
						mediaItem.setMsLicensed(cursor.getString(cursor
								.getColumnIndex("ms_licensed")));
						mediaItem.setMsExpiryDate(cursor.getString(cursor
								.getColumnIndex("ms_expiry_date")));
						mediaItem.setMediaUUID(cursor.getString(cursor
								.getColumnIndex("media_uuid")));
						mediaItem.setBioID(cursor.getString(cursor
								.getColumnIndex("bio_id")));
						mediaItem.setBioName(cursor.getString(cursor
								.getColumnIndex("bio_name")));
						mediaItem.setMlImgUrl(cursor.getString(cursor
								.getColumnIndex("ml_img_url")));
						mediaItem.setBoughtDate(cursor.getString(cursor
								.getColumnIndex("bought_date")));
						mediaItem.setMsAcquiredDate(cursor.getString(cursor
								.getColumnIndex("acquired_date")));
						mediaItem.setMediaType(cursor.getString(cursor
								.getColumnIndex("media_type")));
						mediaItem.setMlEnabled(cursor.getString(cursor
								.getColumnIndex("ml_enabled")));
						mediaItem.setMpItemSortNum(cursor.getString(cursor
								.getColumnIndex("mp_sort_num")));
						mediaItem.setMlPaymentMode(cursor.getString(cursor
								.getColumnIndex("ml_payment_mode")));
						mediaItem.setMsPaymentMode(cursor.getString(cursor
								.getColumnIndex("ms_payment_mode")));
						mediaItem.setMsType(cursor.getString(cursor
								.getColumnIndex("ms_type")));
						mediaItem.setMsLicenseType(cursor.getString(cursor
								.getColumnIndex("ms_license_type")));
						mediaItem.setMlDigiDiscount(cursor.getString(cursor
								.getColumnIndex("ml_digi_discount")));
						mediaItem.setMsDigiDiscount(cursor.getString(cursor
								.getColumnIndex("ms_digi_discount")));
						mediaItem
								.setMlPriceBeforeDiscount(cursor.getString(cursor
										.getColumnIndex("ml_price_before_discount")));
						mediaItem
								.setMsPriceBeforeDiscount(cursor.getString(cursor
										.getColumnIndex("ms_price_before_discount")));
						mediaItem.setDownPath("");
						mediaItem.setMlExpiryDate(cursor.getString(cursor
								.getColumnIndex("ml_expiry_date")));
						mediaItem.setMlLicType(cursor.getString(cursor
								.getColumnIndex("ml_license_type")));
						mediaItem.setMsLastShareDate(cursor.getString(cursor
								.getColumnIndex("ms_last_share_date")));
						mediaItem.setMsShareCount(cursor.getString(cursor
								.getColumnIndex("ms_share_count")));
						mediaItem.setRecentlyAdded(cursor.getString(cursor
								.getColumnIndex("recently_added")));
						mediaItem.setMsFavorites(cursor.getString(cursor
								.getColumnIndex("ms_favorite")));
						mediaItem.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
						mediaItem.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

						boolean actVal = checkActiveMediaItem(cursor
								.getString(cursor.getColumnIndex("is_active")),
								cursor.getString(cursor.getColumnIndex("bought")));

						if (actVal) {
							boolean metaVal = checkMLEnabled(cursor
									.getString(cursor.getColumnIndex("ml_enabled")),
									cursor.getString(cursor.getColumnIndex("bought")));

							if (metaVal) {
								mediaItemList.add(mediaItem);
							}
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaItemList;
	}

	// get Media Item Purchased/Bought or not
	/**
	 * Method to fetch a Media Item and check whether Object is Purchased
	 * /Bought or not using Object Id
	 * 
	 * @param id
	 *            - Media Object Id
	 * @return state
	 */
	public boolean getMediaItemPurchasedState(String id) {
		boolean state = true;

		try {

			String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					String mBought = cursor
							.getString(cursor.getColumnIndex("bought"));
					String mMsLicensed = cursor.getString(cursor
							.getColumnIndex("ms_licensed"));
					String mMediaType = cursor.getString(cursor
							.getColumnIndex("media_type"));

					if (mBought.equalsIgnoreCase("Y")
							|| mMsLicensed.equalsIgnoreCase("Y")) {
						// object bought
						state = true;

					} else {

						if (mMediaType != null && mMediaType.length() > 0) {

							if (mMediaType.equalsIgnoreCase("MP")) {
								// pack bought
								state = true;

							} else {
								state = false;
							}
						} else {
							// not bought
							state = false;
						}
					}

				} else {
					// not listed in media_item: treated as purchased
					state = true;
				}
			}
			cursor.close();
			db.close();

		} catch (Exception ex) {
		}

		return state;
	}

	/**
	 * Method to check whether Object is part of Media Pack or not, using Object
	 * Id
	 * 
	 * @return state - Object part of MP or not
	 */
	public boolean getMediaItemTypeMp(String id) {
		boolean state = false;

		try {

			String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor != null) {

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String mMediaType = cursor.getString(cursor
							.getColumnIndex("media_type"));

					if (mMediaType != null && mMediaType.length() > 0)

					{

						if (mMediaType.equalsIgnoreCase("MP")) {

							state = true;
						} else {
							state = false;
						}

					} else {
						state = false;
					}
				} else {
					state = false;
				}
			}
			cursor.close();
			db.close();

		} catch (Exception ex) {
		}

		return state;
	}

	/**
	 * Method to check for Media Pack Object purchased existence
	 * 
	 * @param id
	 *            - Media Pack Id
	 * @return state - purchased or not
	 */
	public boolean getMediaPackPurchasedState(String id) {
		boolean state = true;

		try {

			String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					String mMpBought = cursor.getString(cursor
							.getColumnIndex("bought"));

					if (mMpBought.equalsIgnoreCase("Y")) {
						state = true;
					} else {
						state = false;
					}

				} else {
					state = true;
				}
			}
			cursor.close();
			db.close();

		} catch (Exception ex) {
		}

		return state;
	}

	/**
	 * Method to get the complete List of Media Object Pack Id's
	 * 
	 * @return mediaPackList - Media Pack Id List
	 */
	public List<String> getMediaPackIdList() {
		List<String> mediaPackList = new ArrayList<String>();

		try {
			// Select All Query
			String selectQuery = "SELECT mpack_id FROM media_pack";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {

						String mpId = cursor.getString(cursor
								.getColumnIndex("mpack_id"));

						mediaPackList.add(mpId);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaPackList;
	}

	/**
	 * Method to Retrieve the List of Media Object Packs from the Database Table
	 * 
	 * @return mediaPackList - Media Pack List
	 */
	public List<MediaPack> getMediaPackList() {

		List<MediaPack> mediaPackList = new ArrayList<MediaPack>();

		try {
			// Select All Query
			String selectQuery = "SELECT  *  FROM media_pack ORDER BY CAST(media_pack_sort_num AS INTEGER) DESC";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {

						String mItemIds = cursor.getString(cursor
								.getColumnIndex("mp_item"));

						// find out the item types for the item id
						String[] arr = mItemIds.split(",");
						String mItemIdTypeAll = "";

						for (int i = 0; i < arr.length; i++) {
							String mItemId = arr[i];

							String mItemIdType = getItemTypeById(mItemId);

							if (!mItemIdTypeAll.equalsIgnoreCase("")) {
								mItemIdTypeAll = mItemIdTypeAll + ","
										+ mItemIdType;

							} else {
								mItemIdTypeAll = mItemIdType;
							}
						}
						MediaPack mediaPack = new MediaPack(
								cursor.getInt(cursor
										.getColumnIndex("media_pack_id")),
								cursor.getString(cursor
										.getColumnIndex("mpack_id")),
								cursor.getString(cursor
										.getColumnIndex("pay_mode")),
								cursor.getString(cursor
										.getColumnIndex("date_created")),
								cursor.getString(cursor
										.getColumnIndex("last_updated")),
								cursor.getString(cursor
										.getColumnIndex("mp_img_url")),
								cursor.getString(cursor.getColumnIndex("mp_sku")),
								cursor.getString(cursor.getColumnIndex("cr_amt")),
								cursor.getString(cursor
										.getColumnIndex("mp_title")),
								cursor.getString(cursor.getColumnIndex("mp_desc")),
								cursor.getString(cursor
										.getColumnIndex("pack_type")),
								cursor.getString(cursor.getColumnIndex("bought")),
								cursor.getString(cursor
										.getColumnIndex("bought_date")),
								cursor.getString(cursor.getColumnIndex("mp_item")),
								cursor.getString(cursor
										.getColumnIndex("media_pack_sort_num")),
								cursor.getString(cursor
										.getColumnIndex("mp_digi_discount")),
								cursor.getString(cursor
										.getColumnIndex("mp_price_before_discount")),
								mItemIdTypeAll,
								cursor.getString(cursor
										.getColumnIndex("qual_discount")), cursor
										.getString(cursor
												.getColumnIndex("mp_lic_expiry")),
								cursor.getString(cursor.getColumnIndex("qual_end_date")),
								cursor.getString(cursor.getColumnIndex("mp_lic_type")));

						mediaPackList.add(mediaPack);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaPackList;
	}

	// get Media Pack by ID
	/**
	 * Method to Retrieve the Media Object Pack from the Database Table
	 * 
	 * @param mediaPId
	 *            - Media Pack Id
	 * @return mediaPack - Media Pack
	 */
	public MediaPack getMediaPackById(String mediaPId) {

		// get media pack by id

		MediaPack mediaPack = new MediaPack();
		try {
			String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(mediaPId) });

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows
				if (cursor.moveToFirst()) {
					do {

						String mItemIds = cursor.getString(cursor
								.getColumnIndex("mp_item"));

						// find out the item types for the item id
						String[] arr = mItemIds.split(",");
						String mItemIdTypeAll = "";

						for (int i = 0; i < arr.length; i++) {
							String mItemId = arr[i];

							String mItemIdType = getItemTypeById(mItemId);

							if (!mItemIdTypeAll.equalsIgnoreCase("")) {
								mItemIdTypeAll = mItemIdTypeAll + ","
										+ mItemIdType;

							} else {
								mItemIdTypeAll = mItemIdType;
							}
						}
						mediaPack = new MediaPack(
								cursor.getInt(cursor
										.getColumnIndex("media_pack_id")),
								cursor.getString(cursor
										.getColumnIndex("mpack_id")),
								cursor.getString(cursor
										.getColumnIndex("pay_mode")),
								cursor.getString(cursor
										.getColumnIndex("date_created")),
								cursor.getString(cursor
										.getColumnIndex("last_updated")),
								cursor.getString(cursor
										.getColumnIndex("mp_img_url")),
								cursor.getString(cursor.getColumnIndex("mp_sku")),
								cursor.getString(cursor.getColumnIndex("cr_amt")),
								cursor.getString(cursor
										.getColumnIndex("mp_title")),
								cursor.getString(cursor.getColumnIndex("mp_desc")),
								cursor.getString(cursor
										.getColumnIndex("pack_type")),
								cursor.getString(cursor.getColumnIndex("bought")),
								cursor.getString(cursor
										.getColumnIndex("bought_date")),
								cursor.getString(cursor.getColumnIndex("mp_item")),
								cursor.getString(cursor
										.getColumnIndex("media_pack_sort_num")),
								cursor.getString(cursor
										.getColumnIndex("mp_digi_discount")),
								cursor.getString(cursor
										.getColumnIndex("mp_price_before_discount")),
								mItemIdTypeAll,
								cursor.getString(cursor
										.getColumnIndex("qual_discount")), cursor
										.getString(cursor
												.getColumnIndex("mp_lic_expiry")),
                                cursor.getString(cursor
                                        .getColumnIndex("qual_end_date")),
								cursor.getString(cursor
										.getColumnIndex("mp_lic_type")));

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaPack;
	}

	/**
	 * Method to get the number of media packs present in the database
	 * 
	 * @param option
	 *            - clause appended to the query
	 * @return count - number of records
	 */
	public int getMediaPackCount(String option) {

		int count = 0;

		try {
			String countQuery = "SELECT  * FROM media_pack" + option;

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);

			count = cursor.getCount();

			cursor.close();

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return count;
	}

	/**
	 * Every read below opens the readable database, maps each row by column name, and returns an empty
	 * or partial list instead of throwing on any failure.
	 */


    /**
     * searchBy goes into the WHERE clause verbatim, so it must be a complete SQL condition. limit
     * is appended as LIMIT n. Rows come back newest first, ordered by datetime(date_created).
     */
    public List<MediaPack> getMediaPackRecentList(String searchBy,int limit) {

        List<MediaPack> mediaPackList = new ArrayList<MediaPack>();

        try{

            // Select All Query
            String selectQuery = "SELECT  * FROM " + "media_pack"
                    + " WHERE "+searchBy+" ORDER BY datetime("+ "date_created"+ ") DESC"+ " LIMIT "+limit;

            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, null);

            // The cursor is closed only inside this branch, so an empty result leaves it to be
            // released with the database.
            if(cursor!=null && cursor.getCount()>0){

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {

                        // The type list is built in the same order as the ids in mp_item. For
                        // example, "3,7" gives getItemTypeById("3") + "," + getItemTypeById("7").
                        // A null mp_item throws on split, the outer catch takes over, and only the
                        // packs read so far are returned.
                        String mediaitemIdsString = cursor.getString(cursor.getColumnIndex("mp_item"));
                        String[] mediaItemIdArray =  mediaitemIdsString.split(",");
                        String mpItemIdType = "";

                        for (int mi = 0 ; mi < mediaItemIdArray.length; mi++){

                            String mItemId = mediaItemIdArray[mi];

                            String mediaItemType = getItemTypeById(mItemId);

                            // An empty accumulator marks the first id, so no leading comma is
                            // added. If a lookup returns "", the next type is not prefixed either.
                            if(!mpItemIdType.equalsIgnoreCase("")){
                                mediaItemType = mpItemIdType + "," + mediaItemType;
                            }

                            mpItemIdType = mediaItemType;

                        }


                        // Arguments are positional and must follow the MediaPack constructor
                        // order. The derived type list sits between mp_price_before_discount and
                        // qual_discount.
                        MediaPack mediaItemPack = new MediaPack(cursor.getInt(cursor.getColumnIndex("media_pack_id")),cursor.getString(cursor.getColumnIndex("mpack_id")), // id

                                cursor.getString(cursor.getColumnIndex("pay_mode")),
                                cursor.getString(cursor.getColumnIndex("date_created")),
                                cursor.getString(cursor.getColumnIndex("last_updated")),
                                cursor.getString(cursor.getColumnIndex("mp_img_url")),
                                cursor.getString(cursor.getColumnIndex("mp_sku")),
                                cursor.getString(cursor.getColumnIndex("cr_amt")),
                                cursor.getString(cursor.getColumnIndex("mp_title")),
                                cursor.getString(cursor.getColumnIndex("mp_desc")),
                                cursor.getString(cursor.getColumnIndex("pack_type")),
                                cursor.getString(cursor.getColumnIndex("bought")),
                                cursor.getString(cursor.getColumnIndex("bought_date")),
                                cursor.getString(cursor.getColumnIndex("mp_item")),
                                cursor.getString(cursor.getColumnIndex("media_pack_sort_num")),
                                cursor.getString(cursor.getColumnIndex("mp_digi_discount")),
                                cursor.getString(cursor.getColumnIndex("mp_price_before_discount")),
                                mpItemIdType,
                                cursor.getString(cursor.getColumnIndex("qual_discount")),
                                cursor.getString(cursor.getColumnIndex("mp_lic_expiry")),
                                cursor.getString(cursor.getColumnIndex("qual_end_date")),
                                cursor.getString(cursor.getColumnIndex("mp_lic_type"))


                        );
                        // Adding media pack to list
                        mediaPackList.add(mediaItemPack);

                    } while (cursor.moveToNext());
                }

                // This is reached only after every row has been read. An exception in the loop
                // skips this close and the db close, and jumps to the catch.
                cursor.close();

            }
            // closing connection
            db.close();
        }catch (Exception ex){
        }

        // returning list
        return mediaPackList;
    }

    /**
     * searchBy is pasted between "AND " and " (" with no separator of its own, so it must be empty
     * or a condition that ends with a connector such as "x=1 AND". Otherwise the statement is
     * malformed, the exception is swallowed, and an empty list comes back.
     */
    public List<MediaItem> getMediaSearch(String criteria,String searchBy) {

        List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

        try{

            SQLiteDatabase db = this.getReadableDatabase();

            // Select All Query; the search text is bound to the three LIKE placeholders
            String selectQuery = "SELECT  * FROM " + "media_item"
                    + " WHERE "+"media_type"+"='"+"ML"+"'"+ " AND "+searchBy+
                    " ("+"item_title"+" LIKE ?"+" OR "+
                    "item_desc"+" LIKE ?"+" OR "+
                    "bio_name"+" LIKE ?"+")"+
                    " ORDER BY CAST("+ "sort_priority"+ " AS INTEGER) ASC, datetime("+"date_created"+") DESC";

            // The text is wrapped for a contains match, so "rain" becomes "%rain%". Any % or _
            // typed by the user also acts as a wildcard.
            String likeCriteria = "%"+criteria+"%";

            // The same pattern is passed three times, once for each LIKE placeholder: title,
            // description and bio name, in that order.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{likeCriteria, likeCriteria, likeCriteria});

            if(cursor!=null && cursor.getCount()>0){

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mediaItem.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mediaItem.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mediaItem.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mediaItem.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mediaItem.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mediaItem.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mediaItem.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mediaItem.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mediaItem.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mediaItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mediaItem.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mediaItem.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mediaItem.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mediaItem.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mediaItem.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mediaItem.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mediaItem.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mediaItem.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mediaItem.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mediaItem.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mediaItem.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mediaItem.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mediaItem.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mediaItem.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mediaItem.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mediaItem.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mediaItem.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mediaItem.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mediaItem.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mediaItem.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mediaItem.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mediaItem.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mediaItem.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mediaItem.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mediaItem.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mediaItem.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mediaItem.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mediaItem.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        // The download path is never read from the row here and always starts out
                        // empty.
                        mediaItem.setDownPath("");
                        mediaItem.setMlExpiryDate(cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                        mediaItem.setMlLicType(cursor.getString(cursor.getColumnIndex("ml_license_type")));
                        mediaItem.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mediaItem.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        mediaItem.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mediaItem.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mediaItem.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));


                        // A row is kept only when both checks pass, with is_active and then
                        // ml_enabled each judged together with bought. Filtering happens after the
                        // query, so the cursor count can exceed the list size.
                        if(checkActiveMediaItem(cursor.getString(cursor.getColumnIndex("is_active")),cursor.getString(cursor.getColumnIndex("bought")))){

                            if(checkMLEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")),cursor.getString(cursor.getColumnIndex("bought")))){

                                // Adding item to list
                                mediaItemList.add(mediaItem);
                            }


                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();

            }
            // closing connection
            db.close();
        }catch (IndexOutOfBoundsException ex){
        } catch (Exception ex){
        }

        // returning list
        return mediaItemList;
    }

    /**
     * This is the same mapping and filtering as getMediaSearch, but it takes no search text, so
     * every ML row is considered.
     */
    public List<MediaItem> getMediaSearchAll() {

        List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

        try{

            // Select All Query
            String selectQuery = "SELECT  * FROM " + "media_item"
                    + " WHERE "+"media_type"+"='"+"ML"+"' "+
                    " ORDER BY CAST("+ "sort_priority"+ " AS INTEGER) ASC, datetime("+"date_created"+") DESC";

            // The database is opened after the query text is built. The handle is closed at the
            // end of the try, so each call opens its own.
            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, null);

            if(cursor!=null && cursor.getCount()>0){

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mediaItem.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mediaItem.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mediaItem.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mediaItem.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mediaItem.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mediaItem.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mediaItem.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mediaItem.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mediaItem.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mediaItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mediaItem.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mediaItem.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mediaItem.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mediaItem.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mediaItem.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mediaItem.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mediaItem.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mediaItem.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mediaItem.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mediaItem.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mediaItem.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mediaItem.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mediaItem.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mediaItem.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mediaItem.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mediaItem.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mediaItem.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mediaItem.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mediaItem.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mediaItem.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mediaItem.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mediaItem.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mediaItem.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mediaItem.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mediaItem.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mediaItem.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mediaItem.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mediaItem.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        mediaItem.setDownPath("");
                        mediaItem.setMlExpiryDate(cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                        mediaItem.setMlLicType(cursor.getString(cursor.getColumnIndex("ml_license_type")));
                        mediaItem.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mediaItem.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        mediaItem.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mediaItem.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mediaItem.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));


                        // Rows that are inactive, or not ML enabled in light of the bought flag,
                        // are read and then dropped.
                        if(checkActiveMediaItem(cursor.getString(cursor.getColumnIndex("is_active")),cursor.getString(cursor.getColumnIndex("bought")))){

                            if(checkMLEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")),cursor.getString(cursor.getColumnIndex("bought")))){

                                // Adding item to list
                                mediaItemList.add(mediaItem);
                            }


                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();

            }
            // closing connection
            db.close();
        }catch (IndexOutOfBoundsException ex){
        } catch (Exception ex){
        }

        // returning list
        return mediaItemList;
    }

    /**
     * Returns the newest media_item rows matching the caller's WHERE clause, each wrapped in a
     * MediaCatItem. Any failure, including a missing column, yields whatever rows were read before
     * it, possibly none, and never throws.
     */
    public List<MediaCatItem> getMediaShareRecentList(String strQuery, int recentCnt)
    {
        List<MediaCatItem> elements = new ArrayList<>();
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();

            // strQuery is a ready-made WHERE clause supplied by the caller
            String selectQuery = "SELECT  * FROM media_item WHERE "+strQuery+" ORDER BY datetime(date_created) DESC LIMIT "+recentCnt;

            new StringBuilder().append("getMediaShareRecentList selectQuery ").append(selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, null);

            if(cursor!=null) {
                if(cursor.getCount() > 0) {
                    // looping through all rows and adding to list

                    // Move to first row
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        MediaItem mi = new MediaItem();
                        // getColumnIndex returns -1 for a column the table lacks; the get call
                        // then throws, ending the loop early through the catch blocks below.
                        mi.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mi.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mi.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mi.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mi.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mi.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mi.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mi.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mi.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mi.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mi.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mi.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mi.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mi.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mi.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mi.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mi.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mi.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mi.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mi.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mi.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mi.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mi.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mi.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mi.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mi.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mi.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mi.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mi.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mi.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mi.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mi.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mi.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mi.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mi.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mi.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mi.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mi.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mi.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        mi.setRecentlyAdded(cursor.getString(cursor.getColumnIndex("recently_added")));
                        mi.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mi.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mi.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        // The download path is always reset to an empty string rather than read
                        // from a column; callers must fill it in themselves if they need it.
                        mi.setDownPath("");
                        mi.setMsFrequency(cursor.getString(cursor.getColumnIndex("ms_frequency")));
                        mi.setSmsRecurTime(cursor.getString(cursor.getColumnIndex("sms_recur_time")));
                        mi.setSmsRecurWeekDays(cursor.getString(cursor.getColumnIndex("sms_recur_week_days")));
                        mi.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mi.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

                        new StringBuilder().append("getMediaShareRecentList item_title ")
                                .append(cursor.getString(cursor.getColumnIndex("item_title")));

                        MediaCatItem mciLeast = new MediaCatItem();
                        mciLeast.setMediaitem(mi);
                        // Every row returned here is wrapped with the same fixed category id, so
                        // callers that group by category see all recent items under that one id.
                        mciLeast.setCatId("BBBB");
                        elements.add(mciLeast);

                        cursor.moveToNext();

                    }
                }
                cursor.close();
            }

            new StringBuilder().append("getMediaShareRecentList mediaList ").append(elements.size()).append(" ").append(elements);

            // The database is closed only on success; when an exception is thrown, neither the
            // cursor nor the database is closed here.
            db.close();
        }catch (IndexOutOfBoundsException e){
            new StringBuilder().append("getMediaShareRecentList IndexOutOfBoundsException....").append(e.getMessage());
        }
        catch (Exception e){
            new StringBuilder().append("getMediaShareRecentList Exception ").append(e.getMessage());
        }

        return elements;
    }

    /**
     * Searches active, share-enabled, unlicensed items with credits left whose title, description
     * or bio name contains strQuery. catId is not used by the query. Errors are swallowed and
     * yield the rows read so far.
     */
    public List<MediaItem> getMediaShareSearch(String strQuery, String catId)
    {
        List<MediaItem> elements = new ArrayList<>();
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();

            // These filters, and the ordering, are repeated verbatim in
            // getMediaShareSearchViewAll; change both together so the search results stay a subset
            // of the view-all list.
            String selectQuery = "SELECT  * FROM media_item WHERE media_type='ML" +
                    "' AND ms_enabled='Y" +
                    "' AND ms_licensed !='Y" +
                    "' AND ms_credits !='0" +
                    "' AND is_active='Y" +
                    "' AND (item_title LIKE ? OR item_desc LIKE ? OR bio_name LIKE ?) ORDER BY CAST(sort_priority AS INTEGER) ASC"+", datetime(date_created) DESC";
            // The search text is bound as a parameter rather than spliced in, so quotes in it
            // cannot break the SQL; however % and _ typed by the user still act as LIKE wildcards
            // because no ESCAPE clause is set.
            String likeArg = "%" + strQuery + "%";

            new StringBuilder().append("getMediaShareSearch selectQuery ").append(selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, new String[]{likeArg, likeArg, likeArg});

            if(cursor!=null) {
                if(cursor.getCount() > 0) {
                    // looping through all rows and adding to list

                    // Move to first row
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        MediaItem mi = new MediaItem();
                        mi.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mi.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mi.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mi.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mi.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mi.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mi.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mi.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mi.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mi.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mi.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mi.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mi.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mi.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mi.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mi.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mi.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mi.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mi.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mi.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mi.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mi.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mi.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mi.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mi.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mi.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mi.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mi.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mi.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mi.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mi.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mi.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mi.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mi.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mi.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mi.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mi.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mi.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mi.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        mi.setRecentlyAdded(cursor.getString(cursor.getColumnIndex("recently_added")));
                        mi.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mi.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mi.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        mi.setDownPath("");
                        mi.setMsFrequency(cursor.getString(cursor.getColumnIndex("ms_frequency")));
                        mi.setSmsRecurTime(cursor.getString(cursor.getColumnIndex("sms_recur_time")));
                        mi.setSmsRecurWeekDays(cursor.getString(cursor.getColumnIndex("sms_recur_week_days")));
                        mi.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mi.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

                        new StringBuilder().append("getMediaShareSearch item_title ")
                                .append(cursor.getString(cursor.getColumnIndex("item_title")));


                        elements.add(mi);

                        cursor.moveToNext();

                    }
                }
                cursor.close();
            }

            new StringBuilder().append("getMediaShareSearch mediaList ").append(elements.size()).append(" ").append(elements);

            db.close();
        }catch (IndexOutOfBoundsException e){
            new StringBuilder().append("getMediaShareSearch IndexOutOfBoundsException....").append(e.getMessage());
        }
        catch (Exception e){
            new StringBuilder().append("getMediaShareSearch Exception ").append(e.getMessage());
        }

        return elements;
    }

    /**
     * Same filters and ordering as getMediaShareSearch, without the text match, so it lists every
     * eligible item. Errors are swallowed and yield the rows read so far.
     */
    public List<MediaItem> getMediaShareSearchViewAll()
    {
        List<MediaItem> elements = new ArrayList<>();
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();


            String selectQuery = "SELECT  * FROM media_item WHERE media_type='ML" +
                    "' AND ms_enabled='Y" +
                    "' AND ms_licensed !='Y" +
                    "' AND ms_credits !='0" +
                    "' AND is_active='Y" +
                    "' ORDER BY CAST(sort_priority AS INTEGER) ASC"+", datetime(date_created) DESC";

            new StringBuilder().append("getMediaShareSearchViewAll selectQuery ").append(selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, null);

            if(cursor!=null) {
                if(cursor.getCount() > 0) {
                    // looping through all rows and adding to list

                    // Move to first row
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {

                        MediaItem mi = new MediaItem();
                        mi.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mi.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mi.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mi.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mi.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mi.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mi.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mi.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mi.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mi.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mi.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mi.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mi.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mi.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mi.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mi.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mi.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mi.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mi.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mi.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mi.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mi.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mi.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mi.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mi.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mi.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mi.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mi.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mi.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mi.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mi.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mi.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mi.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mi.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mi.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mi.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mi.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mi.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mi.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        mi.setRecentlyAdded(cursor.getString(cursor.getColumnIndex("recently_added")));
                        mi.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mi.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mi.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        mi.setDownPath("");
                        mi.setMsFrequency(cursor.getString(cursor.getColumnIndex("ms_frequency")));
                        mi.setSmsRecurTime(cursor.getString(cursor.getColumnIndex("sms_recur_time")));
                        mi.setSmsRecurWeekDays(cursor.getString(cursor.getColumnIndex("sms_recur_week_days")));
                        mi.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mi.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

                        new StringBuilder().append("getMediaShareSearchViewAll item_title ")
                                .append(cursor.getString(cursor.getColumnIndex("item_title")));

                        elements.add(mi);

                        cursor.moveToNext();

                    }
                }

                cursor.close();
            }

            new StringBuilder().append("getMediaShareSearchViewAll mediaList ").append(elements.size()).append(" ").append(elements);

            db.close();
        }catch (IndexOutOfBoundsException e){
            new StringBuilder().append("getMediaShareSearchViewAll IndexOutOfBoundsException....").append(e.getMessage());
        }
        catch (Exception e){
            new StringBuilder().append("getMediaShareSearchViewAll Exception ").append(e.getMessage());
        }

        return elements;
    }

    /**
     * Returns a new, empty MemCep, never null, when no row matches or the query fails, so callers
     * must check its fields rather than test for null.
     */
    public MemCep getMemCepByCepId(String cepId)
    {
        MemCep memCep = new MemCep();
        try {
            String selectQuery = "SELECT * FROM mem_cep WHERE cep_id=?";

            new StringBuilder().append("getMemCepByCepId selectQuery ").append(selectQuery);

            SQLiteDatabase db = this.getReadableDatabase();

            // String.valueOf turns a null cepId into the text "null", so the query looks for that
            // literal instead of failing on a null bind argument.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});


            if(c!=null) {
                if(c.getCount() > 0) {

                    // looping through all rows; the last row wins
                    // Move to first row
                    c.moveToFirst();
                    // If several rows share the cep_id, each overwrites the previous one and the
                    // row SQLite returns last is kept; no ORDER BY is given, so which row that is
                    // is not fixed.
                    while (!c.isAfterLast()) {

                        MemCep memCepObj = new MemCep(c.getInt(c.getColumnIndex("mem_cep_id")),
                                c.getString(c.getColumnIndex("cep_id")),
                                c.getString(c.getColumnIndex("mem_id")),
                                c.getString(c.getColumnIndex("cep_album_art_thumb")),
                                c.getString(c.getColumnIndex("curr_month_pub_status")));


                        new StringBuilder().append("getMemCepByCepId cep id ")
                                .append(c.getString(c.getColumnIndex("cep_id")));

                        memCep = memCepObj;


                        // moveToNext returns false past the last row, so the break ends the loop
                        // at the same point the isAfterLast check would.
                        if (c.moveToNext())
                            continue;
                        else
                            break;

                    }
                }

                c.close();
            }

            // As in the list queries, the database is only closed when no exception occurs before
            // this point.
            db.close();
        }catch(Exception ex)
        {
            new StringBuilder().append("getMemCepByCepId Exception ").append(ex);
        }

        return memCep;
    }

	/**
	 * get Mem Cep Files By Id
	 * @param titleId
	 * @return
	 */
	public CepFiles getMemCepFilesById(String titleId) {
		String selectQuery;
		CepFiles cepFiles = new CepFiles();
		try {
			selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_title_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { titleId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						cepFiles = new CepFiles(
								cursor.getInt(cursor.getColumnIndex("cep_files_id")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
								cursor.getString(cursor.getColumnIndex("file_title")),
								cursor.getString(cursor.getColumnIndex("file_desc")),
								cursor.getString(cursor.getColumnIndex("bio_id")),
								cursor.getString(cursor.getColumnIndex("bio_name")),
								cursor.getString(cursor.getColumnIndex("file_ext")),
								cursor.getString(cursor.getColumnIndex("file_duration")),
								cursor.getString(cursor.getColumnIndex("file_width")),
								cursor.getString(cursor.getColumnIndex("file_height")),
								cursor.getString(cursor.getColumnIndex("file_key")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("lang_code")),
								DownloadConstants.DownCategory_MEMCEP,"",
								cursor.getString(cursor.getColumnIndex("cep_subtitles"))
						);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the default value is returned
		}
		return cepFiles;
	}

	/**
	 * get Mem Cep Files Cursor By Id
	 * @param titleId
	 * @return Cursor
	 */
	public Cursor getMemCepFilesCursorById(String titleId) {
		String selectQuery;
		Cursor cursor = null;
		try {
			selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_title_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.rawQuery(selectQuery, new String[] { titleId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the cursor read so far is returned
		}
		return cursor;
	}

	/**
	 * get Mem Cep Files List By MemId
	 * @param monthId
	 * @return List<CepFiles>
	 */
	public List<CepFiles> getMemCepFilesListByMemId(String monthId, String memid) {
		String selectQuery;
		List<CepFiles> cepFilesList = new ArrayList<CepFiles>();
		try {
			selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_month_id = ? AND mem_trans_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { monthId, memid });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						CepFiles cepFiles = new CepFiles(
								cursor.getInt(cursor.getColumnIndex("cep_files_id")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
								cursor.getString(cursor.getColumnIndex("file_title")),
								cursor.getString(cursor.getColumnIndex("file_desc")),
								cursor.getString(cursor.getColumnIndex("bio_id")),
								cursor.getString(cursor.getColumnIndex("bio_name")),
								cursor.getString(cursor.getColumnIndex("file_ext")),
								cursor.getString(cursor.getColumnIndex("file_duration")),
								cursor.getString(cursor.getColumnIndex("file_width")),
								cursor.getString(cursor.getColumnIndex("file_height")),
								cursor.getString(cursor.getColumnIndex("file_key")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("lang_code")),
								DownloadConstants.DownCategory_MEMCEP,"",
								cursor.getString(cursor.getColumnIndex("cep_subtitles"))
						);
						//Adding cepFiles to list
						cepFilesList.add(cepFiles);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return cepFilesList;
	}

	/**
	 * get Mem Cep Ids
	 * @return List<String>
	 */
	public List<String> getMemCepIds() {
		List<String> listMemIds = new ArrayList<String>();
		try {
			String selectQuery = "SELECT mem_id FROM mem_cep";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						String id = cursor.getString(cursor.getColumnIndex("mem_id"));
						// Adding id to list
						listMemIds.add(id);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return listMemIds;
	}

	/**
	 * get Mem Cep List
	 * @return List<MemCepList>
	 */
	public List<MemCepList> getMemCepList() {
		List<MemCepList> memCepList = new ArrayList<MemCepList>();
		try {
			String selectQuery = "SELECT  * FROM mem_cep";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						MemCepMonth memCepMonth = new MemCepMonth();
						String memId = cursor.getString(cursor.getColumnIndex("mem_id"));
						Cursor subMonthCursor = getMemCepMonthByCepId(memId);
						if (subMonthCursor != null && subMonthCursor.getCount() > 0) {
							subMonthCursor.moveToFirst();
							if (!subMonthCursor.isAfterLast()) {
								// the last month row wins
								do {
									memCepMonth = new MemCepMonth(
											subMonthCursor.getInt(subMonthCursor.getColumnIndex("mem_cep_month_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_month")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("mem_name")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("mem_trans_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_month_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("file_last_updated_date")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("title_last_updated_date")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_month_updated")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_license_issued"))
									);
								} while (subMonthCursor.moveToNext());
							}
							subMonthCursor.close();
						}
						memCepList.add(new MemCepList(
								cursor.getInt(cursor.getColumnIndex("mem_cep_id")),
								cursor.getString(cursor.getColumnIndex("cep_id")),
								cursor.getString(cursor.getColumnIndex("mem_id")),
								cursor.getString(cursor.getColumnIndex("cep_album_art_thumb")),
								cursor.getString(cursor.getColumnIndex("curr_month_pub_status")),
								memCepMonth));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memCepList;
	}

    /**
	 * get Mem Cep MonthBy CepId  MemTransId
	 * @param cepId
     * @param memTransId
     * @return MemCepMonth
	 */
	public MemCepMonth getMemCepMonthByCepIdMemTransId(String cepId, String memTransId) {
		MemCepMonth memCepMonth = new MemCepMonth();
		try {
			String selectQuery = "SELECT * FROM mem_cep_month WHERE cep_id = ? AND mem_trans_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { cepId, memTransId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					do {
						memCepMonth = new MemCepMonth(
								cursor.getInt(cursor.getColumnIndex("mem_cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_id")),
								cursor.getString(cursor.getColumnIndex("cep_month")),
								cursor.getString(cursor.getColumnIndex("mem_name")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("cep_month_updated")),
								cursor.getString(cursor.getColumnIndex("cep_license_issued"))
						);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the default value is returned
		}
		return memCepMonth;
	}

    /**
	 * get Mem Cep Month List By CepId
	 * @param cepId
	 * @return List<MemCepMonth>
	 */
	public  List<MemCepMonth> getMemCepMonthListByCepId(String cepId) {
		List<MemCepMonth> memCepMonthList = new ArrayList<MemCepMonth>();
		try {
			String selectQuery = "SELECT  * FROM mem_cep_month WHERE cep_id = ? ORDER BY cep_month ASC ";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { cepId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						MemCepMonth memCepMonth = new MemCepMonth(
								cursor.getInt(cursor.getColumnIndex("mem_cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_id")),
								cursor.getString(cursor.getColumnIndex("cep_month")),
								cursor.getString(cursor.getColumnIndex("mem_name")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("cep_month_updated")),
								cursor.getString(cursor.getColumnIndex("cep_license_issued"))
						);
						memCepMonthList.add(memCepMonth);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memCepMonthList;
	}

	
	/**
	 * search Mem Cep Files by title, description or bio name
	 * @param text
	 * @param param condition put in front of the search clause
	 * @return List<CepFiles>
	 */
	public List<CepFiles> getMemCepSearch(String text, String param) {
		List<CepFiles> memCepSearchList = new ArrayList<CepFiles>();
		try {
			String selectQuery = "SELECT  * FROM mem_cep_files WHERE " + param +
					"file_title LIKE ? OR " +
					"file_desc LIKE ? OR " +
					"bio_name LIKE ? ORDER BY cep_title_id ASC";
			String pattern = "%" + text + "%";

			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { pattern, pattern, pattern });
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						CepFiles memCepFiles = new CepFiles(
								cursor.getInt(cursor.getColumnIndex("cep_files_id")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
								cursor.getString(cursor.getColumnIndex("file_title")),
								cursor.getString(cursor.getColumnIndex("file_desc")),
								cursor.getString(cursor.getColumnIndex("bio_id")),
								cursor.getString(cursor.getColumnIndex("bio_name")),
								cursor.getString(cursor.getColumnIndex("file_ext")),
								cursor.getString(cursor.getColumnIndex("file_duration")),
								cursor.getString(cursor.getColumnIndex("file_width")),
								cursor.getString(cursor.getColumnIndex("file_height")),
								cursor.getString(cursor.getColumnIndex("file_key")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("lang_code")),
								DownloadConstants.DownCategory_MEMCEP,"",
								cursor.getString(cursor.getColumnIndex("cep_subtitles"))
						);
						memCepSearchList.add(memCepFiles);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch (IndexOutOfBoundsException ie){
			// errors are ignored; the list read so far is returned
		} catch (Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memCepSearchList;
	}

    /**
	 * get Mem Cep TitleIdList By MonthId MemTransId
	 * @param monthId
	 * @param memTransId
	 * @return List<String>
	 */
	public List<String> getMemCepTitleIdListByMemId(String monthId, String memTransId) {
		String selectQuery;
		List<String> cepTitleIdList = new ArrayList<String>();
		try {
			selectQuery = "SELECT cep_title_id FROM mem_cep_files WHERE cep_month_id = ? AND mem_trans_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { monthId, memTransId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						cepTitleIdList.add(cursor.getString(cursor.getColumnIndex("cep_title_id")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return cepTitleIdList;
	}

    /**
     * Get Mem Id By Cep Id
     * @param downloadItemId
     * @return String
     */
    public String getMemIdByCepId(String downloadItemId) {
        String mMemId = "";
        try {
            mMemId = getCepIdByMonthIdMem(downloadItemId);
        } catch(Exception e) {
            // errors are ignored; an empty id is returned
        }
        return mMemId;
    }

    /**
     * get Mem Ids
     * @return List<String>
     */
    public List<String> getMemIds() {
        List<String> listCepIds = new ArrayList<String>();
        try {
            String selectQuery = "SELECT mem_id FROM mem_cep";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("mem_id"));
                        // Adding id to list
                        listCepIds.add(id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch(Exception e) {
            // errors are ignored; the list read so far is returned
        }
        return listCepIds;
    }

	/**
	 * get MemTransIds by CepId
	 * @param cepId
	 * @return List<String>
	 */
	public List<String> getMemTransIdsByCepId(String cepId) {
		List<String> memTransIdList = new ArrayList<String>();
		try {
			String selectQuery = "SELECT mem_trans_id FROM mem_cep_month WHERE cep_id = ? ORDER BY cep_month ASC ";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { cepId });
			if( cursor != null && cursor.getCount() > 0)  {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						memTransIdList.add(cursor.getString(cursor.getColumnIndex("mem_trans_id")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memTransIdList;
	}

    /**
     * Every matching row overwrites the value in the loop, so when several rows match, the last
     * one the cursor returns wins. No rows or any exception leaves the empty string.
     */
    public String getMemTransIdsByCepMonth(String mCepMonth) {

        /**
         * Getting the mem_trans_id stored for the given CEP month
         * On success returns the last matching id
         * On failure returns an empty string.
         */

        String mMemTransId = "";
        try {

            String selectQuery = "SELECT mem_trans_id FROM "
                    + "mem_cep_month" + " WHERE cep_month = ? ";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mCepMonth)});

            // A null or empty cursor skips reading and keeps the default empty value. Note that
            // this cursor is not closed in that case.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { //Check if cursor reached end or not. If reached then cursor.isAfterLast() will be true
                    do {
                        mMemTransId = cursor.getString(cursor.getColumnIndex("mem_trans_id"));
                    } while (cursor.moveToNext()); //moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }

            // The database is closed after every lookup, so each call reopens it through
            // getReadableDatabase.
            db.close();

        } catch (Exception e) {
        }
        return mMemTransId;
    }

    /**
     * The lookup matches on both cep_id and cep_sub_month_id. As above, the last matching row wins
     * and failure returns an empty string.
     */
    public String getMonthIdByCepSubMonthIdCepId(String mCepSubMonthId, String mCepId) {
        /**
         * Getting the cep_month_id for the given CEP sub month id and CEP id
         * On success returns the last matching id
         * On failure returns an empty string.
         */

        String mCepMonthId = "";
        try {

            String selectQuery = "SELECT cep_month_id FROM "
                    + "sub_cep_month" + " WHERE cep_id = ?"
                    + " AND cep_sub_month_id = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            // The argument order follows the placeholders, cep_id first and then cep_sub_month_id,
            // which is the reverse of the parameter order.
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(mCepId), String.valueOf(mCepSubMonthId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { //Check if cursor reached end or not. If reached then cursor.isAfterLast() will be true
                    do {
                        mCepMonthId = cursor.getString(cursor.getColumnIndex("cep_month_id"));
                    } while (cursor.moveToNext()); //moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }

            db.close();

        } catch (Exception e) {
        }
        return mCepMonthId;
    }

    /**
     * This reads from mem_cep_month rather than sub_cep_month. The last matching row wins, and no
     * match or an error returns an empty string.
     */
    public String getMonthIdByMemTransId(String mMemTransId, String mCepId) {

        /**
         * Getting the cep_month_id for the given mem_trans_id and CEP id
         * On success returns the last matching id
         * On failure returns an empty string.
         */

        String mCepMonthId = "";
        try {

            String selectQuery = "SELECT cep_month_id FROM "
                    + "mem_cep_month" + " WHERE cep_id = ?"
                    + " AND mem_trans_id = ?";

            SQLiteDatabase db = this.getReadableDatabase();
            // The arguments are bound in placeholder order: cep_id first, then mem_trans_id.
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(mCepId), String.valueOf(mMemTransId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { //Check if cursor reached end or not. If reached then cursor.isAfterLast() will be true
                    do {
                        mCepMonthId = cursor.getString(cursor.getColumnIndex("cep_month_id"));
                    } while (cursor.moveToNext()); //moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }

            db.close();

        } catch (Exception e) {
        }
        return mCepMonthId;
    }


    /**
     * Methods For My Pick Section.
     */

    /**
     * get My Media Categories Id List
     */
    public List<String> getMyMediaCatIdList() {

        List<String> mMediaCatIdList = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // DISTINCT yields each media_cat_id once, even when many items share a category.
            String selectQuery = "SELECT DISTINCT media_cat_id FROM " + "media_item";

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { // Check if cursor reached end or not. If reached then cursor.isAfterLast() will be true
                    do {
                        String mMediaCatId = cursor.getString(cursor.getColumnIndex("media_cat_id"));

                        mMediaCatIdList.add(mMediaCatId);

                    } while (cursor.moveToNext()); // moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }
            db.close();
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
        // Any exception returns the ids gathered so far, possibly none.
        return mMediaCatIdList;
    }

    /**
     * get My Media Categories items List
     */
    public ArrayList<MediaCategoryItem> getMyMediaCatItemList() {

        ArrayList<MediaCategoryItem> mArrayMediaCategoryItems = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // This runs its own query and opens and closes the database itself, separately from
            // the handle above.
            List<String> mediaCatIdList = getMyMediaCatIdList();

            // This builds a comma-separated list of quoted ids. For example, ids 3 and 7 give
            // '3','7'. The first id starts the string and later ids are appended with a leading
            // comma. An empty id list leaves the string empty.
            String mBuilder = "";
            for (int i = 0; i < mediaCatIdList.size(); i++) {
                if (mBuilder.equalsIgnoreCase(""))
                    mBuilder = "'" + mediaCatIdList.get(i) + "'";
                else
                    mBuilder += "," + "'" + mediaCatIdList.get(i) + "'";
            }

            // This wraps the list for an IN clause. For example, '3','7' becomes ('3','7'), and no
            // ids gives ().
            String mCatId = "(" + mBuilder + ")";

            Cursor cursor = getMediaCategoryByIds(mCatId);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { // Check if cursor reached end or not. If reached then cursor.isAfterLast() will be true
                    do {
                        MediaCategoryItem mediaCategoryItem = new MediaCategoryItem();

                        mediaCategoryItem.setMediaCatID(cursor.getInt(cursor.getColumnIndex("media_category_id")));
                        mediaCategoryItem.setCatDesc(cursor.getString(cursor.getColumnIndex("cat_desc")));
                        mediaCategoryItem.setCatTitle(cursor.getString(cursor.getColumnIndex("cat_title")));
                        mediaCategoryItem.setCatId(cursor.getString(cursor.getColumnIndex("cat_id")));
                        mediaCategoryItem.setSortNum(cursor.getString(cursor.getColumnIndex("sort_num")));
                        mediaCategoryItem.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mediaCategoryItem.setTopItems(cursor.getString(cursor.getColumnIndex("top_items")));
                        mediaCategoryItem.setCatImgUrl(cursor.getString(cursor.getColumnIndex("cat_img_url")));
                        mediaCategoryItem.setMcLastUpdated(cursor.getString(cursor.getColumnIndex("mc_last_updated")));

                        List<MediaItem> mMediaItems = new ArrayList<MediaItem>();

                        // For categories with is_active 'Y', only bought items plus free active
                        // items are loaded. All other categories use getMyMediaItemListByCatId.
                        if (cursor.getString(cursor.getColumnIndex("is_active")).equalsIgnoreCase("Y")) {
                            mMediaItems = getMyMediaFreeItemListByCatId(""
                                    + (cursor.getString(cursor.getColumnIndex("cat_id"))));
                        } else {
                            // getting media item list
                            mMediaItems = getMyMediaItemListByCatId(""
                                    + (cursor.getString(cursor.getColumnIndex("cat_id"))));
                        }

                        // A category whose item list is empty is logged and left out of the
                        // result, so only categories with at least one item are returned.
                        if (mMediaItems.size() == 0) {
                            Log_E("getMyMediaCatItemList not adding...... "
                                    + "size " + mMediaItems.size());
                        } else {
                            mediaCategoryItem.setMediaItem(mMediaItems);

                            mArrayMediaCategoryItems.add(mediaCategoryItem);

                            Log_E("getMyMediaCatItemList adding...... "
                                    + "size " + mMediaItems.size());
                        }
                    } while (cursor.moveToNext()); // moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }
            db.close();
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
        // After any caught exception, this still returns the categories collected before the
        // failure.
        Log_E("getMyMediaCatItemList size " + mArrayMediaCategoryItems.size());
        return mArrayMediaCategoryItems;
    }

    /**
     * Getting all media item records by category id
     * On success return bullet list which are matches
     * On failure returns an empty list.
     */

    public List<MediaItem> getMyMediaFreeItemListByCatId(String mCatId) {

        List<MediaItem> mArrMediaItems = new ArrayList<MediaItem>();
        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // bought items of the category
            String query1 = "SELECT  * FROM " + "media_item"
                    + " WHERE " + "bought" + "='Y'"
                    + " AND " + "media_cat_id" + " = " + mCatId;

            // free, active, not yet bought items of the category
            String query2 = "SELECT  * FROM " + "media_item"
                    + " WHERE " + "is_active" + "='Y'"
                    + " AND " + "credits" + "='0'"
                    + " AND " + "ml_enabled" + "!='N'"
                    + " AND " + "bought" + "='N'"
                    + " AND " + "media_cat_id" + " = " + mCatId;

            // UNION removes duplicate rows. The bought='Y' and bought='N' branches never overlap,
            // so each item appears once. The outer SELECT exists so that ORDER BY applies to the
            // combined set.
            String selectQuery = "SELECT  * FROM " + "(" + query1
                    + " UNION "
                    + query2
                    + ")" +
                    " ORDER BY CAST ("
                    + "sort_priority" + " AS INTEGER) ASC, datetime("
                    + "date_created" + ") DESC";

            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { // Check if cursor reached end or not. If reached then
                    // cursor.isAfterLast() will be true
                    do {
                        MediaItem mI = new MediaItem();
                        mI.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mI.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mI.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mI.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mI.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mI.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mI.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mI.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mI.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mI.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mI.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mI.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mI.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mI.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mI.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mI.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mI.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mI.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mI.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mI.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mI.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mI.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mI.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mI.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mI.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mI.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mI.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mI.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mI.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mI.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mI.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mI.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mI.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mI.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mI.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mI.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mI.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mI.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mI.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        // The download path is always reset to empty here and is not read from the
                        // row.
                        mI.setDownPath("");
                        mI.setMlExpiryDate(cursor.getString(cursor.getColumnIndex("ml_expiry_date")));
                        mI.setMlLicType(cursor.getString(cursor.getColumnIndex("ml_license_type")));
                        mI.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mI.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        mI.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mI.setRecentlyAdded(cursor.getString(cursor.getColumnIndex("recently_added")));
                        mI.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

                        mArrMediaItems.add(mI);

                    } while (cursor.moveToNext()); //moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }
            db.close();
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
        //return sort priority as INTEGER ASC, then date_created DESC list
        return mArrMediaItems;
    }


    /**
     * Gets count of all my media items records
     * On success return count
     * On failure returns 0.
     */
    public int getMyMediaItemCount() {
        int mCount = 0;
        try {
            // Every bought row is selected and only the cursor's row count is used. An exception
            // leaves the count at 0.
            String countQuery = "SELECT  * FROM " + "media_item" + " WHERE " + "bought" + "='Y'";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            mCount = cursor.getCount();
            cursor.close();

            db.close();
        } catch (Exception e) {
        }
        return mCount;
    }

    /**
     * Getting all bought media item id list
     * On success return bullet list which are matches
     * On failure returns an empty list.
     */

    public List<String> getMyMediaItemIdList() {
        List<String> mMediaItemId = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Only bought items are listed, one item_id per row, including duplicates if item_id
            // repeats.
            String selectQuery = "SELECT "
                    + "item_id" + " FROM " + "media_item" + " WHERE " + "bought" + "='Y'";
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) { // Check if cursor reached end or not. If reached then cursor.isAfterLast() will be true
                    do {
                        mMediaItemId.add(cursor.getString(cursor.getColumnIndex("item_id")));
                    } while (cursor.moveToNext()); // moveToNext will return whether the cursor reached end or not
                }
                cursor.close();
            }
            db.close();
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }

        // On failure the list holds whatever ids were read before the exception.
        return mMediaItemId;
    }

    /**
     * Returns every bought item, or an empty list on any failure, since errors are caught and
     * never rethrown. The order is whatever SQLite returns, because there is no ORDER BY.
     */
    public List<MediaItem> getMyMediaItemList() {
        List<MediaItem> tagsList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM media_item WHERE bought='Y'";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, null);
            // The count check skips the loop for an empty result. The cursor is closed only inside
            // this branch, so an empty cursor stays open.
            if (c != null && (c.getCount() > 0)) {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        MediaItem td = new MediaItem();
                        // getColumnIndex returns -1 for a missing column, and the getter then
                        // throws. One absent column makes the whole call return whatever rows were
                        // gathered before the failure.
                        td.setMediaItemId(c.getInt(c.getColumnIndex("media_item_id")));
                        td.setLastUploaded(c.getString(c.getColumnIndex("last_uploaded")));
                        td.setBought(c.getString(c.getColumnIndex("bought")));
                        td.setMediaSku(c.getString(c.getColumnIndex("media_sku")));
                        td.setDuration(c.getString(c.getColumnIndex("duration")));
                        td.setSortPriority(c.getString(c.getColumnIndex("sort_priority")));
                        td.setMediaKey(c.getString(c.getColumnIndex("media_key")));
                        td.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                        td.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
                        td.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));

                        td.setItemId(c.getString(c.getColumnIndex("item_id")));
                        td.setMediaCatId(c.getString(c.getColumnIndex("media_cat_id")));
                        td.setItemTitle(c.getString(c.getColumnIndex("item_title")));
                        td.setFileType(c.getString(c.getColumnIndex("file_type")));
                        td.setCredits(c.getString(c.getColumnIndex("credits")));
                        td.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
                        td.setIsActive(c.getString(c.getColumnIndex("is_active")));
                        td.setFileExt(c.getString(c.getColumnIndex("file_ext")));
                        td.setMsCredits(c.getString(c.getColumnIndex("ms_credits")));
                        td.setMsEnabled(c.getString(c.getColumnIndex("ms_enabled")));
                        td.setMsLicensed(c.getString(c.getColumnIndex("ms_licensed")));
                        td.setMsExpiryDate(c.getString(c.getColumnIndex("ms_expiry_date")));
                        td.setMediaUUID(c.getString(c.getColumnIndex("media_uuid")));
                        td.setBioID(c.getString(c.getColumnIndex("bio_id")));
                        td.setBioName(c.getString(c.getColumnIndex("bio_name")));
                        td.setMlImgUrl(c.getString(c.getColumnIndex("ml_img_url")));
                        td.setBoughtDate(c.getString(c.getColumnIndex("bought_date")));
                        td.setMsAcquiredDate(c.getString(c.getColumnIndex("acquired_date")));
                        td.setMediaType(c.getString(c.getColumnIndex("media_type")));
                        td.setMlEnabled(c.getString(c.getColumnIndex("ml_enabled")));
                        td.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
                        td.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
                        td.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
                        td.setMsType(c.getString(c.getColumnIndex("ms_type")));
                        td.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
                        td.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
                        td.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
                        td.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
                        td.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
                        // The download path is always reset to "" here and is never read from the
                        // table.
                        td.setDownPath("");
                        td.setMlExpiryDate(c.getString(c.getColumnIndex("ml_expiry_date")));
                        td.setMlLicType(c.getString(c.getColumnIndex("ml_license_type")));
                        td.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
                        td.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
                        td.setMsFavorites(c.getString(c.getColumnIndex("ms_favorite")));
                        td.setAvailableMem(c.getString(c.getColumnIndex("available_mem")));
                        td.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));

                        // adding to ml list
                        tagsList.add(td);
                    } while (c.moveToNext());
                }
                c.close();
            }
            // These StringBuilders are built and thrown away, so they have no effect beyond the
            // cost of building tagsList.toString().
            new StringBuilder().append("getMyMediaItemList ").append(tagsList.size()).append(" ").append(tagsList);
            db.close();
        } catch (IndexOutOfBoundsException e) {
            new StringBuilder().append("getMyMediaItemList" + " IndexOutOfBoundsException....").append(e.getMessage());
        } catch (Exception e) {
            new StringBuilder().append("getMyMediaItemList" + " Exception ").append(e.getMessage());
        }
        return tagsList;
    }

    /**
     * Same as getMyMediaItemList, but limited to one category and sorted. This version also reads
     * recently_added, which getMyMediaItemList leaves unset.
     */
    public List<MediaItem> getMyMediaItemListByCatId(String mediaCatId) {
        List<MediaItem> tagsList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM media_item"
                + " WHERE bought='Y'"
                + " AND media_cat_id = ?"
                + " ORDER BY CAST(sort_priority AS INTEGER) ASC, "
                + "datetime(date_created) DESC";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // A null mediaCatId makes the bind step throw. The catch then returns an empty list.
            Cursor c = db.rawQuery(selectQuery, new String[]{mediaCatId});
            if (c != null && (c.getCount() > 0)) {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        MediaItem td = new MediaItem();
                        td.setMediaItemId(c.getInt(c.getColumnIndex("media_item_id")));
                        td.setLastUploaded(c.getString(c.getColumnIndex("last_uploaded")));
                        td.setBought(c.getString(c.getColumnIndex("bought")));
                        td.setMediaSku(c.getString(c.getColumnIndex("media_sku")));
                        td.setDuration(c.getString(c.getColumnIndex("duration")));
                        td.setSortPriority(c.getString(c.getColumnIndex("sort_priority")));
                        td.setMediaKey(c.getString(c.getColumnIndex("media_key")));
                        td.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                        td.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
                        td.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));

                        td.setItemId(c.getString(c.getColumnIndex("item_id")));
                        td.setMediaCatId(c.getString(c.getColumnIndex("media_cat_id")));
                        td.setItemTitle(c.getString(c.getColumnIndex("item_title")));
                        td.setFileType(c.getString(c.getColumnIndex("file_type")));
                        td.setCredits(c.getString(c.getColumnIndex("credits")));
                        td.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
                        td.setIsActive(c.getString(c.getColumnIndex("is_active")));
                        td.setFileExt(c.getString(c.getColumnIndex("file_ext")));
                        td.setMsCredits(c.getString(c.getColumnIndex("ms_credits")));
                        td.setMsEnabled(c.getString(c.getColumnIndex("ms_enabled")));
                        td.setMsLicensed(c.getString(c.getColumnIndex("ms_licensed")));
                        td.setMsExpiryDate(c.getString(c.getColumnIndex("ms_expiry_date")));
                        td.setMediaUUID(c.getString(c.getColumnIndex("media_uuid")));
                        td.setBioID(c.getString(c.getColumnIndex("bio_id")));
                        td.setBioName(c.getString(c.getColumnIndex("bio_name")));
                        td.setMlImgUrl(c.getString(c.getColumnIndex("ml_img_url")));
                        td.setBoughtDate(c.getString(c.getColumnIndex("bought_date")));
                        td.setMsAcquiredDate(c.getString(c.getColumnIndex("acquired_date")));
                        td.setMediaType(c.getString(c.getColumnIndex("media_type")));
                        td.setMlEnabled(c.getString(c.getColumnIndex("ml_enabled")));
                        td.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
                        td.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
                        td.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
                        td.setMsType(c.getString(c.getColumnIndex("ms_type")));
                        td.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
                        td.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
                        td.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
                        td.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
                        td.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
                        td.setDownPath("");
                        td.setMlExpiryDate(c.getString(c.getColumnIndex("ml_expiry_date")));
                        td.setMlLicType(c.getString(c.getColumnIndex("ml_license_type")));
                        td.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
                        td.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
                        td.setMsFavorites(c.getString(c.getColumnIndex("ms_favorite")));
                        td.setRecentlyAdded(c.getString(c.getColumnIndex("recently_added")));
                        td.setAvailableMem(c.getString(c.getColumnIndex("available_mem")));
                        td.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));

                        // adding to ml list
                        tagsList.add(td);
                    } while (c.moveToNext());
                }
                c.close();
            }
            new StringBuilder().append("getMyMediaItemListByCatId ").append(tagsList.size()).append(" ").append(tagsList);
            db.close();
        } catch (IndexOutOfBoundsException e) {
            new StringBuilder().append("getMyMediaItemListByCatId" + " IndexOutOfBoundsException....").append(e.getMessage());
        } catch (Exception e) {
            new StringBuilder().append("getMyMediaItemListByCatId" + " Exception ").append(e.getMessage());
        }
        return tagsList;
    }

    /**
     * Returns item_ids of licensed, enabled shares whose expiry date is before today. Rows with a
     * NULL or empty expiry are excluded, so items with no stored expiry are never reported as
     * expired.
     */
    public List<String> getMyMediaShareExpiredOffline(String today) {
        List<String> tagsList = new ArrayList<>();
        String selectQuery = "SELECT item_id FROM media_item"
                + " WHERE ms_enabled='Y'"
                + " AND ms_licensed='Y'"
                + " AND ms_expiry_date < date(?) "
                + " AND ms_expiry_date IS NOT NULL"
                + " AND ms_expiry_date!=''";
        new StringBuilder().append("getMyMediaShareExpiredOffline selectQuery ").append(selectQuery);
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // today is a bind argument here, unlike in getMyMediaShareList. A value that date()
            // cannot parse gives NULL, and then no row matches.
            Cursor c = db.rawQuery(selectQuery, new String[]{today});
            if (c != null && (c.getCount() > 0)) {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        new StringBuilder().append("getMyMediaShareExpiredOffline item_id ").append(c.getString(c.getColumnIndex("item_id")));
                        // adding to ml list
                        tagsList.add(c.getString(c.getColumnIndex("item_id")));
                    } while (c.moveToNext());
                }
                c.close();
            }
            new StringBuilder().append("getMyMediaShareExpiredOffline ").append(tagsList.size());
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getMyMediaShareExpiredOffline Exception ").append(e);
        }
        return tagsList;
    }

    /**
     * Returns item_ids of every licensed, enabled share, whatever its expiry. An empty list means
     * either no such rows or a failed query.
     */
    public List<String> getMyMediaShareLicenseItemIdList() {
        List<String> tagsList = new ArrayList<>();
        String selectQuery = "SELECT item_id FROM media_item"
                + " WHERE ms_enabled='Y'"
                + " AND ms_licensed='Y' ";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && (c.getCount() > 0)) {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        // adding to ml list
                        tagsList.add(c.getString(c.getColumnIndex("item_id")));
                    } while (c.moveToNext());
                }
                c.close();
            }
            new StringBuilder().append("getMyMediaShareLicenseItemIdList ").append(tagsList.size());
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getMyMediaShareLicenseItemIdList Exception ").append(e);
        }
        return tagsList;
    }

    /**
     * Returns licensed shares with a pending-with-no-expiry license, then licensed shares that
     * expire on or after today, then the ML items below, and then unlicensed expired items.
     * MPENDING is the list size after the ML items, so it marks where that last group begins.
     */
    public MyMsList getMyMediaShareList(String today, String acquireExpiryDate) {
        List<MediaItem> tagsList = new ArrayList<>();
        // Stays -1 when any step before line 320 throws, so a caller can tell that no boundary was
        // computed.
        int MPENDING = -1;
        try {
            // The empty string between the quotes makes this match rows whose ms_expiry_date is
            // exactly '' (not NULL), so it only picks up items with no expiry date stored.
            tagsList = getMyMediaShareListLicense("Y",
                    " AND ms_expiry_date = '" + "" + "' "
                            + "AND ms_license_type='P' ", "");

            // today is joined straight into the SQL text here rather than passed as a bind
            // argument, so its format must be one that date() accepts or the comparison yields
            // NULL and no rows match.
            List<MediaItem> itemList = getMyMediaShareListLicense("Y",
                    " AND ms_expiry_date >= date('" + today + "')", "");
            for (int i = 0; i < itemList.size(); i++) {
                tagsList.add(itemList.get(i));
            }
            SQLiteDatabase db = this.getReadableDatabase();
            // Select All Query
            String selectQuery = "SELECT  * FROM media_item"
                    + " WHERE media_type='ML' "
                    + "AND ms_enabled='Y' "
                    + "AND ms_licensed!='Y' "
                    + "AND ms_credits='0' "
                    + "AND is_active='Y' ";

            // ML items that are enabled for sharing but not yet licensed and that cost zero
            // credits. They count toward MPENDING.
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null && (c.getCount() > 0)) {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        MediaItem td = new MediaItem();
                        td.setMediaItemId(c.getInt(c.getColumnIndex("media_item_id")));
                        td.setLastUploaded(c.getString(c.getColumnIndex("last_uploaded")));
                        td.setBought(c.getString(c.getColumnIndex("bought")));
                        td.setMediaSku(c.getString(c.getColumnIndex("media_sku")));
                        td.setDuration(c.getString(c.getColumnIndex("duration")));
                        td.setSortPriority(c.getString(c.getColumnIndex("sort_priority")));
                        td.setMediaKey(c.getString(c.getColumnIndex("media_key")));
                        td.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                        td.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
                        td.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));

                        td.setItemId(c.getString(c.getColumnIndex("item_id")));
                        td.setMediaCatId(c.getString(c.getColumnIndex("media_cat_id")));
                        td.setItemTitle(c.getString(c.getColumnIndex("item_title")));
                        td.setFileType(c.getString(c.getColumnIndex("file_type")));
                        td.setCredits(c.getString(c.getColumnIndex("credits")));
                        td.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
                        td.setIsActive(c.getString(c.getColumnIndex("is_active")));
                        td.setFileExt(c.getString(c.getColumnIndex("file_ext")));
                        td.setMsCredits(c.getString(c.getColumnIndex("ms_credits")));
                        td.setMsEnabled(c.getString(c.getColumnIndex("ms_enabled")));
                        td.setMsLicensed(c.getString(c.getColumnIndex("ms_licensed")));
                        td.setMsExpiryDate(c.getString(c.getColumnIndex("ms_expiry_date")));
                        td.setMediaUUID(c.getString(c.getColumnIndex("media_uuid")));
                        td.setBioID(c.getString(c.getColumnIndex("bio_id")));
                        td.setBioName(c.getString(c.getColumnIndex("bio_name")));
                        td.setMlImgUrl(c.getString(c.getColumnIndex("ml_img_url")));
                        td.setBoughtDate(c.getString(c.getColumnIndex("bought_date")));
                        td.setMsAcquiredDate(c.getString(c.getColumnIndex("acquired_date")));
                        td.setMediaType(c.getString(c.getColumnIndex("media_type")));
                        td.setMlEnabled(c.getString(c.getColumnIndex("ml_enabled")));
                        td.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
                        td.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
                        td.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
                        td.setMsType(c.getString(c.getColumnIndex("ms_type")));
                        td.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
                        td.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
                        td.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
                        td.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
                        td.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
                        td.setRecentlyAdded(c.getString(c.getColumnIndex("recently_added")));
                        td.setMsFavorites(c.getString(c.getColumnIndex("ms_favorite")));
                        td.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
                        td.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
                        // This mapping reads the recurrence columns (ms_frequency, sms_recur_*)
                        // but not available_mem, unlike the other row mappings in this class.
                        td.setDownPath("");
                        td.setMsFrequency(c.getString(c.getColumnIndex("ms_frequency")));
                        td.setSmsRecurTime(c.getString(c.getColumnIndex("sms_recur_time")));
                        td.setSmsRecurWeekDays(c.getString(c.getColumnIndex("sms_recur_week_days")));
                        td.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));

                        // adding to ml list
                        tagsList.add(td);
                    } while (c.moveToNext());
                }
                c.close();
            }
            // Recorded before the expired unlicensed items are appended, so entries at or after
            // this index are the expired ones and entries before it are current or pending.
            MPENDING = tagsList.size();
            // Picks items whose license lapsed between acquireExpiryDate and today. If
            // acquireExpiryDate is later than today the range is empty and nothing is appended.
            itemList = getMyMediaShareListLicense("N",
                    " AND ms_enabled='Y' "
                            + "AND is_active='Y' "
                            + "AND ms_credits!='0' "
                            + "AND ms_expiry_date < date('" + today + "') "
                            + "AND ms_expiry_date >= date('" + acquireExpiryDate + "')", "");
            for (int i = 0; i < itemList.size(); i++) {
                tagsList.add(itemList.get(i));
            }
            // db is closed only when every earlier step succeeds, and the cursor from line 258 is
            // closed only when it had rows.
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getMyMediaShareList Exception ").append(e);
        }
        return new MyMsList(tagsList, MPENDING);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////// get media_item rows by ms_licensed value, newest acquired first /////////////////////////////////////////////////////////
    public List<MediaItem> getMyMediaShareListLicense(String license, String mediaTypeNotRecent, String mediaTypeNoteArticle) {
        List<MediaItem> mediaItemList = new ArrayList<MediaItem>();
        try {
            // the second argument is a filter fragment, the third is appended after the ORDER BY clause
            String selectQuery = "SELECT  * FROM media_item WHERE"
                    + " ms_licensed=? " + mediaTypeNotRecent + " ORDER BY date(acquired_date) DESC " + mediaTypeNoteArticle;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(license)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        MediaItem mData = new MediaItem();

                        mData.setMediaItemId(cursor.getInt(cursor.getColumnIndex("media_item_id")));
                        mData.setLastUploaded(cursor.getString(cursor.getColumnIndex("last_uploaded")));
                        mData.setBought(cursor.getString(cursor.getColumnIndex("bought")));
                        mData.setMediaSku(cursor.getString(cursor.getColumnIndex("media_sku")));
                        mData.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                        mData.setSortPriority(cursor.getString(cursor.getColumnIndex("sort_priority")));
                        mData.setMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                        mData.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                        mData.setLastFileUpdated(cursor.getString(cursor.getColumnIndex("last_file_updated")));
                        mData.setLastUpdated(cursor.getString(cursor.getColumnIndex("last_updated")));
                        mData.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                        mData.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
                        mData.setItemTitle(cursor.getString(cursor.getColumnIndex("item_title")));
                        mData.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        mData.setCredits(cursor.getString(cursor.getColumnIndex("credits")));
                        mData.setItemDesc(cursor.getString(cursor.getColumnIndex("item_desc")));
                        mData.setIsActive(cursor.getString(cursor.getColumnIndex("is_active")));
                        mData.setFileExt(cursor.getString(cursor.getColumnIndex("file_ext")));
                        mData.setMsCredits(cursor.getString(cursor.getColumnIndex("ms_credits")));
                        mData.setMsEnabled(cursor.getString(cursor.getColumnIndex("ms_enabled")));
                        mData.setMsLicensed(cursor.getString(cursor.getColumnIndex("ms_licensed")));
                        mData.setMsExpiryDate(cursor.getString(cursor.getColumnIndex("ms_expiry_date")));
                        mData.setMediaUUID(cursor.getString(cursor.getColumnIndex("media_uuid")));
                        mData.setBioID(cursor.getString(cursor.getColumnIndex("bio_id")));
                        mData.setBioName(cursor.getString(cursor.getColumnIndex("bio_name")));
                        mData.setMlImgUrl(cursor.getString(cursor.getColumnIndex("ml_img_url")));
                        mData.setBoughtDate(cursor.getString(cursor.getColumnIndex("bought_date")));
                        mData.setMsAcquiredDate(cursor.getString(cursor.getColumnIndex("acquired_date")));
                        mData.setMediaType(cursor.getString(cursor.getColumnIndex("media_type")));
                        mData.setMlEnabled(cursor.getString(cursor.getColumnIndex("ml_enabled")));
                        mData.setMpItemSortNum(cursor.getString(cursor.getColumnIndex("mp_sort_num")));
                        mData.setMlPaymentMode(cursor.getString(cursor.getColumnIndex("ml_payment_mode")));
                        mData.setMsPaymentMode(cursor.getString(cursor.getColumnIndex("ms_payment_mode")));
                        mData.setMsType(cursor.getString(cursor.getColumnIndex("ms_type")));
                        mData.setMsLicenseType(cursor.getString(cursor.getColumnIndex("ms_license_type")));
                        mData.setMlDigiDiscount(cursor.getString(cursor.getColumnIndex("ml_digi_discount")));
                        mData.setMsDigiDiscount(cursor.getString(cursor.getColumnIndex("ms_digi_discount")));
                        mData.setMlPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ml_price_before_discount")));
                        mData.setMsPriceBeforeDiscount(cursor.getString(cursor.getColumnIndex("ms_price_before_discount")));
                        mData.setRecentlyAdded(cursor.getString(cursor.getColumnIndex("recently_added")));
                        mData.setMsFavorites(cursor.getString(cursor.getColumnIndex("ms_favorite")));
                        mData.setMsLastShareDate(cursor.getString(cursor.getColumnIndex("ms_last_share_date")));
                        mData.setMsShareCount(cursor.getString(cursor.getColumnIndex("ms_share_count")));
                        // The download path is never read from the row; it is always reset to
                        // empty.
                        mData.setDownPath("");
                        mData.setMsFrequency(cursor.getString(cursor.getColumnIndex("ms_frequency")));
                        mData.setSmsRecurTime(cursor.getString(cursor.getColumnIndex("sms_recur_time")));
                        mData.setSmsRecurWeekDays(cursor.getString(cursor.getColumnIndex("sms_recur_week_days")));
                        mData.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
                        mData.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

                        mediaItemList.add(mData);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            new StringBuilder().append("getMyMediaShareListLicense ").append(mediaItemList.size());
            // The database is closed after every read. On an exception the cursor and database
            // stay open, and the caller gets whatever list was built so far.
            db.close();
        } catch (Exception e) {
            // Failures are swallowed, so an empty list can mean either no rows or an error.
            new StringBuilder().append("getMyMediaShareListLicense Exception ").append(e);
        }
        return mediaItemList;
    }

    /////////////////////////////////////////////Item ids of the bought or free packs that are not expired
    public List<String> getMyPacksSubItemsIdList() {
        Log_D("getMyPacksSubItemsIdList called ");
        List<MediaPack> myPacksList = getMediaPackList();
        List<MediaPack> myPacksTrustList = new ArrayList<>();
        for (int m = 0; m < myPacksList.size(); m++) {
            String mpTitle = myPacksList.get(m).getMpTitle();
            if (mpTitle != null && mpTitle.length() > 0) {
                String mBoughtCheck = myPacksList.get(m).getMpBought();
                String mPackType = myPacksList.get(m).getMpPackType();
                String mPackAmt = myPacksList.get(m).getCrAmt();
                String mPackDiscount = myPacksList.get(m).getQualDiscount();
                // A null bought flag throws a NullPointerException here, and nothing in this
                // method catches it. Packs with an empty or null title are skipped before this
                // check.
                if (mBoughtCheck.equalsIgnoreCase("Y")) {
                    myPacksTrustList.add(myPacksList.get(m));
                } else {
                    // A pack that is not bought is kept only when it is free: type "ON" or "BO"
                    // with an amount of "0", or type "OF" with a discount of "100". Any other
                    // unbought pack is dropped. A null type, amount or discount throws here.
                    if (((mPackType.equalsIgnoreCase("ON") || mPackType.equalsIgnoreCase("BO")) && mPackAmt.equalsIgnoreCase("0")) ||
                            (mPackType.equalsIgnoreCase("OF") && mPackDiscount.equalsIgnoreCase("100"))) {
                        myPacksTrustList.add(myPacksList.get(m));
                        //Remove the expired
                        for (int i = 0; i < myPacksTrustList.size(); i++) {
                            String mQualEndDate = myPacksTrustList.get(i).getQualEndDate();
                            Log_D("Remove the expired pack from mypacks" + "mQualEndDate: " + mQualEndDate);
                            if (CheckValues.checkNull(mQualEndDate)) {
                                long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mQualEndDate);
                                Log_D("Remove the expired pack from mypacks" + "mDaysCount: " + mDaysCount);
                                // -100000 is treated as a sentinel from getAccountExpiryDate and
                                // never counts as expired. Only a negative day count removes the
                                // pack, so a pack ending today (0) stays.
                                if (mDaysCount != -100000L && mDaysCount < 0) {
                                    Log_D("updateViews position " + " mDaysCount: " + mDaysCount + " is expired and mPackId is: " + myPacksTrustList.get(i).getMPackId());
                                    myPacksTrustList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                }
            }
        }

        //Remove the expired
        for (int i = 0; i < myPacksTrustList.size(); i++) {
            String mTitleRemove = myPacksTrustList.get(i).getMpTitle();
            // A pack with an empty title is not checked here and stays in the list. Only packs
            // with a non-empty title can reach this point, so the check always passes.
            if ((mTitleRemove != null && mTitleRemove.length() > 0)) {
                String mLicExpiry = myPacksTrustList.get(i).getMpLicExpiry();
                Log_D("Remove the expired pack from mypacks" + "mMpLicExpiry: " + mLicExpiry);
                if (CheckValues.checkNull(mLicExpiry)) {
                    long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mLicExpiry);
                    Log_D("Remove the expired pack from mypacks" + "mDaysCount: " + mDaysCount);
                    if (mDaysCount != -100000L && mDaysCount < 0) {
                        Log_D("updateViews position " + " mDaysCount: " + mDaysCount + " is expired and mPackId is: " + myPacksTrustList.get(i).getMPackId());
                        myPacksTrustList.remove(i);
                        i--;
                    }
                }
            }
        }
        Log_D("getMyPacksSubItemsIdList   Total MyPacks Count: " + myPacksTrustList.size());
        List<String> itemIdList = new ArrayList<>();
        for (MediaPack mediaPack : myPacksTrustList) {
            itemIdList.add(mediaPack.getMpItem());
            Log_D("getMyPacksSubItemsIdList   MpItem: " + mediaPack.getMpItem());
        }
        Log_D("getMyPacksSubItemsIdList   arrMyPackIdList " + itemIdList.size());

        // Each pack's item field holds a comma-separated list of ids, and this step flattens them
        // into one list. For example, "12,15" and "15" give [12, 15, 15], so duplicates are kept.
        // An empty item gives one "" entry, and a null item throws.
        List<String> mItemIdsFinal = new ArrayList<>();
        for (String packItem : itemIdList) {
            Collections.addAll(mItemIdsFinal, packItem.split(","));
        }
        new StringBuilder().append("getMyPacksSubItemsIdList mItemIdsFinal ").append(mItemIdsFinal.size());
        new StringBuilder().append("getMyPacksSubItemsIdList mItemIdsFinal ").append(mItemIdsFinal);
        return mItemIdsFinal;
    }

    //getNotificationByItemId start
    public Notification getNotificationByItemId(String notifItemId) {
        // An empty Notification is returned when no row matches. If several rows share the item
        // id, the fields of the last row overwrite the earlier ones.
        Notification notification = new Notification();
        try {
            String selectQuery = "SELECT  * FROM notification WHERE item_id=?";
            new StringBuilder().append("getNotificationByItemId selectQuery ").append(selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(notifItemId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        new StringBuilder().append("getNotificationByItemId notification type ")
                                .append(cursor.getString(cursor.getColumnIndex("notification_type")))
                                .append(" notification content ")
                                .append(cursor.getString(cursor.getColumnIndex("notification_content")));
                        notification.setmType(cursor.getString(cursor.getColumnIndex("notification_type")));
                        notification.setmContent(cursor.getString(cursor.getColumnIndex("notification_content")));
                        notification.setmTarget(cursor.getString(cursor.getColumnIndex("notification_target")));
                        notification.setmRead(cursor.getString(cursor.getColumnIndex("notification_read")));
                        notification.setmNotifDate(cursor.getString(cursor.getColumnIndex("created_date")));
                        notification.setmMoreInfo(cursor.getString(cursor.getColumnIndex("more_info")));
                        notification.setmAttachType(cursor.getString(cursor.getColumnIndex("attach_type")));
                        notification.setmShortMess(cursor.getString(cursor.getColumnIndex("short_content")));
                        notification.setmN21NotificationId(cursor.getString(cursor.getColumnIndex("item_id")));
                        notification.setmLongMasg(cursor.getString(cursor.getColumnIndex("long_content")));
                        notification.setmTitle(cursor.getString(cursor.getColumnIndex("title")));
                        //getting notification Attach Item
                        List notificationAttachmentItemsList = getAttachmentItemList(cursor.getString(cursor.getColumnIndex("item_id")));
                        notification.setmAttachmentItem(notificationAttachmentItemsList);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // When no row matched, getmAttachmentItem() may be null. The resulting exception is
            // caught, which skips db.close() but still returns the empty Notification.
            new StringBuilder().append("getNotificationByItemId notificationAttachmentItemsList ")
                    .append(notification.getmAttachmentItem().size()).append(" ")
                    .append(notification.getmAttachmentItem());
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getNotificationByItemId Exception ").append(e);
        }
        return notification;
    }


    //read notification Data from db
    public List<NotificationData> getNotificationData() {
        List<NotificationData> notificationDataList = new ArrayList<NotificationData>();
        try {
            // Notifications come back newest id first.
            String selectQuery = "SELECT  * FROM notification ORDER BY notification_id DESC ";
            new StringBuilder().append("getNotificationData selectQuery ").append(selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        new StringBuilder().append("getNotificationData notification type ")
                                .append(cursor.getString(cursor.getColumnIndex("notification_type")))
                                .append(" notification content ")
                                .append(cursor.getString(cursor.getColumnIndex("notification_content")));
                        notificationDataList.add(new NotificationData(
                                cursor.getInt(cursor.getColumnIndex("notification_id")),
                                cursor.getString(cursor.getColumnIndex("notification_type")),
                                cursor.getString(cursor.getColumnIndex("notification_content")),
                                cursor.getString(cursor.getColumnIndex("notification_target")),
                                cursor.getString(cursor.getColumnIndex("notification_read")),
                                cursor.getString(cursor.getColumnIndex("more_info")),
                                cursor.getString(cursor.getColumnIndex("item_id")),
                                cursor.getString(cursor.getColumnIndex("created_date")),
                                cursor.getString(cursor.getColumnIndex("starred"))
                        ));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            new StringBuilder().append("getNotificationData notificationDataList ").append(notificationDataList.size())
                    .append(" ").append(notificationDataList);
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getNotificationData Exception ").append(e);
        }
        return notificationDataList;
    }


    public NotificationData getNotificationDataById(int notificationId) {
        NotificationData notification = new NotificationData();
        try {
            // The int id is concatenated into the SQL as a quoted literal. SQLite's type affinity
            // still matches an integer column against it.
            String selectQuery = "SELECT  * FROM notification WHERE notification_id='" + notificationId + "'";
            new StringBuilder().append("getNotificationDataById selectQuery ").append(selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        new StringBuilder().append("getNotificationDataById notification type ")
                                .append(cursor.getString(cursor.getColumnIndex("notification_type")))
                                .append(" notification content ")
                                .append(cursor.getString(cursor.getColumnIndex("notification_content")));

                        // Each matching row replaces the previous object, so the result is the
                        // last row read, or the default object when there is none.
                        notification = new NotificationData(
                                cursor.getInt(cursor.getColumnIndex("notification_id")),
                                cursor.getString(cursor.getColumnIndex("notification_type")),
                                cursor.getString(cursor.getColumnIndex("notification_content")),
                                cursor.getString(cursor.getColumnIndex("notification_target")),
                                cursor.getString(cursor.getColumnIndex("notification_read")),
                                cursor.getString(cursor.getColumnIndex("more_info")),
                                cursor.getString(cursor.getColumnIndex("item_id")),
                                cursor.getString(cursor.getColumnIndex("created_date")),
                                cursor.getString(cursor.getColumnIndex("starred"))
                        );

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            new StringBuilder().append("getNotificationDataById notification Id ").append(notification.getNotificationId())
                    .append(" Notification Content ").append(notification.getNotificationContent())
                    .append(" notification type ").append(notification.getNotificationType());
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getNotificationDataById Exception ").append(e);
        }
        return notification;
    }


    public List<OrderDet> getOrderDetList(String eventId) {
        List<OrderDet> orderDetList = new ArrayList<OrderDet>();
        try {
            // Orders are sorted by datetime(order_date), newest first. Values SQLite cannot parse
            // as datetimes sort last.
            String selectQuery = "SELECT * FROM tkt_order_details WHERE event_id=? ORDER BY datetime(order_date) DESC";
            new StringBuilder().append("getOrderDetList selectQuery ").append(selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        OrderDet orderDet = new OrderDet();
                        orderDet.setTktOrderItemId(cursor.getString(cursor.getColumnIndex("tkt_order_item_id")));
                        orderDet.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                        orderDet.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
                        orderDet.setDispOrderId(cursor.getString(cursor.getColumnIndex("disp_order_id")));
                        orderDet.setOrderDate(cursor.getString(cursor.getColumnIndex("order_date")));
                        orderDet.setOrderQty(cursor.getString(cursor.getColumnIndex("order_qty")));
                        orderDet.setOrderTotal(cursor.getString(cursor.getColumnIndex("order_total")));
                        orderDet.setPayMode(cursor.getString(cursor.getColumnIndex("pay_mode")));
                        orderDet.setPriceType(cursor.getString(cursor.getColumnIndex("price_type")));
                        orderDet.setEventTransId(cursor.getString(cursor.getColumnIndex("event_trans_id")));
                        //getting attendee  Item
                        List<AttendeeInfo> attendeeInfoList = getAttendeeInfoList(cursor.getString(cursor.getColumnIndex("disp_order_id")));
                        orderDet.setAttendeeInfo(attendeeInfoList);
                        //getting  Special Notes
                        orderDet.setSpecialNotes(getSpecialNotesList(cursor.getString(cursor.getColumnIndex("disp_order_id"))));

                        // Orders with no attendees are left out of the result, even though their
                        // notes have already been loaded.
                        if (attendeeInfoList.size() > 0) {
                            orderDetList.add(orderDet);
                        }


                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            new StringBuilder().append("getOrderDetList ").append(orderDetList.size()).append(" ").append(orderDetList);
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getOrderDetList Exception ").append(e);
        }
        return orderDetList;
    }


    public int getPlayItemCount(PlayItem mItem) {
        // The playlist id is concatenated into the SQL, while item id and category are bound.
        // String.valueOf turns a null value into the text "null" rather than binding NULL.
        String query = "SELECT  * FROM playlist_item WHERE playlist_id=" + mItem.getPlayListId() + " AND item_id=? AND playitem_category=?";
        int playItemCount = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mItem.getItemId()), String.valueOf(mItem.getPlayItemCategory())});
            Log_E("getPlayItemCount selectQuery " + query);
            // Only the number of matching rows is used. The cursor is not closed here, and a
            // writable handle is opened just to read.
            playItemCount = cursor.getCount();
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getPlayItemCount Exception ").append(e);
        }
        return playItemCount;
    }

    public List<String> getPlayItemId(String itemCatogery) {
        List<String> playItemIdList = new ArrayList<>();
        // Items in the recently played list are excluded, so an item that exists only there is not
        // returned. An item in several playlists appears once per playlist.
        String query = "SELECT  item_id FROM playlist_item WHERE playitem_category=? AND playlist_id !=" + AppConstants.recently_played_id;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(itemCatogery)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        playItemIdList.add(cursor.getString(cursor.getColumnIndex("item_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The database is closed after the read. If an exception occurs, the list gathered so
            // far is returned.
            db.close();
        } catch (Exception e) {
            new StringBuilder().append("getPlayItemId Exception ").append(e);
        }
        return playItemIdList;
    }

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
     * Builds the recent playlist's items, joining each rec_playlist_item row with its media item.
     * recPlaylistItems and itemIdList are filled together, so index i of one matches index i of
     * the other. Any exception is swallowed and whatever was collected up to that point is
     * returned, so an empty result can mean either no rows or a failure.
     */
    public PlayItemIdList getRecPlayItemIdList(String rec_playlist_id) {
        ArrayList<HashMap<String, String>> recPlaylistItems = new ArrayList<HashMap<String, String>>();
        ArrayList<String> itemIdList = new ArrayList<String>();

        try {
            HashMap<String, String> map;
            String selectQuery = "SELECT * FROM rec_playlist_item WHERE rec_playlist_id=?";
            SQLiteDatabase db = getReadableDatabase();
            // String.valueOf on a null String returns the text "null", so a null id is bound as
            // that literal and matches no ordinary row instead of throwing.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(rec_playlist_id)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        map = new HashMap<String, String>();
                        map.put("playitem_id", c.getString(c.getColumnIndex("playitem_id")));
                        map.put("playlist_id", c.getString(c.getColumnIndex("rec_playlist_id")));
                        map.put("playitem_category", c.getString(c.getColumnIndex("playitem_category")));
                        map.put("date_added", c.getString(c.getColumnIndex("date_added")));
                        map.put("item_id", c.getString(c.getColumnIndex("item_id")));
                        map.put("item_sort_priority", c.getString(c.getColumnIndex("item_sort_priority")));

                        Cursor mediaItemCursor = getMediaItemCursorById(c.getString(c.getColumnIndex("item_id")));
                        // A row whose item_id has no media item is skipped. Unlike a row that
                        // fails the checks below, it is not deleted, so it is still counted by
                        // getRecPlayListItemCount.
                        if (mediaItemCursor != null && mediaItemCursor.getCount() > 0) {
                            map.put("media_key", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("media_key")));
                            map.put("file_ext", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("file_ext")));
                            map.put("media_cat_id", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("media_cat_id")));
                            map.put("item_title", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("item_title")));
                            map.put("credits", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("credits")));
                            map.put("media_uuid", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("media_uuid")));
                            map.put("bio_id", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bio_id")));
                            map.put("bio_name", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bio_name")));
                            map.put("ml_img_url", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("ml_img_url")));
                            map.put("date_created", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("date_created")));
                            map.put("duration", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("duration")));
                            map.put("bought", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")));
                            // Always starts out empty here, so readers of the map can treat an
                            // empty DownFilePath as the default.
                            map.put(AppConstants.DownFilePath, "");

                            // Each check is given the bought value, and a row is kept only if all
                            // three pass. A row that fails any of them is deleted from
                            // rec_playlist_item during this same loop, so reading a playlist also
                            // prunes it.
                            if (checkFreePaid(mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")), mediaItemCursor.getString(mediaItemCursor.getColumnIndex("credits")))) {
                                if (checkActiveMediaItem(mediaItemCursor.getString(mediaItemCursor.getColumnIndex("is_active")), mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")))) {
                                    if (checkMLEnabled(mediaItemCursor.getString(mediaItemCursor.getColumnIndex("ml_enabled")), mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")))) {

                                        recPlaylistItems.add(map);

                                        itemIdList.add(c.getString(c.getColumnIndex("item_id")));
                                    } else {
                                        // The third argument is passed as an empty string, and the
                                        // row is matched by playlist, category and item id.
                                        callDeleteRecPlaylistItem(rec_playlist_id, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                                    }
                                } else {
                                    callDeleteRecPlaylistItem(rec_playlist_id, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                                }
                            } else {
                                callDeleteRecPlaylistItem(rec_playlist_id, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                            }
                        }
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }

        return new PlayItemIdList(recPlaylistItems, itemIdList);
    }

    /**
     * Returns the number of rec_playlist_item rows for the playlist, including rows whose media
     * item is missing. Returns 0 if the query throws.
     */
    public int getRecPlayListInItemCount(String mPlayListId) {
        int count = 0;
        String selectQuery = "SELECT  * FROM rec_playlist_item WHERE rec_playlist_id=?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(mPlayListId)});
            Log_E("getPlayListInItemCount selectQuery " + selectQuery);
            count = c.getCount();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Same query and result as getRecPlayListInItemCount. This version also logs the id it was
     * given.
     */
    public int getRecPlayListItemCount(String mPlayListId) {
        Log_E("getRecPlayListItemCount mPlayListId " + mPlayListId);
        int count = 0;
        String selectQuery = "SELECT  * FROM rec_playlist_item WHERE rec_playlist_id=?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(mPlayListId)});
            Log_E("getRecPlayListItemCount selectQuery " + selectQuery);
            count = c.getCount();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * The result always holds exactly one playlist, the recently played entry, with its check flag
     * set to "false". The name list holds the same localized title. If a later step throws, the
     * playlist and name stay and only the item map is left out.
     */
    public PlayListNames getRecentPlayList(Context appContext) {
        List<PlayList> playListList = new ArrayList<PlayList>();
        List<String> playListNameList = new ArrayList<String>();
        List<HashMap<String, String>> recentlyPlayedList = new ArrayList<HashMap<String, String>>();

        try {
            PlayList playList = new PlayList();
            playList.setPlayListId(AppConstants.recently_played_id);
            playList.setPlayListName(appContext.getResources().getString(R.string.recently_played));
            playList.setCheck("false");
            playListList.add(playList);
            playListNameList.add(appContext.getResources().getString(R.string.recently_played));

            getPlayItemIdList(AppConstants.recently_played_id);
            HashMap<String, String> hMapItem = getMediaItemByPlayListId(AppConstants.recently_played_id);

            // The list gets the single map returned for the recently played id, not one map per
            // item.
            recentlyPlayedList.add(hMapItem);
        } catch (Exception e) {
        }

        return new PlayListNames(playListList, playListNameList, recentlyPlayedList);
    }

    /**
     * Runs one extra speaker query per session row, so a 10-session event makes 11 queries. Each
     * SessionDet carries its own speaker list, which is empty when the session has none.
     */
    public List<SessionDet> getSessionDetList(String eventId) {
        List<SessionDet> sessionList = new ArrayList<SessionDet>();
        String selectQuery = "SELECT * FROM tkt_sess_details WHERE event_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        SessionDet sessionDet = new SessionDet();
                        sessionDet.setTktSessItemId(c.getString(c.getColumnIndex("tkt_sess_item_id")));
                        sessionDet.setEventId(c.getString(c.getColumnIndex("event_id")));
                        sessionDet.setEvtSessTitle(c.getString(c.getColumnIndex("evt_sess_title")));
                        sessionDet.setEventSessionId(c.getString(c.getColumnIndex("event_session_id")));
                        sessionDet.setSessionNo(c.getString(c.getColumnIndex("session_no")));
                        sessionDet.setEvtSessDuration(c.getString(c.getColumnIndex("evt_sess_duration")));
                        sessionDet.setEvtSessDateUTC(c.getString(c.getColumnIndex("evt_sess_date_utc")));
                        sessionDet.setEvtSessDateLocalTZ(c.getString(c.getColumnIndex("evt_sess_date_local_tz")));
                        sessionDet.setEvtSessOthSpeakers(c.getString(c.getColumnIndex("evt_sess_oth_speakers")));
                        sessionDet.setEvtSessDateLocal(c.getString(c.getColumnIndex("evt_sess_date_local")));
                        // getSpeakerDetList opens and closes the database itself while this cursor
                        // is still being read.
                        sessionDet.setSpeakerDet(getSpeakerDetList(c.getString(c.getColumnIndex("event_session_id"))));
                        sessionList.add(sessionDet);
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return sessionList;
    }

    /**
     * Returns every speaker row for the session in cursor order. The list is empty when there are
     * no rows or the query throws.
     */
    public List<SpeakerDet> getSpeakerDetList(String eventSessionId) {
        List<SpeakerDet> speakersList = new ArrayList<SpeakerDet>();
        String selectQuery = "SELECT * FROM tkt_sess_speaker_details WHERE event_session_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(eventSessionId)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        SpeakerDet speakerDet = new SpeakerDet();
                        speakerDet.setTktSessSpeakerItemId(c.getString(c.getColumnIndex("tkt_sess_speaker_item_id")));
                        speakerDet.setEventSessionId(c.getString(c.getColumnIndex("event_session_id")));
                        speakerDet.setSpeakerId(c.getString(c.getColumnIndex("speaker_id")));
                        speakerDet.setSpeakerName(c.getString(c.getColumnIndex("speaker_name")));
                        speakersList.add(speakerDet);
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return speakersList;
    }

    /**
     * Returns the notes for one disp_order_id. The list is empty when there are no rows or the
     * query throws.
     */
    public List<SpecialNote> getSpecialNotesList(String dispOrderId) {
        List<SpecialNote> specialNoteList = new ArrayList<SpecialNote>();
        String selectQuery = "SELECT * FROM tkt_special_notes WHERE disp_order_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(dispOrderId)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        SpecialNote sesionDetils = new SpecialNote();
                        sesionDetils.setTktSpecialNoteItemId(c.getString(c.getColumnIndex("tkt_special_note_item_id")));
                        sesionDetils.setDispOrderId(c.getString(c.getColumnIndex("disp_order_id")));
                        sesionDetils.setEvtSplNoteId(c.getString(c.getColumnIndex("evt_spl_note_id")));
                        sesionDetils.setSpecialNote(c.getString(c.getColumnIndex("special_note")));
                        specialNoteList.add(sesionDetils);
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return specialNoteList;
    }

    /**
     * Builds one SubCepList for every sub_cep row, even when no month rows exist for it.
     */
    public List<SubCepList> getSubCepList() {
        List<SubCepList> subCepList = new ArrayList<SubCepList>();
        String selectQuery = "SELECT  * FROM sub_cep";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        // Stays an empty SubCepMonth when the market id has no month rows, so
                        // callers get a non-null object either way.
                        SubCepMonth subCepMonth = new SubCepMonth();
                        // The lookup is keyed by this row's cep_market_id, not its cep_id.
                        Cursor cursor = getSubCepMonthByCepId(c.getString(c.getColumnIndex("cep_market_id")));
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            if (!cursor.isAfterLast()) {
                                // Each pass overwrites subCepMonth, so only the last month row the
                                // cursor returns is attached. With three rows, the third one wins.
                                do {
                                    subCepMonth = new SubCepMonth(cursor.getInt(cursor.getColumnIndex("sub_cep_month_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_sub_month_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_month_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_month")),
                                            cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
                                            cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
                                            cursor.getString(cursor.getColumnIndex("cep_month_updated")));
                                } while (cursor.moveToNext());
                            }

                            cursor.close();
                        }
                        subCepList.add(new SubCepList(c.getInt(c.getColumnIndex("sub_cep_id")),
                                c.getString(c.getColumnIndex("cep_market_id")),
                                c.getString(c.getColumnIndex("cep_id")),
                                c.getString(c.getColumnIndex("cep_title")),
                                c.getString(c.getColumnIndex("cep_desc")),
                                c.getString(c.getColumnIndex("cep_album_art_thumb")),
                                subCepMonth));
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return subCepList;
    }

    /**
     * Returns an empty SubCepMonth rather than null when nothing matches or the query throws. If
     * several rows match, the last one the cursor returns is kept.
     */
    public SubCepMonth getSubCepMonthByCepIdCepSubMonthId(String cep_id, String cep_sub_month_id) {
        SubCepMonth subCepMonth = new SubCepMonth();
        String selectQuery = "SELECT * FROM sub_cep_month WHERE cep_id = ? AND cep_sub_month_id = ?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cep_id), String.valueOf(cep_sub_month_id)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        subCepMonth = new SubCepMonth(c.getInt(c.getColumnIndex("sub_cep_month_id")),
                                c.getString(c.getColumnIndex("cep_id")),
                                c.getString(c.getColumnIndex("cep_sub_month_id")),
                                c.getString(c.getColumnIndex("cep_month_id")),
                                c.getString(c.getColumnIndex("cep_month")),
                                c.getString(c.getColumnIndex("file_last_updated_date")),
                                c.getString(c.getColumnIndex("title_last_updated_date")),
                                c.getString(c.getColumnIndex("cep_month_updated")));
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }

        return subCepMonth;
    }

	/**
	 * Local SQLite access for the app's tables. Every method opens its own database handle and closes
	 * it before returning, and swallows any exception, so callers get an empty or partly filled result
	 * instead of an error.
	 */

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

	/**
	 * Creates the local SQLite schema on first open: every table, then the indexes that depend on
	 * them. All columns except the surrogate keys are TEXT, so numeric-looking values such as credits
	 * or sort numbers sort and compare as strings unless a query casts them; "10" sorts before "9".
	 */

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

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log_E("onUpgrade Upgrading database from version " + oldVersion + " to " + newVersion);

		try {

			// onCreate runs before any step, so the steps below work against whatever tables
			// onCreate leaves in place.
			onCreate(db);

			// Each case runs only its own single step: cases 1 to 26 end in break, so an upgrade
			// from one of those versions applies that one step and then goes on to updateTable.
			switch (oldVersion) {

				case 1 :
					// 1 to 2 : adding columns ms_lic_validity, ms_share_limit, ms_share_views in profile
					Cursor cursor = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex11 = cursor.getColumnIndex("ms_lic_validity");
					int colIndex12 = cursor.getColumnIndex("ms_share_limit");
					int colIndex13 = cursor.getColumnIndex("ms_share_views");

					Log_D("onUpgrade colIndex11 val " + colIndex11 +
							" colIndex12 " + colIndex12 + " colIndex13 " + colIndex13);

					// Each ALTER runs only when the column is not already there, so repeating this
					// step does not fail on a duplicate column.
					if (colIndex11 > 0) {
						Log_D("onUpgrade columns ms_lic_validity in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN ms_lic_validity TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_lic_validity in profile newVersion " + newVersion);
					}

					if (colIndex12 > 0) {
						Log_D("onUpgrade columns ms_share_limit in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN ms_share_limit TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_share_limit in profile newVersion " + newVersion);
					}

					if (colIndex13 > 0) {
						Log_D("onUpgrade columns ms_share_views in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN ms_share_views TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_share_views in profile newVersion " + newVersion);
					}
					break;

				case 2 :
					// 2 to 3 : creating table track_usage and adding column cep_month_updated in mem_cep_month, sub_cep_month
					String CREATE_TABLE_MEMB_TRACK_USAGE = "CREATE TABLE IF NOT EXISTS track_usage ( item_id TEXT, user_ip TEXT, view_date TEXT, usage_type TEXT, view_type TEXT)";
					// IF NOT EXISTS lets this step be repeated after the table already exists.
					db.execSQL(CREATE_TABLE_MEMB_TRACK_USAGE);

					// Each table needs its own cursor because getColumnIndex only sees the columns
					// of the query it belongs to.
					Cursor cursor01 = db.rawQuery("SELECT  * FROM mem_cep_month", null);
					int colIndex21 = cursor01.getColumnIndex("cep_month_updated");
					Cursor cursor02 = db.rawQuery("SELECT  * FROM sub_cep_month", null);
					int colIndex22 = cursor02.getColumnIndex("cep_month_updated");

					Log_D("onUpgrade colIndex21 val " + colIndex21 + " colIndex22 " + colIndex22);

					if (colIndex21 > 0) {
						Log_D("onUpgrade columns cep_month_updated in mem_cep_month is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE mem_cep_month ADD COLUMN cep_month_updated TEXT");
						Log_E("onUpgrade ADD new COLUMN cep_month_updated in mem_cep_month newVersion " + newVersion);
					}

					if (colIndex22 > 0) {
						Log_D("onUpgrade columns cep_month_updated in sub_cep_month is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE sub_cep_month ADD COLUMN cep_month_updated TEXT");
						Log_E("onUpgrade ADD new COLUMN cep_month_updated in sub_cep_month newVersion " + newVersion);
					}
					break;

				case 3 :
					// adding column lang_code in mem_cep_files and cep_files,
					// media_type in media_item and pack_type in media_pack
					Cursor cursor03 = db.rawQuery("SELECT  * FROM mem_cep_files", null);
					int colIndex31 = cursor03.getColumnIndex("lang_code");
					Cursor cursor04 = db.rawQuery("SELECT  * FROM cep_files", null);
					int colIndex32 = cursor04.getColumnIndex("lang_code");
					Cursor cursor05 = db.rawQuery("SELECT  * FROM media_item", null);
					int colIndex33 = cursor05.getColumnIndex("media_type");
					Cursor cursor06 = db.rawQuery("SELECT  * FROM media_pack", null);
					int colIndex34 = cursor06.getColumnIndex("pack_type");

					Log_D("onUpgrade colIndex31 val " + colIndex31 + " colIndex32 " + colIndex32 + " colIndex33 " + colIndex33 + " colIndex34 " + colIndex34);

					if (colIndex31 > 0) {
						Log_D("onUpgrade columns lang_code in mem_cep_files is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE mem_cep_files ADD COLUMN lang_code TEXT");
						Log_E("onUpgrade ADD new COLUMN lang_code in mem_cep_files newVersion " + newVersion);
					}

					if (colIndex32 > 0) {
						Log_D("onUpgrade columns lang_code in cep_files is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE cep_files ADD COLUMN lang_code TEXT");
						Log_E("onUpgrade ADD new COLUMN lang_code in cep_files newVersion " + newVersion);
					}

					if (colIndex33 > 0) {
						Log_D("onUpgrade columns media_type in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN media_type TEXT");
						Log_E("onUpgrade ADD new COLUMN media_type in media_item newVersion " + newVersion);
					}

					if (colIndex34 > 0) {
						Log_D("onUpgrade columns pack_type in media_pack is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_pack ADD COLUMN pack_type TEXT");
						Log_E("onUpgrade ADD new COLUMN pack_type in media_pack newVersion " + newVersion);
					}
					break;

				case 4 :
					//Table creation existing column checking not neccessary
					String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS notification ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, notification_content TEXT, notification_target TEXT, notification_read TEXT,item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, short_content TEXT, long_content TEXT, starred TEXT )";

					// A new table has no earlier columns to check, so a plain CREATE with IF NOT
					// EXISTS is enough.
					db.execSQL(CREATE_TABLE_NOTIFICATION);
					break;

				case 5 :
					String CREATE_TABLE_MY_DOWNLOADS_RESTORE = "CREATE TABLE IF NOT EXISTS my_downloads_restore ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";

					db.execSQL(CREATE_TABLE_MY_DOWNLOADS_RESTORE);
					break;

				case 6 :
					String CREATE_TABLE_PLAYBACK = "CREATE TABLE IF NOT EXISTS playback ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, playback_duration TEXT, playback_type TEXT, playback_category TEXT)";

					db.execSQL(CREATE_TABLE_PLAYBACK);
					break;

				case 7 :
					// 7 to 8 : adding column ml_enabled in media_item
					Cursor cursor12 = db.rawQuery("SELECT  * FROM media_item", null);
					int colIndex71 = cursor12.getColumnIndex("ml_enabled");

					if (colIndex71 > 0) {
						Log_D("onUpgrade columns ml_enabled in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ml_enabled TEXT");
						Log_E("onUpgrade ADD new COLUMN ml_enabled in media_item newVersion " + newVersion);
					}
					break;

				case 8 :
					// 8 to 9 : adding column mp_sort_num in media_item
					Cursor cursor13 = db.rawQuery("SELECT  * FROM media_item", null);
					int colIndex81 = cursor13.getColumnIndex("mp_sort_num");

					if (colIndex81 > 0) {
						Log_D("onUpgrade columns mp_sort_num in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN mp_sort_num TEXT");
						Log_E("onUpgrade ADD new COLUMN mp_sort_num in media_item newVersion " + newVersion);
					}
					break;

				case 9 :
					// 9 to 10 : adding columns ml_payment_mode, ms_payment_mode, ms_type, ms_license_type
					// 						in media_item
					Cursor cursor14 = db.rawQuery("SELECT  * FROM media_item", null);
					// One cursor on media_item answers all four column checks, because they are
					// all about the same table.
					int colIndex91 = cursor14.getColumnIndex("ml_payment_mode");
					int colIndex92 = cursor14.getColumnIndex("ms_payment_mode");
					int colIndex93 = cursor14.getColumnIndex("ms_type");
					int colIndex94 = cursor14.getColumnIndex("ms_license_type");

					Log_D("onUpgrade colIndex91 val " + colIndex91 + " colIndex92 " + colIndex92 +
							" colIndex93 " + colIndex93 + " colIndex94 " + colIndex94);

					if (colIndex91 > 0) {
						Log_D("onUpgrade columns ml_payment_mode in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ml_payment_mode TEXT");
						Log_E("onUpgrade ADD new COLUMN ml_payment_mode in media_item newVersion " + newVersion);
					}

					if (colIndex92 > 0) {
						Log_D("onUpgrade columns ms_payment_mode in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ms_payment_mode TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_payment_mode in media_item newVersion " + newVersion);
					}

					if (colIndex93 > 0) {
						Log_D("onUpgrade columns ms_type in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ms_type TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_type in media_item newVersion " + newVersion);
					}

					if (colIndex94 > 0) {
						Log_D("onUpgrade columns ms_license_type in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ms_license_type TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_license_type in media_item newVersion " + newVersion);
					}
					break;

				case 10 :
					// 10 to 11 : adding column media_pack_sort_num in media_pack and cep_license_issued in mem_cep_month
					Cursor cursor15 = db.rawQuery("SELECT  * FROM media_pack", null);
					int colIndex101 = cursor15.getColumnIndex("media_pack_sort_num");
					Cursor cursor16 = db.rawQuery("SELECT  * FROM mem_cep_month", null);
					int colIndex102 = cursor16.getColumnIndex("cep_license_issued");

					Log_D("onUpgrade colIndex101 val " + colIndex101 + " colIndex102 " + colIndex102);

					if (colIndex101 > 0) {
						Log_D("onUpgrade columns media_pack_sort_num in media_pack is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_pack ADD COLUMN media_pack_sort_num TEXT");
						Log_E("onUpgrade ADD new COLUMN media_pack_sort_num in media_pack newVersion " + newVersion);
					}

					if (colIndex102 > 0) {
						Log_D("onUpgrade columns cep_license_issued in mem_cep_month is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE mem_cep_month ADD COLUMN cep_license_issued TEXT");
						Log_E("onUpgrade ADD new COLUMN cep_license_issued in mem_cep_month newVersion " + newVersion);
					}
					break;

				case 11 :
					//11 to 12 : Adding table subtitles, column activity_report in profile
					String CREATE_TABLE_MEMB_SUBTITLES = "CREATE TABLE IF NOT EXISTS subtitles ( subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, subtitles_label TEXT, subtitles_path TEXT, category TEXT, track_lang_code TEXT)";

					db.execSQL(CREATE_TABLE_MEMB_SUBTITLES);

					// The subtitles table is created before profile is altered, and the two
					// changes do not depend on each other.
					Cursor cursor17 = db.rawQuery("SELECT  * FROM profile", null);

					int colIndex111 = cursor17.getColumnIndex("activity_report");
					Log_D("onUpgrade colIndex111 val " + colIndex111);

					if (colIndex111 > 0) {
						Log_D("onUpgrade columns activity_report in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN activity_report TEXT");
						Log_E("onUpgrade ADD new COLUMN activity_report in profile newVersion " + newVersion);
					}
					break;

				case 12 :
					//12 to 13 : Adding table column live_stream in profile
					Cursor cursor18 = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex121 = cursor18.getColumnIndex("live_stream");

					Log_D("onUpgrade colIndex121 val " + colIndex121);

					if (colIndex121 > 0) {
						Log_D("onUpgrade columns live_stream in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN live_stream TEXT");
						Log_E("onUpgrade ADD new COLUMN live_stream in profile newVersion " + newVersion);
					}
					break;

				case 13 :
					//13 to 14 : Adding table columns memb_type and mem_id in profile
					Cursor cursor20 = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex131 = cursor20.getColumnIndex("memb_type");
					int colIndex132 = cursor20.getColumnIndex("mem_id");

					Log_D("onUpgrade colIndex131 val " + colIndex131 + " colIndex132 val " + colIndex132);

					if (colIndex131 > 0) {
						Log_D("onUpgrade columns memb_type in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN memb_type TEXT");
						Log_E("onUpgrade ADD new COLUMN memb_type in profile newVersion " + newVersion);
					}

					if (colIndex132 > 0) {
						Log_D("onUpgrade columns mem_id in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN mem_id TEXT");
						Log_E("onUpgrade ADD new COLUMN mem_id in profile newVersion " + newVersion);
					}
					break;

				case 14 :
					//14 to 15 : Adding table column for physical_tools to Profile
					Cursor cursor22 = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex141 = cursor22.getColumnIndex("physical_tools");

					Log_D("onUpgrade colIndex141 val " + colIndex141);

					if (colIndex141 > 0) {
						Log_D("onUpgrade columns physical_tools in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN physical_tools TEXT");
						Log_E("onUpgrade ADD new COLUMN physical_tools in profile newVersion " + newVersion);
					}
					break;

				case 15:
					// 15 to 16
					updateVersion15to16(db,newVersion);
					break;

				case 16 :
					// 16 to 17
					updateVersion16to17(db,newVersion);
					break;

				case 17 :
					// 17 to 18
					updateVersion17to18(db,newVersion);
					break;

				case 18 :
					// 18 to 19
					updateVersion18to19(db,newVersion);
					break;

				case 19 :
					// 19 to 20
					updateVersion19to20(db,newVersion);
					break;

				case 20:
					// 20 to 21
					updateVersion20to21(db,newVersion);
					break;

				case 21:
					// 21 to 22
					updateVersion21to22(db,newVersion);
					break;

				case 22:
					// 22 to 23
					updateVersion22to23(db,newVersion);
					break;

				case 23:
					// 23 to 24
					updateVersion23to24(db,newVersion);
					break;

				case 24:
					// 24 to 25
					updateVersion24to25(db,newVersion);
					break;

				case 25:
					// 25 to 26
					updateVersion25to26(db,newVersion);
					break;

				case 26:
					// 26 to 27
					updateVersion26to27(db,newVersion);
					break;

				// from here on each step falls through to the next one
				case 27:
					// 27 to 28
					updateVersion27to28(db,newVersion);

				case 28:
					// 28 to 29
					updateVersion28to29(db,newVersion);

				case 29 :
					// 29 to 30
					updateVersion29to30(db,newVersion);

				case 30 :
					// 30 to 31
					updateVersion30to31(db,newVersion);

				case 31 :
					// 31 to 32
					updateVersion31to32(db,newVersion);

				case 32 :
					// 32 to 33
					updateVersion32to33(db,newVersion);

				case 33 :
					// 33 to 34
					updateVersion33to34(db,newVersion);

				case 34 :
					// 34 to 35
					updateVersion34to35(db,newVersion);

				// Any oldVersion not listed above ends here, and the catch below swallows the
				// exception, so updateTable is not reached.
				default:
					throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
			}

			// This runs only when the switch leaves through a break.
			updateTable(db, oldVersion, newVersion);

		} catch (Exception e) {
			// upgrade errors are ignored
		}

	}

	/**
	 * Deletes rows of playlist_item for this playlist whose playitem_id is not among the `limit`
	 * highest playitem_id values. With limit 3 and ids 1 to 5, ids 4 and 5 fall outside the top
	 * three (3, 4, 5)... ids 1 and 2 are removed and 3, 4, 5 remain.
	 */
	public int removePlayListCount(int playlist_id, int limit) {

		int total_records = 0;
		String selectQuery = null;

		SQLiteDatabase db = null;

		// playlist_id and limit are ints, so joining them into the SQL text can only insert
		// digits.
		selectQuery = "DELETE FROM playlist_item WHERE playlist_id="
				+ playlist_id + " AND playitem_id NOT IN ( SELECT  playitem_id  FROM playlist_item ORDER BY  playitem_id DESC LIMIT "
				+ limit + " )";

		try {

			db = this.getWritableDatabase();
			// The DELETE goes through rawQuery, and the returned cursor's count is what this
			// method reports.
			Cursor cursor = db.rawQuery(selectQuery, null);
			Log_E("removePlayListCount selectQuery " + selectQuery);
			total_records = cursor.getCount();

			// The connection is closed only on success. If an exception is thrown, it stays open
			// and 0 or the count reached is returned.
			db.close(); // Closing database connection

		} catch (Exception e) {
			// ignored, returns the count reached so far
		}

		return total_records;
	}

	/**
	 * Marks an entry of the recommended playlist as hidden, inserting a row if none exists.
	 */
	public long updateHideStatusRecList( String playlist_item_id) {

		// Holds the number of rows changed by update, or the new row id (-1 on failure) from
		// insert.
		long bResult = 0;
		String selectQuery = null;
		SQLiteDatabase db= null;

		try {
			db = this.getWritableDatabase();

			selectQuery = "SELECT  * FROM rec_playlist WHERE rec_playlist_id=?";
			// The id is passed as a bound argument, so its text never becomes part of the SQL.
			Cursor cursor = db.rawQuery(selectQuery, new String[] {"" + playlist_item_id+ ""});
			Log_E("InsertUpdatePlaylist selectQuery "+ selectQuery +" playlist id " + playlist_item_id);

			if(cursor != null)
				cursor.moveToFirst();

			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			values.put("hidden", "Y");

			// An existing row is updated in place. Otherwise a new row is inserted that carries
			// only hidden = "Y".
			if(cursor.getCount()>0) {
				bResult = db.update("rec_playlist", values , "rec_playlist_id=?",
						new String[] {"" + playlist_item_id + ""});
			}
			else
			{
				bResult = db.insert("rec_playlist", null, values);

			}

			// Closing database connection
			db.close();
		} catch (Exception e) {
			// ignored, returns the result reached so far
		}
		return bResult;
	}


	/**
	 * Sets long_content on every notification whose item_id matches. It returns the number of rows
	 * changed, and 0 when none match or an error occurs.
	 */
	public long updateLongMessage( String notification_id, String long_content ) {
		long bResult =0;
		String selectQuery = null;
		SQLiteDatabase db= null;

		try {
			db = this.getWritableDatabase();

			// The match is on item_id even though the parameter is named notification_id.
			selectQuery = "SELECT  * FROM notification WHERE item_id=?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] {"" + notification_id  +""});
			Log_E("updateLongMessage selectQuery "+ selectQuery +" notification  id " + notification_id);

			if(cursor != null)
				cursor.moveToFirst();

			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();

			values.put("long_content", long_content);


			// No row is inserted when nothing matches. The method only updates.
			if(cursor.getCount()>0) {
				bResult = db.update("notification", values, "item_id=?",
						new String[] {"" + notification_id + ""});
			}
			// Closing database connection
			db.close();
		} catch (Exception e) {
			// ignored, returns the result reached so far
		}
		return bResult;
	}

	/*
	*  @param  item_id and item_description
	*  @returns true if update, and false Exception
	*/

	public boolean updateMediaItem(String item_id, String item_description) {

		// Stays false when any exception is thrown, so a caller can tell only "ran without error"
		// from "failed".
		boolean bUpdate=false;
		try {

			StringBuffer str = new StringBuffer();
			str.append("UPDATE media_item SET item_desc= ?");
			str.append(" WHERE item_id=?");

			String updateQuery = str.toString();

			// The readable database is used, and the UPDATE goes through execSQL on it.
			SQLiteDatabase db = this.getReadableDatabase();
			// Bound arguments keep item_description and item_id out of the SQL text. The order
			// must match the two ? marks: description first, id second.
			db.execSQL(updateQuery, new Object[] {item_description, item_id});

			db.close();
			// Set even when no row has this item_id, because execSQL does not report how many rows
			// changed.
			bUpdate=true;

		} catch (SQLException sqlException) {
			// update failed
		} catch (Exception e) {
			// update failed
		}

		return bUpdate;
	}

	/*
	 *  @param  item_id and ms_last_share_date, ms_share_count
	 *  @returns true if update, and false Exception
	 */

	public boolean updateMediaShareDetailAll(String item_id, String ms_last_share_date,
                                             String ms_share_count) {

		// True only when a media_item row with this item_id exists and the update ran without an
		// exception.
		boolean bUpdate=false;
		String selectQuery = null;

		try {

			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			// The lookup first checks that the item exists, so a missing item returns false rather
			// than a silent no-op update.
			Cursor cursor = db.rawQuery(selectQuery, new String[] {"" + item_id});

			boolean updated = false;
			// A null or empty cursor skips the update, and updated stays false.
			if(cursor != null && cursor.getCount() > 0) {

				// moving to first row
				cursor.moveToFirst();
				if ( !cursor.isAfterLast() ) {

					StringBuffer str = new StringBuffer();
					str.append("UPDATE media_item SET ms_last_share_date=?");
					str.append(", ms_share_count=?");
					str.append(" WHERE item_id=?");

					String updateQuery = str.toString();

					// The argument order follows the placeholders: share date, then share count,
					// then item id.
					db.execSQL(updateQuery, new Object[] {ms_last_share_date, ms_share_count, item_id});

					updated=true;
				}

				// The cursor is closed only inside this branch, so an empty cursor is left open.
				cursor.close();

			}

			db.close();
			bUpdate = updated;

		} catch (SQLException sqlException) {
			// update failed
		} catch (Exception e) {
			// update failed
		}

		return bUpdate;
	}

	/*
	 *  @param  item_id and acquired_date, ms_licensed,
	 *  @returns true if update, and false Exception
	 */

	public boolean updateMediaShareLicense(String item_id, String acquired_date,
                                           String ms_licensed) {

		// Like updateMediaItem, the result is true whenever execSQL does not throw, whether or not
		// a row matched.
		boolean bUpdate=false;
		try {

			StringBuffer str = new StringBuffer();
			str.append("UPDATE media_item SET ms_licensed=?");
			str.append(", acquired_date= ?");
			str.append(" WHERE item_id=?");

			String updateQuery = str.toString();

			SQLiteDatabase db = this.getReadableDatabase();

			// Argument order must match the SET clause: ms_licensed first, then acquired_date,
			// then item_id.
			db.execSQL(updateQuery, new Object[] {ms_licensed, acquired_date, item_id});

			db.close();
			bUpdate=true;

		} catch (SQLException sqlException) {
			// update failed
		} catch (Exception e) {
			// update failed
		}

		return bUpdate;
	}

	/**
	 * Each method opens its own database and closes it before returning.
	 */
	
	/**
	 * Insert or update a record in the 'notification' table; on update the stored read state is kept
	 * @param notific
	 */
	public long InsertUpdateNotification(Notification notific)
	{
		// Stays 0 when the lookup or write throws, because the exception is swallowed.
		long insertId=0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM notification WHERE item_id=?";
			// The lookup decides between update and insert, so item_id is treated as the key of a
			// notification.
			Cursor c = db.rawQuery(selectQuery, new String[]{""+notific.getmN21NotificationId()});
			Log_E("InsertUpdateNotification selectQuery "+ selectQuery  + " notification  id "+notific.getmN21NotificationId());
			if (c != null)
				c.moveToFirst();
			ContentValues cv_update = new ContentValues();
			cv_update.put("notification_type", notific.getmType());// notification type
			cv_update.put("notification_content", notific.getmContent());// notification content
			cv_update.put("notification_target", notific.getmTarget());// notification target
			cv_update.put("notification_read", notific.getmRead());// notification read 
			cv_update.put("item_id", notific.getmN21NotificationId()); // item id
			cv_update.put("created_date", notific.getmNotifDate()); // notification date time
			cv_update.put("more_info", notific.getmMoreInfo()); 
			cv_update.put("attach_type", notific.getmAttachType()); 
			cv_update.put("short_content", notific.getmShortMess());
			cv_update.put("title", notific.getmTitle());
			if (c != null)
			{
				if (c.getCount() > 0)
				{
					// On update the stored read flag overwrites the incoming one, so a
					// notification already marked read stays read when the same item_id arrives
					// again.
					cv_update.put("notification_read", c.getString(c.getColumnIndex("notification_read")));
					// On update the return value is the number of rows changed, not a row id; on
					// insert it is the new row id, or -1 if the insert failed.
					insertId=db.update("notification", cv_update, "item_id=?", new String[]{""+notific.getmN21NotificationId()});
				}else
				{
					insertId=db.insert("notification", null, cv_update);
				}
				c.close();
			}

			db.close();
		} catch (Exception ex) {
		}
		// Errors are swallowed, so a caller sees 0 both for failure and for an update that changed
		// no rows.
		return insertId;
	}
	
	public boolean updateMediaShareLicenseAll
										(
											String id,
											String ms_expiry_date,
											String ms_acquired_date,
											String ms_licensed,
											String ms_license_type,
											String ms_last_share_date,
											String ms_share_count
										) 
	{		
		boolean bUpdate = false;
		try {
			String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
			


			// The update runs only when a media_item row with this item_id exists; otherwise the
			// method returns false and nothing is written.
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				if (!c.isAfterLast())
				{
					String updateQuery = "UPDATE media_item SET "
									+ "ms_last_share_date=?, "
									+ "ms_share_count=?, "									
									+ "ms_licensed=?, "
									+ "ms_license_type= ?, " 
                                    + "ms_expiry_date= ?, " 
                                    + "acquired_date= ?"
									+ " WHERE item_id=?";
									
					// All values are bound as strings through String.valueOf, so a null argument
					// is stored as the text "null", not SQL NULL.
					db.execSQL(updateQuery, new Object[]{
							String.valueOf(ms_last_share_date),
							String.valueOf(ms_share_count),
							String.valueOf(ms_licensed),
							String.valueOf(ms_license_type),
							String.valueOf(ms_expiry_date),
							String.valueOf(ms_acquired_date),
							String.valueOf(id)});
					bUpdate = true;
				}
				c.close();
			}
			db.close();
		} catch (SQLException sqleSQLException) {
		} catch (Exception ex) {
		}
		return bUpdate;
	}
	
	public boolean updateProfileColumn
										(
												String userName,
												String strColumnName,
												String strColumnValue
										) 
	{
		boolean bUpdate = false;
		try {
			// The column name is joined into the SQL text rather than bound, so strColumnName must
			// be an existing profile column; only the value and user name are bound parameters.
			String updateQuery = "UPDATE profile"
							+ " SET "
							+ strColumnName + "= ?"
							+ " WHERE "
							+ "user_name=?";
									
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(updateQuery, new Object[]{String.valueOf(strColumnValue), String.valueOf(userName)});
			// True means execSQL raised no exception, even when no profile row has this user name.
			bUpdate = true;
			db.close();
		} catch (SQLException sqleSQLException) {
		} catch (Exception ex) {
		}
		return bUpdate;
	}


	public void updateSeparatorMyDown() {
		try {
			String selectQuery = "SELECT * FROM my_downloads"
					+ " WHERE "
					+ "download_category='" + DownloadConstants.DownCategory_CEP + "'"
					+ " OR "
					+ "download_category='" + DownloadConstants.DownCategory_MEMCEP + "'";

			SQLiteDatabase sqdb = this.getWritableDatabase();
			
			// looping all items
			Cursor c = sqdb.rawQuery(selectQuery, null);
			if(c!=null && c.getCount() > 0)
			{
				c.moveToFirst();
				if(!c.isAfterLast())
				{
					do 
					{
						String itemId  = c.getString(c.getColumnIndex("download_item_id"));
						String mCategory = c.getString(c.getColumnIndex("download_category"));
						// A null or empty id is skipped, and the "#~#" check keeps an id from
						// gaining a second suffix.
						if(itemId!=null && itemId.length()>0 && !itemId.contains("#~#"))//if not contain #~# then only update
						{
							if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP))
							{
								// The new id is the old id joined to the sub id with "#~#"; an id
								// like "42" with sub id "7" becomes "42#~#7". Rows already holding
								// "#~#" are skipped above, so running this twice leaves ids
								// unchanged.
								String updateQuery = "UPDATE my_downloads"
												+ " SET "
												+ "download_item_id= ?"
												+ " WHERE "
												+ "download_item_id=?"
												+ " AND "
												+ "download_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_CEP)});
								
							}else if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP))
							{
								String updateQuery = "UPDATE my_downloads"
										+ " SET "
										+ "download_item_id= ?"
										+ " WHERE "
										+ "download_item_id=?"
										+ " AND "
										+ "download_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getMemCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_MEMCEP)});
							}
						}
							
					} while (c.moveToNext());
				}
				c.close();
			}
			Log_E("updateSeparatorMyDown close db ");
			sqdb.close();		
		} catch (Exception ex) {
		}
		Log_E("updateSeparatorMyDown completed");
	}
	
	public void updateSeparatorPL() {
		try {
			String selectQuery = "SELECT * FROM playlist_item"
					+ " WHERE "
					+ "playitem_category='" + DownloadConstants.DownCategory_CEP + "'"
					+ " OR "
					+ "playitem_category='" + DownloadConstants.DownCategory_MEMCEP + "'";

			SQLiteDatabase sqdb = this.getWritableDatabase();
			
			// looping all items
			Cursor c = sqdb.rawQuery(selectQuery, null);
			if(c!=null && c.getCount() > 0)
			{
				c.moveToFirst();
				if(!c.isAfterLast())
				{
					do 
					{
						String itemId  = c.getString(c.getColumnIndex("item_id"));
						String mCategory = c.getString(c.getColumnIndex("playitem_category"));
						if(itemId!=null && itemId.length()>0 && !itemId.contains("#~#"))//if not contain #~# then only update
						{
							if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP))
							{
								// Same "#~#" rewrite as for my_downloads, applied to playlist_item
								// so playlist rows keep matching the rewritten download ids.
								String updateQuery = "UPDATE playlist_item"
												+ " SET "
												+ "item_id= ?"
												+ " WHERE "
												+ "item_id=?"
												+ " AND "
												+ "playitem_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_CEP)});
								
							}else if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP))
							{
								String updateQuery = "UPDATE playlist_item"
										+ " SET "
										+ "item_id= ?"
										+ " WHERE "
										+ "item_id=?"
										+ " AND "
										+ "playitem_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getMemCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_MEMCEP)});
							}
						}
							
					} while (c.moveToNext());
				}
				c.close();
			}
			Log_E("updateSeparatorPL close db ");
			sqdb.close();		
		} catch (Exception ex) {
		}
		Log_E("updateSeparatorPL completed");
	}	

	public boolean updateTempMemFilesByMonthId
										(
											String monthId,
											String stMemCepMonthId,
											String memTransId
										) 
	{
		boolean bUpdate = false;
		try {
			String selectQuery = "SELECT  * FROM mem_cep_files" 
									+ " WHERE " 
									+ "cep_month_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(monthId)});
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				if (!c.isAfterLast())
				{
					// Rows are matched on their old cep_month_id, which this statement also
					// replaces, so every row with monthId moves to stMemCepMonthId at once.
					String updateQuery = "UPDATE mem_cep_files" 
									+ " SET "
									+ "cep_month_id= ?, "
									+ "mem_trans_id= ?"
									+ " WHERE "
									+ "cep_month_id=?";
									
					db.execSQL(updateQuery, new Object[]{
							String.valueOf(stMemCepMonthId),
							String.valueOf(memTransId),
							String.valueOf(monthId)});
					// True means a matching row existed and execSQL raised no exception.
					bUpdate = true;
				}
				c.close();
			}
			db.close();
		} catch (Exception ex) {
		}
		return bUpdate;
	}
	
	
	
	/**
	 * add record in rec_playlist with hidden status N if not exists, otherwise update its hidden status to N.
	 * @param playlist_id
	 */
	public long updateUnHideStatusRecList(String playlist_id) 
	{
		long insertId = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectTAQuery = "SELECT  * FROM rec_playlist WHERE rec_playlist_id=?";
			Cursor c = db.rawQuery(selectTAQuery, new String[]{playlist_id+""});
			Log_E("InsertUpdatePlaylist selectQuery "+ selectTAQuery+" playlist id " + playlist_id);
			
			if (c != null)
				c.moveToFirst();

			ContentValues initialValues = new ContentValues();
			// Only the hidden column is set, so a newly inserted row carries no rec_playlist_id
			// and gets defaults for every other column.
			initialValues.put("hidden", "N");
				
			// Found rows are set to hidden "N"; the return value is then the number of rows
			// changed, while an insert returns the new row id.
			if (c.getCount() > 0) 
			{
				insertId = db.update("rec_playlist", initialValues, "rec_playlist_id=?", new String[]{playlist_id+""});
			} else 
			{
				insertId = db.insert("rec_playlist", null, initialValues);
			}
			c.close();
			db.close();
		} catch (Exception ex) {
		}
		return insertId;
	}
	
	/**
	 * get cep_month_id according to mem_trans_id
	 * @param memTransId
	 * @return
	 */
	public String getMonthIdByMemTransId(String memTransId) 
	{
		String stCepMonthId = "";
		try {
        	String selectQuery = "SELECT cep_month_id FROM mem_cep_month" +
                     " WHERE mem_trans_id=?";
        	SQLiteDatabase db = this.getReadableDatabase();
        	Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(memTransId)});
        	if(c != null && c.getCount()>0)
        	{
        		c.moveToFirst();
        		if (!c.isAfterLast()) 
        		{
        			do 
        			{
        				// When several rows match, each one overwrites the last, so the
        				// cep_month_id of the final row is returned; an empty string means no
        				// match or an error.
        				stCepMonthId =  c.getString(c.getColumnIndex("cep_month_id")); 
        			}while (c.moveToNext());
        		}
        		c.close();
        	}
	        db.close();
		} catch (Exception e) {
		}
		return stCepMonthId;
	}
}
