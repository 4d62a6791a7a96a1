package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.MediaCategoryItem;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * IF NOT EXISTS makes running this statement again harmless when the index is already present.
     */
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack " +
            "( mpack_id ) ";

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


}
