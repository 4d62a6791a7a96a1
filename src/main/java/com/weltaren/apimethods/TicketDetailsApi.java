/*
 * Downloads the user's ticket data for one installation and language, rebuilds the local ticket
 * tables from it, and reports back to the calling screen. The network call runs in doInBackground
 * on a worker thread and returns the raw response text. onPostExecute then runs on the UI thread
 * and parses that JSON. Only when the status is BL01 does it clear the ticket tables and write one
 * Ticket per entry of the AvailableTickets and MyTickets arrays through DatabaseHelper, each
 * carrying nested session, speaker, order, attendee and special-note lists keyed to their parent.
 * The Activity given to the constructor must implement TicketDetailsApiListener, and it receives
 * the raw response and status text from onPostExecute, or from onCancelled after cancellation.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.TicketDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.AttendeeInfo;
import com.weltaren.model.tickets.OrderDet;
import com.weltaren.model.tickets.SessionDet;
import com.weltaren.model.tickets.SpeakerDet;
import com.weltaren.model.tickets.SpecialNote;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the ticket details and stores them in the local database.
 */
public class TicketDetailsApi extends AsyncTask<String, Integer, String>
{
    /**
     * Tag passed with every message logged through Log_D and Log_E.
     */
    private static final String TAG = "ApiMethods";
    /**
     * Prefixed to each message text by Log_D and Log_E; the trailing space keeps it apart from the
     * message that follows.
     */
    private static final String LOGTAG = "TicketDetailsApi ";

    /**
     * Receives the outcome; it is the same object as the Activity given to the constructor, cast
     * to the listener interface.
     */
    TicketDetailsApiListener listener;
    /**
     * Used to build the HTTP connection helper in doInBackground and the DatabaseHelper in the
     * constructor.
     */
    Context context;

    /**
     * Request parameters sent with the ticket details call; set once in the constructor and read
     * later on the worker thread.
     */
    String installationId, langCode;
    /**
     * Target of every database write in onPostExecute; stays null if its construction threw a
     * NullPointerException in the constructor.
     */
    DatabaseHelper databaseHelper;

    /**
     * Captures the request parameters and prepares the database helper. The Activity must
     * implement TicketDetailsApiListener, otherwise the cast below throws ClassCastException and
     * the task is never created.
     */
    public TicketDetailsApi(Activity context, String InstallationId,
                            String langCode)
    {
        // Because the cast happens here, a wrong Activity type fails at construction rather than
        // when the response arrives.
        this.listener = (TicketDetailsApiListener) context;
        this.context = context;
        this.installationId = InstallationId;
        this.langCode = langCode;

        // Logs the request parameters at debug level before any work starts.
        Log_D("TicketDetailsApi mInstallationId " + installationId
                + " mLangCode " + langCode);

        // Only a NullPointerException is caught here. In that case databaseHelper remains null,
        // and on a BL01 response the first database call in onPostExecute throws inside its try
        // block, so nothing is stored but the listener is still called.
        try
        {
            databaseHelper = new DatabaseHelper(context);
        } catch (NullPointerException e)
        {
            Log_E("TicketDetailsApi NullPointerException " + e);
        }
    }

