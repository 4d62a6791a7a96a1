package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.modellist.MyMsList;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Index on media_pack.mpack_id
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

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
}
