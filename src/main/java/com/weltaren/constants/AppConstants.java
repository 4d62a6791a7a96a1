/*
 * Holds the shared constants the app uses by name: preference and sort keys, key names for
 * key/value user-data rows, database table and column names, field names for bulk signed URL and
 * backup data, and a few int and string codes. The class has no methods, so callers read the
 * fields directly. Fields declared final are fixed. Those without final are ordinary static
 * variables that any code may reassign, so a reader sees whatever value was last stored in the
 * process. Several constants share one string value, so using one in place of its twin changes
 * nothing at run time.
 */
package com.weltaren.constants;

public class AppConstants {

	/**
	 * Holds the same text as IOException below. UserAuthLiteApi compares replies against the
	 * literal text, so changing either constant leaves that check as it is.
	 */
	public static final String ApiError = "IOException";
	public static final String BandWidthDownload = "BandWidth_Download";
	/**
	 * Starts with a question mark, so appending it plus a value to a URL with no query string
	 * begins a query.
	 */
	public static final String IMG_TIME_STAMP_PREFIX = "?ver=";

	public static final String MY_PREFERENCES = "N21MobilePrefs";
	/**
	 * Each sort key text here and PlaylistSort below is distinct, so no two of them name the same
	 * entry.
	 */
	public static final String CepSort = "Cep_Sort";
	public static final String CepSpeakSort = "CepSpeak_Sort";
	public static final String DownloadSort = "Download_Sort";
	public static final String DownloadLimitVal = "Download_Limit";
	public static final String PdfURL = "PdfURL";
	public static final String BackupReminder = "Backup_Reminder";
	public static final String OldDeviceId = "OldDeviceId";
	public static final String FCM_RESET_TOKEN = "FCM_RESET_TOKEN";
	public static final String Crash_CCode = "CCode";
	public static final String Version_MasterSync = "Version_MasterSync";
	public static final String Membership_MasterSync = "Membership_MasterSync";
	public static final String MyMpSort = "MyMp_Sort";
	public static final String MpSort = "Mp_Sort";
	public static final String MlCatSort = "MLCat_Sort";
	public static final String MLSearchSort = "MLSearch_Sort";
	public static final String MLSearchCatSort = "MLSearchCat_Sort";
	public static final String MsSearchSort = "MsSearch_Sort";
	public static final String MsSearchCatSort = "MsSearchCat_Sort";
	public static final String MlSortNew = "ML_Sort_New";
	public static final String MMSort = "MM_Sort";
	public static final String MMCatSort = "MMCat_Sort";
	public static final String MLSession = "ML_Session";
	public static final String MPSession = "MP_Session";
	public static final String IOException = "IOException";
	/**
	 * The media type codes are two-letter strings. A String comparison with equals must match them
	 * exactly, including case.
	 */
	public static final String MediaType_MP = "MP";
	public static final String MediaType_ML = "ML";
	/**
	 * None of the COL_VALUE_ fields is final. UserAuthLiteApi uses the email ones as the key of a
	 * UserData row, so reassigning one at run time changes the key for every later use of that
	 * field.
	 */
	public static String COL_VALUE_COUNTRY_ID = "country_id";
	public static String COL_VALUE_LANGUAGE_CODE = "language_code";
	public static String COL_VALUE_APP_VERSION = "app_version";
	public static String COL_VALUE_USER_AUTH_LAST_SYNC_DATE = "user_auth_last_sync_date";
	public static String COL_VALUE_NICK_NAME = "nick_name";
	public static String COL_VALUE_AUTO_RENEWAL = "auto_renewal";
	public static String COL_VALUE_CEP_MONTH_SYNC_DATE = "cep_month_sync_date";
	public static String COL_VALUE_CURRENT_SERVER_TIME_CEP = "current_server_time_cep";
	public static String COL_VALUE_SYNC_DATE = "sync_date";
	public static String COL_VALUE_BACKUP_DATE = "backup_date";
	public static String COL_VALUE_REGULAR_SYNC_TIME = "regular_sync_time";
	public static String COL_VALUE_USER_AUTH_LITE_LAST_SYNC_DATE = "user_auth_lite_last_sync_date";
	public static String COL_VALUE_IS_PASSWORD_RESET = "is_password_reset";
	public static String COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE = "user_in_app_last_check_date";
	public static String COL_VALUE_TICKET_HAS_PAST_ORDERS = "has_past_orders";
	public static String COL_VALUE_TICKET_DETAILS_LAST_SYNC_DATE = "ticket_details_last_sync_date";
	public static String COL_VALUE_PIN_ACCESS_LEVEL = "pin_access_level";
	/**
	 * UserAuthLiteApi stores the reply's EmailVerified value under this key and EmailVerSkipDate
	 * under the next one.
	 */
	public static String COL_VALUE_EMAIL_VERIFIED = "email_verified";
	public static String COL_VALUE_EMAIL_VER_SKIP_DATE = "email_ver_skip_date";