    /**
     * Debug-level logging under TAG, with LOGTAG placed before the text, through the
     * N21MobileAppInfo logger.
     */
    public void Log_D(String text)
    {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + text);
    }

    /**
     * Error-level counterpart of Log_D, with the same tag and prefix.
     */
    public void Log_E(String text)
    {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + text);
    }

    /**
     * No setup is needed before the request, so this UI-thread hook is left empty.
     */
    @Override
    public void onPreExecute()
    {
    }

    /**
     * Runs on the worker thread. params is not read, because the request data comes from fields
     * set in the constructor. The URL is ApiConstants.mainLiveURL followed by the
     * ApiConstants.TicketDetails path, sent with installationId and langCode. Any exception is
     * logged and swallowed, and the method then returns null, which onPostExecute treats as no
     * response.
     */
    @Override
    protected String doInBackground(String... params)
    {
        // Stays null unless getTicketDetails returns normally.
        String mResponce = null;
        // A new connection helper is created for each run, bound to the stored context.
        MyHttpSecureConnection myHttpSecureConnnection = new MyHttpSecureConnection(context);
        try
        {
            Log_E("doInBackground....... ");

            // Blocking network call whose returned text becomes the task result. onPostExecute
            // treats the literal text IOException as a failure, so that value is never parsed as
            // JSON.
            mResponce = myHttpSecureConnnection
                    .getTicketDetails(
                            ApiConstants.mainLiveURL
                                    + ApiConstants.TicketDetails,
                            installationId, langCode);

        } catch (Exception e)
        {
            // The method returns null afterwards, so the caller learns of the failure only through
            // a null response and an empty status.
            Log_E("doInBackground Exception " + e);
        }

        return mResponce;
    }

    /**
     * After cancel(), AsyncTask calls this on the UI thread instead of onPostExecute, passing
     * whatever doInBackground returned, possibly null. The listener receives that raw result with
     * an empty status and nothing is written to the database, so an empty status always means the
     * response was not processed.
     */
    @Override
    protected void onCancelled(String result)
    {
        listener.onTicketDetailsResponse(result, "");
    }

    /**
     * doInBackground never calls publishProgress, so this hook has nothing to handle.
     */
    @Override
    public void onProgressUpdate(Integer... progress)
    {
    }

    /**
     * Runs on the UI thread with the doInBackground result, so all parsing and database writes
     * happen on the main thread. mStatus stays empty when the response is null, equals IOException
     * ignoring case, is not valid JSON, or lacks a Status key. Every exception is caught and
     * logged, and the listener call sits after the try block, so it runs once per completed run
     * whatever happened.
     */
    @Override
    public void onPostExecute(String mResponse)
    {
    	// Initialised empty so the listener gets a non-null status even when nothing is parsed.
    	String mStatus = "";
        try
        {
            Log_D("onPostExecute mResponse " + mResponse);
            // Both a null result and the IOException text skip parsing entirely. The comparison
            // ignores case, and mStatus stays empty.
            if (mResponse != null
                    && !mResponse.equalsIgnoreCase("IOException"))
            {
                // Malformed text throws JSONException here, which the outer catch logs; the
                // listener still receives the raw text with an empty status.
                JSONObject mJsonResponce = new JSONObject(mResponse);

                // A JSON object without a Status key is accepted but ignored, and no table is
                // touched.
                if (mJsonResponce.has("Status"))
                {
                    // Assigned before any database work, so if parsing fails later the listener
                    // still receives the status read here.
                    mStatus = mJsonResponce.getString("Status");
                    Log_D("onPostExecute status " + mStatus);

                    // Only BL01 leads to database changes, and matching ignores case, so bl01 also
                    // qualifies. Example:
                    // {"Status":"BL01","AvailableTickets":[a,b],"MyTickets":[c]} clears the ticket
                    // tables and makes three InsertUpdateTicket calls, two typed AVAILABLE_TICKETS
                    // and one MY_TICKETS. The listener then receives that response with status
                    // BL01.
                    if (mStatus.equalsIgnoreCase("BL01"))
                    {
                    	// HasPastOrders is optional; when it is absent, no user data entry is
                    	// written here.
                    	if(mJsonResponce.has("HasPastOrders"))
                    	{
                    		
                    		// Android's JSONObject.getString coerces non-string values to text, so
                    		// a JSON boolean true is stored as the text true.
                    		String mHasPastOrders = mJsonResponce.getString("HasPastOrders");
                    		
                    		Log_D("ticketDetails mHasPastOrders "
                            		+ mHasPastOrders);
                    		
                    		// Saved as a UserData entry keyed by
                    		// AppConstants.COL_VALUE_TICKET_HAS_PAST_ORDERS, with the received
                    		// text as its value, before the ticket tables are cleared.
                    		databaseHelper
                            .InsertUpdateUserData(new UserData(
                            		AppConstants.COL_VALUE_TICKET_HAS_PAST_ORDERS,
                            		mHasPastOrders));
                    		
                    		
                    	}
                    	
                    	
                        // delete all old data
                        databaseHelper.clearTicketTables();

                        // The ticket tables were cleared just before this, so after a successful
                        // run every stored ticket comes from this response. If an exception stops
                        // the loops partway, tickets already inserted remain and the rest are
                        // missing until the next successful run.
                        JSONArray mJsonArray_AvailableTickets = CheckValues
                                .checkJsonArray(mJsonResponce,
                                        "AvailableTickets");

                        // Each entry becomes one Ticket of type AVAILABLE_TICKETS, and these
                        // tickets get no order list.
                        for (int i = 0; i < mJsonArray_AvailableTickets
                                .length(); i++)
                        {

                            // getJSONObject throws if an entry is not a JSON object, which ends
                            // all remaining parsing through the outer catch.
                            JSONObject mJsonObject_AvailableTickets = mJsonArray_AvailableTickets
                                    .getJSONObject(i);

                            // Every ticket field is read as text through CheckValues.checkJson and
                            // copied unchanged into the Ticket; no value is validated or converted
                            // in this class.
                            String GoogleMapsLink = CheckValues
                                    .checkJson(mJsonObject_AvailableTickets,
                                            "GoogleMapsLink");

                            String EvtTitle = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EvtTitle");

                            String VenueName = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "VenueName");

                            // The _first and _last keys map to the First and Last setters below;
                            // for example, EvtSessDateLocal_first is stored through
                            // setEvtSessDateLocalFirst.
                            String EvtSessDateLocal_first = CheckValues
                                    .checkJson(mJsonObject_AvailableTickets,
                                            "EvtSessDateLocal_first");

                            String VenueAddress = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets,
                                    "VenueAddress");

                            String BookEndDateUTC = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "BookEndDateUTC");
                            

                            String EvtDesc = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EvtDesc");
                            
                            String VideoFileId = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "VideoFileId");

                            String EvtSessDateLocal_last = CheckValues
                                    .checkJson(mJsonObject_AvailableTickets,
                                            "EvtSessDateLocal_last");
                            String AppleMapsLink = CheckValues
                                    .checkJson(mJsonObject_AvailableTickets,
                                            "AppleMapsLink");
                            String VenueCCode = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "VenueCCode");
                            String EvtSessDateLocalTZ_last = CheckValues
                                    .checkJson(mJsonObject_AvailableTickets,
                                            "EvtSessDateLocalTZ_last");
                            // EventId is also copied into every SessionDet of this ticket, which
                            // links each session back to its event.
                            String EventId = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EventId");
                            String EventSKU = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EventSKU");
                            String EventImage = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EventImage");
                            
                            String VenueCity = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "VenueCity");
                            // Kept as text; no boolean conversion happens here.
                            String IsMultiSession = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "IsMultiSession");
                            String EvtSessDateLocalTZ_first = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EvtSessDateLocalTZ_first");
                            
                            
                            
                            // Read from the VideoFileSubTitles key but stored through
                            // setSubTitles, so renaming either side must keep this pairing.
                            String VideoFileSubTitles = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "VideoFileSubTitles");
                            
                            
                            
                            // FullPrice and Currency stay as text, so no number parsing or
                            // rounding takes place here.
                            String FullPrice = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "FullPrice");
                            String Currency = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "Currency");
                            String IsMemPriceAvailable = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "IsMemPriceAvailable");
                            String LimitedSeats = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "LimitedSeats");
                            String InstTC = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "InstTC");
                            
                            String EvtLastUpdated = CheckValues.checkJson(
                                    mJsonObject_AvailableTickets, "EvtLastUpdated");
                            
                            

                            // session array
                            JSONArray mJsonArray_SessionDet = CheckValues
                                    .checkJsonArray(
                                            mJsonObject_AvailableTickets,
                                            "SessionDet");

                            // Collects this ticket's sessions in response order, and the list is
                            // attached to the Ticket after the loop.
                            ArrayList<SessionDet> sessionDets = new ArrayList<SessionDet>();

                            // An empty or missing-length SessionDet array simply skips the loop,
                            // leaving the Ticket with an empty list.
                            for (int j = 0; j < mJsonArray_SessionDet
                                    .length(); j++)
                            {
                                JSONObject mJsonObject_SessionDet = mJsonArray_SessionDet
                                        .getJSONObject(j);

                                // Session fields, like ticket fields, are read as text through
                                // checkJson.
                                String EvtSessDateUTC = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessDateUTC");

                                String EvtSessOthSpeakers = CheckValues
                                        .checkJson(mJsonObject_SessionDet,
                                                "EvtSessOthSpeakers");

                                String EvtSessDateLocal = CheckValues
                                        .checkJson(mJsonObject_SessionDet,
                                                "EvtSessDateLocal");

                                // Read before the speaker loop because every speaker of this
                                // session is tagged with it.
                                String EventSessionId = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EventSessionId");

                                String EvtSessTitle = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessTitle");

                                String EvtSessDateLocalTZ = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessDateLocalTZ");

                                String SessionNo = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "SessionNo");

                                String EvtSessDuration = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessDuration");

                                
                             // SpeakerDet array
                                JSONArray mJsonArray_SpeakerDet = CheckValues
                                        .checkJsonArray(
                                        		mJsonObject_SessionDet,
                                                "SpeakerDet");

                                // A fresh list for each session, so speakers are never shared
                                // between sessions.
                                ArrayList<SpeakerDet> speakerDets = new ArrayList<SpeakerDet>();

                                for (int k = 0; k < mJsonArray_SpeakerDet
                                        .length(); k++)
                                {
                                    JSONObject mJsonObject_SpeakerDet = mJsonArray_SpeakerDet
                                            .getJSONObject(k);

                                    String SpeakerId = CheckValues.checkJson(
                                            mJsonObject_SpeakerDet, "SpeakerId");

                                    String SpeakerName = CheckValues.checkJson(
                                            mJsonObject_SpeakerDet, "SpeakerName");

                                    SpeakerDet addSpeakerDet = new SpeakerDet();

                                    // The session id links each speaker to its session, since the
                                    // speaker JSON itself carries only SpeakerId and SpeakerName.
                                    addSpeakerDet.setEventSessionId(EventSessionId);
                                    addSpeakerDet.setSpeakerId(SpeakerId);
                                    addSpeakerDet.setSpeakerName(SpeakerName);

                                    speakerDets.add(addSpeakerDet);

                                }

                                // Built after its speakers so the completed speaker list can be
                                // attached in one step.
                                SessionDet addSessionDet = new SessionDet();

                                // EventId comes from the enclosing ticket, not from the session
                                // JSON.
                                addSessionDet.setEventId(EventId);
                                addSessionDet.setEvtSessDateUTC(EvtSessDateUTC);

                                addSessionDet
                                        .setEvtSessOthSpeakers(EvtSessOthSpeakers);

                                addSessionDet.setEvtSessDateLocal(EvtSessDateLocal);

                                addSessionDet
                                        .setEventSessionId(EventSessionId);

                                addSessionDet.setEvtSessTitle(EvtSessTitle);

                                addSessionDet.setEvtSessDateLocalTZ(EvtSessDateLocalTZ);

                                addSessionDet.setSessionNo(SessionNo);

                                addSessionDet.setEvtSessDuration(EvtSessDuration);

                                // Attaches the list built above; an empty SpeakerDet array leaves
                                // the session with an empty list.
                                addSessionDet.setSpeakerDet(speakerDets);

                                sessionDets.add(addSessionDet);

                            }

                            // insert or update tickets

                            Ticket addTicket = new Ticket();

                            // Both loops write through the same InsertUpdateTicket call, so this
                            // type is the only marker set here that tells available tickets apart
                            // from the user's own.
                            addTicket.setTicketType(AppConstants.AVAILABLE_TICKETS);

                            addTicket.setAppleMapsLink(AppleMapsLink);
                            addTicket.setEventId(EventId);
                            addTicket.setEventImage(EventImage);
                            addTicket.setEventSKU(EventSKU);
                            addTicket.setEvtDesc(EvtDesc);
                            addTicket.setVideoFileId(VideoFileId);
                            // The subtitle value read from VideoFileSubTitles ends up here.
                            addTicket.setSubTitles(VideoFileSubTitles);
                            
                            addTicket.setBookEndDateUTC(BookEndDateUTC);
                            addTicket.setEvtSessDateLocalFirst(EvtSessDateLocal_first);

                            addTicket.setEvtSessDateLocalLast(EvtSessDateLocal_last);
                            
                            addTicket.setEvtSessDateLocalTZFirst(EvtSessDateLocalTZ_first);

                            addTicket.setEvtSessDateLocalTZLast(EvtSessDateLocalTZ_last);
                            
                            addTicket.setEvtTitle(EvtTitle);

                            addTicket.setGoogleMapsLink(GoogleMapsLink);

                            addTicket.setIsMultiSession(IsMultiSession);
                            addTicket.setVenueAddress(VenueAddress);
                            addTicket.setVenueCCode(VenueCCode);
                            addTicket.setVenueCity(VenueCity);
                            addTicket.setVenueName(VenueName);

                            addTicket.setFullPrice(FullPrice);
                            addTicket.setCurrency(Currency);
                            addTicket.setIsMemPriceAvailable(IsMemPriceAvailable);
                            addTicket.setLimitedSeats(LimitedSeats);
                            addTicket.setInstTC(InstTC);
                            addTicket.setEvtLastUpdated(EvtLastUpdated);
                            
                            // Sessions and their speakers travel inside the Ticket object to the
                            // database helper.
                            addTicket.setSessionDet(sessionDets);

                            // One database call per ticket, passing the whole nested structure at
                            // once.
                            databaseHelper.InsertUpdateTicket(addTicket);

                        }

                        // Second pass over MyTickets. It reads the same ticket and session fields
                        // as the AvailableTickets loop and adds the OrderDet list, so a change to
                        // the shared fields must be made in both loops.
                        JSONArray mJsonArray_MyTickets = CheckValues
                                .checkJsonArray(mJsonResponce, "MyTickets");

                        // Each entry becomes one Ticket of type MY_TICKETS.
                        for (int i = 0; i < mJsonArray_MyTickets.length(); i++)
                        {

                            JSONObject mJsonObject_MyTickets = mJsonArray_MyTickets
                                    .getJSONObject(i);

                            String GoogleMapsLink = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "GoogleMapsLink");

                            String EvtTitle = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EvtTitle");

                            String VenueName = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "VenueName");

                            String EvtSessDateLocal_first = CheckValues
                                    .checkJson(mJsonObject_MyTickets,
                                            "EvtSessDateLocal_first");

                            String VenueAddress = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "VenueAddress");

                            String BookEndDateUTC = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "BookEndDateUTC");

                            String EvtDesc = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EvtDesc");
                            
                            String VideoFileId = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "VideoFileId");

                            String EvtSessDateLocal_last = CheckValues
                                    .checkJson(mJsonObject_MyTickets,
                                            "EvtSessDateLocal_last");
                            String AppleMapsLink = CheckValues
                                    .checkJson(mJsonObject_MyTickets,
                                            "AppleMapsLink");
                            String VenueCCode = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "VenueCCode");
                            String EvtSessDateLocalTZ_last = CheckValues
                                    .checkJson(mJsonObject_MyTickets,
                                            "EvtSessDateLocalTZ_last");
                            // Copied into every SessionDet and OrderDet of this ticket as the link
                            // to its event.
                            String EventId = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EventId");
                            String EventSKU = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EventSKU");
                            String EventImage = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EventImage");
                            
                            String VenueCity = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "VenueCity");
                            String IsMultiSession = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "IsMultiSession");
                            String EvtSessDateLocalTZ_first = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EvtSessDateLocalTZ_first");
                            
                            

                            // Stored through setSubTitles, as in the first loop.
                            String VideoFileSubTitles = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "VideoFileSubTitles");
                            
                            
                            
                            
                            String FullPrice = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "FullPrice");
                            String Currency = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "Currency");
                            String IsMemPriceAvailable = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "IsMemPriceAvailable");
                            String LimitedSeats = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "LimitedSeats");
                            String InstTC = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "InstTC");
                            
                            String EvtLastUpdated = CheckValues.checkJson(
                                    mJsonObject_MyTickets, "EvtLastUpdated");
                            
                            

                            // session array
                            JSONArray mJsonArray_SessionDet = CheckValues
                                    .checkJsonArray(mJsonObject_MyTickets,
                                            "SessionDet");

                            // Sessions are built exactly as in the AvailableTickets loop, one
                            // fresh list per ticket.
                            ArrayList<SessionDet> sessionDets = new ArrayList<SessionDet>();

                            for (int j = 0; j < mJsonArray_SessionDet
                                    .length(); j++)
                            {
                                JSONObject mJsonObject_SessionDet = mJsonArray_SessionDet
                                        .getJSONObject(j);

                                String EvtSessDateUTC = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessDateUTC");

                                String EvtSessOthSpeakers = CheckValues
                                        .checkJson(mJsonObject_SessionDet,
                                                "EvtSessOthSpeakers");

                                String EvtSessDateLocal = CheckValues
                                        .checkJson(mJsonObject_SessionDet,
                                                "EvtSessDateLocal");

                                // Read before the speaker loop, as above, so each speaker can be
                                // tagged with its session.
                                String EventSessionId = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EventSessionId");

                                String EvtSessTitle = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessTitle");

                                String EvtSessDateLocalTZ = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessDateLocalTZ");

                                String SessionNo = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "SessionNo");

                                String EvtSessDuration = CheckValues.checkJson(
                                        mJsonObject_SessionDet, "EvtSessDuration");

                                
                             // SpeakerDet array
                                JSONArray mJsonArray_SpeakerDet = CheckValues
                                        .checkJsonArray(
                                        		mJsonObject_SessionDet,
                                                "SpeakerDet");

                                // A fresh speaker list for each session.
                                ArrayList<SpeakerDet> speakerDets = new ArrayList<SpeakerDet>();

                                for (int k = 0; k < mJsonArray_SpeakerDet
                                        .length(); k++)
                                {
                                    JSONObject mJsonObject_SpeakerDet = mJsonArray_SpeakerDet
                                            .getJSONObject(k);

                                    String SpeakerId = CheckValues.checkJson(
                                            mJsonObject_SpeakerDet, "SpeakerId");

                                    String SpeakerName = CheckValues.checkJson(
                                            mJsonObject_SpeakerDet, "SpeakerName");

                                    // Each speaker is linked only by its session id; no event id
                                    // is set on it.
                                    SpeakerDet addSpeakerDet = new SpeakerDet();

                                    addSpeakerDet.setEventSessionId(EventSessionId);
                                    addSpeakerDet.setSpeakerId(SpeakerId);
                                    addSpeakerDet.setSpeakerName(SpeakerName);

                                    speakerDets.add(addSpeakerDet);

                                }

                                SessionDet addSessionDet = new SessionDet();

                                addSessionDet.setEventId(EventId);
                                addSessionDet.setEvtSessDateUTC(EvtSessDateUTC);

                                addSessionDet
                                        .setEvtSessOthSpeakers(EvtSessOthSpeakers);

                                addSessionDet.setEvtSessDateLocal(EvtSessDateLocal);

                                addSessionDet
                                        .setEventSessionId(EventSessionId);

                                addSessionDet.setEvtSessTitle(EvtSessTitle);

                                addSessionDet.setEvtSessDateLocalTZ(EvtSessDateLocalTZ);

                                addSessionDet.setSessionNo(SessionNo);

                                addSessionDet.setEvtSessDuration(EvtSessDuration);

                                addSessionDet.setSpeakerDet(speakerDets);

                                sessionDets.add(addSessionDet);

                            }

                            // order array
                            JSONArray mJsonArray_OrderDet = CheckValues
                                    .checkJsonArray(mJsonObject_MyTickets,
                                            "OrderDet");

                            // Orders exist only on the user's own tickets. Each becomes an
                            // OrderDet holding its attendees and special notes.
                            ArrayList<OrderDet> orderDets = new ArrayList<OrderDet>();

                            // The counter j is declared again here; the session loop's j went out
                            // of scope when that loop ended.
                            for (int j = 0; j < mJsonArray_OrderDet.length(); j++)
                            {
                                JSONObject mJsonObject_OrderDet = mJsonArray_OrderDet
                                        .getJSONObject(j);

                                String PriceType = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "PriceType");

                                String PayMode = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "PayMode");

                                String OrderDate = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "OrderDate");

                                String OrderTotal = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "OrderTotal");

                                // DispOrderId links attendees and special notes to their order, so
                                // it is read before those nested loops.
                                String DispOrderId = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "DispOrderId");

                                String OrderQty = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "OrderQty");

                                // Named Currency2 because the ticket-level Currency variable is
                                // still in scope and Java forbids redeclaring a local in a nested
                                // block. This holds the order's own currency.
                                String Currency2 = CheckValues.checkJson(
                                        mJsonObject_OrderDet, "Currency");
                                
                                String EventTransId = CheckValues.checkJson(
                                		mJsonObject_OrderDet, "EventTransId");
                                
                                
                             // attendee array
                                JSONArray mJsonArray_AttendeeInfo = CheckValues
                                        .checkJsonArray(
                                        		mJsonObject_OrderDet,
                                                "AttendeeInfo");

                                // A fresh attendee list for each order, filled in response order.
                                ArrayList<AttendeeInfo> attendeeInfos = new ArrayList<AttendeeInfo>();

                                for (int k = 0; k < mJsonArray_AttendeeInfo
                                        .length(); k++)
                                {
                                    JSONObject mJsonObject_AttendeeInfo = mJsonArray_AttendeeInfo
                                            .getJSONObject(k);

                                    String AttendeeUID = CheckValues.checkJson(
                                            mJsonObject_AttendeeInfo, "AttendeeUID");

                                    String EvtAttendeeId = CheckValues.checkJson(
                                    		mJsonObject_AttendeeInfo, "EvtAttendeeId");

                                    String AttendeeName = CheckValues.checkJson(
                                    		mJsonObject_AttendeeInfo, "AttendeeName");
                                    
                                    String TktStatus = CheckValues.checkJson(
                                            mJsonObject_AttendeeInfo, "TktStatus");
                                    
                                    String SeatNumber = CheckValues.checkJson(
                                            mJsonObject_AttendeeInfo, "SeatNumber");
                                 // attendee info
                                    AttendeeInfo attendeeInfo =  new AttendeeInfo();
                                    
                                    // Each attendee is keyed by its order's DispOrderId rather
                                    // than by EventId.
                                    attendeeInfo.setDispOrderId(DispOrderId);
                                    attendeeInfo.setAttendeeUID(AttendeeUID);
                                    attendeeInfo.setEvtAttendeeId(EvtAttendeeId);
                                    attendeeInfo.setAttendeeName(AttendeeName);
                                    // TktStatus and SeatNumber go through setAttendeeTktStatus and
                                    // setAttendeeSeatNumber, whose names differ from the JSON
                                    // keys.
                                    attendeeInfo.setAttendeeTktStatus(TktStatus);
                                    attendeeInfo.setAttendeeSeatNumber(SeatNumber);

                                    attendeeInfos.add(attendeeInfo);
                                }
                                
                                
                                // special notes array
                                JSONArray mJsonArray_SpecialNotes = CheckValues
                                        .checkJsonArray(
                                        		mJsonObject_OrderDet,
                                                "SpecialNotes");
                                
                                // A fresh list of notes for each order; an empty SpecialNotes
                                // array leaves it empty.
                                ArrayList<SpecialNote> specialNotes = new ArrayList<SpecialNote>();

                                for (int k = 0; k < mJsonArray_SpecialNotes
                                        .length(); k++)
                                {
                                    JSONObject mJsonObject_SpecialNotes = mJsonArray_SpecialNotes
                                            .getJSONObject(k);

                                    String EvtSplNoteId = CheckValues.checkJson(
                                            mJsonObject_SpecialNotes, "EvtSplNoteId");

                                    // This String local shares its name with the SpecialNote
                                    // class. In declaration and new positions Java reads the name
                                    // as a type, so the object created below is still a
                                    // SpecialNote, while in expressions the name means this
                                    // string.
                                    String SpecialNote = CheckValues.checkJson(
                                            mJsonObject_SpecialNotes, "SpecialNote");

                                    Log_E("onPostExecute evtSplNoteId " + EvtSplNoteId + SpecialNote +SpecialNote);
                                    
                                    
                                    SpecialNote specialNote = new SpecialNote();

                                    // The note is keyed to its order through DispOrderId, like the
                                    // attendees.
                                    specialNote.setDispOrderId(DispOrderId);
                                    specialNote.setEvtSplNoteId(EvtSplNoteId);
                                    specialNote.setSpecialNote(SpecialNote);
                                    
                                    

                                    specialNotes.add(specialNote);
                                }
                                
                                
                                // order det 
                                OrderDet orderDet = new OrderDet();

                                // EventId ties the order to its ticket; all other order fields
                                // come from the order JSON.
                                orderDet.setEventId(EventId);
                                orderDet.setPriceType(PriceType);

                                orderDet.setPayMode(PayMode);

                                orderDet.setOrderDate(OrderDate);

                                orderDet.setOrderTotal(OrderTotal);

                                orderDet.setDispOrderId(DispOrderId);

                                orderDet.setOrderQty(OrderQty);

                                // Order-level currency, read separately from the ticket's
                                // Currency.
                                orderDet.setCurrency(Currency2);

                                // Attendees and special notes are attached as complete lists built
                                // in the loops above.
                                orderDet.setAttendeeInfo(attendeeInfos);
                                
                                orderDet.setSpecialNotes(specialNotes);
                                
                                orderDet.setEventTransId(EventTransId);
                                

                                // Orders keep the order in which they appear in the response.
                                orderDets.add(orderDet);

                            }

                            // insert or update tickets

                            Ticket addTicket = new Ticket();

                            // Marks this ticket as one of the user's own, as opposed to
                            // AVAILABLE_TICKETS.
                            addTicket.setTicketType(AppConstants.MY_TICKETS);

                            addTicket.setAppleMapsLink(AppleMapsLink);
                            addTicket.setEventId(EventId);
                            addTicket.setEventImage(EventImage);
                            addTicket.setEventSKU(EventSKU);
                            addTicket.setEvtDesc(EvtDesc);
                            addTicket.setVideoFileId(VideoFileId);
                            addTicket.setSubTitles(VideoFileSubTitles);
                            
                            addTicket.setBookEndDateUTC(BookEndDateUTC);
                            addTicket.setEvtSessDateLocalFirst(EvtSessDateLocal_first);

                            addTicket.setEvtSessDateLocalLast(EvtSessDateLocal_last);
                            
                            addTicket.setEvtSessDateLocalTZFirst(EvtSessDateLocalTZ_first);

                            addTicket.setEvtSessDateLocalTZLast(EvtSessDateLocalTZ_last);
                            
                            addTicket.setEvtTitle(EvtTitle);

                            addTicket.setGoogleMapsLink(GoogleMapsLink);

                            addTicket.setIsMultiSession(IsMultiSession);
                            addTicket.setVenueAddress(VenueAddress);
                            addTicket.setVenueCCode(VenueCCode);
                            addTicket.setVenueCity(VenueCity);
                            addTicket.setVenueName(VenueName);

                            addTicket.setFullPrice(FullPrice);
                            addTicket.setCurrency(Currency);
                            addTicket.setIsMemPriceAvailable(IsMemPriceAvailable);
                            addTicket.setLimitedSeats(LimitedSeats);
                            addTicket.setInstTC(InstTC);
                            addTicket.setEvtLastUpdated(EvtLastUpdated);
                            
                            addTicket.setSessionDet(sessionDets);
                            // Only MY_TICKETS tickets receive an order list; the AvailableTickets
                            // loop never calls setOrderDet.
                            addTicket.setOrderDet(orderDets);

                            // Same database call as for available tickets, now also carrying the
                            // orders with their attendees and notes.
                            databaseHelper.InsertUpdateTicket(addTicket);

                        }

                    } else if (mStatus.equalsIgnoreCase("BL02"))
                    {
                        // skip
                    } else if (mStatus.equalsIgnoreCase("BL03"))
                    {
                        // skip

                    } else if (mStatus.equalsIgnoreCase("BL04"))
                    {
                        // skip

                    } else if (mStatus.equalsIgnoreCase("BL05"))
                    {
                        // skip
                    }

                }
            }
        } catch (Exception e)
        {
            // Any parse or database exception ends all remaining work. Data written before it
            // stays in place, and mStatus keeps whatever was read.
            Log_E("onPostExecute Exception " + e);
        }
        // Reached on every completed run, success or not. The listener receives the raw response,
        // not parsed objects, so screens read tickets from the database. Statuses BL02 to BL05 and
        // any other codes arrive here with nothing written.
        listener.onTicketDetailsResponse(mResponse, mStatus);
    }

}
