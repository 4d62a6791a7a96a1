package com.weltaren.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.Notification;

/**
 * Each method opens its own database and closes it before returning.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";
	
	/**
	 * Insert or update a record in the 'notification' table; on update the stored read state is kept
	 * @param notific
	 */
	public long InsertUpdateNotification(Notification notific)
	{
		// Stays 0 when the lookup or write throws, because the exception is swallowed.
		long insertId=0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM notification WHERE item_id=?";
			// The lookup decides between update and insert, so item_id is treated as the key of a
			// notification.
			Cursor c = db.rawQuery(selectQuery, new String[]{""+notific.getmN21NotificationId()});
			Log_E("InsertUpdateNotification selectQuery "+ selectQuery  + " notification  id "+notific.getmN21NotificationId());
			if (c != null)
				c.moveToFirst();
			ContentValues cv_update = new ContentValues();
			cv_update.put("notification_type", notific.getmType());// notification type
			cv_update.put("notification_content", notific.getmContent());// notification content
			cv_update.put("notification_target", notific.getmTarget());// notification target
			cv_update.put("notification_read", notific.getmRead());// notification read 
			cv_update.put("item_id", notific.getmN21NotificationId()); // item id
			cv_update.put("created_date", notific.getmNotifDate()); // notification date time
			cv_update.put("more_info", notific.getmMoreInfo()); 
			cv_update.put("attach_type", notific.getmAttachType()); 
			cv_update.put("short_content", notific.getmShortMess());
			cv_update.put("title", notific.getmTitle());
			if (c != null)
			{
				if (c.getCount() > 0)
				{
					// On update the stored read flag overwrites the incoming one, so a
					// notification already marked read stays read when the same item_id arrives
					// again.
					cv_update.put("notification_read", c.getString(c.getColumnIndex("notification_read")));
					// On update the return value is the number of rows changed, not a row id; on
					// insert it is the new row id, or -1 if the insert failed.
					insertId=db.update("notification", cv_update, "item_id=?", new String[]{""+notific.getmN21NotificationId()});
				}else
				{
					insertId=db.insert("notification", null, cv_update);
				}
				c.close();
			}

			db.close();
		} catch (Exception ex) {
		}
		// Errors are swallowed, so a caller sees 0 both for failure and for an update that changed
		// no rows.
		return insertId;
	}
	
	public boolean updateMediaShareLicenseAll
										(
											String id,
											String ms_expiry_date,
											String ms_acquired_date,
											String ms_licensed,
											String ms_license_type,
											String ms_last_share_date,
											String ms_share_count
										) 
	{		
		boolean bUpdate = false;
		try {
			String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
			


			// The update runs only when a media_item row with this item_id exists; otherwise the
			// method returns false and nothing is written.
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				if (!c.isAfterLast())
				{
					String updateQuery = "UPDATE media_item SET "
									+ "ms_last_share_date=?, "
									+ "ms_share_count=?, "									
									+ "ms_licensed=?, "
									+ "ms_license_type= ?, " 
                                    + "ms_expiry_date= ?, " 
                                    + "acquired_date= ?"
									+ " WHERE item_id=?";
									
					// All values are bound as strings through String.valueOf, so a null argument
					// is stored as the text "null", not SQL NULL.
					db.execSQL(updateQuery, new Object[]{
							String.valueOf(ms_last_share_date),
							String.valueOf(ms_share_count),
							String.valueOf(ms_licensed),
							String.valueOf(ms_license_type),
							String.valueOf(ms_expiry_date),
							String.valueOf(ms_acquired_date),
							String.valueOf(id)});
					bUpdate = true;
				}
				c.close();
			}
			db.close();
		} catch (SQLException sqleSQLException) {
		} catch (Exception ex) {
		}
		return bUpdate;
	}
	
	public boolean updateProfileColumn
										(
												String userName,
												String strColumnName,
												String strColumnValue
										) 
	{
		boolean bUpdate = false;
		try {
			// The column name is joined into the SQL text rather than bound, so strColumnName must
			// be an existing profile column; only the value and user name are bound parameters.
			String updateQuery = "UPDATE profile"
							+ " SET "
							+ strColumnName + "= ?"
							+ " WHERE "
							+ "user_name=?";
									
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(updateQuery, new Object[]{String.valueOf(strColumnValue), String.valueOf(userName)});
			// True means execSQL raised no exception, even when no profile row has this user name.
			bUpdate = true;
			db.close();
		} catch (SQLException sqleSQLException) {
		} catch (Exception ex) {
		}
		return bUpdate;
	}


	public void updateSeparatorMyDown() {
		try {
			String selectQuery = "SELECT * FROM my_downloads"
					+ " WHERE "
					+ "download_category='" + DownloadConstants.DownCategory_CEP + "'"
					+ " OR "
					+ "download_category='" + DownloadConstants.DownCategory_MEMCEP + "'";

			SQLiteDatabase sqdb = this.getWritableDatabase();
			
			// looping all items
			Cursor c = sqdb.rawQuery(selectQuery, null);
			if(c!=null && c.getCount() > 0)
			{
				c.moveToFirst();
				if(!c.isAfterLast())
				{
					do 
					{
						String itemId  = c.getString(c.getColumnIndex("download_item_id"));
						String mCategory = c.getString(c.getColumnIndex("download_category"));
						// A null or empty id is skipped, and the "#~#" check keeps an id from
						// gaining a second suffix.
						if(itemId!=null && itemId.length()>0 && !itemId.contains("#~#"))//if not contain #~# then only update
						{
							if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP))
							{
								// The new id is the old id joined to the sub id with "#~#"; an id
								// like "42" with sub id "7" becomes "42#~#7". Rows already holding
								// "#~#" are skipped above, so running this twice leaves ids
								// unchanged.
								String updateQuery = "UPDATE my_downloads"
												+ " SET "
												+ "download_item_id= ?"
												+ " WHERE "
												+ "download_item_id=?"
												+ " AND "
												+ "download_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_CEP)});
								
							}else if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP))
							{
								String updateQuery = "UPDATE my_downloads"
										+ " SET "
										+ "download_item_id= ?"
										+ " WHERE "
										+ "download_item_id=?"
										+ " AND "
										+ "download_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getMemCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_MEMCEP)});
							}
						}
							
					} while (c.moveToNext());
				}
				c.close();
			}
			Log_E("updateSeparatorMyDown close db ");
			sqdb.close();		
		} catch (Exception ex) {
		}
		Log_E("updateSeparatorMyDown completed");
	}
	
	public void updateSeparatorPL() {
		try {
			String selectQuery = "SELECT * FROM playlist_item"
					+ " WHERE "
					+ "playitem_category='" + DownloadConstants.DownCategory_CEP + "'"
					+ " OR "
					+ "playitem_category='" + DownloadConstants.DownCategory_MEMCEP + "'";

			SQLiteDatabase sqdb = this.getWritableDatabase();
			
			// looping all items
			Cursor c = sqdb.rawQuery(selectQuery, null);
			if(c!=null && c.getCount() > 0)
			{
				c.moveToFirst();
				if(!c.isAfterLast())
				{
					do 
					{
						String itemId  = c.getString(c.getColumnIndex("item_id"));
						String mCategory = c.getString(c.getColumnIndex("playitem_category"));
						if(itemId!=null && itemId.length()>0 && !itemId.contains("#~#"))//if not contain #~# then only update
						{
							if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP))
							{
								// Same "#~#" rewrite as for my_downloads, applied to playlist_item
								// so playlist rows keep matching the rewritten download ids.
								String updateQuery = "UPDATE playlist_item"
												+ " SET "
												+ "item_id= ?"
												+ " WHERE "
												+ "item_id=?"
												+ " AND "
												+ "playitem_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_CEP)});
								
							}else if(mCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP))
							{
								String updateQuery = "UPDATE playlist_item"
										+ " SET "
										+ "item_id= ?"
										+ " WHERE "
										+ "item_id=?"
										+ " AND "
										+ "playitem_category=?";
								
								sqdb = this.getWritableDatabase();
								sqdb.execSQL(updateQuery, new Object[]{
										itemId+"#~#"+getMemCepFilesById(itemId).getMemOrCepSubId(),
										itemId,
										String.valueOf(DownloadConstants.DownCategory_MEMCEP)});
							}
						}
							
					} while (c.moveToNext());
				}
				c.close();
			}
			Log_E("updateSeparatorPL close db ");
			sqdb.close();		
		} catch (Exception ex) {
		}
		Log_E("updateSeparatorPL completed");
	}	

	public boolean updateTempMemFilesByMonthId
										(
											String monthId,
											String stMemCepMonthId,
											String memTransId
										) 
	{
		boolean bUpdate = false;
		try {
			String selectQuery = "SELECT  * FROM mem_cep_files" 
									+ " WHERE " 
									+ "cep_month_id=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(monthId)});
			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				if (!c.isAfterLast())
				{
					// Rows are matched on their old cep_month_id, which this statement also
					// replaces, so every row with monthId moves to stMemCepMonthId at once.
					String updateQuery = "UPDATE mem_cep_files" 
									+ " SET "
									+ "cep_month_id= ?, "
									+ "mem_trans_id= ?"
									+ " WHERE "
									+ "cep_month_id=?";
									
					db.execSQL(updateQuery, new Object[]{
							String.valueOf(stMemCepMonthId),
							String.valueOf(memTransId),
							String.valueOf(monthId)});
					// True means a matching row existed and execSQL raised no exception.
					bUpdate = true;
				}
				c.close();
			}
			db.close();
		} catch (Exception ex) {
		}
		return bUpdate;
	}
	
	
	
	/**
	 * add record in rec_playlist with hidden status N if not exists, otherwise update its hidden status to N.
	 * @param playlist_id
	 */
	public long updateUnHideStatusRecList(String playlist_id) 
	{
		long insertId = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String selectTAQuery = "SELECT  * FROM rec_playlist WHERE rec_playlist_id=?";
			Cursor c = db.rawQuery(selectTAQuery, new String[]{playlist_id+""});
			Log_E("InsertUpdatePlaylist selectQuery "+ selectTAQuery+" playlist id " + playlist_id);
			
			if (c != null)
				c.moveToFirst();

			ContentValues initialValues = new ContentValues();
			// Only the hidden column is set, so a newly inserted row carries no rec_playlist_id
			// and gets defaults for every other column.
			initialValues.put("hidden", "N");
				
			// Found rows are set to hidden "N"; the return value is then the number of rows
			// changed, while an insert returns the new row id.
			if (c.getCount() > 0) 
			{
				insertId = db.update("rec_playlist", initialValues, "rec_playlist_id=?", new String[]{playlist_id+""});
			} else 
			{
				insertId = db.insert("rec_playlist", null, initialValues);
			}
			c.close();
			db.close();
		} catch (Exception ex) {
		}
		return insertId;
	}
	
	/**
	 * get cep_month_id according to mem_trans_id
	 * @param memTransId
	 * @return
	 */
	public String getMonthIdByMemTransId(String memTransId) 
	{
		String stCepMonthId = "";
		try {
        	String selectQuery = "SELECT cep_month_id FROM mem_cep_month" +
                     " WHERE mem_trans_id=?";
        	SQLiteDatabase db = this.getReadableDatabase();
        	Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(memTransId)});
        	if(c != null && c.getCount()>0)
        	{
        		c.moveToFirst();
        		if (!c.isAfterLast()) 
        		{
        			do 
        			{
        				// When several rows match, each one overwrites the last, so the
        				// cep_month_id of the final row is returned; an empty string means no
        				// match or an error.
        				stCepMonthId =  c.getString(c.getColumnIndex("cep_month_id")); 
        			}while (c.moveToNext());
        		}
        		c.close();
        	}
	        db.close();
		} catch (Exception e) {
		}
		return stCepMonthId;
	}
	
}
