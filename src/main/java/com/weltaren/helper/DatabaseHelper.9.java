package com.weltaren.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.model.tickets.SessionDet;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.utilities.AppFolders;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Indexes on the id columns used by the lookups in this class.
	 */
	String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id "
			+ "ON media_pack ( mpack_id ) ";

	String mediaItemIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediaitem_item_id "
			+ "ON media_item ( item_id ) ";

	public long InsertUpdateTicket(Ticket ticket) {
		long insertRow = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "SELECT  * FROM tickets WHERE event_id=?";
			Cursor c = db.rawQuery(selectQuery,
					new String[] { "" + ticket.getEventId() });
			Log_E("InsertUpdateTicket selectQuery SELECT  * FROM tickets WHERE event_id=? EventId "
					+ ticket.getEventId());

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();
			values.put("tkt_type", ticket.getTicketType());
			values.put("event_id", ticket.getEventId());
			values.put("event_sku", ticket.getEventSKU());
			values.put("evt_title", ticket.getEvtTitle());
			values.put("evt_desc", ticket.getEvtDesc());
			values.put("venue_name", ticket.getVenueName());
			values.put("venue_address", ticket.getVenueAddress());
			values.put("venue_city", ticket.getVenueCity());
			values.put("venue_ccode", ticket.getVenueCCode());
			values.put("event_image", ticket.getEventImage());
			values.put("video_file_id", ticket.getVideoFileId());
			values.put("video_file_subtitles", ticket.getSubTitles());
			values.put("is_multi_session", ticket.getIsMultiSession());
			values.put("evt_sess_date_local_first",
					ticket.getEvtSessDateLocalFirst());

			values.put("evt_sess_date_local_last",
					ticket.getEvtSessDateLocalLast());

			values.put("evt_sess_date_local_tz_first",
					ticket.getEvtSessDateLocalTZFirst());

			values.put("evt_sess_date_local_tz_last",
					ticket.getEvtSessDateLocalTZLast());

			values.put("book_end_date_utc", ticket.getBookEndDateUTC());

			values.put("apple_maps_link", ticket.getAppleMapsLink());
			values.put("google_maps_link", ticket.getGoogleMapsLink());
			values.put("fullPrice", ticket.getFullPrice());
			values.put("tkt_currency", ticket.getCurrency());
			values.put("is_mem_price_available",
					ticket.getIsMemPriceAvailable());
			values.put("limited_seats", ticket.getLimitedSeats());
			values.put("inst_tc", ticket.getInstTC());
			values.put("evt_last_updated", ticket.getEvtLastUpdated());
			// Both branches insert, so a ticket whose event_id already exists gets another row.
			// The select count does not change the outcome.
			if (c.getCount() > 0) {
				new StringBuilder().append("InsertUpdateTicket inserting ").append(ticket.getEvtTitle())
						.append("  ").append(ticket.getEventId());
				insertRow = db.insert("tickets", null, values);
			} else {
				new StringBuilder().append("InsertUpdateTicket inserting ").append(ticket.getEvtTitle())
						.append("  ").append(ticket.getEventId());
				insertRow = db.insert("tickets", null, values);
			}

			// Sessions and orders are written through their own helpers after the ticket row,
			// whichever branch ran above.
			if (ticket.getSessionDet() != null) {
				for (SessionDet sessDet : ticket.getSessionDet()) {
					InsertUpdateSessionDetails(sessDet);
				}
			}

			if (ticket.getOrderDet() != null) {
				for (OrderDet orderDet : ticket.getOrderDet()) {
					InsertUpdateOrderDetails(orderDet);
				}
			}

			// The database is closed only after the nested session and order writes, since those
			// run while this handle is still in use.
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("InsertUpdateTicket Exception ").append(e);
		}
		// Returns the new row id, 0 if an exception was caught before the insert, or -1 if insert
		// itself failed.
		return insertRow;
	}

	public void InsertUpdateUserData(UserData userData){
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String selectQuery = "SELECT  * FROM user_data WHERE name=?";
			Cursor c = db.rawQuery(selectQuery, new String[]{userData.getName()});
			new StringBuilder().append("InsertUpdateUserData selectQuery ").append(selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();
			values.put("name", userData.getName());
			values.put("value", userData.getValue());

			// Update-or-insert keyed on name keeps a single row per name, as long as writes go
			// through this method.
			if (c.getCount() > 0) {
				Log_D("InsertUpdateUserData updating " + userData.getName() + "  " + userData.getValue());
				db.update("user_data", values, "name=?", new String[]{userData.getName()});
			} else {
				Log_D("InsertUpdateUserData inserting " + userData.getName() + "  " + userData.getValue());
				db.insert("user_data", null, values);
			}
			db.close();
		}catch (Exception e){
			new StringBuilder().append("InsertUpdateUserData Exception ").append(e);
		}
	}

	public void Log_D(String msg) {
		N21MobileAppInfo.N21Log_D("DatabaseHelper", msg);
	}

	public void Log_E(String msg) {
		N21MobileAppInfo.N21Log_E("DatabaseHelper", msg);
	}

	public long UpdateDownloadsById(Downloads downloads) {
		long updateCount = 0;

		String selectQuery = "SELECT  * FROM my_downloads WHERE download_id=?";
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			Cursor c = db.rawQuery(selectQuery, new String[] { "" + downloads.getDownloadId() });
			new StringBuilder().append("UpdateDownloadsById selectQuery ").append(selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();

			values.put("download_title", downloads.getDownloadTitle());
			values.put("download_item_id", downloads.getDownloadItemId());
			values.put("media_key", downloads.getDownloadMediaKey());
			values.put("download_category", downloads.getDownloadCategory());
			values.put("download_path", downloads.getDownloadPath());
			values.put("date_added", downloads.getDateAdded());
			values.put("download_status", downloads.getDownloadStatus());

			if (c.getCount() > 0) {
				new StringBuilder().append("UpdateDownloadsById updating ")
						.append(downloads.getDownloadTitle()).append("  ")
						.append(downloads.getDownloadItemId()).append("  ")
						.append(downloads.getDownloadStatus());

				// Only an existing download row is updated. An unknown download_id leaves the
				// table untouched and returns 0.
				updateCount = db.update("my_downloads", values, "download_id"
						+ "=?", new String[] { downloads.getDownloadId() + "" });
			}

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("UpdateDownloadsById Exception ").append(e);
		}
		return updateCount;
	}

	public long UpdateMediaPackSubItem(String mItemIds, String mBoughtValue,
									   boolean bPurchase, ArrayList<String> arrMLBought) {

		long insertRow = 0;
		try {
			Log_E("UpdateMediaPackSubItem mItemIds " + mItemIds
					+ " mBoughtValue " + mBoughtValue + " bPurchase "
					+ bPurchase + " arrMLBought " + arrMLBought);
			// mItemIds is a comma-separated id list, for example "12,15,20" gives three lookups. A
			// null list throws straight into the catch and 0 is returned.
			String[] aMpItems = mItemIds.split(",");

			for (int i = 0; i < aMpItems.length; i++) {
				Log_E("UpdateMediaPackSubItem for " + i + " id " + aMpItems[i]);
				// If an id is not found and the lookup returns null, the next line throws. The
				// catch below then ends the whole loop, so later ids in the list are not
				// processed.
				MediaItem mediaItem = getMediaItemById(aMpItems[i]);
				Log_D("UpdateMediaPackSubItem for " + i + " mediaItem "
						+ mediaItem);

				// A copy of the stored item is built with only the bought value replaced and one
				// field forced to "". All other fields are carried over, so the rewrite keeps the
				// rest of the row.
				MediaItem availMediaItems = new MediaItem(
						mediaItem.getLastUploaded(), mBoughtValue,
						mediaItem.getMediaSku(), mediaItem.getDuration(),
						mediaItem.getSortPriority(),
						mediaItem.getMediaKey(),
						mediaItem.getDateCreated(),
						mediaItem.getLastFileUpdated(),
						mediaItem.getLastUpdated(), mediaItem.getItemId(),
						mediaItem.getMediaCatId(),
						mediaItem.getItemTitle(), mediaItem.getFileType(),
						mediaItem.getCredits(), mediaItem.getItemDesc(),
						mediaItem.getIsActive(), mediaItem.getFileExt(),
						mediaItem.getMsCredits(),
						mediaItem.getMsEnabled(),
						mediaItem.getMsLicensed(),
						mediaItem.getMsExpiryDate(),
						mediaItem.getMediaUUID(), mediaItem.getBioID(),
						mediaItem.getBioName(), mediaItem.getMlImgUrl(),
						mediaItem.getBoughtDate(),
						mediaItem.getMsAcquiredDate(),
						mediaItem.getMediaType(), mediaItem.getMlEnabled(),
						mediaItem.getMpItemSortNum(),
						mediaItem.getMlPaymentMode(),
						mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
						mediaItem.getMsLicenseType(),
						mediaItem.getMlDigiDiscount(),
						mediaItem.getMsDigiDiscount(),
						mediaItem.getMlPriceBeforeDiscount(),
						mediaItem.getMsPriceBeforeDiscount(),
						mediaItem.getMsLastShareDate(),
						mediaItem.getMsShareCount(), "",
						mediaItem.getMsFrequency(),
						mediaItem.getSmsRecurTime(),
						mediaItem.getSmsRecurWeekDays(),
						mediaItem.getRecentlyAdded(),
						mediaItem.getAvailableMem(),mediaItem.getEmbeddedLogo());

				// bPurchase skips the bought checks entirely and writes every item with
				// mBoughtValue.
				if (bPurchase) {
					// Insert directly
					insertRow = InsertUpdateMediaItem(availMediaItems);

				} else {
					// The not-purchase path with "N" writes an item only when arrMLBought is
					// non-empty and does not contain its item id. An empty or null list means no
					// item is written at all.
					if (mBoughtValue.equalsIgnoreCase("N")) {
						if (arrMLBought != null && arrMLBought.size() > 0) {
							int boughtPosVal = arrMLBought
									.indexOf(mediaItem.getItemId());

							Log_D("UpdateMediaPackSubItem boughtPosVal "
									+ boughtPosVal);
							// indexOf returns -1 only when the item id is absent from arrMLBought,
							// so only items not bought on their own are downgraded.
							if (boughtPosVal == -1) {
								// Insert
								insertRow = InsertUpdateMediaItem(availMediaItems);
							}
						}
					} else {
						// Any value other than "N" (case-insensitive), including "Y", writes every
						// listed item unconditionally.
						insertRow = InsertUpdateMediaItem(availMediaItems);
					}
				}

				Log_D("UpdateMediaPackSubItem insertRow " + insertRow);
			}
		} catch (Exception e) {
			new StringBuilder().append("UpdateMediaPackSubItem Exception ").append(e);
		}
		// Holds the row id from the last item written, or 0 if none was written.
		return insertRow;
	}

	public long UpdatePlayItem(PlayItem playItem) {

		long updatedRow = 0;

		// The id is concatenated into the SQL rather than bound. This works for the numeric ids
		// this method is given.
		String selectQuery = "SELECT  * FROM playlist_item WHERE playitem_id="
				+ playItem.getPlayItemId();
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			Cursor c = db.rawQuery(selectQuery, null);
			Log_E("UpdatePlayItem selectQuery " + selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();

			values.put("playlist_id", playItem.getPlayListId());
			values.put("playitem_category", playItem.getPlayItemCategory());
			values.put("date_added", playItem.getDateAdded());
			values.put("item_id", playItem.getItemId());

			// Only rows that already exist are updated. A missing playitem_id returns 0 and
			// nothing is inserted.
			if (c.getCount() > 0) {
				updatedRow = db.update("playlist_item", values, "playitem_id=?",
						new String[] { playItem.getPlayItemId() + "" });
			}
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("UpdatePlayItem Exception ").append(e);
		}
		return updatedRow;
	}

	protected boolean checkFileIsExist(Context context, String aFileName, String aItemDownloadId) {
		boolean isExist = false;
		try {
			File aMediaFolder = AppFolders.getMediaFolder(context);
			new StringBuilder().append("CheckFileIsExist file name from places class ")
					.append(aMediaFolder.toString());
			// The file is looked up by name directly under the media folder.
			String aFilePath = aMediaFolder.toString() + "/" + aFileName;
			File aFile = new File(aFilePath);
			if (aFile.exists()) {
				new StringBuilder().append("CheckFileIsExist file exists ").append(aFilePath);
				isExist = true;
			} else {
				new StringBuilder().append("CheckFileIsExist file not exists ").append(aFilePath);

				// Drop the stale download record unless a download is still in progress
				if(!N21MobileAppInfo.isDownloadServiceRunning(context)) {
					int deleteCondition = deleteField("my_downloads", "download_item_id", aItemDownloadId);
					new StringBuilder().append("CheckFileIsExist Deleted: ").append(deleteCondition);
				}
			}
		} catch (Exception e) {
			new StringBuilder().append("CheckFileIsExist Exception ").append(e);
		}
		return isExist;
	}

	public int checkEmptyMediaPackCount(){
		int mEmptyCount = 0;
		try{
			String query = "SELECT mp_title FROM "+"media_pack";
			new StringBuilder().append("checkEmptyMediaPackCount selectQuery ").append(query);

			SQLiteDatabase db = this.getReadableDatabase();

			Cursor c = db.rawQuery(query, null);

			if(c != null && c.getCount()>0){
				c.moveToFirst();
				if (!c.isAfterLast()) {
					do {
						new StringBuilder().append("checkEmptyMediaPackCount mp_title ")
								.append(c.getString(c.getColumnIndex("mp_title")));
						String t_title = c.getString(c.getColumnIndex("mp_title"));
						// A null or zero-length mp_title counts as empty. These are the
						// placeholder rows created by the insert methods below.
						if (!(t_title != null && t_title.length() > 0)) {
							mEmptyCount++;
						}
					} while (c.moveToNext());
				}
				c.close();
			}
			new StringBuilder().append("checkEmptyMediaPackCount count ").append(mEmptyCount);
			db.close();
		}catch (Exception e){
			new StringBuilder().append("checkEmptyMediaPackCount Exception ").append(e);
		}
		return mEmptyCount;
	}

    public long checkInsertMediaPackById(String mMPackId, String mBoughtValue,
                                         ArrayList<String> arrMLBought) {

        long insertRow = 0;

        String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
        try {
            // arrMLBought.size() is called before anything else, so a null list throws into the
            // catch and 0 is returned before any database work.
            new StringBuilder().append("CheckInsertMediaPackById mMPackId ").append(mMPackId)
                    .append(" mBoughtValue ").append(mBoughtValue).append(" arrMLBought ")
                    .append(arrMLBought.size());

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[] { "" + mMPackId });
            new StringBuilder().append("CheckInsertMediaPackById selectQuery ").append(selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            // id, pay_mode, created_date, last_updated
            values.put("mpack_id", mMPackId);
            // A new pack row is a placeholder holding only the id and bought state. Every other
            // column is "", which the empty-title count above detects.
            values.put("pay_mode", "");
            values.put("date_created", "");
            values.put("last_updated", "");
            values.put("mp_img_url", "");
            values.put("mp_sku", "");
            values.put("cr_amt", "");
            values.put("mp_title", "");
            values.put("mp_desc", "");
            values.put("pack_type", "");
            values.put("bought", mBoughtValue);
            values.put("bought_date", "");
            values.put("mp_item", "");
            values.put("media_pack_sort_num", "");
            values.put("mp_digi_discount", "");

            values.put("mp_price_before_discount", "");
            values.put("qual_discount", "");
            values.put("mp_lic_expiry", "");
            values.put("qual_end_date", "");
            values.put("mp_lic_type", "");

            // An existing pack is never overwritten with these placeholder values. Only its bought
            // flag can change below.
            if (c.getCount() > 0) {
                new StringBuilder().append("CheckInsertMediaPackById already present not updating mMPackId ")
                        .append(mMPackId);

                if (!c.isAfterLast()) {
                    do {
                        String mBoughtValOld = c.getString(c
                                .getColumnIndex("bought"));
                        String mMpItem = c.getString(c
                                .getColumnIndex("mp_item"));
                        new StringBuilder().append("CheckInsertMediaPackById mBoughtValOld ")
                                .append(mBoughtValOld).append(" mMpItem ").append(mMpItem);

                        if (mBoughtValOld != null) {
                            if (mBoughtValOld.equalsIgnoreCase("N")) {

                                if (mBoughtValue != null
                                        && mBoughtValue
                                        .equalsIgnoreCase("Y")) {
                                    // update bought
                                    String updateQuery = "UPDATE media_pack SET bought= ? WHERE mpack_id=?";
                                    new StringBuilder().append("CheckInsertMediaPackById N to Y updateQuery ")
                                            .append(updateQuery);
                                    db.execSQL(updateQuery, new Object[] { mBoughtValue, "" + mMPackId });

                                    // Only an N-to-Y change cascades to the pack's items, which
                                    // are all written as bought. Rows that already match the
                                    // incoming value are left as they are.
                                    UpdateMediaPackSubItem(mMpItem, "Y", false,
                                            arrMLBought);

                                }

                            } else if (mBoughtValOld.equalsIgnoreCase("Y")) {
                                if (mBoughtValue != null
                                        && mBoughtValue
                                        .equalsIgnoreCase("N")) {
                                    // update bought
                                    String updateQuery = "UPDATE media_pack SET bought= ? WHERE mpack_id=?";
                                    new StringBuilder().append("CheckInsertMediaPackById Y to N updateQuery ")
                                            .append(updateQuery);
                                    db.execSQL(updateQuery, new Object[] { mBoughtValue, "" + mMPackId });

                                    // A Y-to-N change passes "N" and arrMLBought on, so items
                                    // listed there are kept as bought rather than overwritten.
                                    UpdateMediaPackSubItem(mMpItem, "N", false,
                                            arrMLBought);

                                }
                            }
                        }

                    } while (c.moveToNext());
                }
                c.close();
            } else {
                // Insert
                new StringBuilder().append("CheckInsertMediaPackById inserting mMPackId ").append(mMPackId);
                insertRow = db.insert("media_pack", null, values);

            }

            db.close();
        } catch (Exception e) {
            new StringBuilder().append("CheckInsertMediaPackById Exception ").append(e);
        }
        // Returns the row id only when a placeholder was inserted. Updates to an existing pack
        // return 0.
        return insertRow;
    }

	/**
	 * Same flow as checkInsertMediaPackById, but bought_date is stored too. The boolean reports
	 * whether a pack went from bought to not bought.
	 */
	public boolean checkInsertMediaPackByIdMLCheck(String mMPackId,
			String mBoughtValue, String mBoughtDate,
			ArrayList<String> arrMLBought) {

		boolean hasEmpty = false;

		String selectQuery = "SELECT  * FROM media_pack WHERE mpack_id=?";
		try {
			new StringBuilder().append("checkInsertMediaPackByIdMLCheck mMPackId ").append(mMPackId)
					.append(" mBoughtValue ").append(mBoughtValue).append(" mBoughtDate ")
					.append(mBoughtDate).append(" arrMLBought ").append(arrMLBought.size());

			SQLiteDatabase db = this.getWritableDatabase();

			Cursor c = db.rawQuery(selectQuery, new String[] { "" + mMPackId });
			new StringBuilder().append("checkInsertMediaPackByIdMLCheck selectQuery ").append(selectQuery);

			if (c != null)
				c.moveToFirst();

			ContentValues values = new ContentValues();
			// id, pay_mode, created_date, last_updated
			values.put("mpack_id", mMPackId);
			values.put("pay_mode", "");
			values.put("date_created", "");
			values.put("last_updated", "");
			values.put("mp_img_url", "");
			values.put("mp_sku", "");
			values.put("cr_amt", "");
			values.put("mp_title", "");
			values.put("mp_desc", "");
			values.put("pack_type", "");
			values.put("bought", mBoughtValue);
			values.put("bought_date", mBoughtDate);
			values.put("mp_item", "");
			values.put("media_pack_sort_num", "");
			values.put("mp_digi_discount", "");

			values.put("mp_price_before_discount", "");
			values.put("qual_discount", "");
			values.put("mp_lic_expiry", "");
			values.put("qual_end_date", "");
			values.put("mp_lic_type", "");

			if (c.getCount() > 0) {
				new StringBuilder().append("checkInsertMediaPackByIdMLCheck already present not updating mMPackId ")
						.append(mMPackId);

				if (!c.isAfterLast()) {
					do {
						String mBoughtValOld = c.getString(c
								.getColumnIndex("bought"));
						String mMpItem = c.getString(c
								.getColumnIndex("mp_item"));

						new StringBuilder().append("checkInsertMediaPackByIdMLCheck mBoughtValOld ")
								.append(mBoughtValOld).append(" mMpItem ").append(mMpItem);

						if (mBoughtValOld != null) {
							if (mBoughtValOld.equalsIgnoreCase("N")) {

								if (mBoughtValue != null) {
                                    if(mBoughtValue.equalsIgnoreCase("Y")){
                                        // update bought
                                        String updateQuery = "UPDATE media_pack SET bought_date= ?, bought= ? WHERE mpack_id=?";
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck N to Y updateQuery ")
                                                .append(updateQuery);
                                        // The date is prefixed with "", so a null mBoughtDate is
                                        // stored as the text "null".
                                        db.execSQL(updateQuery, new Object[] { "" + mBoughtDate, mBoughtValue, "" + mMPackId });

                                        UpdateMediaPackSubItem(mMpItem, "Y",
                                                false, arrMLBought);
                                    }else{
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck Both N mBoughtValOld ")
                                                .append(mBoughtValOld).append(" mBoughtValue ").append(mBoughtValue);
                                    }
								}

							} else if (mBoughtValOld.equalsIgnoreCase("Y")) {
								if (mBoughtValue != null) {

                                    if(mBoughtValue.equalsIgnoreCase("N")) {
                                        // update bought
                                        String updateQuery = "UPDATE media_pack SET bought_date= ?, bought= ? WHERE mpack_id=?";
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck Y to N updateQuery ")
                                                .append(updateQuery);
                                        db.execSQL(updateQuery, new Object[] { "" + mBoughtDate, mBoughtValue, "" + mMPackId });

                                        // A Y-to-N change does not cascade to the pack's items
                                        // here. It only sets the return flag, leaving any item
                                        // clean-up to the caller.
                                        hasEmpty = true;
                                    }else{
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck Both Y mBoughtValOld ")
                                                .append(mBoughtValOld).append(" mBoughtValue ").append(mBoughtValue)
                                                .append(" update mBoughtDate");
                                        // update bought
                                        String updateQuery = "UPDATE media_pack SET bought_date= ?, bought= ? WHERE mpack_id=?";
                                        new StringBuilder().append("checkInsertMediaPackByIdMLCheck update mBoughtDate updateQuery ")
                                                .append(updateQuery);
                                        db.execSQL(updateQuery, new Object[] { "" + mBoughtDate, mBoughtValue, "" + mMPackId });
                                    }
								}
							}
						}

					} while (c.moveToNext());
				}
				c.close();
			} else {
				// Insert
				new StringBuilder().append("checkInsertMediaPackByIdMLCheck inserting mMPackId ").append(mMPackId);
				// The insert result is discarded. A newly inserted pack always returns false.
				db.insert("media_pack", null, values);

			}

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("checkInsertMediaPackByIdMLCheck Exception ").append(e);
		}
		return hasEmpty;
	}
}