	public static String COL_VALUE_EMAIL_VER_ALERT = "email_ver_alert";
	public static String COL_VALUE_LAST_EMAIL_VERIFY_ALERT_DATE = "last_email_verify_alert_date";


	public static String COL_VALUE_LANGUAGE_NAME = "language_name";
	public static String COL_VALUE_LANGUAGE_CODES = "language_codes";
	public static String COL_VALUE_COUNTRY_CODE = "country_code";
	public static String COL_VALUE_COUNTRY_NAME = "country_name";
	public static String COL_VALUE_PWD_KEY = "pwd_key";
	public static String COL_VALUE_MobAppSigID = "MobAppSigID";
	public static String COL_VALUE_WebSiteURL = "WebSiteURL";
	public static String COL_VALUE_ENABLE_TICKETS = "enable_tickets";
	public static int recently_played_id = -100;
	/**
	 * The ticket selectors are the strings "1" and "0", not ints, so they need equals rather than
	 * ==. Neither is final.
	 */
	public static String AVAILABLE_TICKETS="1";
	public static String MY_TICKETS="0";

	/**
	 * NOTIFICATION_ACTIVITY (1) and SPLASH_ACTIVITY (0) below hold different values, so the two
	 * can be told apart while neither is reassigned.
	 */
	public static int NOTIFICATION_ACTIVITY = 1;
	public static String KEY_MY_MEDIA_SHARE = "KEY_MY_MEDIA_SHARE";

	public static String COL_VALUE_NOTIF_SERV_TYPE = "notifServType";

	public static String DownFilePath = "DownFilePath";

	public static String COL_VALUE_LAST_REC_PL_MASTER_SYNC_DATE = "rec_playlist_last_sync_date";
	public static String COL_VALUE_VERSION_TIME = "version_time";
	public static String COL_VALUE_ML_BOUGHT_LIST_SYNC_TIME = "ml_bought_list_sync_time";
	public static String COL_VALUE_INTERNET_GRACE_DATE = "internet_grace_date";
	public static String COL_VALUE_REGISTRATION_ID = "registration_id";
	public static String COL_VALUE_Sync_Internet = "sync_internet";


	public static String COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE = "notifications_last_sync_date";
	public static String COL_VALUE_MP_LIST_LAST_SYNC_DATE = "mp_list_last_sync_date";
	public static String COL_VALUE_MS_LICENSE_LIST_LAST_SYNC_DATE = "ms_license_list_last_sync_date";
	public static String COL_VALUE_LS_DETAILS_LAST_SYNC_DATE = "ls_details_last_sync_date";
	public static String COL_VALUE_MP_DETAIL_LAST_SYNC_DATE = "mp_detail_last_sync_date";
	public static String COL_VALUE_TOP_MEDIA_LAST_SYNC_DATE = "top_media_last_sync_date";
	public static String COL_VALUE_NOTIFICATION_PERMISSION_DENIED_COUNT = "notification_permission_denied_count";
	public static String COL_VALUE_STORAGE_PERMISSION_DENIED_COUNT = "storage_permission_denied_count";
	public static String COL_VALUE_TOP_VIDEOS = "top_videos";
	public static String COL_VALUE_APIURL = "ApiUrl";
	public static String COL_VALUE_PUBLIC_IP_ADDRESS = "public_ip_address";

	/**
	 * JwPlaylist, the player_ keys and ARRAY_LIST_JW_PLAYLIST are final, unlike most keys above,
	 * so they cannot be reassigned.
	 */
	public static final String JwPlaylist = "JwPlaylist";
	public static final String player_mediaItem = "player_mediaItem";
	public static final String player_cepTrue = "player_cepTrue";
	public static final String player_cepFiles = "player_cepFiles";
	public static final String player_memCepTrue = "player_memCepTrue";
	public static final String player_bDownload = "player_bDownload";

	/**
	 * This holds InstallationId, the same text as Backup_Installation_Id, so data built with
	 * either constant uses one field name.
	 */
	public static String Bulk_Signed_Url_InstallationId = "InstallationId";
	public static String Bulk_Signed_Url_ItemDetails = "ItemDetails";
	public static String Bulk_Signed_Url_ItemType = "ItemType";
	public static String Bulk_Signed_Url_LangCode = "LangCode";
	public static String Bulk_Signed_Url_MediaUUID = "MediaUUID";

	/**
	 * The playlist type codes are the strings "0" for PLAYLIST_TYPE_REC and "1" for
	 * PLAYLIST_TYPE_USER. Comparing them with == would depend on string identity rather than
	 * content.
	 */
	public static String PLAYLIST_TYPE_REC = "0";
	public static String PLAYLIST_TYPE_USER = "1";

