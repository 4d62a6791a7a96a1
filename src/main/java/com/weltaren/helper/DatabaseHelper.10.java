package com.weltaren.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Database helper methods that check, clear, and delete rows in the media, playlist,
// download, and CEP tables.
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Index on mpack_id, the column used by the pack lookups and deletes below.
	 */
	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	/**
	 * Returns whether a media_item row with this item_id exists.
	 */
	public boolean checkMediaItemById(String pItemId) {
		String selectQuery = "";
		// Starts true, so a query failure reports the item as present. The sibling checks start
		// false and report absent.
		boolean bState = true;
		try {
			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pItemId)});
			if (cursor.getCount() > 0) {
				bState = true;
			} else {
				bState = false;
			}
			cursor.close();
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
		return bState;
	}


	/**
	 * Returns true only when the item exists and its media_type equals "MP", ignoring case. A
	 * missing item, empty type or error gives false.
	 */
	public boolean checkMediaItemMpType(String pItemId) {
		String selectQuery = "";
		boolean bState = false;
		try {
			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pItemId)});
			if (null != cursor) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String mMediaType = cursor.getString(cursor.getColumnIndex("media_type"));
					if (mMediaType != null && mMediaType.length() > 0) {
						if (mMediaType.equalsIgnoreCase("MP")) {
							bState = true;
						}
					}

				} else {
					bState = false;
				}
			}
			cursor.close();
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
		return bState;
	}

	/**
	 * Returns whether a media_pack row with this mpack_id exists; false on error.
	 */
	public boolean checkMediaPackById(String pMpackId) {
		String selectQuery = "";
		boolean bState = false;
		try {
			selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pMpackId)});
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					bState = true;
					cursor.close();
				}
			}

			db.close(); // Closing database connection
		} catch (Exception e) {
		}
		return bState;
	}

	/**
	 * Returns the playlist_id of an existing playlist with this name, the new row id after
	 * inserting one, 1 when the name matches a favourites translation, or 0 on failure. The insert
	 * returns -1 if it fails.
	 */
	public long checkPlaylistName(String mPlaylistName, Context pContext) {
		long insertRow = 0;
		String selectPlaylistNameQuery;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			selectPlaylistNameQuery = "SELECT  * FROM playlist WHERE playlist_name=?";
			Cursor cursor = db.rawQuery(selectPlaylistNameQuery, new String[]{"" + mPlaylistName});
			Log_E("checkPlaylistName selectQuery " + selectPlaylistNameQuery + " mPlaylistName " + mPlaylistName);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
				}
			}
			ContentValues values = new ContentValues();
			values.put("playlist_name", mPlaylistName);
			// Names that match a favourites translation never get a playlist row, so a user
			// playlist cannot take that name.
			if (!N21MobileAppInfo.checkPlaylistNameWithFavTranslations(mPlaylistName)) {
				// Checking if playlist with same name exists or not
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						// With duplicate names the last row's id wins, since every match
						// overwrites insertRow.
						do {
							// playlist_id is read as text and parsed; a non-numeric value throws
							// and 0 is returned.
							insertRow = Long.parseLong(cursor.getString(cursor.getColumnIndex("playlist_id")));
						} while (cursor.moveToNext());
					}
				}
				// If playlist name doesn't exists, then inserting new playlist name into Playlist table
				else {
					insertRow = db.insert("playlist", null, values);
				}
			} else {
				insertRow = 1;
			}
			db.close();
		} catch (Exception e) {
		}
		return insertRow;
	}

	/**
	 * Sets the bought date, bought flag and ML expiry date on an existing item. It returns true
	 * only when the row existed and the update ran, and never inserts a row.
	 */
	public boolean checkUpdateBoughtById(String pItemId, String pPurchasedDate,
                                         String pBought, String pMlExpiryDate) {
		String selectQuery = "";
		boolean bState = false;
		try {
			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pItemId)});
			boolean bUpdated = false;
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					String updateQuery = null;
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						updateQuery = "UPDATE media_item SET bought_date=?, bought=?, ml_expiry_date=? WHERE item_id=?";
						// String.valueOf stores a null argument as the text "null" instead of SQL
						// NULL.
						db.execSQL(updateQuery, new Object[]{String.valueOf(pPurchasedDate), String.valueOf(pBought),
								String.valueOf(pMlExpiryDate), String.valueOf(pItemId)});
						bUpdated = true;
					}
					cursor.close();
				}
			}
			db.close(); // Closing database connection
			bState = bUpdated;
		} catch (Exception e) {

			return bState;
		}
		return bState;
	}

	/**
	 * Empties all six CEP tables. Each delete is a separate statement with no transaction, so a
	 * failure partway leaves the remaining tables filled.
	 */
	public void clearAllCepTable() {
		Log_D( "clearAllCepTable");

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL("delete from mem_cep");
			db.execSQL("delete from mem_cep_month");
			db.execSQL("delete from sub_cep");
			db.execSQL("delete from sub_cep_month");
			db.execSQL("delete from mem_cep_files");
			db.execSQL("delete from cep_files");

			Log_D( "clearAllCepTable");
		} catch (Exception e) {
		}

	}


	/**
	 * Blanks availability on every rec_playlist row, not only the 'Y' rows, but only when at least
	 * one 'Y' row exists. Returns the number of updated rows, or 0.
	 */
	public long clearAvailabilityRecPlayistColumn() {
		String selectPlaylistNameQuery = "";
		long insertRow = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			selectPlaylistNameQuery = "SELECT  * FROM rec_playlist WHERE availability='Y'";
			Cursor cursor = db.rawQuery(selectPlaylistNameQuery, null);
			Log_E("clearAvailabilityRecPlayistColumn selectQuery " + selectPlaylistNameQuery);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
				}
			}

			// create the content values object we are going to use to write the information to the database
			ContentValues values = new ContentValues();
			values.put("availability", "");
			// The 'Y' query serves only as a gate; when no row is 'Y', nothing is updated.
			if (cursor.getCount() > 0) {
				insertRow = db.update("rec_playlist", values, null, null);
			}
			db.close();
		} catch (Exception e) {
		}

		return insertRow;
	}


	/**
	 * Same as clearAvailabilityRecPlayistColumn, applied to rec_playlist_item.
	 */
	public long clearAvailabilityRecPlayistItemColumn() {
		String selectPlaylistNameQuery = "";
		long insertRow = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			selectPlaylistNameQuery = "SELECT  * FROM rec_playlist_item WHERE availability='Y'";
			Cursor cursor = db.rawQuery(selectPlaylistNameQuery, null);
			Log_E("clearAvailabilityRecPlayistItemColumn selectQuery " + selectPlaylistNameQuery);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
				}
			}

			// create the content values object we are going to use to write the information to the database
			ContentValues values = new ContentValues();
			values.put("availability", "");
			if (cursor.getCount() > 0) {
				insertRow = db.update("rec_playlist_item", values, null, null);
			}
			db.close();
		} catch (Exception e) {
		}

		return insertRow;
	}


	public void clearLsEventTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from ls_event");


			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearLsFilesTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from ls_event_files");

			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearMemCepMonthTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from mem_cep_month");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}


	public void clearMemCepTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from mem_cep");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearRecListItemTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from rec_playlist_item");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearRecListTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from rec_playlist");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearSubCepMonthTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from sub_cep_month");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	public void clearSubCepTable() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from sub_cep");
			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	/**
	 * Empties all ticket tables one after another with no transaction; an error stops the
	 * remaining deletes.
	 */
	public void clearTicketTables() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("delete from tickets");
			db.execSQL("delete from tkt_sess_details");
			db.execSQL("delete from tkt_sess_speaker_details");
			db.execSQL("delete from tkt_order_details");
			db.execSQL("delete from tkt_attendee_info");
			db.execSQL("delete from tkt_special_notes");

			db.close(); // Closing database connection
		} catch (Exception e) {
		}
	}

	/**
	 * Opening a readable database only to close it means this call may open a connection first.
	 */
	public void closeDB() {

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log_D("closeDB Exception " + e);
		}
	}


	/**
	 * Deletes cep_files rows matching both the month and the sub-month; returns the count or 0 on
	 * error.
	 */
	public int deleteCepFiles(String pMonthId, String pCepSubMonthId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("cep_files", "cep_month_id=? AND cep_sub_month_id=? ", new String[]{pMonthId, pCepSubMonthId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteCepFilesByTitleId(String pMonthId, String pCepSubMonthId, String pCepTitleId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("cep_files", "cep_month_id=? AND cep_sub_month_id=? AND cep_title_id=? ", new String[]{pMonthId, pCepSubMonthId, pCepTitleId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Only the download in this category is removed; the same item under other categories stays.
	 */
	public int deleteDownloadByCategory(String pItemId, String pDownCategory) {
		int intReturn = 0;


		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Log_E("deleteDownloadByCategory mItemId " + pItemId + " mDownCategory " + pDownCategory);
			intReturn = db.delete("my_downloads", "download_item_id=? AND download_category=? ", new String[]{pItemId, pDownCategory});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Removes every download in the category, whatever the item.
	 */
	public int deleteDownloadByCepCategory(String pDownCategory) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Log_E("deleteDownloadByCepCategory mDownCategory " + pDownCategory);
			intReturn = db.delete("my_downloads", "download_category=?", new String[]{pDownCategory});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteDownloadsRestore() {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A where clause of "1" makes delete return the number of removed rows.
			intReturn = db.delete("my_downloads_restore", "1", null);
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	public int deleteDownloadsRestoreId(String pDownItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("my_downloads_restore", "download_item_id=?", new String[]{pDownItemId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Removes download and playlist rows for items of expired media packs unless the item is also
	 * in the user's own or free media lists.
	 */
	public void deleteExpiredMpFromPlaylistAndDownloads() {


		List<MediaItem> mMediaItemList = new ArrayList<>();
		List<MediaItem> mList = getMyMediaItemList();
		List<MediaItem> mListFreeMedia = getFreeMediaItemList();
		mMediaItemList.addAll(mList);
		mMediaItemList.addAll(mListFreeMedia);

		List<String> mMyMediaItemIdList = new ArrayList<>();
		for (MediaItem mediaItem : mMediaItemList) {
			mMyMediaItemIdList.add(mediaItem.getItemId());
		}
		try {
			SQLiteDatabase db = getReadableDatabase();
			String SORT = "CAST(media_pack_sort_num AS INTEGER) DESC";
			String selectQuery = "SELECT  *  FROM media_pack ORDER BY " + SORT;
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						String mpack_item = cursor.getString(cursor.getColumnIndex("mp_item"));
						// mp_item is a comma-separated list of item ids; a null value throws here
						// and the catch below ends the whole pass silently.
						String[] mpack_item_arr = mpack_item.split(",");
						List<String> mMpItemIdList = Arrays.asList(mpack_item_arr);
						String mp_lic_expiry = cursor.getString(cursor.getColumnIndex("mp_lic_expiry"));
						if (CheckValues.checkNull(mp_lic_expiry)) {
							long mExpiryTime = N21MobileAppInfo.getAccountExpiryDate(mp_lic_expiry);
							// Skips the -100000 sentinel from getAccountExpiryDate; only a real
							// negative value, meaning the license has already expired, triggers
							// removal of the pack's items.
							if (mExpiryTime != -100000 && mExpiryTime < 0) {
								for (String mpItemId : mMpItemIdList) {
									// Items the user owns directly or gets free stay in downloads
									// and playlists even when a pack holding them has expired.
									if (!mMyMediaItemIdList.contains(mpItemId)) {

										deleteField("my_downloads", "download_item_id", mpItemId);
										deleteField("playlist_item", "item_id", mpItemId);


									}
								}
							}
						}


						// The qualification end date runs the same expiry pass as mp_lic_expiry,
						// so either date having passed is enough to remove the items.
						mp_lic_expiry = cursor.getString(cursor.getColumnIndex("qual_end_date"));
						if (CheckValues.checkNull(mp_lic_expiry)) {
							long mExpiryTime = N21MobileAppInfo.getAccountExpiryDate(mp_lic_expiry);
							if (mExpiryTime != -100000 && mExpiryTime < 0) {
								for (String mpItemId : mMpItemIdList) {
									if (!mMyMediaItemIdList.contains(mpItemId)) {

										deleteField("my_downloads", "download_item_id", mpItemId);
										deleteField("playlist_item", "item_id", mpItemId);


									}
								}
							}
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close(); // Closing database connection
		} catch (Exception e) {
		}

	}

	/**
	 * Deletes every row of pTable where pTableColumn equals Value and returns the count, or 0 if
	 * the delete throws. The column name is concatenated into the clause, so only the value is
	 * bound.
	 */
	public int deleteField(String pTable, String pTableColumn, String Value) {

		int iRow = 0;
		try {

			// This connection is left open because deleteExpiredMpFromPlaylistAndDownloads calls
			// it repeatedly while its own cursor is still being read.
			SQLiteDatabase db = this.getWritableDatabase();
			iRow = db.delete(pTable, pTableColumn + "=?", new String[]{Value});

		} catch (Exception e2) {
		}
		return iRow;
	}


	/**
	 * Deletes only the media_pack row; the pack's items, downloads and playlist entries are left
	 * in place.
	 */
	public int deleteMediaPack(String pItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			//Delete Media Pack From Media Pack Table
			intReturn = db.delete("media_pack",
					"mpack_id=?", new String[]{pItemId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteMemCepFiles(String pMonthId, String pMemTransactionId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("mem_cep_files", "cep_month_id=? AND mem_trans_id=? ", new String[]{pMonthId, pMemTransactionId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	public int deleteMemCepFilesByTitleId(String pMonthId, String pMemTransactionId, String pCepTitleId) {
		int intReturn = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			intReturn = db.delete("mem_cep_files", "cep_month_id=? AND mem_trans_id=? AND cep_title_id=? ", new String[]{pMonthId, pMemTransactionId, pCepTitleId});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Always returns 0; execSQL does not report how many rows it deleted.
	 */
	public int deleteMultipleAttachItemsById(String pItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "DELETE FROM notification_attachments WHERE item_id=?";
			db.execSQL(selectQuery, new Object[]{String.valueOf(pItemId)});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

	/**
	 * Always returns 0, for the same reason as deleteMultipleAttachItemsById.
	 */
	public int deleteMultipleOldSubTitlesById(String pItemId) {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "DELETE FROM subtitles WHERE item_id=?";
			db.execSQL(selectQuery, new Object[]{String.valueOf(pItemId)});
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Removes rows whose availability was blanked or never set. Once availability is cleared, rows
	 * re-marked 'Y' survive this. Always returns 0, because execSQL gives no row count.
	 */
	public int deleteNotAvailableRecList() {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "DELETE FROM rec_playlist WHERE availability IS NULL  OR  TRIM (availability)=''";
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}


	/**
	 * Same as deleteNotAvailableRecList, applied to rec_playlist_item; always returns 0.
	 */
	public int deleteNotAvailableRecListItem() {
		int intReturn = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "DELETE FROM rec_playlist_item WHERE availability IS NULL  OR  TRIM (availability)=''";

			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
		}
		return intReturn;
	}

}
