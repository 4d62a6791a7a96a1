package com.weltaren.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.weltaren.model.NotificationData;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.RecPlayList;
import com.weltaren.model.SubCep;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.tickets.AttendeeInfo;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.model.tickets.SessionDet;
import com.weltaren.model.tickets.SpeakerDet;
import com.weltaren.model.tickets.SpecialNote;

public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * IF NOT EXISTS lets this statement run more than once without error.
     */
    String mediaPackMpackIdIndexSql = "CREATE INDEX IF NOT EXISTS idx_mediapack_mpack_id ON media_pack ( mpack_id ) ";


    // Inserts a notification, or updates it when its id already exists
    public long InsertUpdateNotification(NotificationData Notification)
    {
        // Starts at -1, unlike the other methods here, which start at 0. The caller gets -1 when
        // an exception occurs, and also when an existing row is matched while the object's id is
        // 0.
        long id=-1;

        // The id is joined into the SQL text rather than bound as an argument. The query therefore
        // matches on the numeric text of getNotificationId().
        String selectQuery = "SELECT  * FROM notification WHERE notification_id=" + Notification.getNotificationId();
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            // The lookup result only decides between insert and update. Apart from the sub CEP
            // month date, no column from it is read.
            Cursor c = db.rawQuery(selectQuery, null);

            Log_E("InsertNotification selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();

            values.put("notification_type", Notification.getNotificationType());
            values.put("notification_content", Notification.getNotificationContent());
            values.put("notification_target", Notification.getNotificationTarget());
            values.put("notification_read", Notification.getNotificationRead());
            values.put("more_info", Notification.getNotification_more_info());
            values.put("item_id", Notification.getNotificationItemId());
            values.put("created_date", Notification.getNotificationCreateDate());
            values.put("starred", Notification.getNotificationPinned());

            if (c.getCount() > 0)
            {
                // With an id of 0, an existing match is left untouched and -1 is returned.
                if (Notification.getNotificationId() != 0)
                {
                    // update returns the count of changed rows, so on this branch id is 1 for one
                    // matching row, not the row id.
                    id = db.update("notification", values, "notification_id=?", new String[]{""+Notification.getNotificationId()});

                }
            }
            else
            {
                // notification_id is not among the values, so an inserted row does not receive the
                // id that was searched for. insert returns the new row id, or -1 on failure.
                id = db.insert("notification", null, values);

            }

            db.close(); // Closing database connection
        }
        catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;
    }



    // Inserts order details when not yet stored, then its attendees and special notes
    public long InsertUpdateOrderDetails(OrderDet mOrderDet)
    {

        // Stays 0 when the order is already stored, because the matching branch below writes
        // nothing.
        long id=0;

        String selectQuery = "SELECT  * FROM tkt_order_details WHERE disp_order_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mOrderDet.getDispOrderId()});

            Log_E("InsertUpdateOrderDetails selectQuery "+selectQuery+" EventId "+mOrderDet.getDispOrderId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("event_id",mOrderDet.getEventId() );
            values.put("currency",mOrderDet.getCurrency() );
            values.put("disp_order_id",mOrderDet.getDispOrderId() );
            values.put("order_date",mOrderDet.getOrderDate() );
            values.put("order_qty",mOrderDet.getOrderQty() );
            values.put("order_total",mOrderDet.getOrderTotal() );
            values.put("pay_mode",mOrderDet.getPayMode() );
            values.put("price_type",mOrderDet.getPriceType() );
            values.put("event_trans_id",mOrderDet.getEventTransId() );



            // An order that is already stored is never rewritten. Only a new disp_order_id inserts
            // a row.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_order_details", null, values);

            }

            // Attendees and notes are handed on whether or not the order row was new. Each helper
            // then applies its own existing-row check, so repeated calls do not duplicate them.
            if(mOrderDet.getAttendeeInfo()!=null)
            {
                for(AttendeeInfo mAttendeeInfo: mOrderDet.getAttendeeInfo())
                {

                    // The result of each attendee write is not used, so failures there do not
                    // change the id returned for the order.
                    InsertUpdateAttendeeInfo(mAttendeeInfo);

                }

            }

            if(mOrderDet.getSpecialNotes()!=null)
            {
                for(SpecialNote mSpecialNote: mOrderDet.getSpecialNotes())
                {

                    InsertUpdateSpecialNotes(mSpecialNote);

                }

            }


            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }


    // Inserts or updates a playlist
    public long InsertUpdatePlaylist(PlayList playlist)
    {
        // Stays 0 when an exception occurs. Otherwise it holds the new row id on insert, or the
        // count of changed rows on update.
        long id=0;

        String selectQuery = "SELECT  * FROM playlist WHERE playlist_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+playlist.getPlayListId()});

            Log_E("InsertUpdatePlaylist selectQuery "+selectQuery+" playlist id "+playlist.getPlayListId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            // Only the name is written. On insert, playlist_id is not set by this method.
            values.put("playlist_name",playlist.getPlayListName() );

            if (c.getCount() > 0)
            {
                id = db.update("playlist", values, "playlist_id=?", new String[]{""+playlist.getPlayListId()});

            }
            else
            {
                id = db.insert("playlist", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }


    // Inserts or updates the profile stored under the user name
    public void InsertUpdateProfile(Profile Values)
    {

        // A profile is keyed by user_name. A second profile with a different user name adds a new
        // row instead of replacing the first.
        String selectQuery = "SELECT  * FROM profile WHERE user_name=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            // A null user name would be passed as a bind argument here, before any value is read.
            Cursor c = db.rawQuery(selectQuery, new String[]{Values.getUserName()});

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();


            values.put("installation_id",Values.getInstallationId() );
            values.put("user_id",Values.getUserId() );
            values.put("user_name",Values.getUserName() );
            values.put("password",Values.getPassword() );
            values.put("fname",Values.getFName() );
            values.put("lname",Values.getLName() );
            values.put("sfname",Values.getSFName() );
            values.put("slname",Values.getSLName() );
            values.put("ibo",Values.getIBO() );
            values.put("email_id",Values.getEmailId() );
            values.put("semail_id",Values.getSEmailId() );
            values.put("supline_name",Values.getSUplineName() );
            values.put("supline_ibo",Values.getSUplineIBO() );
            values.put("pupline_name",Values.getPUplineName() );
            values.put("pupline_ibo",Values.getPUplineIBO() );
            values.put("dupline_name",Values.getDUplineName() );
            values.put("dupline_ibo",Values.getDUplineIBO() );
            values.put("ccode",Values.getCCode() );
            values.put("phone",Values.getPhone() );
            values.put("pinlevel_id",Values.getPinlevelId() );
            values.put("date_registered",Values.getDateRegistered() );
            values.put("expiry_date",Values.getExpiryDate() );
            values.put("last_login_date",Values.getLastLoginDate() );

            values.put("upline_validated",Values.getUplineValidated() );
            values.put("credits_bal",Values.getCreditsBal() );
            values.put("pin_level",Values.getPinLevel() );
            values.put("membership_name",Values.getMembershipName() );
            values.put("mem_grace_period",Values.getMemGracePeriod() );
            values.put("country_name",Values.getCountryName() );
            values.put("currency",Values.getCurrency() );
            values.put("default_lang_code",Values.getDefaultLangCode() );
            values.put("support_email",Values.getSupportEmail() );
            values.put("date_format",Values.getDateFormat() );
            values.put("number_format",Values.getNumberFormat() );
            values.put("coun_url",Values.getCounUrl() );
            values.put("active",Values.getActive() );
            values.put("coun_languages",Values.getCounLanguages() );
            values.put("ms_lic_validity",Values.getMsLicValidity() );
            values.put("ms_share_limit",Values.getMsShareLimit() );
            values.put("ms_share_views",Values.getMsShareViews() );
            values.put("activity_report",Values.getActivityReport() );
            values.put("live_stream",Values.getLiveStream() );
            values.put("memb_type",Values.getMembType() );
            values.put("mem_id",Values.getMemId() );
            values.put("physical_tools",Values.getPhysicalTools() );
            values.put("memb_discount_percent",Values.getMembDiscountPercent() );
            values.put("reset_reg_id",Values.getResetRegId() );


            // The same full set of columns is written on both paths, so an update overwrites every
            // listed column with the incoming values, including nulls.
            if (c.getCount() > 0)
            {
                Log_D("InsertUpdateProfile updating " + Values.getUserName() + "  " + Values.getInstallationId());

                // No id is returned, so callers cannot tell an update from an insert or from a
                // failure.
                db.update("profile", values, "user_name=?", new String[]{Values.getUserName()});

            }
            else
            {
                Log_D("InsertUpdateProfile inserting " + Values.getUserName() + "  " + Values.getInstallationId());
                db.insert("profile", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored
        }

    }



    // Inserts or updates a recommended playlist
    public long InsertUpdateRecPlaylist(RecPlayList playlist)
    {
        long id=0;

        // The recommended playlist id is the lookup key and is also written as a column, so an
        // inserted row can be found again by the next call.
        String selectQuery = "SELECT  * FROM rec_playlist WHERE rec_playlist_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+playlist.getPLId()});

            Log_E("InsertUpdatePlaylist selectQuery "+selectQuery+" playlist id "+playlist.getPLId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("playlist_name",playlist.getPLTitle() );
            values.put("rec_playlist_id",playlist.getPLId() );
            values.put("rec_list_sortPriority",playlist.getPLSortPriority() );
            values.put("hidden",playlist.getIsHidden() );
            values.put("availability",playlist.getIsAvailable() );
            values.put("img_url",playlist.getpLImgUrl() );
            values.put("media_cat_id",playlist.getMediaCatId() );
            values.put("rec_date_created",playlist.getDateCreated() );
            values.put("rec_last_updated",playlist.getLastUpdated() );
            values.put("rec_desc",playlist.getPLDesc() );

            if (c.getCount() > 0)
            {
                // Returns the number of changed rows, not the row id.
                id = db.update("rec_playlist", values, "rec_playlist_id=?", new String[]{""+playlist.getPLId()});

            }
            else
            {
                id = db.insert("rec_playlist", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }

    // Inserts session details when not yet stored, then its speakers
    public long InsertUpdateSessionDetails(SessionDet mSessionDet)
    {

        long id=0;

        // A session already stored under event_session_id is left as it is.
        String selectQuery = "SELECT  * FROM tkt_sess_details WHERE event_session_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSessionDet.getEventSessionId()});

            Log_E("InsertUpdateTicket selectQuery "+selectQuery+" EventId "+mSessionDet.getEventSessionId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("event_id",mSessionDet.getEventId() );
            values.put("evt_sess_title",mSessionDet.getEvtSessTitle() );
            values.put("event_session_id",mSessionDet.getEventSessionId() );
            values.put("session_no",mSessionDet.getSessionNo() );
            values.put("evt_sess_duration",mSessionDet.getEvtSessDuration() );
            values.put("evt_sess_date_utc",mSessionDet.getEvtSessDateUTC() );
            values.put("evt_sess_date_local_tz",mSessionDet.getEvtSessDateLocalTZ() );
            values.put("evt_sess_oth_speakers",mSessionDet.getEvtSessOthSpeakers() );
            values.put("evt_sess_date_local",mSessionDet.getEvtSessDateLocal() );

            // An empty branch means an existing session keeps its stored values, and id stays 0.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_sess_details", null, values);

            }

            // Speakers are processed even when the session already existed. Each speaker is
            // checked separately against the session and speaker pair.
            if(mSessionDet.getSpeakerDet()!=null)
            {
                for(SpeakerDet Speakerdet: mSessionDet.getSpeakerDet())
                {

                    InsertUpdateSpeakerDetails(Speakerdet);

                }

            }


            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }

    // Inserts speaker details when not yet stored for the session
    public long InsertUpdateSpeakerDetails(SpeakerDet mSpeakerDet)
    {

        long id=0;

        // A speaker row is unique per session, so the same speaker_id may be stored once for each
        // session.
        String selectQuery = "SELECT  * FROM tkt_sess_speaker_details WHERE event_session_id=? AND speaker_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSpeakerDet.getEventSessionId(), ""+mSpeakerDet.getSpeakerId()});

            Log_E("InsertUpdateSpeakerDetails selectQuery "+selectQuery+" SpeakerId "+mSpeakerDet.getSpeakerId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("event_session_id",mSpeakerDet.getEventSessionId() );
            values.put("speaker_id",mSpeakerDet.getSpeakerId() );
            values.put("speaker_name",mSpeakerDet.getSpeakerName() );

            // An existing pair is never updated. A changed speaker name is not written for a pair
            // that is already stored.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_sess_speaker_details", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }

    // Inserts a special note when not yet stored
    public long InsertUpdateSpecialNotes(SpecialNote mSpecialNote)
    {

        long id=0;

        // Notes are matched only on evt_spl_note_id, not on disp_order_id.
        String selectQuery = "SELECT  * FROM tkt_special_notes WHERE evt_spl_note_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSpecialNote.getEvtSplNoteId()});

            Log_E("InsertUpdateSpecialNotes selectQuery "+selectQuery+" EventId "+mSpecialNote.getEvtSplNoteId());

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("disp_order_id",mSpecialNote.getDispOrderId() );
            values.put("evt_spl_note_id",mSpecialNote.getEvtSplNoteId() );
            values.put("special_note",mSpecialNote.getSpecialNote() );

            // An existing note keeps its stored text, and id stays 0.
            if (c.getCount() > 0)
            {

            }
            else
            {
                id = db.insert("tkt_special_notes", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // failures are ignored; the default id is returned
        }

        return id;

    }


    // Inserts or updates a sub CEP entry by its market id
    public long InsertUpdateSubCep(SubCep mSubCep)
    {

        long id=0;

        // Sub CEP rows are keyed by cep_market_id, bound as the string returned by the getter.
        String selectQuery = "SELECT  * FROM sub_cep WHERE cep_market_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            Cursor c = db.rawQuery(selectQuery, new String[]{mSubCep.getCepMarketId()});

            Log_E("InsertUpdateSubCep selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("cep_market_id", mSubCep.getCepMarketId());
            values.put("cep_id", mSubCep.getCepId());
            values.put("cep_title", mSubCep.getCepTitle());
            values.put("cep_desc", mSubCep.getCepDesc());
            values.put("cep_album_art_thumb", mSubCep.getCepAlbum());

            if (c.getCount() > 0)
            {
                Log_D("InsertUpdateSubCep updating " + mSubCep.getCepMarketId() + "  " + mSubCep.getCepId());

                // A match replaces all five columns, including cep_id. The return value is the
                // changed-row count.
                id = db.update("sub_cep", values, "cep_market_id=?", new String[]{mSubCep.getCepMarketId()});

            }
            else
            {
                Log_D("InsertUpdateSubCep inserting " + mSubCep.getCepMarketId() + "  " + mSubCep.getCepId());
                id = db.insert("sub_cep", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            // Unlike most methods here, this one logs the exception. It still returns the default
            // 0.
            Log_E("InsertUpdateSubCep Exception " + e);

        }

        return id;

    }



    // Inserts or updates a sub CEP month; marks it updated when its file date changed
    public long InsertUpdateSubCepMonth(SubCepMonth mSubCepMonth)
    {

        long id=0;

        // A month is identified by cep_month_id and cep_id together. The same month id may appear
        // under several cep_id values.
        String selectQuery = "SELECT  * FROM sub_cep_month WHERE cep_month_id=? AND cep_id=?";
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();



            // Both keys are bound as text through string concatenation, so a null key becomes the
            // text "null".
            Cursor c = db.rawQuery(selectQuery, new String[]{""+mSubCepMonth.getCepMonthId(), ""+mSubCepMonth.getCepId()});

            Log_E("InsertUpdateSubCepMonth selectQuery " + selectQuery);

            if (c != null)
                c.moveToFirst();


            ContentValues values = new ContentValues();



            values.put("cep_id", mSubCepMonth.getCepId());
            values.put("cep_sub_month_id", mSubCepMonth.getCepSubMonthId());
            values.put("cep_month_id", mSubCepMonth.getCepMonthId());
            values.put("cep_month", mSubCepMonth.getCepMonth());
            values.put("file_last_updated_date", mSubCepMonth.getFileLastUpdatedDate());
            values.put("title_last_updated_date", mSubCepMonth.getTitleLastUpdatedDate());


            if (c.getCount() > 0)
            {
                Log_D("InsertUpdateSubCepMonth updating " + mSubCepMonth.getCepSubMonthId() + "  " + mSubCepMonth.getCepId() + " month id " + mSubCepMonth.getCepMonthId() + " month "+mSubCepMonth.getCepMonth());

                String mFileLastUpdatedDate;
                // Reads the file date of the row already stored, before the update below replaces
                // it. The cursor sits on that row because of the moveToFirst call above.
                mFileLastUpdatedDate = c.getString(c.getColumnIndex("file_last_updated_date"));

                // The stored flag is kept in step with the file date. Same date and an incoming
                // "True" stores "False". Same date and any other incoming flag leaves
                // cep_month_updated out of the values, so the stored flag stays as it was. A
                // different date always stores "True", whatever the incoming flag says.
                if(mFileLastUpdatedDate.equalsIgnoreCase(mSubCepMonth.getFileLastUpdatedDate()))
                {
                    if(mSubCepMonth.getCepMonthUpdated().equalsIgnoreCase("True"))
                    {
                        values.put("cep_month_updated", "False");
                    }
                }
                else
                {
                    values.put("cep_month_updated", "True");
                }

                // The row is matched on the same pair of keys as the select, so only the month of
                // this cep_id is touched. The returned id is the number of rows changed, not a row
                // id.
                id = db.update("sub_cep_month", values, "cep_month_id=? AND cep_id=? ", new String[]{mSubCepMonth.getCepMonthId(),mSubCepMonth.getCepId()});

            }
            else
            {
                Log_D("InsertUpdateSubCepMonth inserting " + mSubCepMonth.getCepSubMonthId() + "  " + mSubCepMonth.getCepId() + " month id " + mSubCepMonth.getCepMonthId() + " month "+mSubCepMonth.getCepMonth());

                // A new month row takes its flag from the incoming object as it is, with no date
                // comparison, since there is no earlier date to compare against.
                values.put("cep_month_updated", mSubCepMonth.getCepMonthUpdated());

                id = db.insert("sub_cep_month", null, values);

            }

            db.close(); // Closing database connection

        } catch (Exception e)
        {
            Log_E("InsertUpdateSubCepMonth Exception " + e);

        }

        return id;

    }

}
