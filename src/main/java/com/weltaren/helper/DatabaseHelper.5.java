package com.weltaren.helper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Index DDL kept as fields and run from updateVersion32to33. Each uses IF NOT EXISTS, so
	 * running it again on a database that already has the index does nothing.
	 */
	String mediaItemIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediaitem_item_id ON media_item ( item_id ) ";
	String indexMediaItemBought = "CREATE INDEX IF NOT EXISTS idx_mediaitem_bought ON media_item ( bought ) ";
	String indexMediaItemTitle = "CREATE INDEX IF NOT EXISTS idx_mediaitem_title ON media_item ( item_title ) ";
	String indexMediaItemIsActive = "CREATE INDEX IF NOT EXISTS idx_mediaitem_is_active ON media_item ( is_active ) ";
	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";
	String indexMemCepFilesMonthId = "CREATE INDEX IF NOT EXISTS idx_mem_cep_files_month_id ON mem_cep_files ( cep_month_id ) ";
	String indexMemCepFilesTransId = "CREATE INDEX IF NOT EXISTS idx_mem_cep_files_trans_id ON mem_cep_files ( mem_trans_id ) ";

    /**
     * Creates the ticket tables. newVersion is not used here. Any failure is logged and swallowed,
     * so tables after the failing statement are not created and the caller is not told.
     */
    private void updateVersion28to29(SQLiteDatabase database, int newVersion) {
        try {
            Log_D("updateVersion28to29");

            // evt_last_updated is included here, so updateVersion32to33 adds it only to a tickets
            // table that existed before this step without it.
            String createTicketsTable = "CREATE TABLE IF NOT EXISTS tickets ( tkt_item_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "tkt_type TEXT, event_id TEXT, event_sku TEXT, evt_title TEXT, evt_desc TEXT, venue_name TEXT, venue_address TEXT, venue_city TEXT, venue_ccode TEXT, " +
                    "event_image TEXT, video_file_id TEXT, video_file_subtitles TEXT, is_multi_session TEXT, evt_sess_date_local_first TEXT, " +
                    "evt_sess_date_local_last TEXT, evt_sess_date_local_tz_first TEXT, evt_sess_date_local_tz_last TEXT, book_end_date_utc TEXT, " +
                    "apple_maps_link TEXT, google_maps_link TEXT, fullPrice TEXT, tkt_currency TEXT, is_mem_price_available TEXT, limited_seats TEXT," +
                    " inst_tc TEXT, evt_last_updated TEXT)";
            database.execSQL(createTicketsTable);

            // Like the tickets table, these are created with IF NOT EXISTS, so running this step
            // twice keeps any existing table and its rows.
            String tktSessDetails = "CREATE TABLE IF NOT EXISTS tkt_sess_details ( tkt_sess_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, " +
                    "evt_sess_title TEXT, event_session_id TEXT, session_no TEXT, evt_sess_duration TEXT, evt_sess_date_utc TEXT, " +
                    "evt_sess_date_local_tz TEXT, evt_sess_oth_speakers TEXT, evt_sess_date_local TEXT)";
            database.execSQL(tktSessDetails);

            String tktSessSpeakerDetails = "CREATE TABLE IF NOT EXISTS tkt_sess_speaker_details ( tkt_sess_speaker_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_session_id TEXT, speaker_id TEXT, speaker_name TEXT)";
            database.execSQL(tktSessSpeakerDetails);

            String tktOrderDetails= "CREATE TABLE IF NOT EXISTS tkt_order_details ( tkt_order_item_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, price_type TEXT, " +
                    "pay_mode TEXT, order_date TEXT, order_total TEXT, disp_order_id TEXT, order_qty TEXT, currency TEXT, event_trans_id TEXT)";
            database.execSQL(tktOrderDetails);


            // attendee_tkt_status and seat_number are already part of this definition. On a
            // database created here, the column checks in updateVersion29to30 and
            // updateVersion33to34 find them and add nothing.
            String tktAttendeeeInfo = "CREATE TABLE IF NOT EXISTS tkt_attendee_info ( tkt_attendee_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, attendee_uid TEXT, evt_attendee_id TEXT, attendee_name TEXT,attendee_tkt_status TEXT,seat_number TEXT)";
            database.execSQL(tktAttendeeeInfo);


            String tktSpecialNote = "CREATE TABLE IF NOT EXISTS tkt_special_notes ( tkt_special_note_item_id INTEGER PRIMARY KEY AUTOINCREMENT, disp_order_id TEXT, evt_spl_note_id TEXT, special_note TEXT)";
            database.execSQL(tktSpecialNote);
        } catch (Exception e) {
            Log_E("updateVersion28to29 Exception " + e);
        }
    }

    /**
     * Adds attendee_tkt_status to tkt_attendee_info and live_stream_id to ls_event. This step
     * expects both tables to exist already; tkt_attendee_info comes from updateVersion28to29.
     */
    private void updateVersion29to30(SQLiteDatabase database, int newVersion) {

        try {
            Log_D("updateVersion29to30");

            // Both cursors are opened only to read column names; no row is read. If either table
            // is missing, rawQuery throws and neither column is added in this step.
            final Cursor cursorAttendInfo = database.rawQuery("SELECT  * FROM tkt_attendee_info", null);

            final Cursor cursorEvent = database.rawQuery("SELECT  * FROM ls_event", null);

            int colIndex = cursorAttendInfo.getColumnIndex("attendee_tkt_status");

            int colIndex1 = cursorEvent.getColumnIndex("live_stream_id");

            // getColumnIndex returns -1 when the column is absent, so the ALTER runs only when the
            // column is missing. This lets the step run again on a database that already has the
            // column.
            if (colIndex > 0) {
                Log_D("updateVersion29to30 columns attendee_tkt_status in tkt_attendee_info is already present newVersion " + newVersion);
            } else {
                String addColumn = "ALTER TABLE tkt_attendee_info ADD COLUMN attendee_tkt_status TEXT";
                database.execSQL(addColumn);
                Log_E("updateVersion29to30 ADD new COLUMN attendee_tkt_status in tkt_attendee_info newVersion " + newVersion);
            }

            // ALTER TABLE ADD COLUMN adds the column at the end of the table. Existing rows get
            // NULL for it.
            if (colIndex1 > 0) {
                Log_D("updateVersion29to30 columns live_stream_id in ls_event is already present newVersion " + newVersion);
            } else {
                String addColumn = "ALTER TABLE ls_event ADD COLUMN live_stream_id TEXT";
                database.execSQL(addColumn);
                Log_E("updateVersion29to30 ADD new COLUMN live_stream_id in ls_event newVersion " + newVersion);
            }

        } catch (Exception e) {
            Log_E("updateVersion29to30 Exception " + e);
        }

    }

	/**
	 * Creates track_usage and adds cep_month_updated to both month tables. Exceptions are dropped
	 * without logging, so a missing month table stops the step silently.
	 */
	private void updateVersion2to3(SQLiteDatabase database, int newVersion) {

		try {
			
			String trackUsage="CREATE TABLE IF NOT EXISTS track_usage ( item_id TEXT, user_ip TEXT, view_date TEXT, usage_type TEXT, view_type TEXT)";
			database.execSQL(trackUsage);

			// mem_cep_month and sub_cep_month must both exist. If the query on either one throws,
			// neither column is added.
			final Cursor cursor21 = database.rawQuery("SELECT  * FROM mem_cep_month", null);

			int colIndex21 = cursor21.getColumnIndex("cep_month_updated");

			final Cursor cursor22 = database.rawQuery("SELECT  * FROM sub_cep_month", null);

			int colIndex22 = cursor22.getColumnIndex("cep_month_updated");

			Log_D("updateVersion2to3 colIndex21 val "+colIndex21+" colIndex22 "+colIndex22);


			if (colIndex21 > 0) {
				Log_D("updateVersion2to3 columns cep_month_updated in mem_cep_month is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE mem_cep_month ADD COLUMN cep_month_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion2to3 ADD new COLUMN cep_month_updated in mem_cep_month newVersion "+newVersion);
			}

			if (colIndex22 > 0) {
				Log_D("updateVersion2to3 columns cep_month_updated in sub_cep_month is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE sub_cep_month ADD COLUMN cep_month_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion2to3 ADD new COLUMN cep_month_updated in sub_cep_month newVersion "+newVersion);
			}


		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds available_mem to media_item. newVersion appears only in log text.
	 */
	private void updateVersion30to31(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion30to31");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("available_mem");


			if (colIndex > 0) {
				Log_D("updateVersion30to31 columns available_mem in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN available_mem TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion30to31 ADD new COLUMN available_mem in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion30to31 Exception "+e);
		}
	}


	/**
	 * Three tables are probed before any change is made. If one of them is missing, the step adds
	 * nothing, even to tables that do exist.
	 */
	private void updateVersion31to32(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion31to32");

			final Cursor cursor = database.rawQuery("SELECT  * FROM ls_event_files", null);

			final Cursor cursor1 = database.rawQuery("SELECT  * FROM media_category", null);

			final Cursor cursor2 = database.rawQuery("SELECT  * FROM rec_playlist", null);

			int colIndex = cursor.getColumnIndex("liveStreamFileId");

			int colIndex1 = cursor1.getColumnIndex("cat_img_url");

			// img_url and media_cat_id are both looked up through the same rec_playlist cursor.
			int colIndex2 = cursor2.getColumnIndex("img_url");

			int colIndex3 = cursor2.getColumnIndex("media_cat_id");


			if (colIndex > 0) {
				Log_D("updateVersion31to32 columns liveStreamFileId in ls_event_files is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE ls_event_files ADD COLUMN liveStreamFileId TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN liveStreamFileId in ls_event_files newVersion "+newVersion);
			}

			if (colIndex1 > 0) {
				Log_D("updateVersion31to32 columns cat_img_url in media_category is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_category ADD COLUMN cat_img_url TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN cat_img_url in media_category newVersion "+newVersion);
			}

			if (colIndex2 > 0) {
				Log_D("updateVersion31to32 columns img_url in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN img_url TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN img_url in rec_playlist newVersion "+newVersion);
			}

			if (colIndex3 > 0) {
				Log_D("updateVersion31to32 columns media_cat_id in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN media_cat_id TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion31to32 ADD new COLUMN media_cat_id in rec_playlist newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion31to32 Exception "+e);
		}
	}


	/**
	 * Adds timestamp and description columns to four tables, then creates the media and file
	 * indexes. tickets must already exist, so this step depends on updateVersion28to29 having run.
	 */
	private void updateVersion32to33(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion32to33");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_category", null);

			final Cursor cursor1 = database.rawQuery("SELECT  * FROM tickets", null);

			final Cursor cursor2 = database.rawQuery("SELECT  * FROM ls_event", null);

			final Cursor cursor3 = database.rawQuery("SELECT  * FROM rec_playlist", null);

			int colIndex = cursor.getColumnIndex("mc_last_updated");

			int colIndex1 = cursor1.getColumnIndex("evt_last_updated");

			int colIndex2 = cursor2.getColumnIndex("last_updated");

			// The three rec_playlist columns are checked through one cursor and added one at a
			// time. If one ALTER fails, the columns after it are skipped.
			int colIndex3 = cursor3.getColumnIndex("rec_date_created");
			int colIndex4 = cursor3.getColumnIndex("rec_last_updated");
			int colIndex5 = cursor3.getColumnIndex("rec_desc");


			if (colIndex > 0) {
				Log_D("updateVersion32to33 columns mc_last_updated in media_category is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_category ADD COLUMN mc_last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN mc_last_updated in media_category newVersion "+newVersion);
			}

			if (colIndex1 > 0) {
				Log_D("updateVersion32to33 columns evt_last_updated in tickets is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE tickets ADD COLUMN evt_last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN evt_last_updated in tickets newVersion "+newVersion);
			}

			if (colIndex2 > 0) {
				Log_D("updateVersion32to33 columns last_updated in ls_event is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE ls_event ADD COLUMN last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN last_updated in ls_event newVersion "+newVersion);
			}


			if (colIndex3 > 0) {
				Log_D("updateVersion32to33 columns rec_date_created in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN rec_date_created TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN rec_date_created in rec_playlist newVersion "+newVersion);
			}

			if (colIndex4 > 0) {
				Log_D("updateVersion32to33 columns rec_last_updated in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN rec_last_updated TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN rec_last_updated in rec_playlist newVersion "+newVersion);
			}
			if (colIndex5 > 0) {
				Log_D("updateVersion32to33 columns rec_desc in rec_playlist is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE rec_playlist ADD COLUMN rec_desc TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion32to33 ADD new COLUMN rec_desc in rec_playlist newVersion "+newVersion);
			}


			// The index statements share the try block with the column additions above. If any
			// earlier query or ALTER throws, none of these indexes are created in this step.
			database.execSQL(mediaItemIndexSql);
			database.execSQL(indexMediaItemBought);
			database.execSQL(indexMediaItemTitle);
			database.execSQL(indexMediaItemIsActive);

			// media_pack index
			database.execSQL(mediaPackIndexSql);

			// mem_cep_files indexes
			database.execSQL(indexMemCepFilesMonthId);
			database.execSQL(indexMemCepFilesTransId);


		} catch (Exception e) {
			Log_E("updateVersion32to33 Exception "+e);
		}
	}
	/**
	 * Adds seat_number only to a tkt_attendee_info table that was created without it.
	 */
	private void updateVersion33to34(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion33to34");

			final Cursor cursor = database.rawQuery("SELECT  * FROM tkt_attendee_info", null);

			int colIndex = cursor.getColumnIndex("seat_number");


			if (colIndex > 0) {
				Log_D("updateVersion33to34 columns seat_number in tkt_attendee_info is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE tkt_attendee_info ADD COLUMN seat_number TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion33to34 ADD new COLUMN seat_number in tkt_attendee_info newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion33to34 Exception "+e);
		}
	}
	/**
	 * Adds embedded_logo to media_item. Rows already present keep NULL in the new column.
	 */
	private void updateVersion34to35(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion34to35");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("embedded_logo");


			if (colIndex > 0) {
				Log_D("updateVersion34to35 columns embedded_logo in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN embedded_logo TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion34to35 ADD new COLUMN embedded_logo in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			Log_E("updateVersion34to35 Exception "+e);
		}
	}



	/**
	 * Adds lang_code to both file tables, media_type to media_item and pack_type to media_pack.
	 * All four tables are queried before any ALTER runs. Errors are dropped without logging.
	 */
	private void updateVersion3to4(SQLiteDatabase database, int newVersion) {

		try {
			final Cursor cursor31 = database.rawQuery("SELECT  * FROM mem_cep_files", null);

			int colIndex31 = cursor31.getColumnIndex("lang_code");

			final Cursor cursor32 = database.rawQuery("SELECT  * FROM cep_files", null);

			int colIndex32 = cursor32.getColumnIndex("lang_code");

			final Cursor cursor33 = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex33 = cursor33.getColumnIndex("media_type");

			final Cursor cursor34 = database.rawQuery("SELECT  * FROM media_pack", null);

			int colIndex34 = cursor34.getColumnIndex("pack_type");

			// Logs the four looked-up indexes; -1 means the column is absent.
			Log_D("updateVersion3to4 colIndex31 val "+colIndex31+" colIndex32 "+colIndex32+" colIndex33 "+colIndex33+" colIndex34 "+colIndex34);


			if (colIndex31 > 0) {
				Log_D("updateVersion3to4 columns lang_code in mem_cep_files is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE mem_cep_files ADD COLUMN lang_code TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN lang_code in mem_cep_files newVersion "+newVersion);
			}

			if (colIndex32 > 0) {
				Log_D("updateVersion3to4 columns lang_code in cep_files is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE cep_files ADD COLUMN lang_code TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN lang_code in cep_files newVersion "+newVersion);
			}

			if (colIndex33 > 0) {
				Log_D("updateVersion3to4 columns media_type in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN media_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN media_type in media_item newVersion "+newVersion);
			}


			if (colIndex34 > 0) {
				Log_D("updateVersion3to4 columns pack_type in media_pack is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_pack ADD COLUMN pack_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion3to4 ADD new COLUMN pack_type in media_pack newVersion "+newVersion);
			}


		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Creates the notification table. IF NOT EXISTS keeps an existing table unchanged, even if its
	 * columns differ from this definition.
	 */
	private void updateVersion4to5(SQLiteDatabase database, int newVersion) {

		try {

			Log_D("updateVersion4to5");
			String notifDBversion = "CREATE TABLE IF NOT EXISTS notification ( notification_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT, "
					+ "notification_content TEXT, notification_target TEXT, notification_read TEXT,item_id TEXT, created_date TEXT, title TEXT, more_info TEXT, attach_type TEXT, short_content TEXT, long_content TEXT, starred TEXT )";

			database.execSQL(notifDBversion);



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Creates my_downloads_restore. Errors are dropped without logging.
	 */
	private void updateVersion5to6(SQLiteDatabase database, int newVersion) {

		try {

			Log_D("updateVersion5to6");
			String downloadDBversion = "CREATE TABLE IF NOT EXISTS my_downloads_restore ( download_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"download_title TEXT, download_item_id TEXT, media_key TEXT, download_category TEXT, download_path TEXT, date_added TEXT, download_status TEXT)";


			database.execSQL(downloadDBversion);



		} catch (Exception e) {
			// failure is ignored
		}
	}


	/**
	 * Creates the playback table. The durations are stored as TEXT, like every other non-key
	 * column in these tables.
	 */
	private void updateVersion6to7(SQLiteDatabase database, int newVersion) {

		try {

			Log_D("updateVersion6to7");
			String playbackTable = "CREATE TABLE IF NOT EXISTS playback ( playback_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"item_id TEXT, playback_duration TEXT, playback_type TEXT, playback_category TEXT)";

			database.execSQL(playbackTable);

		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds ml_enabled to media_item when getColumnIndex does not find it.
	 */
	private void updateVersion7to8(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion7to8");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("ml_enabled");


			if (colIndex > 0) {
				Log_D("updateVersion7to8 columns ml_enabled in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ml_enabled TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion7to8 ADD new COLUMN ml_enabled in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds mp_sort_num as TEXT, so sorting on it in SQL compares strings, not numbers.
	 */
	private void updateVersion8to9(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion8to9");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("mp_sort_num");


			if (colIndex > 0) {
				Log_D("updateVersion8to9 columns mp_sort_num in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN mp_sort_num TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion8to9 ADD new COLUMN mp_sort_num in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			// failure is ignored
		}
	}

	/**
	 * Adds four payment and licence columns to media_item. All four are checked through one
	 * cursor, and each is added separately.
	 */
	private void updateVersion9to10(SQLiteDatabase database, int newVersion) {

		try {
			Log_D("updateVersion9to10");

			final Cursor cursor = database.rawQuery("SELECT  * FROM media_item", null);

			int colIndex = cursor.getColumnIndex("ml_payment_mode");

			int colIndex1 = cursor.getColumnIndex("ms_payment_mode");

			int colIndex2 = cursor.getColumnIndex("ms_type");

			int colIndex3 = cursor.getColumnIndex("ms_license_type");

			// The log labels colIndex91 to colIndex94 refer to colIndex to colIndex3.
			Log_D("updateVersion9to10 colIndex91 val "+colIndex+" colIndex92 "+colIndex1+" colIndex93 "+colIndex2+" colIndex94 "+colIndex3);


			if (colIndex > 0) {
				Log_D("updateVersion9to10 columns ml_payment_mode in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ml_payment_mode TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ml_payment_mode in media_item newVersion "+newVersion);
			}

			if (colIndex1 > 0) {
				Log_D("updateVersion9to10 columns ms_payment_mode in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ms_payment_mode TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ms_payment_mode in media_item newVersion "+newVersion);
			}

			if (colIndex2 > 0) {
				Log_D("updateVersion9to10 columns ms_type in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ms_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ms_type in media_item newVersion "+newVersion);
			}


			if (colIndex3 > 0) {
				Log_D("updateVersion9to10 columns ms_license_type in media_item is already present newVersion "+newVersion);
			} else {
				String addColumn = "ALTER TABLE media_item ADD COLUMN ms_license_type TEXT";
				database.execSQL(addColumn);
				Log_E("updateVersion9to10 ADD new COLUMN ms_license_type in media_item newVersion "+newVersion);
			}



		} catch (Exception e) {
			// failure is ignored
		}
	}

}
