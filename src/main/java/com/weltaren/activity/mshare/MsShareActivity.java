/*
 * Lets the user set up and create a share link for the media item passed in the intent, then hands
 * the server's URL to the system share chooser. onCreate calls initializeControls, which reads
 * stored language, country and profile values, applies the locale, binds the views and shows any
 * recurring SMS schedule. It then starts getProfileTitles and fills the language spinner. Each
 * network call runs on a worker thread and posts the raw reply string to a main-looper Handler,
 * which parses the JSON "Status" and updates the UI. The profile, expiry and language spinners
 * keep their choices in the *Pos fields; validateShare reads them to build the getMsDetails
 * request, and an "AQ01" reply leads to shareMethod.
 */
package com.weltaren.activity.mshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsShareActivity extends Activity {

	/**
	 * Opened in initializeControls and closed right after the initial reads; the response handlers
	 * later call InsertUpdateUserData on this same object.
	 */
	DatabaseHelper databaseHelper;

	private static final String LOGTAG = "MsShareActivity ";
	private static final String TAG = "N21Mobile";

	/**
	 * Read from the "ItemDetail" intent extra; supplies the item id, UUID, expiry date, credit
	 * count, share type and SMS schedule fields used across the screen.
	 */
	MediaItem mediaItem;//media item selected
	Toolbar toolbar;
	RelativeLayout smsMenuLayout, progressLayout, languageLayout;
	Spinner profileSpinner, languageSpinner, expiresSpinner;
	TextView titleLabel, languageLabel, smsContentText;
	EditText titleEditText, welcomeEditText;
	CheckBox iboCheckBox, phoneCheckBox, companyCheckBox, bioCheckBox,
			showTitleCheckBox, showDescriptionCheckBox;
	Button shareButton;
	ProgressDialog progressDialog;
	/**
	 * Holds the most recently created dialog, so the link inside showProfileNotFoundDialog can
	 * dismiss the dialog that contains it.
	 */
	AlertDialog alertDialog = null;

	//UserData - languageCode, countryCode, 
	String languageCode = "", countryCode = "", 
			supportedLanguages = "", counUrl ="";

	//Profiles
	String installationId = "", itemId = "", mediaUuid = "", msExpiryDate = "", dateFormatProfile ="";

	/**
	 * Parallel lists kept aligned by index. Index 0 is always a placeholder entry added in
	 * getProfileTitles, and each later entry is a HashMap of string flags for one server profile.
	 */
	ArrayList profileList = new ArrayList(), isDefaultList = new ArrayList(); 
	ArrayList profileNameList = new ArrayList();
	/**
	 * Aligned by index. expireDateListDisplay holds yyyy-MM-dd strings sent to the server, while
	 * expireDateList holds the same dates in the profile's format and is what the spinner shows.
	 */
	ArrayList expireDateListDisplay = new ArrayList(), expireDateList = new ArrayList();
	/**
	 * Aligned by index: a language code and its display name from
	 * N21MobileAppInfo.getLanguageNameByCode.
	 */
	ArrayList languageCodeList = new ArrayList(), languageNameList = new ArrayList();
	/**
	 * Both come from the profile response. msShareMinDays is parsed as an int in updateSpinners;
	 * descAvailable must be "Y" for the description checkbox to appear.
	 */
	String msShareMinDays = "", descAvailable = "";
	/**
	 * Each *Pos stays -1 until a spinner reports a selection. Each *Started flag marks that the
	 * first onItemSelected callback, which fires when the adapter is attached, has already been
	 * used to apply a default instead of recording position 0.
	 */
	int  profilePos = -1, profileStarted = 0, expiresPos = -1, expiresStarted = 0,
			languagePos = -1, languageStarted = 0;

	/**
	 * initializeControls
	 */
	private void initializeControls() {

		try{
			databaseHelper = new DatabaseHelper(getApplicationContext());
		} catch(NullPointerException npe) {
			Log_E("initializeControls NullPointerException "+npe);
		}
		// All stored values are read before closeDB; the getters below then work on the returned
		// objects only.
		UserData userDataLanguage = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData userDataCountry = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
		Profile userProfile = databaseHelper.getProfile();
		databaseHelper.closeDB();

		languageCode = userDataLanguage.getValue();
		countryCode = userDataCountry.getValue();
		installationId = userProfile.getInstallationId();
		supportedLanguages = userProfile.getCounLanguages();
		dateFormatProfile =  userProfile.getDateFormat();
		counUrl = userProfile.getCounUrl();
		Log_D("initializeControls mLanguageCode "+languageCode +" mCountryCode "+countryCode +
				" mInstallationID "+installationId +" mCounLanguages "+supportedLanguages+
				" mDateFormatProfile "+dateFormatProfile+" mCounUrl " +counUrl);

		// The locale is updated before setContentView so that the layout and the getString calls
		// below resolve against the new language. If no code is returned, the device locale stays
		// in effect.
		String newLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
		Log_D("initializeControls mNewLanguageCode "+newLanguageCode);
		if(newLanguageCode!=null && !newLanguageCode.equalsIgnoreCase("")){
			Locale locale = new Locale(newLanguageCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}else{
			Log_E("initializeControls mNewLanguageCode is null");
		}

		setContentView(R.layout.activity_ms_share);
		// Keeps the soft keyboard hidden when the screen opens, even though the form starts with
		// text fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The launching intent must carry a serializable MediaItem under "ItemDetail"; its fields
		// are read immediately after.
		mediaItem = (MediaItem) getIntent().getSerializableExtra("ItemDetail");

		Log_D("initializeControls mInstallationID "+installationId+" mediaItem "+mediaItem);
		itemId = mediaItem.getItemId(); 
		mediaUuid = mediaItem.getMediaUUID();
		msExpiryDate = mediaItem.getMsExpiryDate();
		Log_D("initializeControls mItemId "+itemId+" mMediaUUID "+mediaUuid+" mMsExpiryDate "+msExpiryDate);

		toolbar = (Toolbar) findViewById(R.id.ms_share_toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		// Back navigation only finishes the screen; no request is cancelled, so a reply that is
		// still pending will still reach its Handler.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		languageLayout = (RelativeLayout) findViewById(R.id.ms_share_relay_spinner_language);
		progressLayout = (RelativeLayout) findViewById(R.id.ms_share_progress);

		profileSpinner = (Spinner) findViewById(R.id.ms_share_spinner_profile);
		languageSpinner = (Spinner) findViewById(R.id.ms_share_spinner_language);
		expiresSpinner = (Spinner) findViewById(R.id.ms_share_spinner_expires);

		titleLabel = (TextView) findViewById(R.id.ms_share_textView_title_label);
		languageLabel = (TextView) findViewById(R.id.ms_share_textView_language);
		titleEditText = (EditText) findViewById(R.id.ms_share_editText_title);
		welcomeEditText = (EditText) findViewById(R.id.ms_share_editText_welcome);

		iboCheckBox = (CheckBox) findViewById(R.id.ms_share_checkBox_ibo);
		phoneCheckBox = (CheckBox) findViewById(R.id.ms_share_checkBox_phone);
		companyCheckBox = (CheckBox) findViewById(R.id.ms_share_checkBox_company);
		bioCheckBox = (CheckBox) findViewById(R.id.ms_share_checkBox_bio);
		showTitleCheckBox = (CheckBox) findViewById(R.id.ms_share_checkBox_ShowTitle);
		showDescriptionCheckBox = (CheckBox) findViewById(R.id.ms_share_checkBox_ShowDescription);

		shareButton = (Button) findViewById(R.id.ms_share_button);

		// The asterisk marks the title as required, which validateShare enforces by rejecting an
		// empty title.
		titleLabel.setText(getResources().getString(R.string.shared_with)+" *");

		smsMenuLayout = (RelativeLayout)findViewById(R.id.ms_share_relay_item_sms_menu);
		smsContentText = (TextView) findViewById(R.id.ms_share_txt_sms_content);
		// The schedule line is considered only when either the frequency and recurrence time both
		// pass CheckValues.checkNull, or the weekdays pass it and the frequency is non-null.
		// Within that, only "D" and "W" show the line; any other frequency hides it.
		if((CheckValues.checkNull(mediaItem.getMsFrequency()) && CheckValues.checkNull(mediaItem.getSmsRecurTime()))
				|| (CheckValues.checkNull(mediaItem.getSmsRecurWeekDays()) && mediaItem.getMsFrequency() != null) ){
			StringBuffer stringBuffer = null;
			if(mediaItem.getMsFrequency().equalsIgnoreCase("D")||
					mediaItem.getMsFrequency().equalsIgnoreCase("W")){
				smsMenuLayout.setVisibility(View.VISIBLE);
				// The stored recurrence time is shown as-is with a "(UTC)" suffix; it is not
				// converted to local time.
				String mUTCTime = mediaItem.getSmsRecurTime();
				Log_D("showSmsDialog MsFrequency: "+mediaItem.getMsFrequency()+
						" getSmsRecurWeekDays: "+mediaItem.getSmsRecurWeekDays() +
						" mUTCTime: "+mUTCTime);
				String meducationType ="";
				String mScheduleText = 	getResources().getString(R.string.scheduled_media_share);
				if(mediaItem.getMsFrequency().equalsIgnoreCase("D")){
					Log_D("showSmsDialog getSmsRecurWeekDays=D" 
							+"mUTCTime" +mUTCTime);
					 meducationType =  getResources().getString(R.string.daily);
					
				    stringBuffer = new StringBuffer(100);
					// Builds, for example, "<scheduled text> - <daily> @ 14:30 (UTC)" from the
					// string resources and the stored time.
					stringBuffer.append(mScheduleText).
								 append(" ").
								 append("-"). 
								append(" "). 
								append(meducationType). 
								append(" ").
								append("@").
								append(" " ).
								append(mUTCTime).
								append(" ").
								append("(UTC)");
					
				} else if(mediaItem.getMsFrequency().equalsIgnoreCase("W")){
					Log_D("showSmsDialog getSmsRecurWeekDays=W" 
							+ "mUTCTime" +mUTCTime);
					 meducationType =  getResources().getString(R.string.weekly);
				    stringBuffer = new StringBuffer(100);
					// The weekly form adds the stored weekdays in parentheses, for example
					// "<scheduled text> - <weekly> (Mon,Thu) @ 09:00 (UTC)".
					stringBuffer.append(mScheduleText).
								 append(" ").
								  append("-"). 
								 append(" "). 
								 append(meducationType). 
								 append(" ").
								 append("(").
								 append(mediaItem.getSmsRecurWeekDays()).
								 append(")").
								 append(" ").
								 append("@").
								 append(" " ).
								 append(mUTCTime).
								 append(" ").
								 append("(UTC)");
				}
				smsContentText.setText(stringBuffer);
			  }else{
					smsMenuLayout.setVisibility(View.GONE);
			  }
			
		 }else{
			 smsMenuLayout.setVisibility(View.GONE);
		 }
		
		 // The connectivity check runs before validation, so when offline no field errors appear,
		 // only the internet toast.
		 shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnline()) {
					validateShare();
				} else  {
					DisplayToast(getResources().getString(R.string.check_internet));
				}

			}
		});

		// The progress dialog is dismissed by the getProfileTitles handler. updateSpinnerLanguage
		// runs at once on the main thread while that request is still in flight, because it needs
		// only locally stored data.
		showProgressDialog();
		getProfileTitles();

		updateSpinnerLanguage();
	}

	/** 
	 * getSSOSign
	 */
	private void getSSOSign(){
		// Runs on the main thread with msg.obj set to the reply string. The literal reply
		// "IOException" is shown as a timeout. A null result, which the worker posts when the call
		// threw, raises inside the try and ends in the catch, which also hides the progress
		// layout.
		final Handler uiHandler = new Handler(Looper.getMainLooper()){

			public void handleMessage(android.os.Message msg) {
				String msgString = (String) msg.obj;

				try{
					Log_D("getSSOSign msgString "+msgString);
					if(msgString.equalsIgnoreCase("IOException")){
						DisplayToast(getResources().getString(R.string.internet_timeout));
					}else{
						JSONObject myResultObj = new JSONObject(msgString);

						if (myResultObj.has("Status")) {
							String status = myResultObj.getString("Status");
							Log_D("getSSOSign status " +status);

							// Only "AE01" continues the flow: the returned MobAppSigID is saved to
							// user data and then used to build the profile web link.
							if(status.equalsIgnoreCase("AE01")){
								String mMobAppSigID = myResultObj.getString("MobAppSigID");
								Log_D("getSSOSign mMobAppSigID "+mMobAppSigID);

								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
								callProfilesLink(mMobAppSigID);

							}else if(status.equalsIgnoreCase("AE02")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", status);
								DisplayToast(getErrMsg);	
							}else if(status.equalsIgnoreCase("AE03")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", status);
								DisplayToast(getErrMsg);	
							}else if(status.equalsIgnoreCase("AE04")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", status);
								DisplayToast(getErrMsg);
							}else {
								//unexpected error	
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", status);
								DisplayToast(getErrMsg);	
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
							}
						}
					}

					// Reached on every parsed outcome, including a reply without "Status", so the
					// spinner shown by the link click in showProfileNotFoundDialog is always
					// hidden.
					progressLayout.setVisibility(View.INVISIBLE);

				}catch(Exception e){
					Log_E("getSSOSign Exception "+e);
					progressLayout.setVisibility(View.INVISIBLE);
				}
			}
		};

		// The blocking HTTPS call runs off the main thread. A message is posted whether or not the
		// call threw, so the Handler runs exactly once per request.
		Thread workerThread = new Thread()
		{
			public void run()
			{
				String msResultLocal =null;
				MyHttpSecureConnection mySecureConnection = new MyHttpSecureConnection(getApplicationContext());

				try{
					String getSSOSignURL = ApiConstants.mainLiveURL+ApiConstants.SSOSign;
					msResultLocal = mySecureConnection.getSSOSign(getSSOSignURL, installationId);

				}catch(Exception e){
					Log_E("getSSOSign Exception "+e);
				}
				Message msg = uiHandler.obtainMessage(1, msResultLocal);
				uiHandler.sendMessage(msg);
			}
		};
		workerThread.start();
	}

	/** 
	 * callProfilesLink 
	 */
	private void callProfilesLink(String mMobAppSigID){
		try{
			Log_D("callProfilesLink mCounUrl "+counUrl+" "+mMobAppSigID);
			// The URL is built from the constant prefix, the country-specific path from the
			// profile, the signature id and the manage-profile page code, joined with "/" and "&"
			// in that order.
			String totalURL =ApiConstants.web_link1+counUrl+"/"+ApiConstants.web_link2+mMobAppSigID+"&"+ApiConstants.web_Pcode+
					ApiConstants.manageMSProfile_PCode+"&"+ApiConstants.web_P1;
			Log_D("callProfilesLink url "+totalURL);

			// The page opens in whatever app handles ACTION_VIEW, and the screen finishes. If
			// building or starting the intent throws, the error is only logged and the screen
			// stays open.
			Uri myURLCall = Uri.parse(totalURL);
			Intent myprofilePage = new Intent(Intent.ACTION_VIEW,myURLCall);
			startActivity(myprofilePage);
			finish();
		}catch(Exception e){
			Log_E("callProfilesLink url Exception "+e);
		}
	}

	/** 
	 * getMsDetails, Contains Api call, handling response function
	 */
	private void getMsDetails(final String mTitle, final String mWelcome,
			final String mProfileId, final String mSelectDate, final String mIbo, final String mPhone,
			final String mCompany, final String mBio,final String mLanguageCode,
			final String showTitle, final String showDesc){
		// Same reply contract as getSSOSign: a main-thread Handler that receives either the JSON
		// reply string, "IOException" or null.
		final Handler uiHandler = new Handler(Looper.getMainLooper()){

			public void handleMessage(android.os.Message msg) {
				String msgString = (String) msg.obj;

				try{
					Log_D("getMsDetails msgString "+msgString);
					if(msgString.equalsIgnoreCase("IOException")){
						DisplayToast(getResources().getString(R.string.internet_timeout));
					}else{
						JSONObject myResultObj = new JSONObject(msgString);

						if (myResultObj.has("Status")) {
							String mStatus = myResultObj.getString("Status");
							Log_D("getMsDetails mStatus " +mStatus);

							if(mStatus.equalsIgnoreCase("AQ01")) {

								// "MSURL" is required on success; if it is missing, getString
								// throws and the catch only dismisses the progress dialog, so
								// nothing is shared.
								String mMSURL = myResultObj.getString("MSURL");
								Log_D("getMsDetails mMSURL "+mMSURL);
								String mMSMessage=null;
								// When showTitle is "Y", the media item's own title goes before the URL, not the
								// title the user typed.
								if (showTitle.equalsIgnoreCase("Y")) {
									mMSMessage = mediaItem.getItemTitle();
								}

								// shareMethod finishes the screen. Every error branch below leaves
								// the screen open, so the user can change the form and press share
								// again.
								shareMethod(mMSMessage, mMSURL);

							}else if(mStatus.equalsIgnoreCase("AQ02")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);

							}else if(mStatus.equalsIgnoreCase("AQ03")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);
									
							}else if(mStatus.equalsIgnoreCase("AQ04")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);
								
							}else if(mStatus.equalsIgnoreCase("AQ05")){
								// "AQ05", "AQ06" and "AQ08" have their own messages; the remaining
								// known codes use the generic message with the code filled in.
								DisplayToast(getResources().getString(R.string.could_not_verify_ms_license));

							}else if(mStatus.equalsIgnoreCase("AQ06")){
								DisplayToast(getResources().getString(R.string.username_not_present));
								
							}else if(mStatus.equalsIgnoreCase("AQ07")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);

							}else if(mStatus.equalsIgnoreCase("AQ08")){
								DisplayToast(getResources().getString(R.string.share_limit_exceeded));

							}else {
								//unexpected error	
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
							}
						}
					}

					// Dismisses the dialog created by validateShare's showProgressDialog call on
					// every parsed outcome and in the catch.
					if(progressDialog!=null){
						progressDialog.dismiss();
					}

				}catch(Exception e){
					Log_E("getMsDetails Exception "+e);
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
			}
		};

		Thread workerThread = new Thread()
		{
			public void run()
			{
				String mResultLocal = null;
				MyHttpSecureConnection mySecureConnection = new MyHttpSecureConnection(getApplicationContext());

				try{
					// Besides the form values, the request always carries installationId and
					// mediaUuid, which initializeControls read from the profile and the media
					// item.
					String getSocialUrl = ApiConstants.mainLiveURL+ApiConstants.MSDetails;
					mResultLocal = mySecureConnection.msDetails(getSocialUrl, installationId,mediaUuid,mTitle,
							mWelcome, mProfileId, mSelectDate, mIbo, mPhone, mCompany, mBio,mLanguageCode,
							showTitle,showDesc);

				}catch(Exception e){
					Log_E("getMsDetails Exception "+e);
				}
				Message msg = uiHandler.obtainMessage(1, mResultLocal);
				uiHandler.sendMessage(msg);
			}
		};
		workerThread.start();
	}

	/**
	 * getProfileTitles, Contains Api call, handling response function
	 */
	private void getProfileTitles(){
		final Handler uiHandler = new Handler(Looper.getMainLooper()){

			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				String msgString = (String) msg.obj;

				try{
					Log_D("apiTest msgString "+msgString);
					if(msgString.equalsIgnoreCase("IOException")){
						DisplayToast(getResources().getString(R.string.internet_timeout));

					}else{
						// Fresh lists are built for each reply, so placeholder and profile entries
						// never pile up from an earlier reply.
						JSONObject myResultObj = new JSONObject(msgString);
						profileList = new ArrayList();
						profileNameList = new ArrayList();
						isDefaultList = new ArrayList();

						if (myResultObj.has("Status")) {
							String mStatus = myResultObj.getString("Status");
							Log_D("getProfileTitles mStatus " +mStatus);

							// The placeholder entry is added whenever "Status" is present,
							// whatever its value, so real profiles always start at index 1.
							// updateSpinners and validateShare both treat position 0 as "no
							// profile chosen".
							HashMap<String, String> hashMap1 = new HashMap<String, String>();
							hashMap1.put("CompanyNameAvailable", "");
							hashMap1.put("MSProfileId", "");
							hashMap1.put("PhoneAvailable", "");
							hashMap1.put("BioAvailable", "");
							hashMap1.put("MSTitle", "");
							hashMap1.put("IsDefaultProfile", "");
							hashMap1.put("SelectPhone", "");
							hashMap1.put("SelectTitle", "");
							hashMap1.put("SelectIBO", "");
							hashMap1.put("SelectCompName", "");
							hashMap1.put("SelectBio", "");
							hashMap1.put("SelectDesc", "");
							profileList.add(hashMap1);
							profileNameList.add(getResources().getString(R.string.select_profile));
							isDefaultList.add("");

							// Only "AP01" fills the profiles and calls updateSpinners. With any
							// other status, the profile and expiry spinners never receive
							// adapters, and profilePos and expiresPos stay -1.
							if(mStatus.equalsIgnoreCase("AP01")) {
								JSONArray myProfilesArray=myResultObj.getJSONArray("Profiles");
								// "MSShareMinDays" is read with getString, so a reply without it
								// throws and skips updateSpinners. "DescAvailable" goes through
								// CheckValues.checkJson instead.
								msShareMinDays = myResultObj.getString("MSShareMinDays");
								descAvailable = CheckValues.checkJson(myResultObj, "DescAvailable");
								for (int i = 0; i < myProfilesArray.length(); i++) {
									JSONObject myJSONObject = myProfilesArray.getJSONObject(i);

									// Every field except "SelectDesc" uses getString, so one
									// profile missing a key drops the whole reply into the catch.
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("CompanyNameAvailable", myJSONObject.getString("CompanyNameAvailable"));
									hashMap.put("MSProfileId", myJSONObject.getString("MSProfileId"));
									hashMap.put("PhoneAvailable", myJSONObject.getString("PhoneAvailable"));
									hashMap.put("BioAvailable", myJSONObject.getString("BioAvailable"));
									hashMap.put("MSTitle", myJSONObject.getString("MSTitle"));
									hashMap.put("IsDefaultProfile", myJSONObject.getString("IsDefaultProfile"));
									hashMap.put("SelectPhone", myJSONObject.getString("SelectPhone"));
									hashMap.put("SelectTitle", myJSONObject.getString("SelectTitle"));
									hashMap.put("SelectIBO", myJSONObject.getString("SelectIBO"));
									hashMap.put("SelectCompName", myJSONObject.getString("SelectCompName"));
									hashMap.put("SelectBio", myJSONObject.getString("SelectBio"));
									hashMap.put("SelectDesc", CheckValues.checkJson(myJSONObject, "SelectDesc"));
									profileList.add(hashMap);
									profileNameList.add(myJSONObject.getString("MSTitle"));
									isDefaultList.add(myJSONObject.getString("IsDefaultProfile"));
								}

								Log_D("getProfileTitles myProfileList  "+profileList.size()+" "+profileList);
								Log_D("getProfileTitles profileNameList  "+profileNameList.size()+" "+profileNameList+
										" isDefaultList "+isDefaultList+" mMsShareMinDays "+msShareMinDays);
								updateSpinners();

							}else if(mStatus.equalsIgnoreCase("AP02")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);

							}else if(mStatus.equalsIgnoreCase("AP03")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);
								
							}else if(mStatus.equalsIgnoreCase("AP04")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);
								
							}else if(mStatus.equalsIgnoreCase("AP05")){
								AlertDialog.Builder builder;
								// A modal dialog with only an OK button; the user can only confirm
								// and leave the screen.
								builder = new AlertDialog.Builder(MsShareActivity.this);
								builder.setMessage(getResources().getString(R.string.could_not_verify_ms_license));
								builder.setCancelable(false).
										setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
												//Go to the previous page and refresh it to get check the licenses
												MyMsSearchActivity.forceCallRegularSync = true;
												finish();
											}
										});
								alertDialog = builder.create();
								alertDialog.show();
								
							}else if(mStatus.equalsIgnoreCase("AP06")){
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);

							}else if(mStatus.equalsIgnoreCase("AP07")){
								// The progress dialog is dismissed before the not-found dialog
								// appears, so the two are never shown together.
								if(progressDialog!=null){
									progressDialog.dismiss();
								}
								// Opens the not-found dialog, whose link starts getSSOSign and
								// whose OK button closes the screen.
								showProfileNotFoundDialog();

							}else if(mStatus.equalsIgnoreCase("AP08")){
								DisplayToast(getResources().getString(R.string.share_limit_exceeded));

							}else {
								//unexpected error	
								String getErrMsg=getResources().getString(R.string.api_unexpected_error);
								getErrMsg=getErrMsg.replace("{{XXXX}}", mStatus);
								DisplayToast(getErrMsg);
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
							}
						}
					}

					if(progressDialog!=null){
						progressDialog.dismiss();
					}

				}catch(Exception e){
					Log_E("getProfileTitles Exception "+e);
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
			}
		};

		Thread workerThread = new Thread()
		{
			public void run()
			{
				String msResultLocal =null;
				MyHttpSecureConnection mySecureConnection = new MyHttpSecureConnection(getApplicationContext());

				try{
					// The validate call needs only the installation id and the media UUID; the
					// profile list, the minimum days and the description flag all come from its
					// reply.
					String getSocialUrl = ApiConstants.mainLiveURL+ApiConstants.MSValidate;
					msResultLocal = mySecureConnection.msValidate(getSocialUrl, installationId, mediaUuid);

				}catch(Exception e){
					Log_E("getProfileTitles Exception "+e);
				}
				Message msg = uiHandler.obtainMessage(1, msResultLocal);
				uiHandler.sendMessage(msg);
			}
		};
		workerThread.start();
	}

	/**
	 * updateSpinnerLanguage
	 */
	private void updateSpinnerLanguage(){
		// Trimming removes only the outer whitespace; the individual codes after the split are
		// used as they are.
		supportedLanguages = supportedLanguages.trim();
		languageCodeList = new ArrayList();
		languageNameList = new ArrayList();

		// Only a list containing a comma shows the language row. For example, "en,de" yields codes
		// ["en","de"] plus their display names, while a single code such as "en" hides the label,
		// spinner and layout and leaves both lists empty.
		if(supportedLanguages.contains(",")){
			String[] myArray=supportedLanguages.split(",");
			languageCodeList = new ArrayList<String>(Arrays.asList(myArray));

			for(int i=0;i<languageCodeList.size();i++) {
				String langName = N21MobileAppInfo.getLanguageNameByCode((String)languageCodeList.get(i), getApplicationContext());
				languageNameList.add(langName);
			}

		}else{
			languageLabel.setVisibility(View.GONE);
			languageSpinner.setVisibility(View.GONE);
			languageLayout.setVisibility(View.GONE);
		}

		// Looks for the stored language in the supported list; if it is absent, languagePos stays
		// -1 and validateShare falls back to languageCode.
		if (languageCode != "") {
			int temp= languageCodeList.indexOf(languageCode);
			Log_E("updateSpinners arrPinLevelIdList temp "+temp +" "+languageCodeList.size()+" "+languageCode);
			if(temp!=-1){
				languagePos = temp;
				Log_E("updateSpinners mLanguageCode present in langList "+languagePos);
			}
		}

		ArrayAdapter<String> profileTitles = new ArrayAdapter<String>(this, R.layout.row_profile_spinner, R.id.row_profile_spinner_textView1, languageNameList);
		languageSpinner.setAdapter(profileTitles);
		// The first callback fires when the adapter is attached and only moves the spinner to
		// languagePos. Later callbacks, including the one caused by that setSelection, record the
		// user's choice.
		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				try{
					if(languageStarted==0){
						languageStarted = 1;
						if(languagePos != -1) {
							languageSpinner.setSelection(languagePos);
						}
					}else {
						languagePos = arg2;
					}
					Log_D(" updateSpinners spLanguage pos "+languagePos +" start "+languageStarted +" "+languageCodeList.get(arg2));
				}catch(Exception e){
					Log_E(" updateSpinners spLanguage onItemSelected Exception "+e);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * updateSpinners
	 */
	private void updateSpinners(){
		// The profile list already holds the placeholder at index 0, so the spinner first shows
		// the "select profile" text.
		ArrayAdapter<String> profileTitles = new ArrayAdapter<String>(this, R.layout.row_profile_spinner, R.id.row_profile_spinner_textView1, profileNameList);
		profileSpinner.setAdapter(profileTitles);
		profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				try{
					try {
						// The placeholder row is drawn in text_grey and real profiles in
						// text_grey2. The selected view can be missing at callback time, which the
						// NullPointerException catch absorbs.
						if (arg2 == 0) {
							((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_grey));
						}else{
							((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_grey2));
						}
					} catch (NullPointerException e) {
						Log_E(" updateSpinners spProfile onItemSelected NullPointerException "+e);
					}

					// On the first callback the default is the first profile flagged "Y" in
					// isDefaultList; otherwise index 1 if any real profile exists; otherwise
					// profilePos stays -1. For example, isDefaultList ["", "N", "Y"] selects index
					// 2.
					if(profileStarted==0){
						int temp= isDefaultList.indexOf("Y");
						if(temp!=-1){
							profilePos = temp;
						}else if(profileNameList.size()>1){
							profilePos=1;
						}

						profileStarted = 1;
						if(profilePos != -1) {
							profileSpinner.setSelection(profilePos);
						}
					}else {
						profilePos = arg2;
					}
					Log_D(" updateSpinners spProfile pos "+profilePos +" start "+profileStarted +" "+profileNameList.get(arg2));
					
					// For a real profile, the company, phone and bio boxes are first reset to
					// unchecked and hidden. Each box is then shown only if its "*Available" flag
					// is "Y", and checked according to its "Select*" flag.
					if(profilePos!=0 && profilePos!= -1){
						String company = (String) ((HashMap) profileList.get(profilePos)).get("CompanyNameAvailable");
						String phone = (String) ((HashMap) profileList.get(profilePos)).get("PhoneAvailable");
						String bio = (String) ((HashMap) profileList.get(profilePos)).get("BioAvailable");
						String mSelectPhone = (String) ((HashMap) profileList.get(profilePos)).get("SelectPhone");
						String mSelectTitle = (String) ((HashMap) profileList.get(profilePos)).get("SelectTitle");
						String mSelectIBO = (String) ((HashMap) profileList.get(profilePos)).get("SelectIBO");
						String mSelectCompName = (String) ((HashMap) profileList.get(profilePos)).get("SelectCompName");
						String mSelectBio = (String) ((HashMap) profileList.get(profilePos)).get("SelectBio");
						String mSelectDesc = (String) ((HashMap) profileList.get(profilePos)).get("SelectDesc");

						companyCheckBox.setChecked(false);
						phoneCheckBox.setChecked(false);
						bioCheckBox.setChecked(false);

						companyCheckBox.setVisibility(View.GONE);
						phoneCheckBox.setVisibility(View.GONE);
						bioCheckBox.setVisibility(View.GONE);

						Log_D(" updateSpinners mCompany "+company+" mPhone "+phone+" mBio "+bio + "mShowTitle" +mSelectTitle);

						if(company.equalsIgnoreCase("Y")){
							companyCheckBox.setEnabled(true);
							companyCheckBox.setVisibility(View.VISIBLE);

							if(mSelectCompName.equalsIgnoreCase("Y")){
								companyCheckBox.setChecked(true);
							}else{
								companyCheckBox.setChecked(false);
							}
						}else{
							companyCheckBox.setEnabled(false);
							companyCheckBox.setVisibility(View.GONE);
						}

						if(phone.equalsIgnoreCase("Y")){
							phoneCheckBox.setEnabled(true);
							phoneCheckBox.setVisibility(View.VISIBLE);

							if(mSelectPhone.equalsIgnoreCase("Y")){
								phoneCheckBox.setChecked(true);
							}else{
								phoneCheckBox.setChecked(false);
							}
						}else{
							phoneCheckBox.setEnabled(false);
							phoneCheckBox.setVisibility(View.GONE);
						}

						if(bio.equalsIgnoreCase("Y")){
							bioCheckBox.setEnabled(true);
							bioCheckBox.setVisibility(View.VISIBLE);

							if(mSelectBio.equalsIgnoreCase("Y")){
								bioCheckBox.setChecked(true);
							}else{
								bioCheckBox.setChecked(false);
							}
						}else{
							bioCheckBox.setEnabled(false);
							bioCheckBox.setVisibility(View.GONE);
						}
						
						// The title and IBO boxes are never hidden here; only their checked state
						// follows the profile's "SelectTitle" and "SelectIBO" flags.
						if(mSelectTitle.equalsIgnoreCase("Y")){
							showTitleCheckBox.setChecked(true);
						}else{
							showTitleCheckBox.setChecked(false);
						}
						
						if(mSelectIBO.equalsIgnoreCase("Y")){
							iboCheckBox.setChecked(true);
						}else{
							iboCheckBox.setChecked(false);
						}

						// The description box appears only when both values pass
						// CheckValues.checkNull and descAvailable is "Y"; its checked state then
						// follows the profile's "SelectDesc".
						if (CheckValues.checkNull(descAvailable) && CheckValues.checkNull(mSelectDesc)) {
							if (descAvailable.equalsIgnoreCase("Y")) {
								showDescriptionCheckBox.setEnabled(true);
								showDescriptionCheckBox.setVisibility(View.VISIBLE);
								if (mSelectDesc.equalsIgnoreCase("Y")) {
									showDescriptionCheckBox.setChecked(true);
								} else {
									showDescriptionCheckBox.setChecked(false);
								}
							} else {
								showDescriptionCheckBox.setEnabled(false);
								showDescriptionCheckBox.setVisibility(View.GONE);
							}
						} else {
							showDescriptionCheckBox.setEnabled(false);
							showDescriptionCheckBox.setVisibility(View.GONE);
						}

					}else{
						// For the placeholder, the company, phone and bio boxes are shown
						// unchecked. The title, IBO and description boxes keep whatever state the
						// previous profile left.
						companyCheckBox.setChecked(false);
						phoneCheckBox.setChecked(false);
						bioCheckBox.setChecked(false);

						companyCheckBox.setVisibility(View.VISIBLE);
						phoneCheckBox.setVisibility(View.VISIBLE);
						bioCheckBox.setVisibility(View.VISIBLE);
					}
				}catch(Exception e){
					Log_E(" updateSpinners spProfile onItemSelected Exception "+e);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Both expiry lists start with the same placeholder, so index 0 means "no expiry chosen"
		// in validateShare.
		expireDateListDisplay = new ArrayList(); 
		expireDateListDisplay.add(getResources().getString(R.string.select_expiry));
		
		expireDateList = new ArrayList();
		expireDateList.add(getResources().getString(R.string.select_expiry));
		List<Date> dateList = new ArrayList<>();
		// Items with credits "0" or type "U" always offer 30 days starting today. Other items
		// offer today through msExpiryDate inclusive, replaced by minDays days from today if that
		// range is shorter. For example, an expiry 5 days away gives 6 dates, and with
		// MSShareMinDays "10" the list becomes 10 dates instead.
		if (mediaItem.getMsCredits().equalsIgnoreCase("0")) {
			Log_E("updateSpinners free media share ");
			dateList = getMinDates(30);
		}else if (mediaItem.getMsType().equalsIgnoreCase("U")) {
			Log_E("updateSpinners unlimited licensed media share ");
			dateList = getMinDates(30);
		}else {
			Log_E("updateSpinners regular licensed media share ");
			if(msExpiryDate !=null && msExpiryDate.length()>0){
				dateList = getDates(msExpiryDate);
			}
			int minDays = 0;
			if(msShareMinDays!=null && msShareMinDays.length()>0){
				minDays = Integer.parseInt(msShareMinDays);
			}
			Log_D("updateSpinners minDays "+minDays);
			if (minDays > dateList.size()) {
				Log_D("updateSpinners minDays > dateList.size() " + minDays + " dateList " + dateList.size());
				dateList = getMinDates(minDays);
			}
		}

		// Each date is first formatted as yyyy-MM-dd in English for the value sent to the server,
		// then converted to the profile's pattern for the text the user sees.
		for (int i = 0; i < dateList.size(); i++) {
			String dateFormat = "yyyy-MM-dd";
			String result = new SimpleDateFormat(dateFormat, Locale.ENGLISH).format(dateList.get(i));
			Log_D("updateSpinners dateList " + i + " " + result + "........... "+dateList.get(i));
			expireDateListDisplay.add(result);

			if(dateFormatProfile != null &&
					dateFormatProfile.length()>0){

				// In SimpleDateFormat, lowercase "mm" means minutes, so a pattern such as
				// "dd-mm-yyyy" is rewritten to "dd-MM-yyyy". The field itself is updated, so the
				// rewrite happens only on the first pass.
				if (dateFormatProfile.contains("mm")) {
					dateFormatProfile = dateFormatProfile.replace("mm", "MM");
					Log_E("updateSpinners new mDateFormatProfile " + dateFormatProfile);
				}

				if("yyyy-MM-dd".equalsIgnoreCase(dateFormatProfile)){
					Log_E("updateSpinners if two formats are equal mDateFormatProfile "+
							dateFormatProfile + " mDateFormatMS yyyy-MM-dd");

				}else{
					Log_E("updateSpinners else two formats are not equal mDateFormatProfile "+
							dateFormatProfile + " mDateFormatMS yyyy-MM-dd");
					result = changeDateFormat(result, dateFormatProfile);
				}

			}else{
				Log_E("updateSpinners else mDateFormatProfile == null "+dateFormatProfile);
				// With an empty or null profile pattern, changeDateFormat falls back to
				// dd-MM-yyyy.
				result = changeDateFormat(result, dateFormatProfile);
			}

			expireDateList.add(result);
		}

		// Type "U" items get a final "N/A" entry in both lists, and that literal is what
		// validateShare sends as the expiry.
		if(mediaItem.getMsType().equalsIgnoreCase("U")) {
			expireDateList.add("N/A");
			expireDateListDisplay.add("N/A");
		}

		ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(this, R.layout.row_profile_spinner, R.id.row_profile_spinner_textView1, expireDateList);
		expiresSpinner.setAdapter(arrayAdapter2);
		// expiresPos is updated on every callback, including the first. The first callback also
		// moves the spinner to the last real date.
		expiresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				try{
					expiresPos = arg2;

					if(expiresStarted==0){
						expiresStarted = 1;
						if(mediaItem.getMsType().equalsIgnoreCase("U")) {
							// Skips the trailing "N/A". For example, 30 dates plus the placeholder
							// and "N/A" make 32 entries, and index 30 is the last date.
							expiresSpinner.setSelection(expireDateList.size() - 2);
						}else{
							// With 30 dates and the placeholder, index 30 is selected. If the date
							// list is empty, this selects the placeholder, and validateShare then
							// asks for an expiry.
							expiresSpinner.setSelection(expireDateList.size() - 1);
						}
					}
					Log_D(" updateSpinners spExpDates pos "+expiresPos +" start "+expiresStarted+" "+expireDateListDisplay.get(arg2) +" "+expireDateList.get(arg2));

					try {
						if (arg2 == 0) {
							((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_grey));
						}else{
							((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.text_grey2));
						}
					} catch (NullPointerException e) {
						Log_E(" updateSpinners spExpDates onItemSelected NullPointerException "+e);
					}
				}catch(Exception e){
					Log_E(" updateSpinners spExpDates onItemSelected Exception "+e);
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/** 
	 * getDates 
	 */
	private List<Date> getDates( String expireDate) {
		List<Date> dates = new ArrayList<Date>();
		DateFormat formatter;
		Date startDate = null, endDate = null;

		// Formatting today and parsing it back gives today's date at midnight, so the loop below
		// compares whole days.
		String mCurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Log_D("getDates mCurrentDate "+mCurrentDate+" expireDate "+expireDate);

		formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			startDate = formatter.parse(mCurrentDate);
			endDate = formatter.parse(expireDate);
		} catch (ParseException e) {
			Log_E("getDates ParseException "+e);
		}

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(startDate);

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(endDate);

		// The loop is inclusive at both ends, adding one day at a time. For example, an expiry two
		// days ahead yields 3 dates, and an expiry before today yields an empty list.
		while (!calendar1.after(calendar2)) {
			dates.add(calendar1.getTime());
			calendar1.add(Calendar.DATE, 1);
		}

		return dates;
	}

	/** 
	 * getMinDates 
	 */
	private List<Date> getMinDates(int minDays) {
		List<Date> dates = new ArrayList<Date>();
		DateFormat formatter;
		Date startDate;

		String mCurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Log_D("getMinDates mCurrentDate "+mCurrentDate+" minDays "+minDays);

		formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// As in getDates, the format-and-parse round trip strips the time of day from the
			// start date.
			startDate = formatter.parse(mCurrentDate);
		} catch (ParseException e) {
			startDate = null;
			Log_E("getMinDates ParseException "+e);
		}

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(startDate);

		// Returns exactly minDays consecutive days starting today, so minDays 0 gives an empty
		// list.
		for (int j = 0; j < minDays; j++) {
			dates.add(calendar1.getTime());
			calendar1.add(Calendar.DATE, 1);
			Date result1 = calendar1.getTime();
			String dateFormat1 = "dd-MM-yyyy";
			String result2 = new SimpleDateFormat(dateFormat1).format(result1);
		}

		return dates;
	}

	/**
	 * getCheckedState
	 */
	private String getCheckedState(boolean isState){
		// Turns a checkbox state into the "Y"/"N" strings that getMsDetails passes on for each
		// flag.
		String state="N";
		if(isState){
			state = "Y"; 
		}
		return state;
	}

	/**
	 * validateShare
	 */
	public void validateShare(){
		String mTitle = titleEditText.getText().toString().trim();
		String mWelcome = welcomeEditText.getText().toString().trim();        	
		Log_D("validateShare spinPos "+profilePos +" spinPosDate "+expiresPos+" mTitle "+mTitle+
				" mWelcome "+mWelcome); 

		boolean bIbo = iboCheckBox.isChecked();
		boolean bPhone = phoneCheckBox.isChecked();
		boolean bCompany = companyCheckBox.isChecked();
		boolean bBio = bioCheckBox.isChecked();
		boolean bShowTitle = showTitleCheckBox.isChecked();
		boolean bShowDesc = showDescriptionCheckBox.isChecked();
		Log_E("validateShare bIbo "+bIbo+" bPhone "+bPhone+" bCompany "+bCompany+" bBio "+bBio);

		String mIbo = getCheckedState(bIbo);
		String mPhone = getCheckedState(bPhone);
		String mCompany = getCheckedState(bCompany);
		String mBio = getCheckedState(bBio);
		String mShowTitle = getCheckedState(bShowTitle);
		String mShowDescription = getCheckedState(bShowDesc);
		String mLanguage  = languageCode;

		Log_E("validateShare spinPos "+profilePos +" spinPosDate "+expiresPos+" spinPosLang "+languagePos); 

		boolean cancel = false;
		View focusView = null;
		String mProfileId="", mSelectDate="";

		// The profile id is read for the placeholder too, where it is "", but the checks below
		// reject position 0 before it could be sent.
		if(profilePos != -1) {
			mProfileId = ( String ) ((HashMap) profileList.get(profilePos)).get("MSProfileId");
			Log_D("validateShare mProfileId "+mProfileId+" MSTitle "+
					(String) ((HashMap) profileList.get(profilePos)).get("MSTitle"));
		}

		if(expiresPos != -1) {
			// The server gets the yyyy-MM-dd string from the hidden list, not the
			// profile-formatted text shown in the spinner.
			mSelectDate = (String) expireDateListDisplay.get(expiresPos);
			Log_D("validateShare mSelectDate "+mSelectDate);
		}

		if(languagePos != -1) {
			mLanguage = (String) languageCodeList.get(languagePos);
			Log_D("validateShare mLangCodeTemp "+mLanguage);
		}

		// The checks run in the order profile, title, expiry, and only the first failure is shown
		// and focused. The welcome text and the checkboxes are optional.
		if (profilePos == 0 || profilePos == -1) {
			DisplayToast(getResources().getString(R.string.please_select_profile));
			focusView = profileSpinner;
			cancel = true;
		} else if (TextUtils.isEmpty(mTitle)) {
			DisplayToast(getResources().getString(R.string.please_enter_title));
			focusView = titleEditText;
			cancel = true;
		} else if (expiresPos == 0 || expiresPos == -1) {
			DisplayToast(getResources().getString(R.string.please_select_expires));
			focusView = expiresSpinner;
			cancel = true;
		} 

		if (cancel) {
			focusView.requestFocus();
		} else {
			Log_E("validateShare " +"mIbo "+mIbo+" mPhone "+mPhone+" mCompany "+mCompany+" mBio "+
					mBio+ " mProfileId "+mProfileId+" mSelectDate "+mSelectDate);
			// A new progress dialog is shown before the request and dismissed by the getMsDetails
			// handler.
			showProgressDialog();
			getMsDetails(mTitle, mWelcome, mProfileId, mSelectDate, mIbo, mPhone,
					mCompany, mBio,mLanguage,mShowTitle,mShowDescription);

		}

	}

	/**
	 *  shareMethod
	 */
	private void shareMethod(String title, String url){
		Log_D(" shareMethod");
		String sub_text = null, sharetext = null;

		// With showTitle "N", getMsDetails passes a null title and only the URL is shared.
		// Otherwise the item title and the URL go on separate lines.
		if(title != null) {
			sub_text = title + System.lineSeparator() + url;
		}else {
			sub_text = url;
		}

		sharetext = getResources().getString(R.string.media_share);
		Log_D("shareMethod shareBody url  " + url);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharetext);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sub_text);
		// The screen finishes right after opening the chooser, so leaving the share target does
		// not return to this form.
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.Share_via)));
		finish();
	}

	/**
	 * Any exception from building or showing the toast is ignored, so a failing toast never
	 * interrupts a response handler.
	 */
	public void DisplayToast(String message){
		try{
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}catch(Exception e){

		}
	}

	/**
	 * Every message is prefixed with LOGTAG and written under the shared TAG through
	 * N21MobileAppInfo.
	 */
	public void Log_D(String message){
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG+message);
	}

	public void Log_E(String message){
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG+message);
	}

	/**
	 * A BaseAdapter over a list of strings that inflates row_spinner rows and reuses them through
	 * a ViewHolder kept in the view tag.
	 */
	public class DropDownAdapter extends BaseAdapter{

		private Context mContext;
		private List<String> _expireDateListDisplay;
		LayoutInflater inflater;   

		public DropDownAdapter(Context context, ArrayList<String> dataList) {
			this.mContext=context;
			this._expireDateListDisplay = dataList;
			inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return _expireDateListDisplay.size();
		}

		@Override
		public Object getItem(int position) {
			return _expireDateListDisplay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.row_spinner, parent, false);
				holder = new ViewHolder();

				holder.textView = (TextView) convertView.findViewById(R.id.row_spinner_textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(_expireDateListDisplay.get(position));

			Log_D("getView spinPosDate "+expiresPos +" position "+position);
			// The row at expiresPos gets the border_left drawable; every other row, and every row
			// while expiresPos is -1, gets the bg_grey3 background.
			if(expiresPos != -1){
				if (expiresPos == position) {
					Log_E("getView spinPosDate "+expiresPos +" position "+position);
					holder.textView.setBackground(getResources().getDrawable(R.drawable.border_left));

				}else{
					holder.textView.setBackgroundColor(getResources().getColor(R.color.bg_grey3));
				}

			}else{
				holder.textView.setBackgroundColor(getResources().getColor(R.color.bg_grey3));
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * showProgressDialog
	 */
	private void showProgressDialog(){
		// Each call creates a new dialog and replaces the field, so handlers always dismiss the
		// most recent one. It cannot be cancelled by the user, so the form stays blocked until a
		// reply arrives.
		progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, including the first network request, starts from here.
		initializeControls();
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * onRestart
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log_E("onRestart......................... ");

	}

	/**
	 * onResume, checks for a newer app version when online
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, but is skipped when
		// offline.
		if(isOnline()) {
			N21MobileAppInfo.checkLastVersionCheck(this);
		}
	}

	/** 
	 * showProfileNotFoundDialog, Custom Dialog for Profile not found on web
	 */
	protected void showProfileNotFoundDialog() {

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View promptView = layoutInflater.inflate(R.layout.dialog_license, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);

		// Shows the not-found message above an inflated layout whose underlined text acts as a
		// link.
		alertDialogBuilder.setMessage(getResources().getString(R.string.ms_profile_not_found));

		TextView textViewlink = (TextView) promptView.findViewById(R.id.dialog_textViewLicenceClick);
		String licenseName = getResources().getString(R.string.ms_profile_not_found_click);
		SpannableString ss = new SpannableString(licenseName);
		UnderlineSpan underlineSpan = new UnderlineSpan();
		// The underline covers the whole string so the text reads as a link.
		ss.setSpan(underlineSpan, 0, ss.length(), 0);
		textViewlink.setText(ss);
		textViewlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alertDialog is assigned below at creation, before the dialog is shown, so it is
				// set by the time this link can be tapped.
				if(alertDialog != null){
					alertDialog.dismiss();
				}
				// The progress layout is shown here and hidden again by the getSSOSign handler
				// once a reply arrives.
				progressLayout.setVisibility(View.VISIBLE);
				getSSOSign();
			}
		});

		// setup a dialog window
		alertDialogBuilder.setCancelable(false).
				setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// OK closes the screen without opening the profile page.
						finish();
					}
				});

		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Changing the MediaShare Date Format
	 */
	private String changeDateFormat(String strDate, String reqDateFormat){

		SimpleDateFormat simpleDate;
		String dateFormat = "yyyy-MM-dd";
		// Input strings are always yyyy-MM-dd, produced in updateSpinners with an English locale,
		// so they are parsed the same way.
		DateFormat parser = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

		if(reqDateFormat != null && reqDateFormat.length()>0){
			// The requested pattern is used with the default locale; an empty or null pattern
			// gives dd-MM-yyyy. For example, a yyyy-MM-dd value with pattern "dd/MM/yyyy" comes
			// out as day/month/year.
			simpleDate =  new SimpleDateFormat(reqDateFormat);
		}else{
			simpleDate = new SimpleDateFormat("dd-MM-yyyy");
		}

		Date date = null;
		String format = "";
		try {
			date = parser.parse(strDate);
			format = simpleDate.format(date);

		} catch (ParseException e) {
			Log_E("changeDateFormat ParseException "+e);
		}
		// Returns "" if parsing fails, so the spinner would show an empty row for that date.
		return format;
	}

	/**
	 *  isOnline, Method to check Internet connection. 
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Counts a network that is still connecting as online; no active network returns false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
