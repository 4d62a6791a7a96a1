package com.weltaren.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	String createMediaPackIndex = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log_E("onUpgrade Upgrading database from version " + oldVersion + " to " + newVersion);

		try {

			// onCreate runs before any step, so the steps below work against whatever tables
			// onCreate leaves in place.
			onCreate(db);

			// Each case runs only its own single step: cases 1 to 26 end in break, so an upgrade
			// from one of those versions applies that one step and then goes on to updateTable.
			switch (oldVersion) {

				case 1 :
					// 1 to 2 : adding columns ms_lic_validity, ms_share_limit, ms_share_views in profile
					Cursor cursor = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex11 = cursor.getColumnIndex("ms_lic_validity");
					int colIndex12 = cursor.getColumnIndex("ms_share_limit");
					int colIndex13 = cursor.getColumnIndex("ms_share_views");

					Log_D("onUpgrade colIndex11 val " + colIndex11 +
							" colIndex12 " + colIndex12 + " colIndex13 " + colIndex13);

					// Each ALTER runs only when the column is not already there, so repeating this
					// step does not fail on a duplicate column.
					if (colIndex11 > 0) {
						Log_D("onUpgrade columns ms_lic_validity in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN ms_lic_validity TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_lic_validity in profile newVersion " + newVersion);
					}

					if (colIndex12 > 0) {
						Log_D("onUpgrade columns ms_share_limit in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN ms_share_limit TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_share_limit in profile newVersion " + newVersion);
					}

					if (colIndex13 > 0) {
						Log_D("onUpgrade columns ms_share_views in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN ms_share_views TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_share_views in profile newVersion " + newVersion);
					}
					break;

				case 2 :
					// 2 to 3 : creating table track_usage and adding column cep_month_updated in mem_cep_month, sub_cep_month
					String CREATE_TABLE_MEMB_TRACK_USAGE = "CREATE TABLE IF NOT EXISTS track_usage ( item_id TEXT, user_ip TEXT, view_date TEXT, usage_type TEXT, view_type TEXT)";
					// IF NOT EXISTS lets this step be repeated after the table already exists.
					db.execSQL(CREATE_TABLE_MEMB_TRACK_USAGE);

					// Each table needs its own cursor because getColumnIndex only sees the columns
					// of the query it belongs to.
					Cursor cursor01 = db.rawQuery("SELECT  * FROM mem_cep_month", null);
					int colIndex21 = cursor01.getColumnIndex("cep_month_updated");
					Cursor cursor02 = db.rawQuery("SELECT  * FROM sub_cep_month", null);
					int colIndex22 = cursor02.getColumnIndex("cep_month_updated");

					Log_D("onUpgrade colIndex21 val " + colIndex21 + " colIndex22 " + colIndex22);

					if (colIndex21 > 0) {
						Log_D("onUpgrade columns cep_month_updated in mem_cep_month is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE mem_cep_month ADD COLUMN cep_month_updated TEXT");
						Log_E("onUpgrade ADD new COLUMN cep_month_updated in mem_cep_month newVersion " + newVersion);
					}

					if (colIndex22 > 0) {
						Log_D("onUpgrade columns cep_month_updated in sub_cep_month is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE sub_cep_month ADD COLUMN cep_month_updated TEXT");
						Log_E("onUpgrade ADD new COLUMN cep_month_updated in sub_cep_month newVersion " + newVersion);
					}
					break;

				case 3 :
					// adding column lang_code in mem_cep_files and cep_files,
					// media_type in media_item and pack_type in media_pack
					Cursor cursor03 = db.rawQuery("SELECT  * FROM mem_cep_files", null);
					int colIndex31 = cursor03.getColumnIndex("lang_code");
					Cursor cursor04 = db.rawQuery("SELECT  * FROM cep_files", null);
					int colIndex32 = cursor04.getColumnIndex("lang_code");
					Cursor cursor05 = db.rawQuery("SELECT  * FROM media_item", null);
					int colIndex33 = cursor05.getColumnIndex("media_type");
					Cursor cursor06 = db.rawQuery("SELECT  * FROM media_pack", null);
					int colIndex34 = cursor06.getColumnIndex("pack_type");

					Log_D("onUpgrade colIndex31 val " + colIndex31 + " colIndex32 " + colIndex32 + " colIndex33 " + colIndex33 + " colIndex34 " + colIndex34);

					if (colIndex31 > 0) {
						Log_D("onUpgrade columns lang_code in mem_cep_files is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE mem_cep_files ADD COLUMN lang_code TEXT");
						Log_E("onUpgrade ADD new COLUMN lang_code in mem_cep_files newVersion " + newVersion);
					}

					if (colIndex32 > 0) {
						Log_D("onUpgrade columns lang_code in cep_files is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE cep_files ADD COLUMN lang_code TEXT");
						Log_E("onUpgrade ADD new COLUMN lang_code in cep_files newVersion " + newVersion);
					}

					if (colIndex33 > 0) {
						Log_D("onUpgrade columns media_type in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN media_type TEXT");
						Log_E("onUpgrade ADD new COLUMN media_type in media_item newVersion " + newVersion);
					}

					if (colIndex34 > 0) {
						Log_D("onUpgrade columns pack_type in media_pack is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_pack ADD COLUMN pack_type TEXT");
						Log_E("onUpgrade ADD new COLUMN pack_type in media_pack newVersion " + newVersion);
					}
					break;

				case 4 :
					//Table creation existing column checking not neccessary
					String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS notification ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, notification_content TEXT, notification_target TEXT, notification_read TEXT,item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, short_content TEXT, long_content TEXT, starred TEXT )";

					// A new table has no earlier columns to check, so a plain CREATE with IF NOT
					// EXISTS is enough.
					db.execSQL(CREATE_TABLE_NOTIFICATION);
					break;

				case 5 :
					String CREATE_TABLE_MY_DOWNLOADS_RESTORE = "CREATE TABLE IF NOT EXISTS my_downloads_restore ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";

					db.execSQL(CREATE_TABLE_MY_DOWNLOADS_RESTORE);
					break;

				case 6 :
					String CREATE_TABLE_PLAYBACK = "CREATE TABLE IF NOT EXISTS playback ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, playback_duration TEXT, playback_type TEXT, playback_category TEXT)";

					db.execSQL(CREATE_TABLE_PLAYBACK);
					break;

				case 7 :
					// 7 to 8 : adding column ml_enabled in media_item
					Cursor cursor12 = db.rawQuery("SELECT  * FROM media_item", null);
					int colIndex71 = cursor12.getColumnIndex("ml_enabled");

					if (colIndex71 > 0) {
						Log_D("onUpgrade columns ml_enabled in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ml_enabled TEXT");
						Log_E("onUpgrade ADD new COLUMN ml_enabled in media_item newVersion " + newVersion);
					}
					break;

				case 8 :
					// 8 to 9 : adding column mp_sort_num in media_item
					Cursor cursor13 = db.rawQuery("SELECT  * FROM media_item", null);
					int colIndex81 = cursor13.getColumnIndex("mp_sort_num");

					if (colIndex81 > 0) {
						Log_D("onUpgrade columns mp_sort_num in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN mp_sort_num TEXT");
						Log_E("onUpgrade ADD new COLUMN mp_sort_num in media_item newVersion " + newVersion);
					}
					break;

				case 9 :
					// 9 to 10 : adding columns ml_payment_mode, ms_payment_mode, ms_type, ms_license_type
					// 						in media_item
					Cursor cursor14 = db.rawQuery("SELECT  * FROM media_item", null);
					// One cursor on media_item answers all four column checks, because they are
					// all about the same table.
					int colIndex91 = cursor14.getColumnIndex("ml_payment_mode");
					int colIndex92 = cursor14.getColumnIndex("ms_payment_mode");
					int colIndex93 = cursor14.getColumnIndex("ms_type");
					int colIndex94 = cursor14.getColumnIndex("ms_license_type");

					Log_D("onUpgrade colIndex91 val " + colIndex91 + " colIndex92 " + colIndex92 +
							" colIndex93 " + colIndex93 + " colIndex94 " + colIndex94);

					if (colIndex91 > 0) {
						Log_D("onUpgrade columns ml_payment_mode in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ml_payment_mode TEXT");
						Log_E("onUpgrade ADD new COLUMN ml_payment_mode in media_item newVersion " + newVersion);
					}

					if (colIndex92 > 0) {
						Log_D("onUpgrade columns ms_payment_mode in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ms_payment_mode TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_payment_mode in media_item newVersion " + newVersion);
					}

					if (colIndex93 > 0) {
						Log_D("onUpgrade columns ms_type in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ms_type TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_type in media_item newVersion " + newVersion);
					}

					if (colIndex94 > 0) {
						Log_D("onUpgrade columns ms_license_type in media_item is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_item ADD COLUMN ms_license_type TEXT");
						Log_E("onUpgrade ADD new COLUMN ms_license_type in media_item newVersion " + newVersion);
					}
					break;

				case 10 :
					// 10 to 11 : adding column media_pack_sort_num in media_pack and cep_license_issued in mem_cep_month
					Cursor cursor15 = db.rawQuery("SELECT  * FROM media_pack", null);
					int colIndex101 = cursor15.getColumnIndex("media_pack_sort_num");
					Cursor cursor16 = db.rawQuery("SELECT  * FROM mem_cep_month", null);
					int colIndex102 = cursor16.getColumnIndex("cep_license_issued");

					Log_D("onUpgrade colIndex101 val " + colIndex101 + " colIndex102 " + colIndex102);

					if (colIndex101 > 0) {
						Log_D("onUpgrade columns media_pack_sort_num in media_pack is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE media_pack ADD COLUMN media_pack_sort_num TEXT");
						Log_E("onUpgrade ADD new COLUMN media_pack_sort_num in media_pack newVersion " + newVersion);
					}

					if (colIndex102 > 0) {
						Log_D("onUpgrade columns cep_license_issued in mem_cep_month is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE mem_cep_month ADD COLUMN cep_license_issued TEXT");
						Log_E("onUpgrade ADD new COLUMN cep_license_issued in mem_cep_month newVersion " + newVersion);
					}
					break;

				case 11 :
					//11 to 12 : Adding table subtitles, column activity_report in profile
					String CREATE_TABLE_MEMB_SUBTITLES = "CREATE TABLE IF NOT EXISTS subtitles ( subtitles_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, subtitles_label TEXT, subtitles_path TEXT, category TEXT, track_lang_code TEXT)";

					db.execSQL(CREATE_TABLE_MEMB_SUBTITLES);

					// The subtitles table is created before profile is altered, and the two
					// changes do not depend on each other.
					Cursor cursor17 = db.rawQuery("SELECT  * FROM profile", null);

					int colIndex111 = cursor17.getColumnIndex("activity_report");
					Log_D("onUpgrade colIndex111 val " + colIndex111);

					if (colIndex111 > 0) {
						Log_D("onUpgrade columns activity_report in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN activity_report TEXT");
						Log_E("onUpgrade ADD new COLUMN activity_report in profile newVersion " + newVersion);
					}
					break;

				case 12 :
					//12 to 13 : Adding table column live_stream in profile
					Cursor cursor18 = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex121 = cursor18.getColumnIndex("live_stream");

					Log_D("onUpgrade colIndex121 val " + colIndex121);

					if (colIndex121 > 0) {
						Log_D("onUpgrade columns live_stream in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN live_stream TEXT");
						Log_E("onUpgrade ADD new COLUMN live_stream in profile newVersion " + newVersion);
					}
					break;

				case 13 :
					//13 to 14 : Adding table columns memb_type and mem_id in profile
					Cursor cursor20 = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex131 = cursor20.getColumnIndex("memb_type");
					int colIndex132 = cursor20.getColumnIndex("mem_id");

					Log_D("onUpgrade colIndex131 val " + colIndex131 + " colIndex132 val " + colIndex132);

					if (colIndex131 > 0) {
						Log_D("onUpgrade columns memb_type in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN memb_type TEXT");
						Log_E("onUpgrade ADD new COLUMN memb_type in profile newVersion " + newVersion);
					}

					if (colIndex132 > 0) {
						Log_D("onUpgrade columns mem_id in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN mem_id TEXT");
						Log_E("onUpgrade ADD new COLUMN mem_id in profile newVersion " + newVersion);
					}
					break;

				case 14 :
					//14 to 15 : Adding table column for physical_tools to Profile
					Cursor cursor22 = db.rawQuery("SELECT  * FROM profile", null);
					int colIndex141 = cursor22.getColumnIndex("physical_tools");

					Log_D("onUpgrade colIndex141 val " + colIndex141);

					if (colIndex141 > 0) {
						Log_D("onUpgrade columns physical_tools in profile is already present newVersion " + newVersion);
					} else {
						db.execSQL("ALTER TABLE profile ADD COLUMN physical_tools TEXT");
						Log_E("onUpgrade ADD new COLUMN physical_tools in profile newVersion " + newVersion);
					}
					break;

				case 15:
					// 15 to 16
					updateVersion15to16(db,newVersion);
					break;

				case 16 :
					// 16 to 17
					updateVersion16to17(db,newVersion);
					break;

				case 17 :
					// 17 to 18
					updateVersion17to18(db,newVersion);
					break;

				case 18 :
					// 18 to 19
					updateVersion18to19(db,newVersion);
					break;

				case 19 :
					// 19 to 20
					updateVersion19to20(db,newVersion);
					break;

				case 20:
					// 20 to 21
					updateVersion20to21(db,newVersion);
					break;

				case 21:
					// 21 to 22
					updateVersion21to22(db,newVersion);
					break;

				case 22:
					// 22 to 23
					updateVersion22to23(db,newVersion);
					break;

				case 23:
					// 23 to 24
					updateVersion23to24(db,newVersion);
					break;

				case 24:
					// 24 to 25
					updateVersion24to25(db,newVersion);
					break;

				case 25:
					// 25 to 26
					updateVersion25to26(db,newVersion);
					break;

				case 26:
					// 26 to 27
					updateVersion26to27(db,newVersion);
					break;

				// from here on each step falls through to the next one
				case 27:
					// 27 to 28
					updateVersion27to28(db,newVersion);

				case 28:
					// 28 to 29
					updateVersion28to29(db,newVersion);

				case 29 :
					// 29 to 30
					updateVersion29to30(db,newVersion);

				case 30 :
					// 30 to 31
					updateVersion30to31(db,newVersion);

				case 31 :
					// 31 to 32
					updateVersion31to32(db,newVersion);

				case 32 :
					// 32 to 33
					updateVersion32to33(db,newVersion);

				case 33 :
					// 33 to 34
					updateVersion33to34(db,newVersion);

				case 34 :
					// 34 to 35
					updateVersion34to35(db,newVersion);

				// Any oldVersion not listed above ends here, and the catch below swallows the
				// exception, so updateTable is not reached.
				default:
					throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
			}

			// This runs only when the switch leaves through a break.
			updateTable(db, oldVersion, newVersion);

		} catch (Exception e) {
			// upgrade errors are ignored
		}

	}

	/**
	 * Deletes rows of playlist_item for this playlist whose playitem_id is not among the `limit`
	 * highest playitem_id values. With limit 3 and ids 1 to 5, ids 4 and 5 fall outside the top
	 * three (3, 4, 5)... ids 1 and 2 are removed and 3, 4, 5 remain.
	 */
	public int removePlayListCount(int playlist_id, int limit) {

		int total_records = 0;
		String selectQuery = null;

		SQLiteDatabase db = null;

		// playlist_id and limit are ints, so joining them into the SQL text can only insert
		// digits.
		selectQuery = "DELETE FROM playlist_item WHERE playlist_id="
				+ playlist_id + " AND playitem_id NOT IN ( SELECT  playitem_id  FROM playlist_item ORDER BY  playitem_id DESC LIMIT "
				+ limit + " )";

		try {

			db = this.getWritableDatabase();
			// The DELETE goes through rawQuery, and the returned cursor's count is what this
			// method reports.
			Cursor cursor = db.rawQuery(selectQuery, null);
			Log_E("removePlayListCount selectQuery " + selectQuery);
			total_records = cursor.getCount();

			// The connection is closed only on success. If an exception is thrown, it stays open
			// and 0 or the count reached is returned.
			db.close(); // Closing database connection

		} catch (Exception e) {
			// ignored, returns the count reached so far
		}

		return total_records;
	}

	/**
	 * Marks an entry of the recommended playlist as hidden, inserting a row if none exists.
	 */
	public long updateHideStatusRecList( String playlist_item_id) {

		// Holds the number of rows changed by update, or the new row id (-1 on failure) from
		// insert.
		long bResult = 0;
		String selectQuery = null;
		SQLiteDatabase db= null;

		try {
			db = this.getWritableDatabase();

			selectQuery = "SELECT  * FROM rec_playlist WHERE rec_playlist_id=?";
			// The id is passed as a bound argument, so its text never becomes part of the SQL.
			Cursor cursor = db.rawQuery(selectQuery, new String[] {"" + playlist_item_id+ ""});
			Log_E("InsertUpdatePlaylist selectQuery "+ selectQuery +" playlist id " + playlist_item_id);

			if(cursor != null)
				cursor.moveToFirst();

			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			values.put("hidden", "Y");

			// An existing row is updated in place. Otherwise a new row is inserted that carries
			// only hidden = "Y".
			if(cursor.getCount()>0) {
				bResult = db.update("rec_playlist", values , "rec_playlist_id=?",
						new String[] {"" + playlist_item_id + ""});
			}
			else
			{
				bResult = db.insert("rec_playlist", null, values);

			}

			// Closing database connection
			db.close();
		} catch (Exception e) {
			// ignored, returns the result reached so far
		}
		return bResult;
	}


	/**
	 * Sets long_content on every notification whose item_id matches. It returns the number of rows
	 * changed, and 0 when none match or an error occurs.
	 */
	public long updateLongMessage( String notification_id, String long_content ) {
		long bResult =0;
		String selectQuery = null;
		SQLiteDatabase db= null;

		try {
			db = this.getWritableDatabase();

			// The match is on item_id even though the parameter is named notification_id.
			selectQuery = "SELECT  * FROM notification WHERE item_id=?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] {"" + notification_id  +""});
			Log_E("updateLongMessage selectQuery "+ selectQuery +" notification  id " + notification_id);

			if(cursor != null)
				cursor.moveToFirst();

			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();

			values.put("long_content", long_content);


			// No row is inserted when nothing matches. The method only updates.
			if(cursor.getCount()>0) {
				bResult = db.update("notification", values, "item_id=?",
						new String[] {"" + notification_id + ""});
			}
			// Closing database connection
			db.close();
		} catch (Exception e) {
			// ignored, returns the result reached so far
		}
		return bResult;
	}

	/*
	*  @param  item_id and item_description
	*  @returns true if update, and false Exception
	*/

	public boolean updateMediaItem(String item_id, String item_description) {

		// Stays false when any exception is thrown, so a caller can tell only "ran without error"
		// from "failed".
		boolean bUpdate=false;
		try {

			StringBuffer str = new StringBuffer();
			str.append("UPDATE media_item SET item_desc= ?");
			str.append(" WHERE item_id=?");

			String updateQuery = str.toString();

			// The readable database is used, and the UPDATE goes through execSQL on it.
			SQLiteDatabase db = this.getReadableDatabase();
			// Bound arguments keep item_description and item_id out of the SQL text. The order
			// must match the two ? marks: description first, id second.
			db.execSQL(updateQuery, new Object[] {item_description, item_id});

			db.close();
			// Set even when no row has this item_id, because execSQL does not report how many rows
			// changed.
			bUpdate=true;

		} catch (SQLException sqlException) {
			// update failed
		} catch (Exception e) {
			// update failed
		}

		return bUpdate;
	}

	/*
	 *  @param  item_id and ms_last_share_date, ms_share_count
	 *  @returns true if update, and false Exception
	 */

	public boolean updateMediaShareDetailAll(String item_id, String ms_last_share_date,
                                             String ms_share_count) {

		// True only when a media_item row with this item_id exists and the update ran without an
		// exception.
		boolean bUpdate=false;
		String selectQuery = null;

		try {

			selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			// The lookup first checks that the item exists, so a missing item returns false rather
			// than a silent no-op update.
			Cursor cursor = db.rawQuery(selectQuery, new String[] {"" + item_id});

			boolean updated = false;
			// A null or empty cursor skips the update, and updated stays false.
			if(cursor != null && cursor.getCount() > 0) {

				// moving to first row
				cursor.moveToFirst();
				if ( !cursor.isAfterLast() ) {

					StringBuffer str = new StringBuffer();
					str.append("UPDATE media_item SET ms_last_share_date=?");
					str.append(", ms_share_count=?");
					str.append(" WHERE item_id=?");

					String updateQuery = str.toString();

					// The argument order follows the placeholders: share date, then share count,
					// then item id.
					db.execSQL(updateQuery, new Object[] {ms_last_share_date, ms_share_count, item_id});

					updated=true;
				}

				// The cursor is closed only inside this branch, so an empty cursor is left open.
				cursor.close();

			}

			db.close();
			bUpdate = updated;

		} catch (SQLException sqlException) {
			// update failed
		} catch (Exception e) {
			// update failed
		}

		return bUpdate;
	}

	/*
	 *  @param  item_id and acquired_date, ms_licensed,
	 *  @returns true if update, and false Exception
	 */

	public boolean updateMediaShareLicense(String item_id, String acquired_date,
                                           String ms_licensed) {

		// Like updateMediaItem, the result is true whenever execSQL does not throw, whether or not
		// a row matched.
		boolean bUpdate=false;
		try {

			StringBuffer str = new StringBuffer();
			str.append("UPDATE media_item SET ms_licensed=?");
			str.append(", acquired_date= ?");
			str.append(" WHERE item_id=?");

			String updateQuery = str.toString();

			SQLiteDatabase db = this.getReadableDatabase();

			// Argument order must match the SET clause: ms_licensed first, then acquired_date,
			// then item_id.
			db.execSQL(updateQuery, new Object[] {ms_licensed, acquired_date, item_id});

			db.close();
			bUpdate=true;

		} catch (SQLException sqlException) {
			// update failed
		} catch (Exception e) {
			// update failed
		}

		return bUpdate;
	}

}
