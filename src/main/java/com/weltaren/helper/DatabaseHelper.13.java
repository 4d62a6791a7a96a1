package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.model.modellist.PlayListNames;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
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

    //create index on mediapack table col mpack_id idx_mediapack_mpack_id
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";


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

}
