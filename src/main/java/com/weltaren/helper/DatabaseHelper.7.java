package com.weltaren.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.LsFile;
import com.weltaren.model.MediaCategory;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;

public class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Index on media_pack.mpack_id. IF NOT EXISTS lets the statement run again without error.
     */
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	/** this method is used to insert/update Ls Event files data in 'ls_event_files' table */
	public long InsertUpdateLsEventFiles(LsFile lsFile){
        String selectQuery = "SELECT  * FROM ls_event_files WHERE ls_coun_Id=? AND media_file_Id=?";
        Log_D("InsertUpdateLsEventFiles selectQuery " + selectQuery);
        // Stays 0 if anything in the try block throws, which callers cannot tell apart from an
        // update that changed no rows.
        long processedId = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Both ids are passed as strings through String.valueOf, so the match depends on how
            // SQLite compares them against the stored column type.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(lsFile.getLs_coun_Id()),
                    String.valueOf(lsFile.getMedia_file_Id())});
            Log_E("InsertUpdateLsEventFiles selectQuery " + selectQuery);

            // The cursor is only advanced here. The count check below does not depend on its
            // position.
            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("ls_coun_Id", lsFile.getLs_coun_Id());
            values.put("ls_type", lsFile.getLsType());
            values.put("file_title", lsFile.getFile_title());
            values.put("media_file_Id", lsFile.getMedia_file_Id());
            values.put("file_type", lsFile.getFile_type());
            values.put("file_expires_on", lsFile.getFile_expires_on());
            values.put("sort_num", lsFile.getSort_num());

            values.put("ls_file_date_utc", lsFile.getDate_utc());
            values.put("ls_file_duration", lsFile.getDuration());
            values.put("ls_file_session_id", lsFile.getSession_id());
            values.put("ls_file_session_num", lsFile.getSession_no());
            values.put("ls_file_subtitles", lsFile.getSubTitles());
            values.put("liveStreamFileId", lsFile.getLiveStreamFileId());

            // existing rows are not updated; a new row is inserted in both cases
            if (c.getCount() > 0) {
                processedId = db.insert("ls_event_files", null, values);
            } else {
                processedId = db.insert("ls_event_files", null, values);
            }
            // The database is only closed on success. A thrown exception skips this close.
            db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }
        return processedId;
    }

	/** this method is used to insert/update media category data in 'media_category' table */
	public long InsertUpdateMediaCategory(MediaCategory mcat) {
				long processedId = 0;

		String selectQuery = "SELECT  * FROM media_category WHERE cat_id=?";
				try {
					SQLiteDatabase db = this.getWritableDatabase();
					// cat_id is the lookup key and is also written into the values, so an update
					// keeps the same key.
					Cursor c = db.rawQuery(selectQuery, new String[] { mcat.getCatId() });

					if (c != null)
						c.moveToFirst();

					ContentValues values = new ContentValues();
					values.put("cat_desc", mcat.getCatDesc());
					values.put("cat_title", mcat.getCatTitle());
					values.put("cat_id", mcat.getCatId());
					values.put("sort_num", mcat.getSortNum());
					values.put("is_active", mcat.getIsActive());
					values.put("top_items", mcat.getTopItems());
					values.put("cat_img_url", mcat.getCatImgUrl());
					values.put("mc_last_updated", mcat.getMcLastUpdated());

			// An existing category is updated in place, and all matching rows with this cat_id get
			// the same values.
			if (c.getCount() > 0) {
				Log_D("InsertUpdateMediaCategory updating " + mcat.getCatTitle() + "  " + mcat.getCatId());
				processedId = db.update("media_category", values, "cat_id=?",
						new String[] { mcat.getCatId() });
			} else {
				Log_D("InsertUpdateMediaCategory inserting " + mcat.getCatTitle() + "  " + mcat.getCatId());

						// Returns the new row id, or -1 if the insert fails.
						processedId = db.insert("media_category", null, values);
					}
					db.close();
				} catch (Exception ex) {
					// failures are ignored; 0 is returned
				}

				return processedId;
			}

	/** this method is used to insert/update media item data in 'media_item' table */
	public long InsertUpdateMediaItem(MediaItem mitem){
        long processedId = 0;

        String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // item_id identifies the row. A null item id makes the bind throw, and the method then
            // returns 0.
            Cursor c = db.rawQuery(selectQuery, new String[]{mitem.getItemId()});

            if (c != null)
                c.moveToFirst();
			
			ContentValues values = new ContentValues();
            values.put("last_uploaded", mitem.getLastUploaded());
            values.put("bought", mitem.getBought());
            values.put("bought_date", mitem.getBoughtDate());
            values.put("media_sku", mitem.getMediaSku());
			values.put("duration", mitem.getDuration());

			values.put("sort_priority", mitem.getSortPriority());
			values.put("media_key", mitem.getMediaKey());
			values.put("date_created", mitem.getDateCreated());
			values.put("last_file_updated", mitem.getLastFileUpdated());
			values.put("last_updated", mitem.getLastUpdated());

            values.put("item_id", mitem.getItemId());
            values.put("media_cat_id", mitem.getMediaCatId());
            values.put("item_title", mitem.getItemTitle());
            values.put("file_type", mitem.getFileType());
            values.put("credits", mitem.getCredits());

			values.put("item_desc", mitem.getItemDesc());
            values.put("is_active", mitem.getIsActive());
            values.put("file_ext", mitem.getFileExt());
			values.put("ms_credits", mitem.getMsCredits());
			values.put("ms_enabled", mitem.getMsEnabled());

			values.put("ms_licensed", mitem.getMsLicensed());
			values.put("ms_expiry_date", mitem.getMsExpiryDate());
			values.put("media_uuid", mitem.getMediaUUID());
			values.put("bio_id", mitem.getBioID());
			values.put("bio_name", mitem.getBioName());
			values.put("ml_img_url", mitem.getMlImgUrl());
			// bought_date is put a second time with the same value, so the earlier put has no
			// extra effect.
			values.put("bought_date", mitem.getBoughtDate());
			values.put("acquired_date", mitem.getMsAcquiredDate());
			values.put("media_type", mitem.getMediaType());

			values.put("ml_enabled", mitem.getMlEnabled());
			values.put("mp_sort_num", mitem.getMpItemSortNum());
			values.put("ml_payment_mode", mitem.getMlPaymentMode());
			values.put("ms_payment_mode", mitem.getMsPaymentMode());
			values.put("ms_type", mitem.getMsType());

			values.put("ms_license_type", mitem.getMsLicenseType());
			values.put("ml_digi_discount", mitem.getMlDigiDiscount());
			values.put("ms_digi_discount", mitem.getMsDigiDiscount());
			values.put("ml_price_before_discount", mitem.getMlPriceBeforeDiscount());
			values.put("ms_price_before_discount", mitem.getMsPriceBeforeDiscount());

			values.put("ml_expiry_date", mitem.getMlExpiryDate());
			values.put("ml_license_type", mitem.getMlLicType());
			values.put("recently_added", mitem.getRecentlyAdded());
			values.put("ms_favorite", mitem.getMsFavorite());
			values.put("ms_last_share_date", mitem.getMsLastShareDate());

			values.put("ms_share_count", mitem.getMsShareCount());
			values.put("ms_frequency", mitem.getMsFrequency());
			values.put("sms_recur_time", mitem.getSmsRecurTime());
			values.put("sms_recur_week_days", mitem.getSmsRecurWeekDays());
			values.put("available_mem", mitem.getAvailableMem());
			values.put("embedded_logo", mitem.getEmbeddedLogo());

            // On update the result is the count of rows changed, for example 1. On insert it is
            // the new row id, or -1 if the insert fails. Callers therefore get different meanings
            // from the same return value.
            if (c.getCount() > 0) {
                processedId = db.update("media_item", values, "item_id=?",
                        new String[]{mitem.getItemId()});
            } else {
                processedId = db.insert("media_item", null, values);
            }
			db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }

        return processedId;
    }

	/** this method is used to insert/update media item data in 'media_item' table */
	public long InsertUpdateMediaItemMP(MediaItem mitem){
        long processedId = 0;

        String selectQuery = "SELECT  * FROM media_item WHERE item_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mitem.getItemId()});

            if (c != null)
                c.moveToFirst();
			
			ContentValues values = new ContentValues();
            values.put("last_uploaded", mitem.getLastUploaded());
            values.put("bought", mitem.getBought());
            values.put("bought_date", mitem.getBoughtDate());
            values.put("media_sku", mitem.getMediaSku());
			values.put("duration", mitem.getDuration());

			values.put("sort_priority", mitem.getSortPriority());
			values.put("media_key", mitem.getMediaKey());
			values.put("date_created", mitem.getDateCreated());
			values.put("last_file_updated", mitem.getLastFileUpdated());
			values.put("last_updated", mitem.getLastUpdated());

            values.put("item_id", mitem.getItemId());
            values.put("media_cat_id", mitem.getMediaCatId());
            values.put("item_title", mitem.getItemTitle());
            values.put("file_type", mitem.getFileType());
            values.put("credits", mitem.getCredits());

			values.put("item_desc", mitem.getItemDesc());
            values.put("is_active", mitem.getIsActive());
            values.put("file_ext", mitem.getFileExt());
			values.put("ms_credits", mitem.getMsCredits());
			values.put("ms_enabled", mitem.getMsEnabled());

			values.put("ms_licensed", mitem.getMsLicensed());
			values.put("ms_expiry_date", mitem.getMsExpiryDate());
			values.put("media_uuid", mitem.getMediaUUID());
			values.put("bio_id", mitem.getBioID());
			values.put("bio_name", mitem.getBioName());
			values.put("ml_img_url", mitem.getMlImgUrl());
			values.put("bought_date", mitem.getBoughtDate());
			values.put("acquired_date", mitem.getMsAcquiredDate());

			values.put("ml_enabled", mitem.getMlEnabled());
			values.put("mp_sort_num", mitem.getMpItemSortNum());
			values.put("ml_payment_mode", mitem.getMlPaymentMode());
			values.put("ms_payment_mode", mitem.getMsPaymentMode());
			values.put("ms_type", mitem.getMsType());

			values.put("ms_license_type", mitem.getMsLicenseType());
			values.put("ml_digi_discount", mitem.getMlDigiDiscount());
			values.put("ms_digi_discount", mitem.getMsDigiDiscount());
			values.put("ml_price_before_discount", mitem.getMlPriceBeforeDiscount());
			values.put("ms_price_before_discount", mitem.getMsPriceBeforeDiscount());

			values.put("ms_last_share_date", mitem.getMsLastShareDate());

			values.put("ms_share_count", mitem.getMsShareCount());
			// This variant also writes mp_free_tag. It leaves out recently_added, ms_favorite,
			// ml_expiry_date and ml_license_type, so updates keep their stored values.
			values.put("mp_free_tag", mitem.getmMpFreeTag());

			values.put("ms_frequency", mitem.getMsFrequency());
			values.put("sms_recur_time", mitem.getSmsRecurTime());
			values.put("sms_recur_week_days", mitem.getSmsRecurWeekDays());
			values.put("available_mem", mitem.getAvailableMem());
			values.put("embedded_logo", mitem.getEmbeddedLogo());

            if (c.getCount() > 0) {
				// The stored media_type is read before the update, so it can decide the value that
				// gets written.
				String mMediaType = c.getString(c.getColumnIndex("media_type"));

				// an item already stored as "ML" keeps that media type
				if (mMediaType != null && mMediaType.length() > 0) {
					if (mMediaType.equalsIgnoreCase("ML")) {
						values.put("media_type", "ML");
					}
					else{
						values.put("media_type", mitem.getMediaType());
					}
				}
				else{
					values.put("media_type", mitem.getMediaType());
				}

                processedId = db.update("media_item", values, "item_id=?",
                        new String[]{mitem.getItemId()});
            } else {
				// New rows always take the caller's media type. Unlike InsertUpdateMediaItem,
				// media_type is only put into the values here, inside the branches.
				values.put("media_type", mitem.getMediaType());

                processedId = db.insert("media_item", null, values);
            }
			db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }

        return processedId;
    }

	/** this method is used to insert/update media pack data in 'media_pack' table */
	public long InsertUpdateMediaPack(MediaPack mpack) {
				long processedId = 0;

		String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
				try {
					SQLiteDatabase db = this.getWritableDatabase();
					// mpack_id is the key. The mediaPackIndexSql index on this column speeds up
					// both this lookup and the update.
					Cursor c = db.rawQuery(selectQuery, new String[] { mpack.getMPackId() });

					if (c != null)
						c.moveToFirst();

					ContentValues values = new ContentValues();
					values.put("mpack_id", mpack.getMPackId());
					values.put("pay_mode", mpack.getPayMode());
					values.put("date_created", mpack.getDateCreated());
					values.put("last_updated", mpack.getLastUpdated());
					values.put("mp_img_url", mpack.getMpImgUrl());
					values.put("mp_sku", mpack.getMpSku());
					values.put("cr_amt", mpack.getCrAmt());
					values.put("mp_title", mpack.getMpTitle());
					values.put("mp_desc", mpack.getMpDesc());

					values.put("pack_type", mpack.getMpPackType());

					values.put("bought", mpack.getMpBought());
					values.put("bought_date", mpack.getMpBoughtDate());
					values.put("mp_item", mpack.getMpItem());
					values.put("media_pack_sort_num", mpack.getMediaPackSortNum());
					values.put("mp_digi_discount", mpack.getMpDigiDiscount());
					values.put("mp_price_before_discount", mpack.getMpPriceBeforeDiscount());
					values.put("qual_discount", mpack.getQualDiscount());
					values.put("mp_lic_expiry", mpack.getMpLicExpiry());
					values.put("qual_end_date", mpack.getQualEndDate());
					values.put("mp_lic_type", mpack.getMpLicType());

			if (c.getCount() > 0) {
				// The update overwrites every listed column, including bought and bought_date,
				// with the pack's current values.
				processedId = db.update("media_pack", values, "mpack_id=?",
						new String[] { mpack.getMPackId() });
			} else {
						processedId = db.insert("media_pack", null, values);
					}
					db.close();
				} catch (Exception ex) {
					// failures are ignored; 0 is returned
				}

				return processedId;
			}

	/** this method is used to insert/update mem cep title data in 'mem_cep' table */
	public long InsertUpdateMemCep(MemCep mcep){
        long processedId = 0;

        // Rows are keyed on mem_id, so each member has at most one mem_cep row kept current by
        // this method.
        String selectQuery = "SELECT  * FROM mem_cep WHERE mem_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mcep.getMemId()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("cep_id", mcep.getCepId());
            values.put("mem_id", mcep.getMemId());
            values.put("cep_album_art_thumb", mcep.getCepAlbum());
            values.put("curr_month_pub_status", mcep.getCurrMonthStatus());

            if (c.getCount() > 0) {
                // cep_id is overwritten too, so a member's row follows whatever cep_id was last
                // passed in.
                processedId = db.update("mem_cep", values, "mem_id=?",
                        new String[]{mcep.getMemId()});
            } else {
                processedId = db.insert("mem_cep", null, values);
            }
            db.close();
        } catch (Exception ex) {
            // failures are ignored; 0 is returned
        }

        return processedId;
    }
    
    /** this method is used to insert/update mem cep title and file data in 'mem_cep_files' table */
	public long InsertUpdateMemCepFiles(CepFiles mCepFiles){
        long processedId = 0;

        // Rows are keyed on cep_title_id, so each title keeps one file row.
        String selectQuery = "SELECT  * FROM mem_cep_files WHERE cep_title_id=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{mCepFiles.getCepTitleId()});

            if (c != null)
                c.moveToFirst();
			
			ContentValues values = new ContentValues();
			// mem_trans_id is filled from getMemOrCepSubId.
			values.put("mem_trans_id", mCepFiles.getMemOrCepSubId());
            values.put("cep_month_id", mCepFiles.getCepMonthId());
            values.put("cep_title_id", mCepFiles.getCepTitleId());
            values.put("cep_title_uuid", mCepFiles.getCepTitleUUID());
            values.put("file_title", mCepFiles.getFileTitle());

            values.put("file_desc", mCepFiles.getFileDesc());
            values.put("bio_id", mCepFiles.getBioId());
            values.put("bio_name", mCepFiles.getBioName());
            values.put("file_ext", mCepFiles.getFileExt());
            values.put("file_duration", mCepFiles.getFileDuration());

			values.put("file_width", mCepFiles.getFileWidth());
			values.put("file_height", mCepFiles.getFileHeight());
			values.put("file_key", mCepFiles.getFileKey());
			values.put("file_last_updated_date", mCepFiles.getFileLastUpdatedDate());
			values.put("title_last_updated_date", mCepFiles.getTitleLastUpdatedDate());
			values.put("lang_code", mCepFiles.getLangCode());
			values.put("cep_subtitles", mCepFiles.getSubtitles());

            if (c.getCount() > 0) {
                processedId = db.update("mem_cep_files", values, "cep_title_id=?",
                        new String[]{mCepFiles.getCepTitleId()});
            } else {
				processedId = db.insert("mem_cep_files", null, values);
            }
			db.close();
        } catch (Exception ex) {
        	// failures are ignored; 0 is returned
        }

        return processedId;
    }

	/** this method is used to insert/update mem cep title and month data in 'mem_cep_month' table */
	public long InsertUpdateMemCepMonth(MemCepMonth mCepMonth) {
				long processedId = 0;

		// At most the first matching row is read below, even if several rows share this
		// mem_trans_id.
		String selectQuery = "SELECT  * FROM mem_cep_month WHERE mem_trans_id=?";
				try {
					SQLiteDatabase db = this.getWritableDatabase();
					Cursor c = db.rawQuery(selectQuery, new String[] { mCepMonth.getMemTransId() });

					if (c != null)
						c.moveToFirst();

					ContentValues values = new ContentValues();
					values.put("cep_id", mCepMonth.getCepId());
					values.put("cep_month", mCepMonth.getCepMonth());
					values.put("mem_name", mCepMonth.getMemName());
					values.put("mem_trans_id", mCepMonth.getMemTransId());
					values.put("cep_month_id", mCepMonth.getCepMonthId());
					values.put("file_last_updated_date", mCepMonth.getFileLastUpdatedDate());
					values.put("title_last_updated_date", mCepMonth.getTitleLastUpdatedDate());

			// For an existing row, cep_month_updated and cep_license_issued are worked out from
			// the stored row rather than copied from the caller.
			if (c.getCount() > 0) {
						String mFileLastUpdatedDate = c.getString(c.getColumnIndex("file_last_updated_date"));
						// Both stored values are read from the first matching row before it is
						// overwritten.
						String mCepLicenseIssued = c.getString(c.getColumnIndex("cep_license_issued"));
						Log_E("InsertUpdateMemCepMonth mFileLastUpdatedDate "+mFileLastUpdatedDate+" mCepLicenseIssued "+mCepLicenseIssued);
						// If the stored file_last_updated_date is null, this call throws, the
						// catch below swallows it, and nothing is written, so 0 is returned.
						if (mFileLastUpdatedDate.equalsIgnoreCase(mCepMonth.getFileLastUpdatedDate()))
						{
							if (mCepMonth.getCepMonthUpdated().equalsIgnoreCase("True")) {
								values.put("cep_month_updated", "False");
							}
						}
						else{
							// A changed file date always marks the month as updated, whatever the
							// caller sent.
							values.put("cep_month_updated", "True");
						}

						// an issued license ("Y") is kept
						if(mCepLicenseIssued != null && mCepLicenseIssued.length() > 0){
							if (mCepLicenseIssued.equalsIgnoreCase("Y")) {
								values.put("cep_license_issued", mCepLicenseIssued);
							}
							else{
								values.put("cep_license_issued", mCepMonth.getCepLicenseIssued());
							}
						}
						else{
							values.put("cep_license_issued", mCepMonth.getCepLicenseIssued());
						}

						// The update is matched on cep_month_id, while the lookup above was
						// matched on mem_trans_id. The return value is the number of rows changed.
						processedId = db.update("mem_cep_month", values, "cep_month_id=?",
						new String[] { mCepMonth.getCepMonthId() });
			} else {
				// A new row takes both flags from the caller as they are.
				values.put("cep_month_updated", mCepMonth.getCepMonthUpdated());
				values.put("cep_license_issued", mCepMonth.getCepLicenseIssued());
				processedId = db.insert("mem_cep_month", null, values);
					}
					db.close();
				} catch (Exception ex) {
					// failures are ignored; 0 is returned
				}

				return processedId;
			}

}