	public static int SPLASH_ACTIVITY = 0;

	public static int home_Indicator=0;


	/**
	 * The position values start at -1 in both int and float form. None is final, so an int copy
	 * and its float copy differ once code assigns only one of them.
	 */
	public static int intXPosition = -1;
	public static int intYPosition = -1;
	public static float floatXPosition = -1;
	public static float floatYPosition = -1;

	public static final String ARRAY_LIST_JW_PLAYLIST = "arrJwPlaylist";

	public static int recentPosition=0;

	/**
	 * TYPE_TITLE is 0 and TYPE_ITEM is 1. Being non-final, they stay distinct only while no code
	 * reassigns them.
	 */
	public static int TYPE_TITLE = 0;
	public static int TYPE_ITEM = 1;

	public static final String PlaylistSort = "Playlist_Sort";

	public static final String NowPlaying = "Now_Playing";
	public static final String ResumePlayback = "Resume_Playback";



	//****************************************************************
	//Database - Table - Member Cep
	//****************************************************************
	public static final String TABLE_MEM_CEP = "mem_cep";
	/**
	 * Table and column names are plain strings, and the section headers are comments only. No code
	 * ties a column to a table, so one column constant can be used with any table.
	 */
	public static final String COL_CEP_ID = "cep_id";
	public static final String COL_DOWN_STATUS = "download_status";
	public static final String COL_DOWN_ITEM_ID = "download_item_id";
	public static final String COL_DOWN_CATEGORY = "download_category";
	public static final String COL_DOWN_PATH = "download_path";
	public static final String COL_AVAILABLE_MEM = "available_mem";


	//****************************************************************
	//Database - Table - media pack
	//****************************************************************
	public static final String TABLE_MEDIA_PACK = "media_pack";
	public static final String COL_MEM_TRANS_ID = "mem_trans_id";
	/**
	 * COL_MP_BOUGHT and COL_ITEM_BOUGHT both give the column text bought, so either constant
	 * yields the same name.
	 */
	public static final String COL_MP_BOUGHT = "bought";
	public static final String COL_MP_CR_AMT = "cr_amt";
	public static final String COL_PACK_ITEM_DESC = "item_desc";

	//****************************************************************
	//Database - Table - playlist item
	//****************************************************************
	public static final String TABLE_PLAYLIST_ITEM = "playlist_item";
	public static final String COL_PLAYLIST_ID = "playlist_id";

	//****************************************************************
	//Database - Table - Category
	//****************************************************************
	public static final String COL_CAT_ID = "cat_id";
	public static final String COL_CAT_TITLE = "cat_title";
	/**
	 * Same text, is_active, as COL_ITEM_IS_ACTIVE, so the two constants are interchangeable.
	 */
	public static final String COL_CAT_IS_ACTIVE = "is_active";
	public static final String COL_RESET_REG_ID = "reset_reg_id";
	public static final String COL_CEP_SUB_MONTH_ID = "cep_sub_month_id";
	public static final String COL_MEDIA_CATEGORY_ID = "media_category_id";
	public static final String COL_ITEM_DATE_CREATED = "date_created";
	public static final String COL_ITEM_BIO_ID = "bio_id";
	public static final String COL_ITEM_BIO_NAME = "bio_name";
	//****************************************************************
	//Database - Table - MEDIA Item List
	//****************************************************************
	public static final String TABLE_MEDIA_ITEM = "media_item";
	public static final String COL_ITEM_ID = "item_id";
	public static final String COL_ITEM_LAST_UPDATED = "last_updated";
	public static final String COL_ITEM_SORT_PRIORITY = "sort_priority";
	public static final String COL_ITEM_MEDIA_KEY = "media_key";
	public static final String COL_ITEM_MEDIA_CAT_ID = "media_cat_id";
	public static final String COL_ITEM_MEDIAUUID = "media_uuid";
	public static final String COL_ITEM_BOUGHT = "bought";
	public static final String COL_ITEM_CREDITS = "credits";
	public static final String COL_ITEM_FILE_EXT = "file_ext";
	public static final String COL_ITEM_MEDIA_TYPE = "media_type";
	public static final String COL_ITEM_IS_ACTIVE = "is_active";
	public static final String COL_ITEM_MS_ENABLED = "ms_enabled";
	public static final String COL_ITEM_MS_LICENSED = "ms_licensed";
	public static final String COL_ITEM_MS_CREDITS = "ms_credits";
	/**
	 * Unlike their final neighbours, this column name and the next can be reassigned at run time,
	 * which changes the text every later reader gets.
	 */
	public static String COL_ITEM_ML_LICENSE_TYPE = "ml_license_type";
	public static String COL_ITEM_ML_EXPIRY_DATE = "ml_expiry_date";
	public static final String COL_ITEM_TITLE = "item_title";
	public static final String COL_ITEM_ML_IMG_URL = "ml_img_url";
	public static final String COL_ITEM_RECENTLY_ADDED = "recently_added";
	public static final String COL_ITEM_DURATION = "duration";
	//****************************************************************
	//Database - Table - my downloads
	//****************************************************************
	public static final String TABLE_MY_DOWNLOADS = "my_downloads";
	public static final String COL_DOWN_ID = "download_id";

