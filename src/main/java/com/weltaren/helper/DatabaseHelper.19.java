package com.weltaren.helper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaItem;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The index on media_pack.mpack_id speeds up lookups of a pack by its id. IF NOT EXISTS makes
     * it safe to run this statement more than once.
     */
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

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


}
