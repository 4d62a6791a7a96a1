package com.weltaren.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.modellist.DownloadIdList;
import java.util.ArrayList;
import java.util.List;

/*
 * Queries that read CEP, month and download records from the local database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /* Index statements for the media tables */
    String mediaItemIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediaitem_item_id ON media_item ( item_id ) ";
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    public String getCepIdByMonthId(String cepMonthId, String subCepMonthId) {
        String mCepId = "";
        try {

            String selectQuery =
                    "SELECT cep_id FROM sub_cep_month" +
                            " WHERE cep_month_id=?" +
                    " AND cep_sub_month_id = ?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(cepMonthId), String.valueOf(subCepMonthId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mCepId = cursor.getString(cursor.getColumnIndex("cep_id"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return mCepId;
    }

    public String getCepIdByMonthIdMem(String cepMonthId) {
        String mCepId = "";
        try {
        String selectQuery = "SELECT cep_id FROM mem_cep_month WHERE cep_month_id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepMonthId)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mCepId = cursor.getString(cursor.getColumnIndex("cep_id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        }catch (Exception e){
        }
        return mCepId;
    }

    public List<CepFiles> getCepSearch(String searchVal, String subMonthId) {
        List<CepFiles> myMallCepFilesList = new ArrayList<>();
        try {

        /****  MEM_FILES ****/
        myMallCepFilesList = getMemCepSearch(searchVal, subMonthId);
        SQLiteDatabase db = this.getReadableDatabase();
                        // subMonthId is a ready-made condition prefix placed in front of the search terms
                        String selectQuery =
                            "SELECT  * FROM cep_files" +
                " WHERE " + subMonthId +
                "file_title LIKE ?" +
                " OR file_desc LIKE ?" +
                " OR bio_name LIKE ?" +
                " ORDER BY cep_title_id ASC";
        String likeArg = "%" + searchVal + "%";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{likeArg, likeArg, likeArg});

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            myMallCepFilesList.add(new CepFiles(cursor.getInt(cursor.getColumnIndex("cep_files_id")),
                                    cursor.getString(cursor.getColumnIndex("cep_sub_month_id")),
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
                                    DownloadConstants.DownCategory_CEP, "",
                                    cursor.getString(cursor.getColumnIndex("cep_subtitles"))));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                db.close();
            }
        catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }

        return myMallCepFilesList;
    }


    public List<String> getCepSubMonthIdsByCepId(String cepId) {
        List<String> cepSubMonthIdList = new ArrayList<>();
        try {
        SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT cep_sub_month_id FROM sub_cep_month WHERE cep_id = ?" +
                    " ORDER BY cep_month ASC ";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            cepSubMonthIdList.add(cursor.getString(cursor.getColumnIndex("cep_sub_month_id")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            db.close();
    } catch (Exception e) {
        }
        return cepSubMonthIdList;
    }

    public String getCepTitleByCepMonthId(String cepMonthId, String subCepMonthId) {
        String mCepTitle = "";
        try {
            String selectQuery = "SELECT cep_title FROM sub_cep WHERE cep_market_id = ?";
            String cepId = getCepIdByMonthId(cepMonthId, subCepMonthId);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        mCepTitle = cursor.getString(cursor.getColumnIndex("cep_title"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return mCepTitle;
    }

    public List<String> getCepTitleIdListByCepSubMonthId(String cepMonthId, String cepSubMonthId) {
        List<String> cepTitleIdList = new ArrayList<>();
        try {
        SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery =
                    "SELECT cep_title_id FROM cep_files " +
                            "WHERE cep_month_id = ?" +
                            " AND cep_sub_month_id = ?";
            Cursor cursor = db.rawQuery(selectQuery,
                    new String[]{String.valueOf(cepMonthId), String.valueOf(cepSubMonthId)});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            cepTitleIdList.add(cursor.getString(cursor.getColumnIndex("cep_title_id")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            db.close();
        } catch (Exception e) {
        }
        return cepTitleIdList;
    }

    public String getCurrentMonthStatusByCepId(String cepId) {
        String current_month_status = "";
        try {
            String selectQuery = "SELECT curr_month_pub_status FROM mem_cep WHERE mem_id=?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        current_month_status = cursor.getString(cursor.getColumnIndex("curr_month_pub_status"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return current_month_status;
    }

    public DownloadIdList getDownloadIdList(Context context, String downCat) {
        ArrayList<Downloads> downloadsList = new ArrayList<>();
        ArrayList<String> downloadIds = new ArrayList<>();
        try {
        SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM my_downloads" +
                    " WHERE download_category=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(downCat)});

            // looping through all rows and adding to list
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Downloads download = new Downloads();
                            download.setDownloadId(cursor.getInt(cursor.getColumnIndex("download_id")));
                            download.setDownloadTitle(cursor.getString(cursor.getColumnIndex("download_title")));
                            download.setDownloadItemId(cursor.getString(cursor.getColumnIndex("download_item_id")));
                            download.setDownloadMediaKey(cursor.getString(cursor.getColumnIndex("media_key")));
                            download.setDownloadCategory(cursor.getString(cursor.getColumnIndex("download_category")));
                            download.setDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
                            download.setDateAdded(cursor.getString(cursor.getColumnIndex("date_added")));
                            download.setDownloadStatus(cursor.getString(cursor.getColumnIndex("download_status")));
                            if (checkFileIsExist(context, cursor.getString(cursor.getColumnIndex("download_path")), cursor.getString(cursor.getColumnIndex("download_item_id"))))
                            {
                                if (cursor.getString(cursor.getColumnIndex("download_status")).equalsIgnoreCase("true")) {
                                downloadsList.add(download);
                                    downloadIds.add(cursor.getString(cursor.getColumnIndex("download_item_id")));
                            }
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                db.close();
            } catch (Exception e) {
            }
        return new DownloadIdList(downloadsList,downloadIds);
    }

    public List<String> getDownloadIds(Context context) {
        List<String> downloadIds = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM my_downloads";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        if (checkFileIsExist(context, cursor.getString(cursor.getColumnIndex("download_path")), cursor.getString(cursor.getColumnIndex("download_item_id")))) {
                            if (cursor.getString(cursor.getColumnIndex("download_status")).equalsIgnoreCase("true")) {
                                downloadIds.add(cursor.getString(cursor.getColumnIndex("download_item_id")));
                            }
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            db.close();
        } catch (Exception e) {
        }
        return downloadIds;
    }

}
