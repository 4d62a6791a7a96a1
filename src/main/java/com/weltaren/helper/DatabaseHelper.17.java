package com.weltaren.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.LsEvent;
import com.weltaren.model.LsFile;
import com.weltaren.model.MediaItem;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	String createIndexMediaPackMpackId = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	public DownloadMedia getDownloadsByMedia(String mediaKey){
		Downloads myDownloads = new Downloads();
		int myDownloadsCount = 0;
		try {
			String selectQuery = "SELECT  * FROM my_downloads WHERE media_key= ? AND download_status='true'";
			new StringBuilder().append("getDownloadsByMedia selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(mediaKey) });
			// looping through all rows, the last one is kept
			if (c != null && c.getCount()>0) {
				myDownloadsCount = c.getCount();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					myDownloads = new Downloads();
					myDownloads.setDownloadId(c.getInt((c.getColumnIndex("download_id"))));
					myDownloads.setDownloadTitle((c.getString(c.getColumnIndex("download_title"))));
					myDownloads.setDownloadItemId((c.getString(c.getColumnIndex("download_item_id"))));
					myDownloads.setDownloadMediaKey((c.getString(c.getColumnIndex("media_key"))));
					myDownloads.setDownloadCategory((c.getString(c.getColumnIndex("download_category"))));
					myDownloads.setDownloadPath((c.getString(c.getColumnIndex("download_path"))));
					myDownloads.setDateAdded((c.getString(c.getColumnIndex("date_added"))));
					myDownloads.setDownloadStatus((c.getString(c.getColumnIndex("download_status"))));

					new StringBuilder().append("getDownloadsByMedia item_title ")
							.append(c.getString(c.getColumnIndex("download_title"))).append(" item id ")
							.append(c.getString(c.getColumnIndex("download_item_id")));

					c.moveToNext();
				}
				c.close();
			}
			new StringBuilder().append("getDownloadsByMedia myDownloads ").append(myDownloads);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getDownloadsByMedia Exception ").append(ex);
		}
		return new DownloadMedia(myDownloads, myDownloadsCount);
	}

	public int getDownloadsRestoreCount(){
		int downloadsRestoreCount = 0;
		try {
			String countQuery = "SELECT  * FROM my_downloads_restore";
			new StringBuilder().append("getDownloadsRestoreCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			downloadsRestoreCount = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getDownloadsRestoreCount count ").append(downloadsRestoreCount);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getDownloadsRestoreCount Exception ").append(ex);
		}
		return downloadsRestoreCount;
	}

	public int getFreeItemCount(){
		int FreeItemCount = 0;
		try {
			String countQuery = "SELECT  * FROM media_item WHERE is_active='Y' AND credits='0' AND bought='N' ";
			new StringBuilder().append("getFreeItemCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			FreeItemCount = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getFreeItemCount count ").append(FreeItemCount);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getFreeItemCount Exception ").append(ex);
		}
		return FreeItemCount;
	}

	public List<MediaItem> getFreeMediaItemList(){
		List<MediaItem> listMediaItem = new ArrayList<MediaItem>();
		try {
			String selectQuery = "SELECT  * FROM media_item WHERE is_active='Y' AND ml_enabled!='N' AND credits='0' AND bought='N' AND media_type='ML'";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				do {
					MediaItem mediaItem = new MediaItem();

					mediaItem.setMediaItemId(c.getInt((c.getColumnIndex("media_item_id"))));
					mediaItem.setLastUploaded((c.getString(c.getColumnIndex("last_uploaded"))));
					mediaItem.setBought((c.getString(c.getColumnIndex("bought"))));
					mediaItem.setMediaSku((c.getString(c.getColumnIndex("media_sku"))));
					mediaItem.setDuration((c.getString(c.getColumnIndex("duration"))));
					mediaItem.setSortPriority((c.getString(c.getColumnIndex("sort_priority"))));
					mediaItem.setMediaKey(c.getString(c.getColumnIndex("media_key")));
					mediaItem.setDateCreated(c.getString(c.getColumnIndex("date_created")));
					mediaItem.setLastFileUpdated(c.getString(c.getColumnIndex("last_file_updated")));
					mediaItem.setLastUpdated(c.getString(c.getColumnIndex("last_updated")));
					mediaItem.setItemId(c.getString((c.getColumnIndex("item_id"))));
					mediaItem.setMediaCatId(c.getString((c.getColumnIndex("media_cat_id"))));
					mediaItem.setItemTitle(c.getString(c.getColumnIndex("item_title")));
					mediaItem.setFileType(c.getString(c.getColumnIndex("file_type")));
					mediaItem.setCredits(c.getString(c.getColumnIndex("credits")));
					mediaItem.setItemDesc(c.getString(c.getColumnIndex("item_desc")));
					mediaItem.setIsActive((c.getString(c.getColumnIndex("is_active"))));
					mediaItem.setFileExt((c.getString(c.getColumnIndex("file_ext"))));
					mediaItem.setMsCredits((c.getString(c.getColumnIndex("ms_credits"))));
					mediaItem.setMsEnabled((c.getString(c.getColumnIndex("ms_enabled"))));
					mediaItem.setMsLicensed((c.getString(c.getColumnIndex("ms_licensed"))));
					mediaItem.setMsExpiryDate((c.getString(c.getColumnIndex("ms_expiry_date"))));
					mediaItem.setMediaUUID((c.getString(c.getColumnIndex("media_uuid"))));
					mediaItem.setBioID((c.getString(c.getColumnIndex("bio_id"))));
					mediaItem.setBioName((c.getString(c.getColumnIndex("bio_name"))));
					mediaItem.setMlImgUrl((c.getString(c.getColumnIndex("ml_img_url"))));
					mediaItem.setBoughtDate((c.getString(c.getColumnIndex("bought_date"))));
					mediaItem.setMsAcquiredDate((c.getString(c.getColumnIndex("acquired_date"))));
					mediaItem.setMediaType((c.getString(c.getColumnIndex("media_type"))));
					mediaItem.setMlEnabled((c.getString(c.getColumnIndex("ml_enabled"))));
					mediaItem.setMpItemSortNum(c.getString(c.getColumnIndex("mp_sort_num")));
					mediaItem.setMlPaymentMode(c.getString(c.getColumnIndex("ml_payment_mode")));
					mediaItem.setMsPaymentMode(c.getString(c.getColumnIndex("ms_payment_mode")));
					mediaItem.setMsType(c.getString(c.getColumnIndex("ms_type")));
					mediaItem.setMsLicenseType(c.getString(c.getColumnIndex("ms_license_type")));
					mediaItem.setMlDigiDiscount(c.getString(c.getColumnIndex("ml_digi_discount")));
					mediaItem.setMsDigiDiscount(c.getString(c.getColumnIndex("ms_digi_discount")));
					mediaItem.setMlPriceBeforeDiscount(c.getString(c.getColumnIndex("ml_price_before_discount")));
					mediaItem.setMsPriceBeforeDiscount(c.getString(c.getColumnIndex("ms_price_before_discount")));
					mediaItem.setMsLastShareDate(c.getString(c.getColumnIndex("ms_last_share_date")));
					mediaItem.setMsShareCount(c.getString(c.getColumnIndex("ms_share_count")));
					mediaItem.setMsFavorites(c.getString(c.getColumnIndex("ms_favorite")));

					mediaItem.setDownPath("");
					mediaItem.setAvailableMem(c.getString(c.getColumnIndex("available_mem")));
					mediaItem.setEmbeddedLogo(c.getString(c.getColumnIndex("embedded_logo")));

					// adding to list
					listMediaItem.add(mediaItem);
				} while (c.moveToNext());
				c.close();
			}
			new StringBuilder().append("getFreeMediaItemList ").append(listMediaItem.size()).append(" ").append(listMediaItem);
			db.close();
		} catch (IndexOutOfBoundsException ex) {
			new StringBuilder().append("getFreeMediaItemList IndexOutOfBoundsException....").append(ex.getMessage());
		} catch (Exception ex) {
			new StringBuilder().append("getFreeMediaItemList Exception ").append(ex.getMessage());
		}
		return listMediaItem;
	}

	public String getItemTypeById(String mItemId){
		String mItemTypeReturn = "";
		try {
			String selectQuery = "SELECT  file_ext FROM media_item WHERE item_id=?";
			new StringBuilder().append("getItemTypeById selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(mItemId) });

			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String mItemTypeVal = c.getString(c.getColumnIndex("file_ext"));
					if (mItemTypeVal.equalsIgnoreCase(".mp3")) {
						//MEDIA TYPE ==> AUDIO
						mItemTypeReturn = "a"; //audio
					} else if (mItemTypeVal.equalsIgnoreCase(".pdf")) {
						mItemTypeReturn = "p"; //pdf
					} else {
						//assuming it is video otherwise
						mItemTypeReturn = "v"; //video
					}
					new StringBuilder().append("getItemTypeById mItemTypeVal ").append(mItemTypeVal);
					c.moveToNext();
				}
				c.close();
			}
			new StringBuilder().append("getItemTypeById mItemTypeReturn ").append(mItemTypeReturn);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getItemTypeById Exception ").append(ex);
		}
		return mItemTypeReturn;
	}

	/* single ls_event get event files */
	public List<LsFile> getLsEventFileList(String lsCounId){
		List<LsFile> listLsFile = new ArrayList<LsFile>();
		try {
			String selectQuery = "SELECT * FROM ls_event_files WHERE ls_coun_Id=?";
			new StringBuilder().append("getLsEventFileList selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(lsCounId) });
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				do {
					LsFile lsFile = new LsFile();
					lsFile.setLs_coun_Id(c.getString(c.getColumnIndex("ls_coun_Id")));
					lsFile.setFile_title((c.getString(c.getColumnIndex("file_title"))));
					lsFile.setMedia_file_Id((c.getString(c.getColumnIndex("media_file_Id"))));
					lsFile.setFile_type(c.getString(c.getColumnIndex("file_type")));
					lsFile.setFile_expires_on(c.getString(c.getColumnIndex("file_expires_on")));
					lsFile.setSort_num(c.getString((c.getColumnIndex("sort_num"))));
					lsFile.setDate_utc(c.getString(c.getColumnIndex("ls_file_date_utc")));
					lsFile.setDuration((c.getString(c.getColumnIndex("ls_file_duration"))));
					lsFile.setSession_id(c.getString(c.getColumnIndex("ls_file_session_id")));
					lsFile.setSession_no(c.getString(c.getColumnIndex("ls_file_session_num")));
					lsFile.setSubTitles(c.getString(c.getColumnIndex("ls_file_subtitles")));
					lsFile.setLiveStreamFileId(c.getString(c.getColumnIndex("liveStreamFileId")));

					// adding to list
					listLsFile.add(lsFile);
				} while (c.moveToNext());
				c.close();
			}
			new StringBuilder().append("getLsEventFileList ").append(listLsFile.size()).append(" ").append(listLsFile);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getLsEventFileList Exception ").append(ex);
		}
		return listLsFile;
	}

	/* all ls_event rows with their event files */
	public ArrayList<LsEvent> getLsEventList(Context mContext){
		ArrayList<LsEvent> mListLsEvent = new ArrayList<LsEvent>();
		try {
			String selectQuery = "SELECT  * FROM ls_event";

			new StringBuilder().append("getLsEventList selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				Log_D("getLsEventList c.getCount() > 0 ");
				if (!c.isAfterLast()) {
					Log_D("getLsEventList if There are data ");
					do {
						LsEvent lsEvent = new LsEvent();
						lsEvent.setLsCounId(c.getString(c.getColumnIndex("ls_coun_Id")));
						lsEvent.setLsType(c.getString(c.getColumnIndex("ls_type")));
						lsEvent.setLsTransId(c.getString(c.getColumnIndex("ls_trans_Id")));
						lsEvent.setLsTitle(c.getString(c.getColumnIndex("ls_title")));
						lsEvent.setStreamType(c.getString(c.getColumnIndex("stream_type")));
						lsEvent.setLsDateUTC(c.getString(c.getColumnIndex("ls_date_utc")));
						lsEvent.setLsImage(c.getString(c.getColumnIndex("ls_image")));
						lsEvent.setLsHotLinkId(c.getString(c.getColumnIndex("ls_hot_link_id")));
						lsEvent.setLsPaymentMode(c.getString(c.getColumnIndex("payment_mode")));
						lsEvent.setLsPrice(c.getString(c.getColumnIndex("price")));
						lsEvent.setLsDesc(c.getString(c.getColumnIndex("ls_desc")));
						lsEvent.setLsSessionType(c.getString(c.getColumnIndex("ls_session_type")));

						lsEvent.setLsSessionDetail(c.getString(c.getColumnIndex("ls_session_detail")));
						lsEvent.setLsPromoFileType(c.getString(c.getColumnIndex("promo_file_type")));
						lsEvent.setLsPromoMediaFileId(c.getString(c.getColumnIndex("promo_media_file_id")));
						lsEvent.setLsPromoSubTitles(c.getString(c.getColumnIndex("promo_subtitles")));
						lsEvent.setLsQualDiscount(c.getString(c.getColumnIndex("qual_discount")));
						lsEvent.setLsLastUpdated(c.getString(c.getColumnIndex("last_updated")));

						lsEvent.setLs_event_files(getLsEventFileList(c.getString(c.getColumnIndex("ls_coun_Id"))));
						Log_D("getLsEventList ls_title " +c.getString(c.getColumnIndex("ls_title")) + " ls files list " +getLsEventFileList(c.getString(c.getColumnIndex("ls_coun_Id"))) + " ls files list size " +getLsEventFileList(c.getString(c.getColumnIndex("ls_coun_Id"))).size());

						// adding to list
						mListLsEvent.add(lsEvent);
					} while (c.moveToNext());
				} else {
					Log_D("getLsEventList else There are no data ");
				}
				c.close();
			}
			Log_D("getLsEventList " +mListLsEvent.size()+ " "+mListLsEvent);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getLsEventList Exception ").append(ex);
		}
		return mListLsEvent;
	}

	public Cursor getMPItemList(String mItemIdsList){
		Cursor c = null;
		try {
			String selectQuery1 = "SELECT * FROM media_item WHERE item_id IN " + mItemIdsList;

			new StringBuilder().append("getMPItemList selectQuery2 ").append(selectQuery1);

			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery(selectQuery1, null);
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
			}
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMPItemList Exception ").append(ex);
		}
		return c;
	}

	public List<String> getMarketIds(){
		List<String> listCepIds = new ArrayList<String>();
		try {
			String selectQuery = "SELECT cep_market_id FROM sub_cep";

			new StringBuilder().append("getCepIds selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					new StringBuilder().append("getCepIds cep_market_id ").append(c.getString(c.getColumnIndex("cep_market_id")));
					listCepIds.add(c.getString(c.getColumnIndex("cep_market_id")));
					c.moveToNext();
				}
				c.close();
			}
			new StringBuilder().append("getCepIds listCepIds ").append(listCepIds.size()).append(" ").append(listCepIds);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getCepIds Exception ").append(ex);
		}
		return listCepIds;
	}

	public Cursor getMediaCategoryByIds(String mMediaCatIds){
		Cursor c = null;
		try {
			String selectQuery = "SELECT  * FROM media_category WHERE cat_id IN " + mMediaCatIds + " ORDER BY sort_num ASC";
			new StringBuilder().append("getMediaCategoryByIds selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			c = db.rawQuery(selectQuery, null);
			// getCount() runs the query before the database is closed
			if (c != null) {
				c.getCount();
			}
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMediaCategoryByIds Exception ").append(ex);
		}
		return c;
	}

	public int getMediaCategoryCount(){
		int mediaCategoryCount = 0;
		try {
			String countQuery = "SELECT  * FROM media_category";
			new StringBuilder().append("getMediaCategoryCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			mediaCategoryCount = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getMediaCategoryCount count ").append(mediaCategoryCount);
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMediaCategoryCount Exception ").append(ex);
		}
		return mediaCategoryCount;
	}

	public String getMediaCategoryDescById(String mMediaCatId){
		String mCatDesc = "";
		try {
			String selectQuery = "SELECT cat_desc FROM media_category WHERE cat_id=?";
			new StringBuilder().append("getMediaCategoryDescById selectQuery ").append(selectQuery);

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(mMediaCatId) });

			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					mCatDesc = c.getString(c.getColumnIndex("cat_desc"));
					new StringBuilder().append("getMediaCategoryDescById mCatDesc ").append(c.getString(c.getColumnIndex("cat_desc")));
					c.moveToNext();
				}
				c.close();
			}
			db.close();
		} catch (Exception ex) {
			new StringBuilder().append("getMediaCategoryDescById Exception ").append(ex);
		}
		return mCatDesc;
	}
}
