package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import java.util.ArrayList;
import java.util.List;

/**
 * Every read below opens the readable database, maps each row by column name, and returns an empty
 * or partial list instead of throwing on any failure.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

/**
 * This holds only the statement text for an index on media_pack.mpack_id. IF NOT EXISTS makes
 * running it more than once harmless.
 */
String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS "+
        "idx_mediapack_mpack_id ON "+ "media_pack"+ " ( "+
        "mpack_id" +" ) ";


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


}
