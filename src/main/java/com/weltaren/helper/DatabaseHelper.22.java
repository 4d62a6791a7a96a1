package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MemCep;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // index on media_pack.mpack_id
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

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

}
