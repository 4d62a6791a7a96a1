package com.weltaren.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.MediaCategoryItem;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Read helper over the local media tables. Every query method catches its own exceptions and
 * returns a default or partial result instead of throwing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Index statements for the item id lookups on media_item and media_pack
    String createMediaItemIndex = "CREATE INDEX IF NOT EXISTS idx_mediaitem_item_id ON media_item ( item_id ) ";
    String createMediaPackIndex = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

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

}
