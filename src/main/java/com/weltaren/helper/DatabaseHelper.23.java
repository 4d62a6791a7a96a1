package com.weltaren.helper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.modellist.MemCepList;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	String CREATE_IND_MEDIA_PACK_INDEX_SQL = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	/**
	 * get Mem Cep Files By Id
	 * @param titleId
	 * @return
	 */
	public CepFiles getMemCepFilesById(String titleId) {
		String selectQuery;
		CepFiles cepFiles = new CepFiles();
		try {
			selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_title_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { titleId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						cepFiles = new CepFiles(
								cursor.getInt(cursor.getColumnIndex("cep_files_id")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
								cursor.getString(cursor.getColumnIndex("file_title")),
								cursor.getString(cursor.getColumnIndex("file_desc")),
								cursor.getString(cursor.getColumnIndex("bio_id")),
								cursor.getString(cursor.getColumnIndex("bio_name")),
								cursor.getString(cursor.getColumnIndex("file_ext")),
								cursor.getString(cursor.getColumnIndex("file_duration")),
								cursor.getString(cursor.getColumnIndex("file_width")),
								cursor.getString(cursor.getColumnIndex("file_height")),
								cursor.getString(cursor.getColumnIndex("file_key")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("lang_code")),
								DownloadConstants.DownCategory_MEMCEP,"",
								cursor.getString(cursor.getColumnIndex("cep_subtitles"))
						);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the default value is returned
		}
		return cepFiles;
	}

	/**
	 * get Mem Cep Files Cursor By Id
	 * @param titleId
	 * @return Cursor
	 */
	public Cursor getMemCepFilesCursorById(String titleId) {
		String selectQuery;
		Cursor cursor = null;
		try {
			selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_title_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.rawQuery(selectQuery, new String[] { titleId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the cursor read so far is returned
		}
		return cursor;
	}

	/**
	 * get Mem Cep Files List By MemId
	 * @param monthId
	 * @return List<CepFiles>
	 */
	public List<CepFiles> getMemCepFilesListByMemId(String monthId, String memid) {
		String selectQuery;
		List<CepFiles> cepFilesList = new ArrayList<CepFiles>();
		try {
			selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_month_id = ? AND mem_trans_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { monthId, memid });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						CepFiles cepFiles = new CepFiles(
								cursor.getInt(cursor.getColumnIndex("cep_files_id")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
								cursor.getString(cursor.getColumnIndex("file_title")),
								cursor.getString(cursor.getColumnIndex("file_desc")),
								cursor.getString(cursor.getColumnIndex("bio_id")),
								cursor.getString(cursor.getColumnIndex("bio_name")),
								cursor.getString(cursor.getColumnIndex("file_ext")),
								cursor.getString(cursor.getColumnIndex("file_duration")),
								cursor.getString(cursor.getColumnIndex("file_width")),
								cursor.getString(cursor.getColumnIndex("file_height")),
								cursor.getString(cursor.getColumnIndex("file_key")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("lang_code")),
								DownloadConstants.DownCategory_MEMCEP,"",
								cursor.getString(cursor.getColumnIndex("cep_subtitles"))
						);
						//Adding cepFiles to list
						cepFilesList.add(cepFiles);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return cepFilesList;
	}

	/**
	 * get Mem Cep Ids
	 * @return List<String>
	 */
	public List<String> getMemCepIds() {
		List<String> listMemIds = new ArrayList<String>();
		try {
			String selectQuery = "SELECT mem_id FROM mem_cep";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						String id = cursor.getString(cursor.getColumnIndex("mem_id"));
						// Adding id to list
						listMemIds.add(id);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return listMemIds;
	}

	/**
	 * get Mem Cep List
	 * @return List<MemCepList>
	 */
	public List<MemCepList> getMemCepList() {
		List<MemCepList> memCepList = new ArrayList<MemCepList>();
		try {
			String selectQuery = "SELECT  * FROM mem_cep";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						MemCepMonth memCepMonth = new MemCepMonth();
						String memId = cursor.getString(cursor.getColumnIndex("mem_id"));
						Cursor subMonthCursor = getMemCepMonthByCepId(memId);
						if (subMonthCursor != null && subMonthCursor.getCount() > 0) {
							subMonthCursor.moveToFirst();
							if (!subMonthCursor.isAfterLast()) {
								// the last month row wins
								do {
									memCepMonth = new MemCepMonth(
											subMonthCursor.getInt(subMonthCursor.getColumnIndex("mem_cep_month_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_month")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("mem_name")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("mem_trans_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_month_id")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("file_last_updated_date")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("title_last_updated_date")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_month_updated")),
											subMonthCursor.getString(subMonthCursor.getColumnIndex("cep_license_issued"))
									);
								} while (subMonthCursor.moveToNext());
							}
							subMonthCursor.close();
						}
						memCepList.add(new MemCepList(
								cursor.getInt(cursor.getColumnIndex("mem_cep_id")),
								cursor.getString(cursor.getColumnIndex("cep_id")),
								cursor.getString(cursor.getColumnIndex("mem_id")),
								cursor.getString(cursor.getColumnIndex("cep_album_art_thumb")),
								cursor.getString(cursor.getColumnIndex("curr_month_pub_status")),
								memCepMonth));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memCepList;
	}

    /**
	 * get Mem Cep MonthBy CepId  MemTransId
	 * @param cepId
     * @param memTransId
     * @return MemCepMonth
	 */
	public MemCepMonth getMemCepMonthByCepIdMemTransId(String cepId, String memTransId) {
		MemCepMonth memCepMonth = new MemCepMonth();
		try {
			String selectQuery = "SELECT * FROM mem_cep_month WHERE cep_id = ? AND mem_trans_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { cepId, memTransId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if(!cursor.isAfterLast()) {
					do {
						memCepMonth = new MemCepMonth(
								cursor.getInt(cursor.getColumnIndex("mem_cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_id")),
								cursor.getString(cursor.getColumnIndex("cep_month")),
								cursor.getString(cursor.getColumnIndex("mem_name")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("cep_month_updated")),
								cursor.getString(cursor.getColumnIndex("cep_license_issued"))
						);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the default value is returned
		}
		return memCepMonth;
	}

    /**
	 * get Mem Cep Month List By CepId
	 * @param cepId
	 * @return List<MemCepMonth>
	 */
	public  List<MemCepMonth> getMemCepMonthListByCepId(String cepId) {
		List<MemCepMonth> memCepMonthList = new ArrayList<MemCepMonth>();
		try {
			String selectQuery = "SELECT  * FROM mem_cep_month WHERE cep_id = ? ORDER BY cep_month ASC ";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { cepId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						MemCepMonth memCepMonth = new MemCepMonth(
								cursor.getInt(cursor.getColumnIndex("mem_cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_id")),
								cursor.getString(cursor.getColumnIndex("cep_month")),
								cursor.getString(cursor.getColumnIndex("mem_name")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("cep_month_updated")),
								cursor.getString(cursor.getColumnIndex("cep_license_issued"))
						);
						memCepMonthList.add(memCepMonth);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memCepMonthList;
	}

	
	/**
	 * search Mem Cep Files by title, description or bio name
	 * @param text
	 * @param param condition put in front of the search clause
	 * @return List<CepFiles>
	 */
	public List<CepFiles> getMemCepSearch(String text, String param) {
		List<CepFiles> memCepSearchList = new ArrayList<CepFiles>();
		try {
			String selectQuery = "SELECT  * FROM mem_cep_files WHERE " + param +
					"file_title LIKE ? OR " +
					"file_desc LIKE ? OR " +
					"bio_name LIKE ? ORDER BY cep_title_id ASC";
			String pattern = "%" + text + "%";

			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { pattern, pattern, pattern });
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						CepFiles memCepFiles = new CepFiles(
								cursor.getInt(cursor.getColumnIndex("cep_files_id")),
								cursor.getString(cursor.getColumnIndex("mem_trans_id")),
								cursor.getString(cursor.getColumnIndex("cep_month_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_id")),
								cursor.getString(cursor.getColumnIndex("cep_title_uuid")),
								cursor.getString(cursor.getColumnIndex("file_title")),
								cursor.getString(cursor.getColumnIndex("file_desc")),
								cursor.getString(cursor.getColumnIndex("bio_id")),
								cursor.getString(cursor.getColumnIndex("bio_name")),
								cursor.getString(cursor.getColumnIndex("file_ext")),
								cursor.getString(cursor.getColumnIndex("file_duration")),
								cursor.getString(cursor.getColumnIndex("file_width")),
								cursor.getString(cursor.getColumnIndex("file_height")),
								cursor.getString(cursor.getColumnIndex("file_key")),
								cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
								cursor.getString(cursor.getColumnIndex("lang_code")),
								DownloadConstants.DownCategory_MEMCEP,"",
								cursor.getString(cursor.getColumnIndex("cep_subtitles"))
						);
						memCepSearchList.add(memCepFiles);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch (IndexOutOfBoundsException ie){
			// errors are ignored; the list read so far is returned
		} catch (Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memCepSearchList;
	}

    /**
	 * get Mem Cep TitleIdList By MonthId MemTransId
	 * @param monthId
	 * @param memTransId
	 * @return List<String>
	 */
	public List<String> getMemCepTitleIdListByMemId(String monthId, String memTransId) {
		String selectQuery;
		List<String> cepTitleIdList = new ArrayList<String>();
		try {
			selectQuery = "SELECT cep_title_id FROM mem_cep_files WHERE cep_month_id = ? AND mem_trans_id = ?";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { monthId, memTransId });
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						cepTitleIdList.add(cursor.getString(cursor.getColumnIndex("cep_title_id")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return cepTitleIdList;
	}

    /**
     * Get Mem Id By Cep Id
     * @param downloadItemId
     * @return String
     */
    public String getMemIdByCepId(String downloadItemId) {
        String mMemId = "";
        try {
            mMemId = getCepIdByMonthIdMem(downloadItemId);
        } catch(Exception e) {
            // errors are ignored; an empty id is returned
        }
        return mMemId;
    }

    /**
     * get Mem Ids
     * @return List<String>
     */
    public List<String> getMemIds() {
        List<String> listCepIds = new ArrayList<String>();
        try {
            String selectQuery = "SELECT mem_id FROM mem_cep";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("mem_id"));
                        // Adding id to list
                        listCepIds.add(id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch(Exception e) {
            // errors are ignored; the list read so far is returned
        }
        return listCepIds;
    }

	/**
	 * get MemTransIds by CepId
	 * @param cepId
	 * @return List<String>
	 */
	public List<String> getMemTransIdsByCepId(String cepId) {
		List<String> memTransIdList = new ArrayList<String>();
		try {
			String selectQuery = "SELECT mem_trans_id FROM mem_cep_month WHERE cep_id = ? ORDER BY cep_month ASC ";
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { cepId });
			if( cursor != null && cursor.getCount() > 0)  {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						memTransIdList.add(cursor.getString(cursor.getColumnIndex("mem_trans_id")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			// errors are ignored; the list read so far is returned
		}
		return memTransIdList;
	}

}
