package com.weltaren.helper;

import android.database.sqlite.SQLiteOpenHelper;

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
}
