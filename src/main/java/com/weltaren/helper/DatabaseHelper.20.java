package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import java.util.ArrayList;
import java.util.List;

/**
 * @description Helper class to handle all the SQLite operations
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	// get Media Items with row limit required by the caller
	/**
	 * Method to Retrieve the Number of Media Objects from the Database Table
	 * ordered by date created, newest first
	 * 
	 * @param option
	 *            - condition used in the WHERE clause
	 * @param count
	 *            - number of records to be fetched.
	 * @return mediaItemList - Media Item List
	 */
	public List<MediaItem> getMediaItemListRecent(String option, int count) {

		List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

		try {

			String selectQuery = "SELECT  * FROM media_item WHERE " + option
					+ " ORDER BY datetime(date_created) DESC LIMIT " + count;

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						MediaItem mediaItem = new MediaItem();

						mediaItem.setMediaItemId(cursor.getInt(cursor
								.getColumnIndex("media_item_id")));
						mediaItem.setLastUploaded(cursor.getString(cursor
								.getColumnIndex("last_uploaded")));
						mediaItem.setBought(cursor.getString(cursor
								.getColumnIndex("bought")));
						mediaItem.setMediaSku(cursor.getString(cursor
								.getColumnIndex("media_sku")));
						mediaItem.setDuration(cursor.getString(cursor
								.getColumnIndex("duration")));
						mediaItem.setSortPriority(cursor.getString(cursor
								.getColumnIndex("sort_priority")));
						mediaItem.setMediaKey(cursor.getString(cursor
								.getColumnIndex("media_key")));
						mediaItem.setDateCreated(cursor.getString(cursor
								.getColumnIndex("date_created")));
						mediaItem.setLastFileUpdated(cursor.getString(cursor
								.getColumnIndex("last_file_updated")));
						mediaItem.setLastUpdated(cursor.getString(cursor
								.getColumnIndex("last_updated")));
						mediaItem.setItemId(cursor.getString(cursor
								.getColumnIndex("item_id")));
						mediaItem.setMediaCatId(cursor.getString(cursor
								.getColumnIndex("media_cat_id")));
						mediaItem.setItemTitle(cursor.getString(cursor
								.getColumnIndex("item_title")));
						mediaItem.setFileType(cursor.getString(cursor
								.getColumnIndex("file_type")));
						mediaItem.setCredits(cursor.getString(cursor
								.getColumnIndex("credits")));
						mediaItem.setItemDesc(cursor.getString(cursor
								.getColumnIndex("item_desc")));
						mediaItem.setIsActive(cursor.getString(cursor
								.getColumnIndex("is_active")));
						mediaItem.setFileExt(cursor.getString(cursor
								.getColumnIndex("file_ext")));
						mediaItem.setMsCredits(cursor.getString(cursor
								.getColumnIndex("ms_credits")));
						mediaItem.setMsEnabled(cursor.getString(cursor
								.getColumnIndex("ms_enabled")));
						mediaItem.setMsLicensed(cursor.getString(cursor
								.getColumnIndex("ms_licensed")));
						mediaItem.setMsExpiryDate(cursor.getString(cursor
								.getColumnIndex("ms_expiry_date")));
						mediaItem.setMediaUUID(cursor.getString(cursor
								.getColumnIndex("media_uuid")));
						mediaItem.setBioID(cursor.getString(cursor
								.getColumnIndex("bio_id")));
						mediaItem.setBioName(cursor.getString(cursor
								.getColumnIndex("bio_name")));
						mediaItem.setMlImgUrl(cursor.getString(cursor
								.getColumnIndex("ml_img_url")));
						mediaItem.setBoughtDate(cursor.getString(cursor
								.getColumnIndex("bought_date")));
						mediaItem.setMsAcquiredDate(cursor.getString(cursor
								.getColumnIndex("acquired_date")));
						mediaItem.setMediaType(cursor.getString(cursor
								.getColumnIndex("media_type")));
						mediaItem.setMlEnabled(cursor.getString(cursor
								.getColumnIndex("ml_enabled")));
						mediaItem.setMpItemSortNum(cursor.getString(cursor
								.getColumnIndex("mp_sort_num")));
						mediaItem.setMlPaymentMode(cursor.getString(cursor
								.getColumnIndex("ml_payment_mode")));
						mediaItem.setMsPaymentMode(cursor.getString(cursor
								.getColumnIndex("ms_payment_mode")));
						mediaItem.setMsType(cursor.getString(cursor
								.getColumnIndex("ms_type")));
						mediaItem.setMsLicenseType(cursor.getString(cursor
								.getColumnIndex("ms_license_type")));
						mediaItem.setMlDigiDiscount(cursor.getString(cursor
								.getColumnIndex("ml_digi_discount")));
						mediaItem.setMsDigiDiscount(cursor.getString(cursor
								.getColumnIndex("ms_digi_discount")));
						mediaItem
								.setMlPriceBeforeDiscount(cursor.getString(cursor
										.getColumnIndex("ml_price_before_discount")));
						mediaItem
								.setMsPriceBeforeDiscount(cursor.getString(cursor
										.getColumnIndex("ms_price_before_discount")));
						mediaItem.setDownPath("");
						mediaItem.setMlExpiryDate(cursor.getString(cursor
								.getColumnIndex("ml_expiry_date")));
						mediaItem.setMlLicType(cursor.getString(cursor
								.getColumnIndex("ml_license_type")));
						mediaItem.setMsLastShareDate(cursor.getString(cursor
								.getColumnIndex("ms_last_share_date")));
						mediaItem.setMsShareCount(cursor.getString(cursor
								.getColumnIndex("ms_share_count")));
						mediaItem.setRecentlyAdded(cursor.getString(cursor
								.getColumnIndex("recently_added")));
						mediaItem.setMsFavorites(cursor.getString(cursor
								.getColumnIndex("ms_favorite")));
						mediaItem.setAvailableMem(cursor.getString(cursor.getColumnIndex("available_mem")));
						mediaItem.setEmbeddedLogo(cursor.getString(cursor.getColumnIndex("embedded_logo")));

						boolean actVal = checkActiveMediaItem(cursor
								.getString(cursor.getColumnIndex("is_active")),
								cursor.getString(cursor.getColumnIndex("bought")));

						if (actVal) {
							boolean metaVal = checkMLEnabled(cursor
									.getString(cursor.getColumnIndex("ml_enabled")),
									cursor.getString(cursor.getColumnIndex("bought")));

							if (metaVal) {
								mediaItemList.add(mediaItem);
							}
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaItemList;
	}

	// get Media Item Purchased/Bought or not
	/**
	 * Method to fetch a Media Item and check whether Object is Purchased
	 * /Bought or not using Object Id
	 * 
	 * @param id
	 *            - Media Object Id
	 * @return state
	 */
	public boolean getMediaItemPurchasedState(String id) {
		boolean state = true;

		try {

			String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					String mBought = cursor
							.getString(cursor.getColumnIndex("bought"));
					String mMsLicensed = cursor.getString(cursor
							.getColumnIndex("ms_licensed"));
					String mMediaType = cursor.getString(cursor
							.getColumnIndex("media_type"));

					if (mBought.equalsIgnoreCase("Y")
							|| mMsLicensed.equalsIgnoreCase("Y")) {
						// object bought
						state = true;

					} else {

						if (mMediaType != null && mMediaType.length() > 0) {

							if (mMediaType.equalsIgnoreCase("MP")) {
								// pack bought
								state = true;

							} else {
								state = false;
							}
						} else {
							// not bought
							state = false;
						}
					}

				} else {
					// not listed in media_item: treated as purchased
					state = true;
				}
			}
			cursor.close();
			db.close();

		} catch (Exception ex) {
		}

		return state;
	}

	/**
	 * Method to check whether Object is part of Media Pack or not, using Object
	 * Id
	 * 
	 * @return state - Object part of MP or not
	 */
	public boolean getMediaItemTypeMp(String id) {
		boolean state = false;

		try {

			String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor != null) {

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String mMediaType = cursor.getString(cursor
							.getColumnIndex("media_type"));

					if (mMediaType != null && mMediaType.length() > 0)

					{

						if (mMediaType.equalsIgnoreCase("MP")) {

							state = true;
						} else {
							state = false;
						}

					} else {
						state = false;
					}
				} else {
					state = false;
				}
			}
			cursor.close();
			db.close();

		} catch (Exception ex) {
		}

		return state;
	}

	/**
	 * Method to check for Media Pack Object purchased existence
	 * 
	 * @param id
	 *            - Media Pack Id
	 * @return state - purchased or not
	 */
	public boolean getMediaPackPurchasedState(String id) {
		boolean state = true;

		try {

			String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					String mMpBought = cursor.getString(cursor
							.getColumnIndex("bought"));

					if (mMpBought.equalsIgnoreCase("Y")) {
						state = true;
					} else {
						state = false;
					}

				} else {
					state = true;
				}
			}
			cursor.close();
			db.close();

		} catch (Exception ex) {
		}

		return state;
	}

	/**
	 * Method to get the complete List of Media Object Pack Id's
	 * 
	 * @return mediaPackList - Media Pack Id List
	 */
	public List<String> getMediaPackIdList() {
		List<String> mediaPackList = new ArrayList<String>();

		try {
			// Select All Query
			String selectQuery = "SELECT mpack_id FROM media_pack";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {

						String mpId = cursor.getString(cursor
								.getColumnIndex("mpack_id"));

						mediaPackList.add(mpId);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaPackList;
	}

	/**
	 * Method to Retrieve the List of Media Object Packs from the Database Table
	 * 
	 * @return mediaPackList - Media Pack List
	 */
	public List<MediaPack> getMediaPackList() {

		List<MediaPack> mediaPackList = new ArrayList<MediaPack>();

		try {
			// Select All Query
			String selectQuery = "SELECT  *  FROM media_pack ORDER BY CAST(media_pack_sort_num AS INTEGER) DESC";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {

						String mItemIds = cursor.getString(cursor
								.getColumnIndex("mp_item"));

						// find out the item types for the item id
						String[] arr = mItemIds.split(",");
						String mItemIdTypeAll = "";

						for (int i = 0; i < arr.length; i++) {
							String mItemId = arr[i];

							String mItemIdType = getItemTypeById(mItemId);

							if (!mItemIdTypeAll.equalsIgnoreCase("")) {
								mItemIdTypeAll = mItemIdTypeAll + ","
										+ mItemIdType;

							} else {
								mItemIdTypeAll = mItemIdType;
							}
						}
						MediaPack mediaPack = new MediaPack(
								cursor.getInt(cursor
										.getColumnIndex("media_pack_id")),
								cursor.getString(cursor
										.getColumnIndex("mpack_id")),
								cursor.getString(cursor
										.getColumnIndex("pay_mode")),
								cursor.getString(cursor
										.getColumnIndex("date_created")),
								cursor.getString(cursor
										.getColumnIndex("last_updated")),
								cursor.getString(cursor
										.getColumnIndex("mp_img_url")),
								cursor.getString(cursor.getColumnIndex("mp_sku")),
								cursor.getString(cursor.getColumnIndex("cr_amt")),
								cursor.getString(cursor
										.getColumnIndex("mp_title")),
								cursor.getString(cursor.getColumnIndex("mp_desc")),
								cursor.getString(cursor
										.getColumnIndex("pack_type")),
								cursor.getString(cursor.getColumnIndex("bought")),
								cursor.getString(cursor
										.getColumnIndex("bought_date")),
								cursor.getString(cursor.getColumnIndex("mp_item")),
								cursor.getString(cursor
										.getColumnIndex("media_pack_sort_num")),
								cursor.getString(cursor
										.getColumnIndex("mp_digi_discount")),
								cursor.getString(cursor
										.getColumnIndex("mp_price_before_discount")),
								mItemIdTypeAll,
								cursor.getString(cursor
										.getColumnIndex("qual_discount")), cursor
										.getString(cursor
												.getColumnIndex("mp_lic_expiry")),
								cursor.getString(cursor.getColumnIndex("qual_end_date")),
								cursor.getString(cursor.getColumnIndex("mp_lic_type")));

						mediaPackList.add(mediaPack);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaPackList;
	}

	// get Media Pack by ID
	/**
	 * Method to Retrieve the Media Object Pack from the Database Table
	 * 
	 * @param mediaPId
	 *            - Media Pack Id
	 * @return mediaPack - Media Pack
	 */
	public MediaPack getMediaPackById(String mediaPId) {

		// get media pack by id

		MediaPack mediaPack = new MediaPack();
		try {
			String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(mediaPId) });

			if (cursor != null && cursor.getCount() > 0) {
				// looping through all rows
				if (cursor.moveToFirst()) {
					do {

						String mItemIds = cursor.getString(cursor
								.getColumnIndex("mp_item"));

						// find out the item types for the item id
						String[] arr = mItemIds.split(",");
						String mItemIdTypeAll = "";

						for (int i = 0; i < arr.length; i++) {
							String mItemId = arr[i];

							String mItemIdType = getItemTypeById(mItemId);

							if (!mItemIdTypeAll.equalsIgnoreCase("")) {
								mItemIdTypeAll = mItemIdTypeAll + ","
										+ mItemIdType;

							} else {
								mItemIdTypeAll = mItemIdType;
							}
						}
						mediaPack = new MediaPack(
								cursor.getInt(cursor
										.getColumnIndex("media_pack_id")),
								cursor.getString(cursor
										.getColumnIndex("mpack_id")),
								cursor.getString(cursor
										.getColumnIndex("pay_mode")),
								cursor.getString(cursor
										.getColumnIndex("date_created")),
								cursor.getString(cursor
										.getColumnIndex("last_updated")),
								cursor.getString(cursor
										.getColumnIndex("mp_img_url")),
								cursor.getString(cursor.getColumnIndex("mp_sku")),
								cursor.getString(cursor.getColumnIndex("cr_amt")),
								cursor.getString(cursor
										.getColumnIndex("mp_title")),
								cursor.getString(cursor.getColumnIndex("mp_desc")),
								cursor.getString(cursor
										.getColumnIndex("pack_type")),
								cursor.getString(cursor.getColumnIndex("bought")),
								cursor.getString(cursor
										.getColumnIndex("bought_date")),
								cursor.getString(cursor.getColumnIndex("mp_item")),
								cursor.getString(cursor
										.getColumnIndex("media_pack_sort_num")),
								cursor.getString(cursor
										.getColumnIndex("mp_digi_discount")),
								cursor.getString(cursor
										.getColumnIndex("mp_price_before_discount")),
								mItemIdTypeAll,
								cursor.getString(cursor
										.getColumnIndex("qual_discount")), cursor
										.getString(cursor
												.getColumnIndex("mp_lic_expiry")),
                                cursor.getString(cursor
                                        .getColumnIndex("qual_end_date")),
								cursor.getString(cursor
										.getColumnIndex("mp_lic_type")));

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return mediaPack;
	}

	/**
	 * Method to get the number of media packs present in the database
	 * 
	 * @param option
	 *            - clause appended to the query
	 * @return count - number of records
	 */
	public int getMediaPackCount(String option) {

		int count = 0;

		try {
			String countQuery = "SELECT  * FROM media_pack" + option;

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);

			count = cursor.getCount();

			cursor.close();

			// closing the db connection
			db.close();

		} catch (Exception ex) {
		}

		return count;
	}

}
