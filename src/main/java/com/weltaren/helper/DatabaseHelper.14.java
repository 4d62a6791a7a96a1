package com.weltaren.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.model.AttachmentItem;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.PlayList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.model.tickets.AttendeeInfo;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every query method opens the database, reads, closes it and catches any Exception, so callers
 * get a default value (0, an empty object or a list) instead of an error.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	String mediaPackIndex = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

	/**
	 * The argument is appended directly to "tickets" to form the table name. For example, "_x"
	 * gives "SELECT * FROM tickets_x". The count is the number of rows in that table. Any
	 * exception returns 0.
	 */
	public int  getAvailableTicketCount(final String sqlTableTickets ){
		int count =0;
		try {
			// Select All Query
			String countQuery = "SELECT  * FROM tickets" + sqlTableTickets;
			new StringBuilder().append("getAllTicketCount countQuery ").append(countQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			count = cursor.getCount();
			cursor.close();
			new StringBuilder().append("getAllTicketCount count ").append(count);
			db.close();
		}catch (Exception e) {
			new StringBuilder().append("getAllTicketCount Exception ").append(e);
		}
		return count;
	}
 
	/**
	 * Each ticket row is returned with its order and session details loaded from their own tables
	 * by event_id. Rows of type MY_TICKETS are kept only if they have orders. If an exception
	 * occurs partway, the tickets added before it are returned.
	 */
	public List<Ticket> getAllTicketsList(){
		List<Ticket> allTicketlist = new ArrayList<Ticket>();

		try{
			String selectQuery = "SELECT  * FROM tickets";
			new StringBuilder().append("getTicketsList selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					Ticket ticket = new Ticket();
					ticket.setTktItemId(cursor.getString(cursor.getColumnIndex("tkt_item_id")));
					// The type is kept in a local because the filter below reads it. A null
					// tkt_type makes equalsIgnoreCase throw, which ends the loop through the catch
					// block.
					String tktType = cursor.getString(cursor.getColumnIndex("tkt_type"));
					ticket.setTicketType(tktType);
					ticket.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
					ticket.setEventSKU(cursor.getString(cursor.getColumnIndex("event_sku")));
					ticket.setEvtTitle(cursor.getString(cursor.getColumnIndex("evt_title")));
					ticket.setEvtDesc(cursor.getString(cursor.getColumnIndex("evt_desc")));
					ticket.setVenueName(cursor.getString(cursor.getColumnIndex("venue_name")));
					ticket.setVenueAddress(cursor.getString(cursor.getColumnIndex("venue_address")));
					ticket.setVenueCity(cursor.getString(cursor.getColumnIndex("venue_city")));
					ticket.setVenueCCode(cursor.getString(cursor.getColumnIndex("venue_ccode")));
					ticket.setEventImage(cursor.getString(cursor.getColumnIndex("event_image")));
					ticket.setVideoFileId(cursor.getString(cursor.getColumnIndex("video_file_id")));
					ticket.setSubTitles(cursor.getString(cursor.getColumnIndex("video_file_subtitles")));
					ticket.setIsMultiSession(cursor.getString(cursor.getColumnIndex("is_multi_session")));
					ticket.setEvtSessDateLocalFirst(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_first")));
					ticket.setEvtSessDateLocalLast(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_last")));
					ticket.setEvtSessDateLocalTZFirst(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_tz_first")));
					ticket.setEvtSessDateLocalTZLast(cursor.getString(cursor.getColumnIndex("evt_sess_date_local_tz_last")));
					ticket.setBookEndDateUTC(cursor.getString(cursor.getColumnIndex("book_end_date_utc")));
					ticket.setAppleMapsLink(cursor.getString(cursor.getColumnIndex("apple_maps_link")));
					ticket.setGoogleMapsLink(cursor.getString(cursor.getColumnIndex("google_maps_link")));
					// The order list is kept in a local because the MY_TICKETS filter checks its
					// size. Both detail lookups run as separate queries while this cursor is open.
					List<OrderDet> orderDet = getOrderDetList(cursor.getString(cursor.getColumnIndex("event_id")));
					ticket.setOrderDet(orderDet);
					ticket.setSessionDet(getSessionDetList(cursor.getString(cursor.getColumnIndex("event_id"))));
					ticket.setFullPrice(cursor.getString(cursor.getColumnIndex("fullPrice")));
					ticket.setCurrency(cursor.getString(cursor.getColumnIndex("tkt_currency")));
					ticket.setIsMemPriceAvailable(cursor.getString(cursor.getColumnIndex("is_mem_price_available")));
					ticket.setLimitedSeats(cursor.getString(cursor.getColumnIndex("limited_seats")));
					ticket.setInstTC(cursor.getString(cursor.getColumnIndex("inst_tc")));
					ticket.setEvtLastUpdated(cursor.getString(cursor.getColumnIndex("evt_last_updated")));

					// "my tickets" entries are only listed when they have orders
					if(tktType.equalsIgnoreCase(AppConstants.MY_TICKETS)){
						if(orderDet.size()>0) {
							allTicketlist.add(ticket);
						}
					}else{
						allTicketlist.add(ticket);
					}

					new StringBuilder().append(" event title ").append(ticket.getEvtTitle()).append(" event id ")
							.append(ticket.getEventId());

					cursor.moveToNext();
				}
				cursor.close();
			}
			new StringBuilder().append("getTicketsList ticketList size ").append(allTicketlist.size());
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getTicketsList Exception ").append(e);
		}
		return allTicketlist;
	}

	/**
	 * When rows match, the returned cursor is positioned on the first one. With no match it is
	 * returned unmoved. If the query itself throws, null is returned.
	 */
	public Cursor getCepFilesCursorById(String cepFilesId){
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM cep_files WHERE cep_title_id=?";
			new StringBuilder().append("getCepFilesCursorById selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepFilesId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getCepFilesCursorById Exception ").append(e);
		}
		return cursor;
	}

	/**
	 * Returns a CepFiles built from the matching row. If nothing matches or an error occurs, an
	 * empty CepFiles from the no-argument constructor is returned.
	 */
	public CepFiles getCepFilesById(String cepFilesId){
		CepFiles cepFiles = new CepFiles();
		try {
			String selectQuery = "SELECT  * FROM cep_files WHERE cep_title_id = ?";
			new StringBuilder().append("getCepFilesById selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepFilesId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// the last matching row wins
				while (cursor.isAfterLast() == false) {
					new StringBuilder().append("getCepFilesById file title ")
							.append(cursor.getString(cursor.getColumnIndex("file_title")));

					// Category is always DownCategory_CEP and the field after it is always the
					// empty string. The other fields come from the row.
					cepFiles = new CepFiles(cursor.getInt(cursor.getColumnIndex("cep_files_id")),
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
							DownloadConstants.DownCategory_CEP,
							"",
							cursor.getString(cursor.getColumnIndex("cep_subtitles")));

					cursor.moveToNext();
				}
				cursor.close();
			}

			new StringBuilder().append("getCepFilesById cepFiles ").append(cepFiles);
			db.close();


		} catch (Exception e) {
			new StringBuilder().append("getCepFilesById Exception ").append(e);
		}

		return cepFiles;
	}

	/**
	 * The first argument is matched against cep_month_id, not cep_files_id. The array order must
	 * follow the placeholder order: month first, sub-month second.
	 */
	public List<CepFiles> getCepFilesListByCepSubMonthId(final String cepFilesId, final String cepSubMonthId){
		List<CepFiles> cepFilesList = new ArrayList<CepFiles>();
		try {
			String selectQuery = "SELECT  * FROM cep_files WHERE cep_month_id = ? AND cep_sub_month_id = ?";
			new StringBuilder().append("getCepFilesListByCepSubMonthId selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cepFilesId), String.valueOf(cepSubMonthId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					new StringBuilder().append("getCepFilesListByCepSubMonthId id ")
							.append(cursor.getString(cursor.getColumnIndex("cep_title_id"))).append(" file title ")
							.append(cursor.getString(cursor.getColumnIndex("file_title")));

					// This is built the same way as in getCepFilesById, with the fixed CEP
					// category and empty string.
					CepFiles cepFiles = new CepFiles(cursor.getInt(cursor.getColumnIndex("cep_files_id")),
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
							DownloadConstants.DownCategory_CEP,
							"",
							cursor.getString(cursor.getColumnIndex("cep_subtitles")));

								cepFilesList.add(cepFiles);

					cursor.moveToNext();
				}

				cursor.close();
			}

			new StringBuilder().append("getCepFilesListByCepSubMonthId cepFilesList ").append(cepFilesList.size()).append(" ")
					.append(cepFilesList);
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getCepFilesListByCepSubMonthId Exception ").append(e);
		}
		return cepFilesList;
	}

	/**
	 * For each mem_cep row, the months stored under its cep_id are written again under its mem_id
	 * through InsertUpdateMemCepMonth. Running this twice goes through InsertUpdateMemCepMonth
	 * again for the same months. Those writes happen while this read cursor is open.
	 */
	public void getCepIdAndUpdateToMemId_v131(){
		try {
			String selectQuery = "SELECT * FROM mem_cep";
			new StringBuilder().append("getCepIdAndUpdateToMemId_v131 selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// copy every month of each CEP entry over to the entry's member id
				while (cursor.isAfterLast() == false) {
					new StringBuilder().append("getCepIdAndUpdateToMemId_v131 COL_CEP_ID ")
							.append(cursor.getString(cursor.getColumnIndex("cep_id"))).append(" COL_MEM_ID ")
							.append(cursor.getString(cursor.getColumnIndex("mem_id")));
					List<MemCepMonth> memCepMonthListTemp = getMemCepMonthListByCepId(cursor.getString(cursor.getColumnIndex("cep_id")));
					new StringBuilder().append("getCepIdAndUpdateToMemId_v131 memCepMonthListTemp size ")
							.append(memCepMonthListTemp.size());
					for(int i = 0 ; i < memCepMonthListTemp.size(); i++){
						new StringBuilder().append("getCepIdAndUpdateToMemId_v131 for i ").append(i).append(" ")
								.append(memCepMonthListTemp.get(i).getCepId());
						// Only the first constructor argument changes, to the row's mem_id. Every
						// other field is copied from the source month unchanged.
						MemCepMonth memCep = new MemCepMonth(cursor.getString(cursor.getColumnIndex("mem_id")),
								memCepMonthListTemp.get(i).getCepMonth(),
								memCepMonthListTemp.get(i).getMemName(),
								memCepMonthListTemp.get(i).getMemTransId(),
								memCepMonthListTemp.get(i).getCepMonthId(),
								memCepMonthListTemp.get(i).getFileLastUpdatedDate(),
								memCepMonthListTemp.get(i).getTitleLastUpdatedDate(),
								memCepMonthListTemp.get(i).getCepMonthUpdated(),
								memCepMonthListTemp.get(i).getCepLicenseIssued());

						// The returned row id is only appended to a builder and is not checked.
						long insertRow = InsertUpdateMemCepMonth(memCep);
						new StringBuilder().append("getCepIdAndUpdateToMemId_v131 for i ").append(i)
								.append(" insertRow ").append(insertRow);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getCepIdAndUpdateToMemId_v131 Exception ").append(e);
		}
	}

	/**
	 * The list is returned raw-typed, but every element is an AttachmentItem. On error it is empty
	 * or holds the items read before the failure.
	 */
	public List getAttachmentItemList(String noticeItemId){
		List<AttachmentItem> attachItemList = new ArrayList<AttachmentItem>();
		try{
			String selectQuery = "SELECT  * FROM notification_attachments WHERE item_id=?";
			Log_E("getAttachmentItemList selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(noticeItemId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				AttachmentItem attachment;
				while (cursor.isAfterLast() == false) {
					attachment = new AttachmentItem();
					attachment.setAttachItemId(cursor.getString(cursor.getColumnIndex("attach_item_id")));
					attachment.setAttachTitle(cursor.getString(cursor.getColumnIndex("attach_title")));
					attachment.setAttachType(cursor.getString(cursor.getColumnIndex("attach_type")));

					attachItemList.add(attachment);

					new StringBuilder().append("getAttachmentItemList title ")
							.append(cursor.getString(cursor.getColumnIndex("attach_title")));

					cursor.moveToNext();
				}
				cursor.close();
			}
			new StringBuilder().append("getAttachmentItemList ").append(attachItemList.size()).append(" ").append(attachItemList);
			db.close();

		}catch (Exception e) {
			new StringBuilder().append("getAttachmentItemList Exception ").append(e);
		}

		return attachItemList;
	}

	/**
	 * Attendees are matched by disp_order_id. The result is filtered afterwards by the status
	 * check below, so callers get either every attendee of the order or none.
	 */
	public List<AttendeeInfo> getAttendeeInfoList(String dispOrderId){
		List<AttendeeInfo> attendeeInfoList = new ArrayList<AttendeeInfo>();
		try{
			String selectQuery = "SELECT * FROM tkt_attendee_info WHERE disp_order_id=?";
			new StringBuilder().append("getAttendeeInfoList selectQuery ").append(selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dispOrderId)});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				AttendeeInfo attendeeInfo;
				while (cursor.isAfterLast() == false) {
					attendeeInfo = new AttendeeInfo();
					attendeeInfo.setAttendeeItemId(cursor.getString(cursor.getColumnIndex("tkt_attendee_item_id")));
					attendeeInfo.setDispOrderId(cursor.getString(cursor.getColumnIndex("disp_order_id")));
					attendeeInfo.setAttendeeName(cursor.getString(cursor.getColumnIndex("attendee_name")));
					attendeeInfo.setAttendeeUID(cursor.getString(cursor.getColumnIndex("attendee_uid")));
					attendeeInfo.setEvtAttendeeId(cursor.getString(cursor.getColumnIndex("evt_attendee_id")));
					attendeeInfo.setAttendeeTktStatus(cursor.getString(cursor.getColumnIndex("attendee_tkt_status")));
					attendeeInfo.setAttendeeSeatNumber(cursor.getString(cursor.getColumnIndex("seat_number")));

					attendeeInfoList.add(attendeeInfo);
					cursor.moveToNext();
				}
				cursor.close();
			}
			new StringBuilder().append("getAttendeeInfoList ").append(attendeeInfoList.size()).append(" ").append(attendeeInfoList);
			db.close();
		}catch (Exception e) {
			new StringBuilder().append("getAttendeeInfoList Exception ").append(e);
		}

		// the list is only returned when at least one attendee has status "A"
		boolean hasActiveAttendee = false;
		for (AttendeeInfo attendeeInfo : attendeeInfoList) {
			// The status is checked with CheckValues.checkNull before equalsIgnoreCase is called
			// on it. The comparison ignores case, so "a" also counts.
			if (CheckValues.checkNull(attendeeInfo.getAttendeeTktStatus()) && attendeeInfo.getAttendeeTktStatus().equalsIgnoreCase("A")) {
				hasActiveAttendee = true;
			}
		}
		// The clear also applies when the loop ended early on an exception, so a partial list
		// without an "A" status comes back empty.
		if (!hasActiveAttendee) {
			attendeeInfoList.clear();
		}
		return attendeeInfoList;
	}

	/**
	 * The three lists in the result are filled in step, so index i of each belongs to the same
	 * playlist. If an exception stops the loop, each list keeps the rows added so far. A failure
	 * after line 384 but before line 396 leaves the lists with different lengths.
	 */
	public PlayListNames getAllVisibleRecPlayList(){
		List<PlayList> recPlayList = new ArrayList<PlayList>();
		List<String> recPlayListNames = new ArrayList<String>();
		List<HashMap<String, String>> recHashMapListItem = new ArrayList<HashMap<String, String>>();

		try{
			// Select All Query
			String selectQuery = "SELECT  * FROM rec_playlist WHERE hidden='N' AND availability='Y'";
			Log_E( "getAllPlayList selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				PlayList playListNames;
				while (cursor.isAfterLast() == false) {
					playListNames = new PlayList();
					playListNames.setRecPlaylistId(cursor.getString(cursor.getColumnIndex("rec_playlist_id")));
					playListNames.setPlayListName(cursor.getString(cursor.getColumnIndex("playlist_name")));	
					playListNames.setRec_list_sort_priority(cursor.getString(cursor.getColumnIndex("rec_list_sortPriority")));
					playListNames.setpLImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
					playListNames.setMediaCatId(cursor.getString(cursor.getColumnIndex("media_cat_id")));
					playListNames.setDateCreated(cursor.getString(cursor.getColumnIndex("rec_date_created")));
					playListNames.setLastUpdated(cursor.getString(cursor.getColumnIndex("rec_last_updated")));
					playListNames.setpLDesc(cursor.getString(cursor.getColumnIndex("rec_desc")));
					// Every playlist starts unchecked.
					playListNames.setCheck("false");

					new StringBuilder().append("getAllPlayList name ")
							.append(cursor.getString(cursor.getColumnIndex("playlist_name")));

					// These two adds and the map add at line 396 must stay in the same order and
					// count per row, because the lists are matched by index.
					recPlayList.add(playListNames);
					recPlayListNames.add(cursor.getString(cursor.getColumnIndex("playlist_name")));
		        
					// The return value is discarded; only the call itself happens here.
					getPlayItemIdList(cursor.getInt(cursor.getColumnIndex("rec_playlist_id")));
		        
					// This runs another query for each playlist row while this cursor is still
					// open.
					HashMap<String, String> mediaItemByRecPlayListId = getMediaItemByRecPlayListId(cursor.getString(cursor.getColumnIndex("rec_playlist_id")));

					new StringBuilder().append("getAllPlayList mMediaKey ")
							.append(cursor.getString(cursor.getColumnIndex("playlist_name")))
							.append(" playlist id ").append(cursor.getInt(cursor.getColumnIndex("playlist_id")))
							.append(" hMapItem ").append(mediaItemByRecPlayListId);

					recHashMapListItem.add(mediaItemByRecPlayListId);
					cursor.moveToNext();
				}
				cursor.close();
			}

			new StringBuilder().append("getAllPlayList ").append(recPlayList.size()).append(" ").append(recPlayList);
			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getAllPlayList Exception ").append(e);
		}
		// The result is built even after an exception, from whatever the lists hold at that point.
		PlayListNames playListNames = new PlayListNames(recPlayList, recPlayListNames, recHashMapListItem);
		return playListNames;
	}

	/**
	 * This counts all rows with availability 'Y', hidden or not. It can therefore be larger than
	 * the number of playlists returned by getAllVisibleRecPlayList, which also requires
	 * hidden='N'.
	 */
	public int getAvailableRecPlaylistCount(){
		int count = 0;
		try{
			// Select All Query
			String selectQuery = "SELECT  * FROM rec_playlist WHERE availability='Y'";
			Log_E( "getAvailableRecPlaylistCount selectQuery " + selectQuery);
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// If the cursor is null the count stays 0.
			if(cursor !=null)
				count=cursor.getCount();

			db.close();
		} catch (Exception e) {
			new StringBuilder().append("getAllPlayList Exception ").append(e);
		}
		return count;
	}
}
