package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.Notification;
import com.weltaren.model.NotificationData;
import com.weltaren.model.PlayItem;
import com.weltaren.model.tickets.AttendeeInfo;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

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

}