	//****************************************************************
	//Database - Table - SUB category of Cep Update
	//****************************************************************
	public static final String TABLE_SUB_CEP = "sub_cep";
	public static final String COL_CEP_MARKET_ID = "cep_market_id";


	//****************************************************************
	//Database - Table - Member Cep Month Library
	//****************************************************************
	public static final String TABLE_MEM_CEP_MONTH = "mem_cep_month";
	public static final String COL_CEP_MONTH_ID = "cep_month_id";
	/**
	 * This holds sort_num, like COL_CAT_SORT_NUM, but it is not final. COL_REC_LIST_ITEM_SORT_NUM
	 * holds item_sort_priority instead.
	 */
	public static String COL_PL_ITEM_SORT_NUM = "sort_num";
	//****************************************************************
	//Database - Table - Category List of Cep Month Library
	//****************************************************************
	public static final String TABLE_SUB_CEP_MONTH = "sub_cep_month";


	//****************************************************************
	//Database - Table - Cep Month Library Files
	//****************************************************************
	public static final String TABLE_MEM_CEP_FILES = "mem_cep_files";
	public static final String COL_CAT_DESC = "cat_desc";
	public static final String COL_CAT_SORT_NUM = "sort_num";
	public static final String COL_REC_LIST_ITEM_SORT_NUM = "item_sort_priority";

	//****************************************************************
	//Database - Table - Category List
	//****************************************************************
	public static final String COL_DATE_ADDED = "date_added";


	public static final String COL_PLAY_ID = "playitem_id";
	public static final String COL_CAT_TOP3_ITEMS = "top_items";

	//****************************************************************
	//Database - Table - notification
	//****************************************************************
	public static final String TABLE_NOTIFICATION = "notification";
	public static final String COL_NOTIFICATION_ID = "notification_id";
	/**
	 * This is the only notification name that is not final.
	 */
	public static String COL_NOTIFICATION_ATTACH_ITEM_ID = "attach_item_id";


	public static final String TABLE_NOTIFICATION_ATTACHMENTS= "notification_attachments";

	public static final String COL_PLAY_CATEGORY = "playitem_category";


	/**
	 * The separator is the three characters #~#, so splitting on it also breaks apart any value
	 * that itself contains that sequence.
	 */
	public static final String Col_Separator = "#~#";


	//****************************************************************
	//DB - Backup
	//********************************************************************
	public static String Backup_Installation_Id = "InstallationId";
	/**
	 * The backup field names are non-final strings. Backup_MemId holds MemId, the same name
	 * UserAuthLiteApi reads from its reply.
	 */
	public static String Backup_Data = "BackupData";
	public static String Backup_MemId = "MemId";
	public static String Backup_Nick_Name = "DeviceNickName";
	public static String Backup_Playlist = "Playlist";
	public static String Backup_Settings = "Settings";
	/**
	 * Backup_Reminder holds BackupReminder, while the final BackupReminder above holds
	 * Backup_Reminder, so the two are not interchangeable.
	 */
	public static String Backup_Reminder = "BackupReminder";
	public static String Backup_Now_Playing = "NowPlaying";
	public static String Backup_Type = "Type";
	public static String Backup_ItemId = "ItemId";
	public static String Backup_Category = "Category";
	public static String Backup_MemTransId = "MemTransId";
	public static String Backup_PlaylistItem = "PlaylistItem";
	public static String Backup_PL_Name = "PlaylistName";
	public static String Backup_Video_Quality = "VideoQuality";
	public static String Backup_Download = "Download";
	public static String Backup_Down_Limit = "DownloadLimit";
	public static String Backup_DateAdded = "DateAdded";
	public static String Backup_Resume_Playback = "ResumePlayback";
	/**
	 * The CEP backup names that follow match the cep_month_id, cep_sub_month_id and cep_market_id
	 * columns only by wording, and no code in this class links them.
	 */
	public static String Backup_ADDCEP = "ADDCEP";
	public static String Backup_CepMonthId = "CepMonthId";
	public static String Backup_CepSubMonthId = "CepSubMonthId";
	public static String Backup_CepMarketId = "CepMarketId";
	public static String Backup_CepTitleId = "CepTitleId";
}
