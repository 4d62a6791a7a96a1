/*
 * Fetches the live stream details for one installation id and language code on a background
 * thread, then on the UI thread parses the reply. When Status is BI01, the MyLS, UpcomingLS and
 * PastLS arrays become LsEvent objects tagged with their section name, and past events also carry
 * their LsFile list. The local event and file tables are then emptied and refilled from those
 * objects, so the database mirrors the latest reply. Whatever happens, the activity, which must
 * implement LSDetailsApiListener, receives the raw response and status. Cancellation reports two
 * empty strings.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.LSDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.LsEvent;
import com.weltaren.model.LsFile;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSDetailsApi extends AsyncTask<String, Integer, String> {
	private static final String TAG = "ApiMethods";
	private static final String LOG_TAG = "LSDetailsApi ";
	private LSDetailsApiListener caller;	
	private Context mContext;
	private DatabaseHelper db;
	private String mInstallationId = "", mLangCode = "";

	public LSDetailsApi(Activity activity, String mInstallationId, String mLangCode) {
        // Throws ClassCastException here if the activity does not implement LSDetailsApiListener.
        this.caller = (LSDetailsApiListener)activity;
        this.mContext = activity;       
        this.mInstallationId = mInstallationId;
        this.mLangCode = mLangCode;
        Log_D("LSDetailsApi mInstallationId "+this.mInstallationId+" mLangCode "+this.mLangCode);
        try{
			// If this throws NullPointerException, db stays null. A later BI01 reply then fails at
			// clearLsEventTable, the outer catch logs it, and the tables keep their old rows.
			db = new DatabaseHelper(mContext);
		}catch(NullPointerException e){
			Log_E("LSDetailsApi NullPointerException "+e);
		}
	}
	
	
	public void Log_D(String message){
		N21MobileAppInfo.N21Log_D(TAG, LOG_TAG+message);
	}
	
	public void Log_E(String message){
		N21MobileAppInfo.N21Log_E(TAG, LOG_TAG+message);
	}
	
	@Override
	protected String doInBackground(String... params) {
		MyHttpSecureConnection sh = new MyHttpSecureConnection(mContext);
		String mResponse=null;
		try {
			Log_E("doInBackground....... ");
			// Exceptions are logged and turned into a null response, which onPostExecute skips
			// parsing for.
			mResponse = sh.getLsDetails(ApiConstants.mainLiveURL+ApiConstants.LSDetails, mInstallationId, mLangCode);
		} catch (Exception e) {
			Log_E("doInBackground Exception "+e);
		}
		return mResponse;
	}
	
	@Override
	public void onProgressUpdate(Integer... values) {
	    // Executes whenever publishProgress is called from doInBackground
	}
	
	@Override
	public void onPreExecute(){
		
	}
	
	@Override
	protected void onCancelled(String mResponse) {
		// onPostExecute does not run after a cancel, so the listener hears of it only through this
		// call.
		caller.lsDetailsApiResponse("", "");		
	}
	
	
	@Override
	public void onPostExecute(String mResponse) {
		String mCode = "";	
	   try{
			Log_D("onPostExecute mResponse "+mResponse);
			// A null response or the literal "IOException" skips all parsing and database work,
			// and mCode stays "".
			if (mResponse != null && !mResponse.equalsIgnoreCase("IOException")) {
			   //  parse
				ArrayList<LsEvent> arrLsEvent = new ArrayList<LsEvent>();	
				List<LsFile> arrLsFileList = new ArrayList<LsFile>();	
				JSONObject jsonObj = new JSONObject(mResponse);
				if(jsonObj.has("Status")){ 				
					String status = jsonObj.getString("Status");
					mCode = status;
					Log_D("onPostExecute status "+status);	
					// Only BI01 touches local data; any other status is just passed to the caller
					// through mCode.
					if(status.equalsIgnoreCase("BI01")){
						// my ls
						JSONArray jsonMyLsArrays = CheckValues.checkJsonArray(jsonObj, "MyLS");
						for (int i = 0; i < jsonMyLsArrays.length(); i++) {						
							JSONObject myLsObj = jsonMyLsArrays.getJSONObject(i);
							String LSCounId = CheckValues.checkJson(myLsObj, "LiveStreamCounId");
							String LiveStreamId = CheckValues.checkJson(myLsObj, "LiveStreamId");										
							// The section name is stored as the event's type so rows from the
							// three arrays can be told apart in the database. MyLS entries are the
							// only ones that carry LSTransId and LSHotLinkId.
							String lsType = "MyLS";
							String LSTransId = CheckValues.checkJson(myLsObj, "LSTransId");
							String LSTitle = CheckValues.checkJson(myLsObj, "LSTitle");
							String StreamType = CheckValues.checkJson(myLsObj, "StreamType");
							String LiveStreamDateUTC = CheckValues.checkJson(myLsObj, "LiveStreamDateUTC");
							String LSImage = CheckValues.checkJson(myLsObj, "LSImage");
							String LSHotLinkId = CheckValues.checkJson(myLsObj, "LSHotLinkId");
							String LSDesc = CheckValues.checkJson(myLsObj, "LSDesc");
							String LSType = CheckValues.checkJson(myLsObj, "LSType");
							String SessionDetail = CheckValues.checkJson(myLsObj, "SessionDetail");
							String PromoFileType = CheckValues.checkJson(myLsObj, "PromoFileType");
							String PromoMediaFileId = CheckValues.checkJson(myLsObj, "PromoMediaFileId");
							String PromoSubTitles = CheckValues.checkJson(myLsObj, "PromoSubTitles");
							String QualDiscount = CheckValues.checkJson(myLsObj, "QualDiscount");
							String LastUpdated = CheckValues.checkJson(myLsObj, "LastUpdated");	
							
							LsEvent lsEvent = new LsEvent();							
							lsEvent.setLsCounId(LSCounId);
							lsEvent.setLiveStreamId(LiveStreamId);
							lsEvent.setLsType(lsType);
							lsEvent.setLsTransId(LSTransId);
							lsEvent.setLsTitle(LSTitle);
							lsEvent.setStreamType(StreamType);
							lsEvent.setLsDateUTC(LiveStreamDateUTC);
							lsEvent.setLsImage(LSImage);
							lsEvent.setLsHotLinkId(LSHotLinkId);							
							lsEvent.setLsDesc(LSDesc);							
							lsEvent.setLsSessionType(LSType);
							lsEvent.setLsSessionDetail(SessionDetail);							
							lsEvent.setLsPromoFileType(PromoFileType);
							lsEvent.setLsPromoMediaFileId(PromoMediaFileId);							
							lsEvent.setLsPromoSubTitles(PromoSubTitles);
							lsEvent.setLsQualDiscount(QualDiscount);							
							lsEvent.setLsLastUpdated(LastUpdated);														
							arrLsEvent.add(lsEvent);
						}
						// Upcoming Ls
						JSONArray jsonUpLsArrays = CheckValues.checkJsonArray(jsonObj, "UpcomingLS");
						for (int i = 0; i < jsonUpLsArrays.length(); i++) {						
							JSONObject upLsObj = jsonUpLsArrays.getJSONObject(i);
							String LSCounId = CheckValues.checkJson(upLsObj, "LiveStreamCounId");
							String LiveStreamId = CheckValues.checkJson(upLsObj, "LiveStreamId");										
							// Upcoming entries carry PaymentMode and Price instead of the
							// transaction and hot link ids read for MyLS.
							String lsType = "UpcomingLS";
							String LSTitle = CheckValues.checkJson(upLsObj, "LSTitle");
							String StreamType = CheckValues.checkJson(upLsObj, "StreamType");
							String LiveStreamDateUTC = CheckValues.checkJson(upLsObj, "LiveStreamDateUTC");
							String LSImage = CheckValues.checkJson(upLsObj, "LSImage");
							String PaymentMode = CheckValues.checkJson(upLsObj, "PaymentMode");
							String Price = CheckValues.checkJson(upLsObj, "Price");
							String LSDesc = CheckValues.checkJson(upLsObj, "LSDesc");
							String LSType = CheckValues.checkJson(upLsObj, "LSType");
							String SessionDetail = CheckValues.checkJson(upLsObj, "SessionDetail");
							String PromoFileType = CheckValues.checkJson(upLsObj, "PromoFileType");
							String PromoMediaFileId = CheckValues.checkJson(upLsObj, "PromoMediaFileId");
							String PromoSubTitles = CheckValues.checkJson(upLsObj, "PromoSubTitles");
							String QualDiscount = CheckValues.checkJson(upLsObj, "QualDiscount");
							String LastUpdated = CheckValues.checkJson(upLsObj, "LastUpdated");	
							
							LsEvent lsEvent = new LsEvent();							
							lsEvent.setLsCounId(LSCounId);
							lsEvent.setLiveStreamId(LiveStreamId);
							lsEvent.setLsType(lsType);
							lsEvent.setLsTitle(LSTitle);
							lsEvent.setStreamType(StreamType);
							lsEvent.setLsDateUTC(LiveStreamDateUTC);
							lsEvent.setLsImage(LSImage);
							lsEvent.setLsPaymentMode(PaymentMode);
							lsEvent.setLsPrice(Price);							
							lsEvent.setLsDesc(LSDesc);							
							lsEvent.setLsSessionType(LSType);
							lsEvent.setLsSessionDetail(SessionDetail);							
							lsEvent.setLsPromoFileType(PromoFileType);
							lsEvent.setLsPromoMediaFileId(PromoMediaFileId);							
							lsEvent.setLsPromoSubTitles(PromoSubTitles);
							lsEvent.setLsQualDiscount(QualDiscount);							
							lsEvent.setLsLastUpdated(LastUpdated);														
							arrLsEvent.add(lsEvent);
						}
						// Past LS
						JSONArray jsonPaLsArrays = CheckValues.checkJsonArray(jsonObj, "PastLS");
						for (int i = 0; i < jsonPaLsArrays.length(); i++) {						
							JSONObject pastLsObj = jsonPaLsArrays.getJSONObject(i);
							String LSCounId = CheckValues.checkJson(pastLsObj, "LiveStreamCounId");
							String LiveStreamId = CheckValues.checkJson(pastLsObj, "LiveStreamId");										
							// Past entries read fewer fields, with no stream type, description or
							// promo data, but each brings its own FileList.
							String lsType = "PastLS";
							String LSTitle = CheckValues.checkJson(pastLsObj, "LSTitle");						
							String LiveStreamDateUTC = CheckValues.checkJson(pastLsObj, "LiveStreamDateUTC");
							String LSImage = CheckValues.checkJson(pastLsObj, "LSImage");						
							String LSType = CheckValues.checkJson(pastLsObj, "LSType");
							String LastUpdated = CheckValues.checkJson(pastLsObj, "LastUpdated");
							
							// A fresh list per past event keeps one event's files from mixing with
							// another's.
							JSONArray jsonFileArrays = CheckValues.checkJsonArray(pastLsObj, "FileList");							
							ArrayList<LsFile> arrLsFiles = new ArrayList<LsFile>();	
							for (int f = 0; f < jsonFileArrays.length(); f++) {						
								JSONObject pastLsFileObj = jsonFileArrays.getJSONObject(f);
								String Title = CheckValues.checkJson(pastLsFileObj, "Title");
								String MediaFileId = CheckValues.checkJson(pastLsFileObj, "MediaFileId");										
								String FileType = CheckValues.checkJson(pastLsFileObj, "FileType");
								String FileExpiresOn = CheckValues.checkJson(pastLsFileObj, "FileExpiresOn");
								String SortNum = CheckValues.checkJson(pastLsFileObj, "SortNum");
								String DateUTC = CheckValues.checkJson(pastLsFileObj, "DateUTC");
								String Duration = CheckValues.checkJson(pastLsFileObj, "Duration");
								String SessionId = CheckValues.checkJson(pastLsFileObj, "SessionId");
								String SessionNo = CheckValues.checkJson(pastLsFileObj, "SessionNo");
								String SubTitles = CheckValues.checkJson(pastLsFileObj, "SubTitles");	
								String LiveStreamFileId = CheckValues.checkJson(pastLsFileObj, "LiveStreamFileId");
								
								
								LsFile lsFile = new LsFile();
								lsFile.setFile_title(Title);
								lsFile.setMedia_file_Id(MediaFileId);
								lsFile.setFile_type(FileType);
								lsFile.setFile_expires_on(FileExpiresOn);
								lsFile.setSort_num(SortNum);
								lsFile.setDate_utc(DateUTC);
								lsFile.setDuration(Duration);
								lsFile.setSession_id(SessionId);
								lsFile.setSession_no(SessionNo);
								lsFile.setSubTitles(SubTitles);
								lsFile.setLiveStreamFileId(LiveStreamFileId);
								arrLsFiles.add(lsFile);
							}
							LsEvent lsEvent = new LsEvent();							
							lsEvent.setLsCounId(LSCounId);
							lsEvent.setLiveStreamId(LiveStreamId);
							lsEvent.setLsType(lsType);
							lsEvent.setLsTitle(LSTitle);
							lsEvent.setLsDateUTC(LiveStreamDateUTC);
							lsEvent.setLsImage(LSImage);							
							lsEvent.setLsSessionType(LSType);							
							lsEvent.setLsLastUpdated(LastUpdated);
							// Only past events get a file list set. That is why the insert loop
							// below checks each event's list for null before walking it.
							lsEvent.setLs_event_files(arrLsFiles);
							arrLsEvent.add(lsEvent);
						}
						// Reset local Sql DB tables..
						db.clearLsEventTable();
						db.clearLsFilesTable();
						
						//Insert Recvd LS Event & File
						Log_D("onPostExecute arrLsEvent  "+arrLsEvent.size()+" "+arrLsEvent);
						// Events are inserted in parse order: all MyLS, then UpcomingLS, then
						// PastLS. For example, 2 mine, 1 upcoming and 3 past give indexes 0 to 5
						// in that order.
						for(int i=0; i<arrLsEvent.size(); i++){
							// A new LsEvent is built from the parsed one's getters. Fields a
							// section never set, such as Price for a MyLS entry, pass through as
							// whatever the getter returns. The row id is only logged.
							long rowid = db.InsertUpdateLsEvent(new LsEvent(arrLsEvent.get(i).getLsCounId(),
																			arrLsEvent.get(i).getLiveStreamId(),
																			arrLsEvent.get(i).getLsType(),
																			arrLsEvent.get(i).getLsTransId(),
																			arrLsEvent.get(i).getLsTitle(),
																			arrLsEvent.get(i).getStreamType(),
																			arrLsEvent.get(i).getLsDateUTC(),
																			arrLsEvent.get(i).getLsImage(),
																			arrLsEvent.get(i).getLsHotLinkId(),
																			arrLsEvent.get(i).getLsPaymentMode(),
																			arrLsEvent.get(i).getLsPrice(),
																			arrLsEvent.get(i).getLsDesc(),
																			arrLsEvent.get(i).getLsSessionType(),
																			arrLsEvent.get(i).getLsSessionDetail(),
																			arrLsEvent.get(i).getLsPromoFileType(),
																			arrLsEvent.get(i).getLsPromoMediaFileId(),
																			arrLsEvent.get(i).getLsPromoSubTitles(),
																			arrLsEvent.get(i).getLsQualDiscount(),
																			arrLsEvent.get(i).getLsLastUpdated()));
							Log_D("onPostExecute arrLsEvent insertRow "+rowid+" pos "+i+" values "+arrLsEvent.get(i).getLsTitle());
							
							// Insert files..
							arrLsFileList = arrLsEvent.get(i).getLs_event_files();
							if(arrLsFileList!=null){
								Log_D("onPostExecute arrLsFileList  "+arrLsFileList.size()+" "+arrLsFileList);
								for(int j=0; j<arrLsFileList.size(); j++){
									Log_D("LSDetailsApi insert ls event files "+j+" itemId "+arrLsEvent.get(i).getLsCounId());									
									// Each file row is stored with its parent event's LsCounId and
									// section type, which links files to their event in the files
									// table.
									rowid = db.InsertUpdateLsEventFiles(new LsFile(arrLsEvent.get(i).getLsCounId(), 
																					arrLsEvent.get(i).getLsType(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getFile_title(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getMedia_file_Id(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getFile_type(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getFile_expires_on(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getSort_num(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getDate_utc(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getDuration(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getSession_id(), 
																					arrLsEvent.get(i).getLs_event_files().get(j).getSession_no(),
																					arrLsEvent.get(i).getLs_event_files().get(j).getSubTitles(),
																					arrLsEvent.get(i).getLs_event_files().get(j).getLiveStreamFileId()));
									// The logged pos is the event index i, not the file index j,
									// so all files of one event log the same position.
									Log_D("onPostExecute ls event files insertRow "+rowid+" pos "+i+" values "+arrLsEvent.get(i).getLsTitle());
								}
							}
							
						}
						
											
					}else if(status.equalsIgnoreCase("BI02")){
					
					}else if(status.equalsIgnoreCase("BI03")){
					
					}else if(status.equalsIgnoreCase("BI04")){
					
					}
				}								
			}
	   }catch(Exception e){
		   Log_E("onPostExecute Exception "+e);
	   }
	   // Always reached once the try block ends. mCode holds the Status text whenever the reply
	   // had one, even if a later step threw.
	   caller.lsDetailsApiResponse(mResponse,mCode);
	}
	

}
