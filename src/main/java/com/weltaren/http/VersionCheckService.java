/*
 * A started service that calls a version-verification API on a background thread and then handles
 * the JSON reply on the main thread through a Handler. onCreate creates the DatabaseHelper that
 * both threads use. The worker reads the installation id, and the handler stores ApiUrl,
 * WebSiteURL and ServerUTCDate when Status is AA01. If the server-versus-device difference falls
 * outside -30 to 30, it broadcasts VERSION_CHECK_TIME to VersionReceiver. Every path through the
 * handler ends by stopping the service.
 */
package com.weltaren.http;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.UserData;

import org.json.JSONObject;

public class VersionCheckService extends Service {

	private static final String LOGTAG = "VersionCheckService ";

	private static final String TAG = "MyService";

	/**
	 * This stays null if the constructor throws. Later calls on it then throw inside the worker's
	 * or handler's try blocks, and those blocks log the error and end with a stop.
	 */
	DatabaseHelper databaseHelper;	

	public void Log_D(String msg)
	{
		msg = LOGTAG + msg;
		N21MobileAppInfo.N21Log_D(TAG, msg);
	}

	public void Log_E(String msg)
	{
		msg = LOGTAG + msg;
		N21MobileAppInfo.N21Log_E(TAG, msg);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding always throws, so clients must start this service rather than bind to it.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log_D("onCreate.");

		try
		{
			databaseHelper = new DatabaseHelper(getApplicationContext());

		}
		catch(NullPointerException npe)
		{
			Log_E("onCreate NullPointerException " + npe);
		}


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStart(intent, startId);

		Log_D("onStartCommand......" + intent);
		if (intent != null )
		{
			// The extra is logged but does not decide anything: any non-null intent triggers the
			// API call.
			boolean bVersionCheck = intent.getBooleanExtra("com.weltaren.http.VersionCheckService.VERSION_CHECK", false);

			Log_D("onStartCommand bVersionCheck " + bVersionCheck);

			versionCheckApi();
			
		}
		else
		{
			// No intent given, stop the service
			Log_D("onStartCommand null called ");
			stopServiceMethod();
		}


		return 0;
	}

	private void stopServiceMethod()
	{
		Log_D("stopServiceMethod");
		stopSelf();
	}

	private void versionCheckApi() 
	{
		// This Handler is used to post message back onto the main thread of the
		// application
		@SuppressLint("HandlerLeak") final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg)
			{				
				// obj is the worker's msgStr, which is null when the request or the profile lookup
				// threw.
				String msgString = (String) msg.obj;
				try 
				{
					Log_D("versionCheckApi msgString " + msgString);
					// The literal "IOException" reply is skipped in the same way as null, falling
					// through to the stop.
					if (msgString != null && !msgString.equalsIgnoreCase("IOException"))
					{
						JSONObject jObj = new JSONObject(msgString);
						if(jObj.has("Status"))
						{
							String status = jObj.getString("Status");
							Log_D("verifyAppVersion status " + status);

							if (status.equalsIgnoreCase("AA01")) 
							{
								// The value is discarded, but getString throws JSONException if
								// the key is missing, which sends control to the catch before
								// anything is saved.
								jObj.getString("VerificationStatus");

								String mApiUrl = jObj.getString("ApiUrl");
								String mWebSiteURL = jObj.getString("WebSiteURL");

								// The URLs are written before ServerUTCDate is read, so a reply
								// that lacks ServerUTCDate still updates them before the
								// exception.
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_APIURL, mApiUrl));
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_WebSiteURL, mWebSiteURL));
								

								String mServerUTCDate = jObj.getString("ServerUTCDate");

								long mHours = N21MobileAppInfo.getServerDeviceDateDiff(mServerUTCDate);

								Log_D( "versionCheckApi mHours " + mHours + " mServerUTCDate " + mServerUTCDate);

								// save the server time for clock renewal
								databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_VERSION_TIME, mServerUTCDate));

								// Both bounds are exclusive: mHours of 31 or -31 broadcasts, while
								// 30 or -30 does not.
								if ( (mHours < -30) ||
										(mHours > 30) ) 
								{	// local time and web time mismatch
									Log_D("versionCheckApi mHours " + mHours + " local time mismatch call callServerTimeScreen ");

									Intent intent = new Intent(VersionCheckService.this, VersionReceiver.class);
									intent.setPackage("com.weltaren");

									intent.setAction("com.weltaren.http.VersionCheckService.VERSION_CHECK_TIME");
									sendBroadcast(intent);
								}		

							} 
							else if (status.equalsIgnoreCase("AA02")) 
							{

							} 
							else if (status.equalsIgnoreCase("AA03")) 
							{

							}
							else if (status.equalsIgnoreCase("AA04")) 
							{

							} 
							else if (status.equalsIgnoreCase("AA05")) 
							{

							} 
						}
					}

					// This line is also reached for statuses AA02 to AA05, for unknown statuses,
					// and for replies with no Status key.
					stopServiceMethod();					

				} 
				catch (Exception ex) 
				{
					Log_E("versionCheckApi Exception " + ex);

					stopServiceMethod();
				}
			}
		};

		//use thread to call api
		Thread background = new Thread() 
		{
			public void run() 
			{
				// Runs off the main thread so the network call does not block it, and hands its
				// result to handler when done.
				MyHttpSecureConnection mHttpRequest = new MyHttpSecureConnection(getApplicationContext());
				String version = "";
				String msgStr = null;
				
				try 
				{
					try 
					{
						
						// For example, versionName "2.3" sends "v2.3". If the package lookup
						// fails, version stays "" and the request is still sent.
						version="v"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName;	
						
						Log_D("versionCheckApi Version " + version);
						
					}
					catch (PackageManager.NameNotFoundException e) 
					{
						e.printStackTrace();
					}

					String mInstallationId = databaseHelper.getProfile().getInstallationId();
					
					String strApiUrl2 = ApiConstants.mainLiveURL + ApiConstants.VerifyAppVersion;
					msgStr = mHttpRequest.verifyVersion(strApiUrl2, "android", mInstallationId, version);
				}
				catch (Exception ex) 
				{
					Log_E("versionCheckApi run  Exception " + ex);
				}

				// A message is posted even on failure, so the handler always runs and stops the
				// service.
				Message msg = handler.obtainMessage(1, msgStr);
				handler.sendMessage(msg);
			}
		};
		background.start();
	}
}
