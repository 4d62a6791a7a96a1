package com.weltaren.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.R;
import com.weltaren.constants.AppConstants;
import com.weltaren.model.PlayList;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.modellist.PlayItemIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.model.modellist.SubCepList;
import com.weltaren.model.tickets.SessionDet;
import com.weltaren.model.tickets.SpeakerDet;
import com.weltaren.model.tickets.SpecialNote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Index on media_pack.mpack_id. IF NOT EXISTS lets the statement run more than once without
     * failing.
     */
    String mediaPackIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";

    /**
     * Builds the recent playlist's items, joining each rec_playlist_item row with its media item.
     * recPlaylistItems and itemIdList are filled together, so index i of one matches index i of
     * the other. Any exception is swallowed and whatever was collected up to that point is
     * returned, so an empty result can mean either no rows or a failure.
     */
    public PlayItemIdList getRecPlayItemIdList(String rec_playlist_id) {
        ArrayList<HashMap<String, String>> recPlaylistItems = new ArrayList<HashMap<String, String>>();
        ArrayList<String> itemIdList = new ArrayList<String>();

        try {
            HashMap<String, String> map;
            String selectQuery = "SELECT * FROM rec_playlist_item WHERE rec_playlist_id=?";
            SQLiteDatabase db = getReadableDatabase();
            // String.valueOf on a null String returns the text "null", so a null id is bound as
            // that literal and matches no ordinary row instead of throwing.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(rec_playlist_id)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        map = new HashMap<String, String>();
                        map.put("playitem_id", c.getString(c.getColumnIndex("playitem_id")));
                        map.put("playlist_id", c.getString(c.getColumnIndex("rec_playlist_id")));
                        map.put("playitem_category", c.getString(c.getColumnIndex("playitem_category")));
                        map.put("date_added", c.getString(c.getColumnIndex("date_added")));
                        map.put("item_id", c.getString(c.getColumnIndex("item_id")));
                        map.put("item_sort_priority", c.getString(c.getColumnIndex("item_sort_priority")));

                        Cursor mediaItemCursor = getMediaItemCursorById(c.getString(c.getColumnIndex("item_id")));
                        // A row whose item_id has no media item is skipped. Unlike a row that
                        // fails the checks below, it is not deleted, so it is still counted by
                        // getRecPlayListItemCount.
                        if (mediaItemCursor != null && mediaItemCursor.getCount() > 0) {
                            map.put("media_key", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("media_key")));
                            map.put("file_ext", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("file_ext")));
                            map.put("media_cat_id", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("media_cat_id")));
                            map.put("item_title", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("item_title")));
                            map.put("credits", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("credits")));
                            map.put("media_uuid", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("media_uuid")));
                            map.put("bio_id", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bio_id")));
                            map.put("bio_name", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bio_name")));
                            map.put("ml_img_url", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("ml_img_url")));
                            map.put("date_created", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("date_created")));
                            map.put("duration", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("duration")));
                            map.put("bought", mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")));
                            // Always starts out empty here, so readers of the map can treat an
                            // empty DownFilePath as the default.
                            map.put(AppConstants.DownFilePath, "");

                            // Each check is given the bought value, and a row is kept only if all
                            // three pass. A row that fails any of them is deleted from
                            // rec_playlist_item during this same loop, so reading a playlist also
                            // prunes it.
                            if (checkFreePaid(mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")), mediaItemCursor.getString(mediaItemCursor.getColumnIndex("credits")))) {
                                if (checkActiveMediaItem(mediaItemCursor.getString(mediaItemCursor.getColumnIndex("is_active")), mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")))) {
                                    if (checkMLEnabled(mediaItemCursor.getString(mediaItemCursor.getColumnIndex("ml_enabled")), mediaItemCursor.getString(mediaItemCursor.getColumnIndex("bought")))) {

                                        recPlaylistItems.add(map);

                                        itemIdList.add(c.getString(c.getColumnIndex("item_id")));
                                    } else {
                                        // The third argument is passed as an empty string, and the
                                        // row is matched by playlist, category and item id.
                                        callDeleteRecPlaylistItem(rec_playlist_id, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                                    }
                                } else {
                                    callDeleteRecPlaylistItem(rec_playlist_id, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                                }
                            } else {
                                callDeleteRecPlaylistItem(rec_playlist_id, c.getString(c.getColumnIndex("playitem_category")), "", c.getString(c.getColumnIndex("item_id")));
                            }
                        }
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }

        return new PlayItemIdList(recPlaylistItems, itemIdList);
    }

    /**
     * Returns the number of rec_playlist_item rows for the playlist, including rows whose media
     * item is missing. Returns 0 if the query throws.
     */
    public int getRecPlayListInItemCount(String mPlayListId) {
        int count = 0;
        String selectQuery = "SELECT  * FROM rec_playlist_item WHERE rec_playlist_id=?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(mPlayListId)});
            Log_E("getPlayListInItemCount selectQuery " + selectQuery);
            count = c.getCount();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Same query and result as getRecPlayListInItemCount. This version also logs the id it was
     * given.
     */
    public int getRecPlayListItemCount(String mPlayListId) {
        Log_E("getRecPlayListItemCount mPlayListId " + mPlayListId);
        int count = 0;
        String selectQuery = "SELECT  * FROM rec_playlist_item WHERE rec_playlist_id=?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(mPlayListId)});
            Log_E("getRecPlayListItemCount selectQuery " + selectQuery);
            count = c.getCount();
            db.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * The result always holds exactly one playlist, the recently played entry, with its check flag
     * set to "false". The name list holds the same localized title. If a later step throws, the
     * playlist and name stay and only the item map is left out.
     */
    public PlayListNames getRecentPlayList(Context appContext) {
        List<PlayList> playListList = new ArrayList<PlayList>();
        List<String> playListNameList = new ArrayList<String>();
        List<HashMap<String, String>> recentlyPlayedList = new ArrayList<HashMap<String, String>>();

        try {
            PlayList playList = new PlayList();
            playList.setPlayListId(AppConstants.recently_played_id);
            playList.setPlayListName(appContext.getResources().getString(R.string.recently_played));
            playList.setCheck("false");
            playListList.add(playList);
            playListNameList.add(appContext.getResources().getString(R.string.recently_played));

            getPlayItemIdList(AppConstants.recently_played_id);
            HashMap<String, String> hMapItem = getMediaItemByPlayListId(AppConstants.recently_played_id);

            // The list gets the single map returned for the recently played id, not one map per
            // item.
            recentlyPlayedList.add(hMapItem);
        } catch (Exception e) {
        }

        return new PlayListNames(playListList, playListNameList, recentlyPlayedList);
    }

    /**
     * Runs one extra speaker query per session row, so a 10-session event makes 11 queries. Each
     * SessionDet carries its own speaker list, which is empty when the session has none.
     */
    public List<SessionDet> getSessionDetList(String eventId) {
        List<SessionDet> sessionList = new ArrayList<SessionDet>();
        String selectQuery = "SELECT * FROM tkt_sess_details WHERE event_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        SessionDet sessionDet = new SessionDet();
                        sessionDet.setTktSessItemId(c.getString(c.getColumnIndex("tkt_sess_item_id")));
                        sessionDet.setEventId(c.getString(c.getColumnIndex("event_id")));
                        sessionDet.setEvtSessTitle(c.getString(c.getColumnIndex("evt_sess_title")));
                        sessionDet.setEventSessionId(c.getString(c.getColumnIndex("event_session_id")));
                        sessionDet.setSessionNo(c.getString(c.getColumnIndex("session_no")));
                        sessionDet.setEvtSessDuration(c.getString(c.getColumnIndex("evt_sess_duration")));
                        sessionDet.setEvtSessDateUTC(c.getString(c.getColumnIndex("evt_sess_date_utc")));
                        sessionDet.setEvtSessDateLocalTZ(c.getString(c.getColumnIndex("evt_sess_date_local_tz")));
                        sessionDet.setEvtSessOthSpeakers(c.getString(c.getColumnIndex("evt_sess_oth_speakers")));
                        sessionDet.setEvtSessDateLocal(c.getString(c.getColumnIndex("evt_sess_date_local")));
                        // getSpeakerDetList opens and closes the database itself while this cursor
                        // is still being read.
                        sessionDet.setSpeakerDet(getSpeakerDetList(c.getString(c.getColumnIndex("event_session_id"))));
                        sessionList.add(sessionDet);
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return sessionList;
    }

    /**
     * Returns every speaker row for the session in cursor order. The list is empty when there are
     * no rows or the query throws.
     */
    public List<SpeakerDet> getSpeakerDetList(String eventSessionId) {
        List<SpeakerDet> speakersList = new ArrayList<SpeakerDet>();
        String selectQuery = "SELECT * FROM tkt_sess_speaker_details WHERE event_session_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(eventSessionId)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        SpeakerDet speakerDet = new SpeakerDet();
                        speakerDet.setTktSessSpeakerItemId(c.getString(c.getColumnIndex("tkt_sess_speaker_item_id")));
                        speakerDet.setEventSessionId(c.getString(c.getColumnIndex("event_session_id")));
                        speakerDet.setSpeakerId(c.getString(c.getColumnIndex("speaker_id")));
                        speakerDet.setSpeakerName(c.getString(c.getColumnIndex("speaker_name")));
                        speakersList.add(speakerDet);
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return speakersList;
    }

    /**
     * Returns the notes for one disp_order_id. The list is empty when there are no rows or the
     * query throws.
     */
    public List<SpecialNote> getSpecialNotesList(String dispOrderId) {
        List<SpecialNote> specialNoteList = new ArrayList<SpecialNote>();
        String selectQuery = "SELECT * FROM tkt_special_notes WHERE disp_order_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(dispOrderId)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        SpecialNote sesionDetils = new SpecialNote();
                        sesionDetils.setTktSpecialNoteItemId(c.getString(c.getColumnIndex("tkt_special_note_item_id")));
                        sesionDetils.setDispOrderId(c.getString(c.getColumnIndex("disp_order_id")));
                        sesionDetils.setEvtSplNoteId(c.getString(c.getColumnIndex("evt_spl_note_id")));
                        sesionDetils.setSpecialNote(c.getString(c.getColumnIndex("special_note")));
                        specialNoteList.add(sesionDetils);
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return specialNoteList;
    }

    /**
     * Builds one SubCepList for every sub_cep row, even when no month rows exist for it.
     */
    public List<SubCepList> getSubCepList() {
        List<SubCepList> subCepList = new ArrayList<SubCepList>();
        String selectQuery = "SELECT  * FROM sub_cep";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        // Stays an empty SubCepMonth when the market id has no month rows, so
                        // callers get a non-null object either way.
                        SubCepMonth subCepMonth = new SubCepMonth();
                        // The lookup is keyed by this row's cep_market_id, not its cep_id.
                        Cursor cursor = getSubCepMonthByCepId(c.getString(c.getColumnIndex("cep_market_id")));
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            if (!cursor.isAfterLast()) {
                                // Each pass overwrites subCepMonth, so only the last month row the
                                // cursor returns is attached. With three rows, the third one wins.
                                do {
                                    subCepMonth = new SubCepMonth(cursor.getInt(cursor.getColumnIndex("sub_cep_month_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_sub_month_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_month_id")),
                                            cursor.getString(cursor.getColumnIndex("cep_month")),
                                            cursor.getString(cursor.getColumnIndex("file_last_updated_date")),
                                            cursor.getString(cursor.getColumnIndex("title_last_updated_date")),
                                            cursor.getString(cursor.getColumnIndex("cep_month_updated")));
                                } while (cursor.moveToNext());
                            }

                            cursor.close();
                        }
                        subCepList.add(new SubCepList(c.getInt(c.getColumnIndex("sub_cep_id")),
                                c.getString(c.getColumnIndex("cep_market_id")),
                                c.getString(c.getColumnIndex("cep_id")),
                                c.getString(c.getColumnIndex("cep_title")),
                                c.getString(c.getColumnIndex("cep_desc")),
                                c.getString(c.getColumnIndex("cep_album_art_thumb")),
                                subCepMonth));
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return subCepList;
    }

    /**
     * Returns an empty SubCepMonth rather than null when nothing matches or the query throws. If
     * several rows match, the last one the cursor returns is kept.
     */
    public SubCepMonth getSubCepMonthByCepIdCepSubMonthId(String cep_id, String cep_sub_month_id) {
        SubCepMonth subCepMonth = new SubCepMonth();
        String selectQuery = "SELECT * FROM sub_cep_month WHERE cep_id = ? AND cep_sub_month_id = ?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cep_id), String.valueOf(cep_sub_month_id)});
            // looping through all rows and adding to list
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    do {
                        subCepMonth = new SubCepMonth(c.getInt(c.getColumnIndex("sub_cep_month_id")),
                                c.getString(c.getColumnIndex("cep_id")),
                                c.getString(c.getColumnIndex("cep_sub_month_id")),
                                c.getString(c.getColumnIndex("cep_month_id")),
                                c.getString(c.getColumnIndex("cep_month")),
                                c.getString(c.getColumnIndex("file_last_updated_date")),
                                c.getString(c.getColumnIndex("title_last_updated_date")),
                                c.getString(c.getColumnIndex("cep_month_updated")));
                    } while (c.moveToNext());
                }

                c.close();
            }
            db.close();
        } catch (Exception e) {
        }

        return subCepMonth;
    }

}
