/*
 * Reports track-usage records to a remote endpoint once for each start command and then stops the
 * service. onStartCommand reads a boolean extra and calls trackUsageApi. That method starts a
 * worker thread which builds a JSON array and posts it through MyHttpSecureConnection. The array
 * comes either from a single shared-preferences record (while playing) or from database rows
 * tagged with the device IP. The response string goes to a main-looper Handler, which parses
 * Status, clears stored usage only on AZ01 when not playing, and stops the service on every path.
 * databaseHelper is created in onCreate and used from both threads.
 */
package com.weltaren.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackUsageService extends Service {

    private static final String TAG = "MyService";
    private static final String LOGTAG = "TrackUsageService ";

    /**
     * Assigned only inside getJsonArrSharedPref, which runs on the worker thread.
     */
    SharedPreferences sharedPreferences;
    /**
     * Stays null if construction throws the caught NullPointerException. Later uses then throw
     * inside try blocks that log the error and stop the service.
     */
    DatabaseHelper databaseHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be driven through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log_D("onCreate.");
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        }catch (NullPointerException e){
            Log_E("onCreate NullPointerException "+e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log_D("onDestroy.");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStart(intent, startId);
        Log_D("onStartCommand......" + intent);

        if (intent != null) {
            // The extra defaults to false, so an intent without it takes the database path.
            boolean bTrackPlaying = intent.getBooleanExtra("com.weltaren.http.TrackUsageService.TRACK_USAGE_PLAYING", false);
            Log_D("onStartCommand bTrackPlaying " + bTrackPlaying);

            trackUsageApi(bTrackPlaying);
        } else {
            Log_D("onStartCommand null called ");
            stopServiceMethod();
        }

        return 0;

    }

    /**
     * Builds the IP tagged onto database rows. It uses the Wi-Fi address if Wi-Fi is connected,
     * otherwise an empty string. If mobile is also connected, the interface scan result replaces
     * it. For example, with both connected the scan result is returned, and that may be null.
     */
    private String checkNetworkDetect(){
        boolean bWIFI = false;
        boolean bMOBILE = false;
        String mIpAddress = "";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")){
                if (ni.isConnected())
                    bWIFI = true;
            }

            if (ni.getTypeName().equalsIgnoreCase("MOBILE")){
                if (ni.isConnected())
                    bMOBILE = true;
            }
        }

        if (bWIFI){
            mIpAddress = GetDeviceipWiFiData();
        }else{
            mIpAddress = "";
        }

        // a connected mobile network takes precedence over Wi-Fi
        if (bMOBILE){
            mIpAddress = GetDeviceipMobileData();
        }
        Log_E("checkNetworkDetect bWIFI "+bWIFI+" bMOBILE "+bMOBILE+" mIpAddress "+mIpAddress );
        return mIpAddress;
    }
    private void stopServiceMethod(){
        Log_D("stopServiceMethod");
        stopSelf();
    }

    private void trackUsageApi (final boolean bTrackPlaying){
        // Bound to the main looper, so response parsing and the database delete run on the main
        // thread after the worker posts its result.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {

                final String msgString = (String) message.obj;
                try {
                    Log_D("trackUsageApi msgString "+msgString);
                    // A null string means the worker threw before or during the request. The
                    // literal "IOException" is a sentinel from the connection call. Both skip
                    // parsing and just stop the service.
                    if (msgString != null && !msgString.equalsIgnoreCase("IOException")){
                        JSONObject jsonObject = new JSONObject(msgString);
                        if (jsonObject.has("Status")){
                            String status = jsonObject.getString("Status");
                            Log_D("trackUsageApi status "+status);

                            // Only AZ01 has an effect, and AZ02 and AZ03 do nothing. The table is
                            // cleared only when the rows just sent came from the database, not
                            // from the playing-time preferences record.
                            if (status.equalsIgnoreCase("AZ01")){
                                if(!bTrackPlaying){
                                    Log_D("trackUsageApi bTrackPlaying "+bTrackPlaying+ " delete all table data " );
                                    int intDelete = databaseHelper.deleteTrackUsage();
                                    Log_D("trackUsageApi bTrackPlaying intDelete "+intDelete );
                                }
                            }else if (status.equalsIgnoreCase("AZ02")){
                            } else if (status.equalsIgnoreCase("AZ03")){
                            }
                        }
                    }
                    // Reached for every parsed or skipped response, so each start command ends the
                    // service.
                    stopServiceMethod();
                } catch (Exception e) {
                    Log_E("trackUsageApi Exception "+e);
                    stopServiceMethod();
                }
            }
        };

        Thread _thread = new Thread() {
            public void run() {
                String msgString = null;
                MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL+ ApiConstants.TrackUsage;
                    JSONArray jsonArr = new JSONArray();
                    // Throws if databaseHelper or the profile is null. The catch below leaves
                    // msgString null.
                    String installationId = databaseHelper.getProfile().getInstallationId();
                    if (bTrackPlaying){
                        jsonArr = getJsonArrSharedPref();
                    }else{
                        String mUserIP = checkNetworkDetect();
                        Log_E("trackUsageApi run mUserIP "+mUserIP);
                        jsonArr = databaseHelper.getTrackUsageList(mUserIP);
                    }
                    Log_E("trackUsageApi bTrackPlaying "+bTrackPlaying+" jsonArr "+jsonArr.toString());
                    msgString = myHttpSecureConnection.trackUsage(url, installationId, jsonArr);
                }catch (Exception e){
                    Log_E("trackUsageApi run  Exception "+e);
                }
                // Sent even after a failure, with a null payload, so the handler still runs and
                // stops the service.
                final Message m = mHandler.obtainMessage(1, msgString);
                mHandler.sendMessage(m);
            }
        };
        _thread.start();
    }
    /**
     * Returns a one-element array built from the "N21MobilePrefs" keys. Each missing key becomes
     * an empty string. ViewDate is replaced with the current time. If an exception occurs before
     * the object is added, the array is returned empty.
     */
    private JSONArray getJsonArrSharedPref(){
        JSONArray jsonArrayStartPlay = new JSONArray();

        try {
            sharedPreferences = getApplicationContext().getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String mID = "";
            String mUserIP = "";
            String mViewDate = "";
            String mUsageType = "";
            String mViewType = "";
            String mViewDateNew = "";

            if(sharedPreferences.contains("ID")){
                mID = sharedPreferences.getString("ID", "");
            }
            if(sharedPreferences.contains("UserIP")){
                mUserIP = sharedPreferences.getString("UserIP", "");
            }

            if(sharedPreferences.contains("ViewDate")){
                mViewDate = sharedPreferences.getString("ViewDate", "");
            }

            if(sharedPreferences.contains("UsageType")){
                mUsageType = sharedPreferences.getString("UsageType", "");
            }

            if(sharedPreferences.contains("ViewType")){
                mViewType = sharedPreferences.getString("ViewType", "");
            }
            // The editor has no pending changes, so this commit writes nothing.
            editor.commit();

            try {
                // Formats local device time to milliseconds with no zone suffix. The stored
                // ViewDate is used only if formatting throws.
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                mViewDateNew = outputFormat.format(Calendar.getInstance().getTime());
            } catch (Exception e) {
                Log_E("getJsonArrSharedPref Exception1 "+e);
                mViewDateNew = mViewDate;
            }
            Log_E("getJsonArrSharedPref mViewDate "+mViewDate+ " mViewDateNew "+mViewDateNew);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", mID);
            jsonObject.put("UserIP", mUserIP);
            jsonObject.put("ViewDate", mViewDateNew);
            jsonObject.put("UsageType", mUsageType);
            jsonObject.put("ViewType", mViewType);

            jsonArrayStartPlay.put(jsonObject);

        }catch (Exception e){
            Log_E("getJsonArrSharedPref Exception "+e);
        }

        return jsonArrayStartPlay;
    }
    /**
     * Both log helpers prefix every message with LOGTAG and log under TAG through the app-wide
     * logger.
     */
    public void Log_D(String messsage) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + messsage);
    }

    public void Log_E(String messsage) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + messsage);
    }

    /**
     * Returns the first non-loopback address of whichever interface is enumerated first. It does
     * not check that the interface is the mobile one, and the address may be IPv6. Returns null
     * when no such address exists or the scan throws.
     */
    public String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetaddress = enumIpAddr.nextElement();
                    if (!inetaddress.isLoopbackAddress()) {
                        String ipaddress = inetaddress.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (Exception e) {
            Log_E("GetDeviceipMobileData Current IP " + e.toString());
        }
        return null;
    }

    public String GetDeviceipWiFiData() {
        String ip = "";
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // The Wi-Fi address is an int that Formatter renders as a dotted IPv4 string. On any
            // exception the empty-string default is returned.
            ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        } catch (Exception e) {
            Log_E("GetDeviceipWiFiData Current IP " + e.toString());
        }
        return ip;
    }
}
