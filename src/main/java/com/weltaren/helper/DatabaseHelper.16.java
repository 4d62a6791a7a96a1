package com.weltaren.helper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.Downloads;
import com.weltaren.model.modellist.DownloadItemList;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and prunes the my_downloads table; each query method opens its own database handle and
 * closes it before returning.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	/**
	 * Builds the list of completed downloads together with their media details.
	 * Media library items that are no longer active or enabled are removed from the downloads table.
	 *
	 * @param context unused
	 * @return the downloaded items, their paths and the CEP / media library counts
	 */
	public DownloadItemList getDownloadItemList(Context context) {

		ArrayList<HashMap<String, String>> downloadItems = new ArrayList<>();

		int cepDownCount = 0;
		int mediaDownCount = 0;

		ArrayList<String> filesList = new ArrayList<>();

		String selectQuery = "SELECT * FROM my_downloads";

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					do {
						// Only rows whose download_status reads "true" (any case) are considered;
						// a null status throws and ends the scan via the catch below.
						if (c.getString(c.getColumnIndex("download_status")).equalsIgnoreCase("true")) {

							HashMap<String, String> itemHash = new HashMap<>();
							itemHash.put("download_id", c.getString(c.getColumnIndex("download_id")));
							itemHash.put("download_title", c.getString(c.getColumnIndex("download_title")));
							itemHash.put("download_item_id", c.getString(c.getColumnIndex("download_item_id")));
							itemHash.put("download_category", c.getString(c.getColumnIndex("download_category")));
							itemHash.put("download_path", c.getString(c.getColumnIndex("download_path")));
							itemHash.put("date_added", c.getString(c.getColumnIndex("date_added")));
							itemHash.put("download_status", c.getString(c.getColumnIndex("download_status")));

							// CEP and MEMCEP rows store a compound item id, so it goes through
							// splitSeparator before the lookup; media library rows below use the
							// raw id.
							if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_CEP)) {

								Cursor cFileItem = getCepFilesCursorById(N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("download_item_id"))));
								if (cFileItem != null) {
									// A row is counted and listed only when the lookup finds a
									// match, so downloads whose file record has gone are silently
									// left out of the result.
									if (cFileItem.getCount() > 0) {
										itemHash.put("media_key", cFileItem.getString(cFileItem.getColumnIndex("file_key")));
										itemHash.put("media_uuid", cFileItem.getString(cFileItem.getColumnIndex("cep_title_uuid")));
										itemHash.put("file_ext", cFileItem.getString(cFileItem.getColumnIndex("file_ext")));
										itemHash.put("media_cat_id", cFileItem.getString(cFileItem.getColumnIndex("cep_month_id")));
										itemHash.put("item_title", cFileItem.getString(cFileItem.getColumnIndex("file_title")));
										itemHash.put("bio_id", cFileItem.getString(cFileItem.getColumnIndex("bio_id")));
										itemHash.put("bio_name", cFileItem.getString(cFileItem.getColumnIndex("bio_name")));
										// CEP rows have no image, credits or purchase data, so
										// these keys are set to empty strings to give every item
										// the same key set as media library items.
										itemHash.put("ml_img_url", "");
										itemHash.put("date_created", cFileItem.getString(cFileItem.getColumnIndex("title_last_updated_date")));
										itemHash.put("duration", cFileItem.getString(cFileItem.getColumnIndex("file_duration")));
										itemHash.put("credits", "");
										itemHash.put("bought", "");

										cepDownCount++;
										// filesList and downloadItems are always appended
										// together, so index i in one matches index i in the
										// other.
										filesList.add(c.getString(c.getColumnIndex("download_path")));
										downloadItems.add(itemHash);
									}
								}
							} else if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP)) {

								Cursor cFileItem = getMemCepFilesCursorById(N21MobileAppInfo.splitSeparator(c.getString(c.getColumnIndex("download_item_id"))));
								if (cFileItem != null) {
									if (cFileItem.getCount() > 0) {
										itemHash.put("media_key", cFileItem.getString(cFileItem.getColumnIndex("file_key")));
										itemHash.put("media_uuid", cFileItem.getString(cFileItem.getColumnIndex("cep_title_uuid")));
										itemHash.put("file_ext", cFileItem.getString(cFileItem.getColumnIndex("file_ext")));
										itemHash.put("media_cat_id", cFileItem.getString(cFileItem.getColumnIndex("cep_month_id")));
										itemHash.put("item_title", cFileItem.getString(cFileItem.getColumnIndex("file_title")));
										itemHash.put("bio_id", cFileItem.getString(cFileItem.getColumnIndex("bio_id")));
										itemHash.put("bio_name", cFileItem.getString(cFileItem.getColumnIndex("bio_name")));
										itemHash.put("ml_img_url", "");
										itemHash.put("date_created", cFileItem.getString(cFileItem.getColumnIndex("title_last_updated_date")));
										itemHash.put("duration", cFileItem.getString(cFileItem.getColumnIndex("file_duration")));
										itemHash.put("credits", "");
										itemHash.put("bought", "");

										// MEMCEP downloads are added to the CEP count, so
										// cepDownCount covers both categories.
										cepDownCount++;
										filesList.add(c.getString(c.getColumnIndex("download_path")));
										downloadItems.add(itemHash);
									}
								}
							} else if (c.getString(c.getColumnIndex("download_category")).equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {

								Cursor cMediaItem = getMediaItemCursorById(c.getString(c.getColumnIndex("download_item_id")));
								if (cMediaItem != null) {
									if (cMediaItem.getCount() > 0) {

										itemHash.put("media_key", cMediaItem.getString(cMediaItem.getColumnIndex("media_key")));
										itemHash.put("media_uuid", cMediaItem.getString(cMediaItem.getColumnIndex("media_uuid")));

										itemHash.put("file_ext", cMediaItem.getString(cMediaItem.getColumnIndex("file_ext")));
										itemHash.put("media_cat_id", cMediaItem.getString(cMediaItem.getColumnIndex("media_cat_id")));
										itemHash.put("item_title", cMediaItem.getString(cMediaItem.getColumnIndex("item_title")));

										itemHash.put("bio_id", cMediaItem.getString(cMediaItem.getColumnIndex("bio_id")));
										itemHash.put("bio_name", cMediaItem.getString(cMediaItem.getColumnIndex("bio_name")));
										itemHash.put("ml_img_url", cMediaItem.getString(cMediaItem.getColumnIndex("ml_img_url")));
										itemHash.put("last_updated", cMediaItem.getString(cMediaItem.getColumnIndex("last_updated")));

										itemHash.put("date_created", cMediaItem.getString(cMediaItem.getColumnIndex("date_created")));
										itemHash.put("duration", cMediaItem.getString(cMediaItem.getColumnIndex("duration")));
										itemHash.put("credits", cMediaItem.getString(cMediaItem.getColumnIndex("credits")));
										itemHash.put("bought", cMediaItem.getString(cMediaItem.getColumnIndex("bought")));
										itemHash.put("ml_expiry_date", cMediaItem.getString(cMediaItem.getColumnIndex("ml_expiry_date")));
										itemHash.put("ml_license_type", cMediaItem.getString(cMediaItem.getColumnIndex("ml_license_type")));
										itemHash.put("available_mem", cMediaItem.getString(cMediaItem.getColumnIndex("available_mem")));

										boolean bAdd = checkFreePaid(cMediaItem.getString(cMediaItem.getColumnIndex("bought")), cMediaItem.getString(cMediaItem.getColumnIndex("credits")));
										String mp_free_tag = cMediaItem.getString(cMediaItem.getColumnIndex("mp_free_tag"));
										// Items tagged free are always kept
										if (CheckValues.checkNull(mp_free_tag) && mp_free_tag.equalsIgnoreCase("Y"))
											bAdd = true;

										Log_E("getDownloadItemList bAdd " + bAdd + " bought " + cMediaItem.getString(cMediaItem.getColumnIndex("bought"))
										  + " credits " + cMediaItem.getString(cMediaItem.getColumnIndex("credits")));

										// A media library item is kept only when it passes three
										// checks in turn: free or paid, active, then ml_enabled. A
										// "Y" free tag overrides each check, so free items are
										// never pruned.
										if (bAdd) {
											boolean bCheckActive = checkActiveMediaItem(cMediaItem.getString(cMediaItem.getColumnIndex("is_active")), cMediaItem.getString(cMediaItem.getColumnIndex("bought")));
											if (CheckValues.checkNull(mp_free_tag) && mp_free_tag.equalsIgnoreCase("Y"))
												bCheckActive = true;

											if (bCheckActive) {
												boolean bCheckMlEnabled = checkMLEnabled(cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")), cMediaItem.getString(cMediaItem.getColumnIndex("bought")));
												if (CheckValues.checkNull(mp_free_tag) && mp_free_tag.equalsIgnoreCase("Y"))
													bCheckMlEnabled = true;

												if (bCheckMlEnabled) {
													mediaDownCount++;
													filesList.add(c.getString(c.getColumnIndex("download_path")));
													downloadItems.add(itemHash);

													Log_E("getDownloadItemList bCheckActive true bCheckMlEnabled true: " + cMediaItem.getString(cMediaItem.getColumnIndex("is_active"))
													  + " mlEnabled " + cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")));

												} else {
													Log_E("getDownloadItemList bCheckActive true bCheckMlEnabled false: " + cMediaItem.getString(cMediaItem.getColumnIndex("is_active"))
													  + " bought " + cMediaItem.getString(cMediaItem.getColumnIndex("bought"))
													  + " mlEnabled " + cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")));

													// Deleting inside the loop is keyed by
													// download_item_id, so every row sharing that id is
													// removed, not just the current one; the open cursor
													// still walks the result set it already holds.
													deleteDownField(c.getString(c.getColumnIndex("download_item_id")));
												}

											} else {
												Log_E("getDownloadItemList bCheckActive false: " + cMediaItem.getString(cMediaItem.getColumnIndex("is_active"))
												  + " bought " + cMediaItem.getString(cMediaItem.getColumnIndex("bought"))
												  + " mlEnabled " + cMediaItem.getString(cMediaItem.getColumnIndex("ml_enabled")));

												// Same pruning as the ml_enabled branch, here
												// because the item is not active. An item that fails
												// only checkFreePaid is neither listed nor deleted.
												deleteDownField(c.getString(c.getColumnIndex("download_item_id")));
											}

										}

									}
								}

							}
						}

					} while (c.moveToNext());
				}
				c.close();
			}

			// Reached only when no exception occurs; on failure the cursor and database stay open
			// and whatever was collected so far is returned.
			db.close();

		} catch (Exception e) {
		}
		// Never returns null; an empty table or a failed query yields empty lists and zero counts.
		return new DownloadItemList(downloadItems, filesList, cepDownCount, mediaDownCount);
	}

	/**
	 * Looks up the download with the given item id.
	 *
	 * @param id the download item id
	 * @return the last matching download, or an empty one if none matches
	 */
	public Downloads getDownloadsById(String id) {
		Downloads myDownloads = new Downloads();
		try {
			String selectQuery = "SELECT  * FROM my_downloads WHERE download_item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			// String.valueOf turns a null id into the text "null", so a null argument matches no
			// row rather than failing the bind.
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					// Each matching row replaces the previous object, so with duplicate item ids
					// the last row in cursor order wins.
					do {
						myDownloads = new Downloads();

						myDownloads.setDownloadId(c.getInt(c.getColumnIndex("download_id")));
						myDownloads.setDownloadTitle(c.getString(c.getColumnIndex("download_title")));
						myDownloads.setDownloadItemId(c.getString(c.getColumnIndex("download_item_id")));
						// Reads media_key from my_downloads itself; if that column is absent the
						// lookup fails, the catch runs and an empty Downloads is returned.
						myDownloads.setDownloadMediaKey(c.getString(c.getColumnIndex("media_key")));
						myDownloads.setDownloadCategory(c.getString(c.getColumnIndex("download_category")));
						myDownloads.setDownloadPath(c.getString(c.getColumnIndex("download_path")));
						myDownloads.setDateAdded(c.getString(c.getColumnIndex("date_added")));
						myDownloads.setDownloadStatus(c.getString(c.getColumnIndex("download_status")));

					} while (c.moveToNext());
				}
				c.close();
			}

			db.close();
			return myDownloads;
		} catch (Exception e) {
			return myDownloads;
		}
	}

}
