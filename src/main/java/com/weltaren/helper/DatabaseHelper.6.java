package com.weltaren.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.AttachmentItem;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.LsEvent;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Playback;
import com.weltaren.model.RecPlayItem;
import com.weltaren.model.SubTitles;
import com.weltaren.model.TrackUsage;
import com.weltaren.model.tickets.AttendeeInfo;

/**
 * Local store for playlists, playback positions, subtitles, usage tracking, attachments, tickets,
 * downloads and live-stream events. Every write method opens the writable database, checks for a
 * matching row, writes, and closes the database again. Any exception is caught and dropped, so the
 * caller only sees the returned number.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * This index covers lookups on media_pack by mpack_id. The IF NOT EXISTS clause lets it run
     * again without an error.
     */
    String createMediaPackIndexQuery = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    public long DeletePlayItem(PlayItem _playItem) {
        // playlist_id goes into the SQL text directly. Only item_id and playitem_category are
        // passed as bound arguments, in that order.
        String deleteQuery = "DELETE FROM playlist_item WHERE playlist_id=" + _playItem.getPlayListId() +
                " AND item_id=? AND playitem_category=?";
        long i = 0;

        // Any failure here, such as opening the database or running the query, falls into the
        // empty catch. The method then returns 0.
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Log_E("DeletePlayItem deleteQuery " + deleteQuery);

            // the statement only runs once the cursor is read
            Cursor c = db.rawQuery(deleteQuery, new String[]{"" + _playItem.getItemId(), "" + _playItem.getPlayItemCategory()});
            // The returned value is the row count reported by this cursor.
            i = c.getCount();

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        // The result is 0 when the statement failed, since the exception is swallowed.
        return i;
    }


    /**
     * Despite the name, this only inserts. An existing identical playlist/item/category row is
     * left as it is, and 0 is returned, so repeated calls never duplicate the entry.
     */
    public long InsertDeletePlayItem(PlayItem _playItem) {
        String selectQuery = "SELECT  * FROM playlist_item WHERE playlist_id=" + _playItem.getPlayListId() +
                " AND item_id=? AND playitem_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _playItem.getItemId(), "" + _playItem.getPlayItemCategory()});
            Log_E("InsertUpdatePlayItem selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("playlist_id", _playItem.getPlayListId());
            values.put("playitem_category", _playItem.getPlayItemCategory());
            values.put("date_added", _playItem.getDateAdded());
            values.put("item_id", _playItem.getItemId());

            // A count of zero means no match. insert then returns the new row id, or -1 if SQLite
            // rejects the row.
            if (c.getCount() <= 0) {
                // inserting row
                i = db.insert("playlist_item", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertDeleteRecPlayItem(RecPlayItem _playItem) {
        // The lookup binds playlist id then item id. Category is written but is not part of the
        // key, so one row is kept per playlist/item pair.
        String selectQuery = "SELECT  * FROM rec_playlist_item WHERE rec_playlist_id=? AND item_id=?";

        Log_D("InsertUpdatePlayItem selectQuery " + selectQuery);
        long i = 0;
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _playItem.getPlayListId(), "" + _playItem.getItemId()});
            Log_E("InsertUpdatePlayItem selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("rec_playlist_id", _playItem.getPlayListId());
            values.put("playitem_category", _playItem.getPlayItemCategory());
            values.put("date_added", _playItem.getDateAdded());
            values.put("item_id", _playItem.getItemId());
            values.put("item_sort_priority", _playItem.get_item_sort_priority());
            values.put("availability", _playItem.get_item_availability());

            // The update returns the number of rows changed, and the insert returns the new row
            // id. Callers cannot tell the two cases apart from the value alone.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("rec_playlist_item", values, "rec_playlist_id=? AND "
                        + "item_id=? ", new String[]{_playItem.getPlayListId(), "" + _playItem.getItemId()});
            }
            else {
                // inserting row
                i = db.insert("rec_playlist_item", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }


    public long InsertPlayback(Playback _playback) {
        String selectQuery = "SELECT  * FROM playback WHERE item_id=? AND playback_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _playback.getItemId(), "" + _playback.getPlaybackCategory()});
            Log_E("InsertPlayback selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _playback.getItemId());
            values.put("playback_duration", _playback.getPlaybackDuration());
            values.put("playback_type", _playback.getPlaybackType());
            values.put("playback_category", _playback.getPlaybackCategory());

            // The update uses the same two keys as the lookup, item_id and playback_category. This
            // keeps one stored playback row per item and category.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("playback", values, "item_id=? AND "
                        + "playback_category=? ", new String[]{_playback.getItemId(), _playback.getPlaybackCategory()});


            } else {
                // inserting row
                i = db.insert("playback", null, values);

            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * The lookup reads the whole playlist table rather than one playlist_id. If any row exists at
     * all, it updates by playlist_id. A brand-new row is only inserted while the table is empty.
     * With an unknown playlist_id on a non-empty table, nothing changes and 0 comes back.
     */
    public long InsertPlaylist(PlayList _playList) {
        long i = 0;
        String selectQuery = null;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            selectQuery = "SELECT * FROM playlist";
            Cursor cursor = db.rawQuery(selectQuery, null);

            // The count is taken and the cursor closed before the write, so no open read cursor
            // stays on this connection during update or insert.
            int getCount = cursor.getCount();
            cursor.close();

            if (getCount > 0) {
                ContentValues values = new ContentValues();

                values.put("playlist_name", _playList.getPlayListName());

                i = db.update("playlist", values, "playlist_id=?", new String[]{"" + _playList.getPlayListId()});
            } else if (getCount == 0) {
                ContentValues values = new ContentValues();

                values.put("playlist_name", _playList.getPlayListName());

                i = db.insert("playlist", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertSubTitles(SubTitles _subTitles) {
        String selectQuery = "SELECT  * FROM subtitles WHERE item_id=? AND subtitles_label=? AND category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _subTitles.getItemId(), "" + _subTitles.getSubTitlesLabel(), "" + _subTitles.getCategory()});
            Log_E("InsertSubTitles selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _subTitles.getItemId());
            values.put("subtitles_label", _subTitles.getSubTitlesLabel());
            values.put("subtitles_path", _subTitles.getSubTitlesPath());
            values.put("category", _subTitles.getCategory());
            values.put("track_lang_code", _subTitles.getTrackLangCode());
            if (c.getCount() > 0) {
                // updating row
                i = db.update("subtitles", values, "item_id=? AND "
                        + "category=? AND subtitles_label=? ", new String[]{_subTitles.getItemId(), _subTitles.getCategory(), _subTitles.getSubTitlesLabel()});
            } else {
                // inserting row
                i = db.insert("subtitles", null, values);


            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertTrackUsage(TrackUsage _trackUsage) {
        String selectQuery = "SELECT  * FROM track_usage WHERE item_id=? AND view_date=? AND usage_type=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _trackUsage.getItemId(), "" + _trackUsage.getViewDate(), "" + _trackUsage.getUsageType()});
            Log_E("InsertTrackUsage selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _trackUsage.getItemId());
            values.put("user_ip", _trackUsage.getUserIp());
            values.put("view_date", _trackUsage.getViewDate());
            values.put("usage_type", _trackUsage.getUsageType());
            values.put("view_type", _trackUsage.getViewType());

            // Usage is recorded once per item, view date and usage type. Later calls with the same
            // three values are ignored and return 0.
            if (c.getCount() <= 0) {
                // inserting row
                i = db.insert("track_usage", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertUpdateAttachmentItem(AttachmentItem _attachItem) {
        // The key is the notification item id together with the attachment id. One row is kept per
        // attachment of each notification.
        String selectQuery = "SELECT  * FROM notification_attachments WHERE item_id=? AND attach_item_id=?";

        Log_D("InsertUpdateAttachmentItem selectQuery " + selectQuery);
        long i = 0;
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _attachItem.getNotificationItemId(), "" + _attachItem.getAttachItemId()});
            Log_E("InsertUpdateAttachmentItem selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("item_id", _attachItem.getNotificationItemId());
            values.put("attach_item_id", _attachItem.getAttachItemId());
            values.put("attach_title", _attachItem.getAttachTitle());
            values.put("attach_type", _attachItem.getAttachType());

            // The cursor was already dereferenced by moveToFirst above. This check only guards the
            // write branch itself.
            if (c != null) {
                if (c.getCount() > 0) {
                    // updating row
                    i = db.update("notification_attachments", values, "item_id=? AND "
                            + "attach_item_id=? ", new String[]{_attachItem.getNotificationItemId(), "" + _attachItem.getAttachItemId()});
                } else {
                    // inserting row
                    i = db.insert("notification_attachments", null, values);
                }
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }


    public long InsertUpdateAttendeeInfo(AttendeeInfo _attendeeInfo) {
        long i = 0;
        String selectQuery = "SELECT  * FROM tkt_attendee_info WHERE attendee_uid=?";
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{_attendeeInfo.getAttendeeUID() + ""});
            Log_E("InsertUpdateAttendeeInfo selectQuery " + selectQuery + " EventId " + _attendeeInfo.getAttendeeUID());

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("disp_order_id", _attendeeInfo.getDispOrderId());
            values.put("attendee_name", _attendeeInfo.getAttendeeName());
            values.put("attendee_uid", _attendeeInfo.getAttendeeUID());
            values.put("evt_attendee_id", _attendeeInfo.getEvtAttendeeId());
            values.put("attendee_tkt_status", _attendeeInfo.getAttendeeTktStatus());
            values.put("seat_number", _attendeeInfo.getAttendeeSeatNumber());


            // Insert-only: attendee data already stored under this attendee_uid is never refreshed
            // here.
            if (c.getCount() <= 0) {
                // inserting row
                i = db.insert("tkt_attendee_info", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    // insert / update a row in the cep_files table
    public long InsertUpdateCepFiles(CepFiles _cepFiles) {
        long i = 0;
        String selectQuery = "SELECT  * FROM cep_files WHERE cep_title_id=?";
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            // getCepTitleId() is passed straight into the argument array, so it must be a String.
            Cursor c = db.rawQuery(selectQuery, new String[]{_cepFiles.getCepTitleId()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("cep_sub_month_id", _cepFiles.getMemOrCepSubId());
            values.put("cep_month_id", _cepFiles.getCepMonthId());
            values.put("cep_title_id", _cepFiles.getCepTitleId());
            values.put("cep_title_uuid", _cepFiles.getCepTitleUUID());
            values.put("file_title", _cepFiles.getFileTitle());
            values.put("file_desc", _cepFiles.getFileDesc());
            values.put("bio_id", _cepFiles.getBioId());
            values.put("bio_name", _cepFiles.getBioName());
            values.put("file_ext", _cepFiles.getFileExt());
            values.put("file_duration", _cepFiles.getFileDuration());
            values.put("file_width", _cepFiles.getFileWidth());
            values.put("file_height", _cepFiles.getFileHeight());
            values.put("file_key", _cepFiles.getFileKey());
            values.put("file_last_updated_date", _cepFiles.getFileLastUpdatedDate());
            values.put("title_last_updated_date", _cepFiles.getTitleLastUpdatedDate());
            values.put("lang_code", _cepFiles.getLangCode());
            values.put("cep_subtitles", _cepFiles.getSubtitles());


            // cep_title_id is the only key, for both the lookup and the update. Each title keeps
            // one row, and the update overwrites all of that row's columns.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("cep_files", values, "cep_title_id=?",
                        new String[]{_cepFiles.getCepTitleId()});

            } else {
                // inserting row
                i = db.insert("cep_files", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertUpdateDownloads(Downloads _download) {
        // The lookup key is item id plus category.
        String selectQuery = "SELECT  * FROM my_downloads WHERE download_item_id=? AND download_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _download.getDownloadItemId(), "" + _download.getDownloadCategory()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("download_title", _download.getDownloadTitle());
            values.put("download_item_id", _download.getDownloadItemId());
            values.put("media_key", _download.getDownloadMediaKey());
            values.put("download_category", _download.getDownloadCategory());
            values.put("download_path", _download.getDownloadPath());
            values.put("date_added", _download.getDateAdded());
            values.put("download_status", _download.getDownloadStatus());

            // The lookup matches on item id and category, but the update filters on
            // download_item_id alone. Every row with that item id is rewritten, whatever its
            // category.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("my_downloads", values, "download_item_id=?",
                        new String[]{_download.getDownloadItemId()});
            } else {
                // inserting row
                i = db.insert("my_downloads", null, values);


            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }


    public long InsertUpdateDownloadsRestore(Downloads _download) {
        String selectQuery = "SELECT  * FROM my_downloads_restore WHERE download_item_id=? AND download_category=?";
        long i = 0;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _download.getDownloadItemId(), "" + _download.getDownloadCategory()});

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();

            values.put("download_title", _download.getDownloadTitle());
            values.put("download_item_id", _download.getDownloadItemId());
            values.put("media_key", _download.getDownloadMediaKey());
            values.put("download_category", _download.getDownloadCategory());
            values.put("download_path", _download.getDownloadPath());
            values.put("date_added", _download.getDateAdded());
            values.put("download_status", _download.getDownloadStatus());

            // The same rule as my_downloads applies. The update filter ignores download_category,
            // so all rows with this download_item_id take the new values.
            if (c.getCount() > 0) {
                // updating row
                i = db.update("my_downloads_restore", values, "download_item_id=?",
                        new String[]{_download.getDownloadItemId()});
            } else {
                // inserting row
                i = db.insert("my_downloads_restore", null, values);


            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

    public long InsertUpdateLsEvent(LsEvent _lsEvent) {
        long i = 0;
        // The lookup binds getLsCounId() as text against ls_coun_Id.
        String selectQuery = "SELECT  * FROM ls_event WHERE ls_coun_Id=?";
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor c = db.rawQuery(selectQuery, new String[]{"" + _lsEvent.getLsCounId()});
            Log_E("InsertUpdateLsEvent selectQuery " + selectQuery + " LsCounId " + _lsEvent.getLsCounId());

            if (c != null)
                c.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("ls_coun_Id", _lsEvent.getLsCounId());
            values.put("live_stream_id", _lsEvent.getLiveStreamId());
            values.put("ls_type", _lsEvent.getLsType());
            values.put("ls_trans_Id", _lsEvent.getLsTransId());
            values.put("ls_title", _lsEvent.getLsTitle());
            values.put("stream_type", _lsEvent.getStreamType());
            values.put("ls_date_utc", _lsEvent.getLsDateUTC());
            values.put("ls_image", _lsEvent.getLsImage());
            values.put("ls_hot_link_id", _lsEvent.getLsHotLinkId());
            values.put("payment_mode", _lsEvent.getLsPaymentMode());
            values.put("price", _lsEvent.getLsPrice());
            values.put("ls_desc", _lsEvent.getLsDesc());
            values.put("ls_session_type", _lsEvent.getLsSessionType());
            values.put("ls_session_detail", _lsEvent.getLsSessionDetail());
            values.put("promo_file_type", _lsEvent.getLsPromoFileType());
            values.put("promo_media_file_id", _lsEvent.getLsPromoMediaFileId());
            values.put("promo_subtitles", _lsEvent.getLsPromoSubTitles());
            values.put("qual_discount", _lsEvent.getLsQualDiscount());
            values.put("last_updated", _lsEvent.getLsLastUpdated());


            // Both branches insert, so an existing row with the same ls_coun_Id does not stop a
            // new one being added. Calling this twice for one event leaves two rows, and the
            // return value is the new row id or -1.
            if (c.getCount() > 0) {
                // inserting row
                i = db.insert("ls_event", null, values);
            } else {
                // inserting row
                i = db.insert("ls_event", null, values);
            }

            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return i;
    }

}
