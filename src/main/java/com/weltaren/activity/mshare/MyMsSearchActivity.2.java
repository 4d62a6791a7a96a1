package com.weltaren.activity.mshare;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener{

    RelativeLayout progressLayout;
    
    String searchQuery = "";

    EditText searchEditText;
    List searchResults = new ArrayList();

    int recentPos = -1;
    int adapterMode = 0;
    boolean autoSyncEnabled = true;
    String actionText = "";
    String searchText = "";
    String accountType = "";
    String installationId = "";
    String counUrl = "";
    String dateFormat = "";
    DatabaseHelper databaseHelper;
    Context appContext;

    View footerView;
    MovableImageView shortcutImageView;
    int allSmsCount;
    Toolbar toolbar;
    TextView statusTextView;


    private void getMSLicenseList(final int sync) {

        // This is the Handler for this activity.
        // When the Handler receives a message it will be processed here.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // msg.obj is null when the background request threw. The equalsIgnoreCase call
                // then throws, and the catch only logs it and hides the progress dialog.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getMSLicenseList msgString " + msgString);

                    // The string "IOException" stands for a network failure. In that case the
                    // cached local data is shown, just as on a successful load.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        adapterMode = 0;
                        loadMyMediaShare();
                        changeSearchFilter(9, 7);
                        updateAdapter();
                        updateMenuItems();
                        dismissProgressDialog();
                    }
                    else {
                        // A reply without a Status key matches no branch below, so the progress
                        // dialog stays visible.
                        JSONObject jsonObject = new JSONObject(msgString);

                        if (jsonObject.has("Status")) {
                            String strStatus = jsonObject.getString("Status");
                            Log_D("getMSLicenseList status " + strStatus);

                            // Any status other than the four BB codes falls through to the final
                            // else, which only toasts the code, clears the in-app update check
                            // date and hides progress; the list is not reloaded there.
                            if (strStatus.equalsIgnoreCase("BB01")) {

                                String currentDate = N21MobileAppInfo.getCurrentUTC();
                                Log_D("mpList MsLicenseListLastSyncDate[current date]" + currentDate);

                                // The last sync date is stored as soon as the server answers BB01,
                                // before any license row is written, so it is kept even if a later
                                // row fails.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MS_LICENSE_LIST_LAST_SYNC_DATE, currentDate));

                                boolean bUpdateTemp = false;
                                boolean bMediaShareLicTitlesErr = false;

                                JSONArray arrMediaShareLicTitles = jsonObject.getJSONArray("MediaShareLicTitles");

                                String mItemId = "";
                                String mExpiryDate = "";
                                String mAcquiredDate = "";
                                String mMSLicenseType = "";
                                String mLastShareDate = "";
                                String mShareCount = "";

                                List<String> msLicenseList = new ArrayList<String>();

                                for (int ln = 0; ln < arrMediaShareLicTitles.length(); ln++) {
                                    JSONObject jsonArrObj = arrMediaShareLicTitles.getJSONObject(ln);

                                    // Get the current license item object

                                    mItemId = jsonArrObj.getString("ItemId");
                                    mExpiryDate = jsonArrObj.getString("ExpiryDate");
                                    mAcquiredDate = jsonArrObj.getString("AcquiredDate");
                                    mMSLicenseType = CheckValues.checkJson(jsonArrObj, "MSLicenseType");
                                    mLastShareDate = CheckValues.checkJson(jsonArrObj, "LastShareDate");
                                    mShareCount = CheckValues.checkJson(jsonArrObj, "ShareCount");

                                    // Every license returned by the server is written with the
                                    // flag "Y". A false result from any row marks the whole batch
                                    // as failed but does not stop the loop.
                                    bUpdateTemp = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate,  "Y",
                                            mMSLicenseType, mLastShareDate, mShareCount);

                                    Log_D("getMSLicenseList MediaShareLicTitles " + ln + " mItemId " + mItemId
                                            + " mExpiryDate " + mExpiryDate + " mAcquiredDate " +  mAcquiredDate + " bUpdateTemp " + bUpdateTemp);
                                    if(bUpdateTemp == false) {
                                        bMediaShareLicTitlesErr = true;
                                    }

                                    // The id is collected whether or not its update succeeded, so
                                    // checkRevokedMsItems gets every item the server listed.
                                    msLicenseList.add(mItemId);
                                } // end arrMediaShareLicTitles

                                boolean bRevoke = false;
                                bRevoke = checkRevokedMsItems(msLicenseList);

                                Log_D("getMSLicenseList bRevoke " + bRevoke);

                                // The sync argument picks what happens after the licenses are
                                // stored: 1 reruns the licensed search with searchText, 2 reloads
                                // and refreshes the list in place, and any other value rechecks
                                // revokes and write errors before showing local data.
                                if (sync == 1) {
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    searchMShareAfterLicensed(searchText);
                                } else if(sync == 2) {
                                    N21MobileAppInfo.refreshMediaItem = true;
                                    loadMyMediaShare();
                                    updateAdapterList(searchResults, searchText, recentPos);
                                    changeSearchFilter(9, 7);
                                    updateAdapter();
                                    updateMenuItems();
                                } else {
                                    // A regular sync is started only when an item was revoked or a
                                    // license row failed to update. autoSyncEnabled is cleared
                                    // first, and the progress dialog is left for mlRegularSync to
                                    // handle.
                                    if(bRevoke == true || bMediaShareLicTitlesErr == true) {
                                        Log_D("getMSLicenseList bRevoke true call regular sync ");
                                        autoSyncEnabled = false;
                                        mlRegularSync(installationId, searchQuery, actionText, false);
                                    } else {
                                        Log_D("getMSLicenseList bRevoke false display db data");
                                        adapterMode = 0;
                                        loadMyMediaShare();
                                        changeSearchFilter(9, 7);
                                        updateAdapter();
                                        updateMenuItems();
                                        dismissProgressDialog();
                                    }
                                }
                            }
                            else if (strStatus.equalsIgnoreCase("BB02")) {
                                // The BB02, BB03 and BB04 errors are shown to the user only for
                                // sync 0. For sync 1 and 2 they are silent, but local data is
                                // still reloaded.
                                if(sync == 0) {
                                    String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                    mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                    DisplayToast(mErrorMessage);
                                }
                                loadMyMediaShare();
                                changeSearchFilter(9, 7);
                                updateAdapter();
                                updateMenuItems();
                                dismissProgressDialog();
                            }
                            else if (strStatus.equalsIgnoreCase("BB03")) {
                                if(sync == 0) {
                                    String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                    mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                    DisplayToast(mErrorMessage);
                                }
                                loadMyMediaShare();
                                changeSearchFilter(9, 7);
                                updateAdapter();
                                updateMenuItems();
                                dismissProgressDialog();
                            }
                            else if (strStatus.equalsIgnoreCase("BB04")) {
                                if(sync == 0) {
                                    String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                    mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                    DisplayToast(mErrorMessage);
                                }
                                loadMyMediaShare();
                                changeSearchFilter(9, 7);
                                updateAdapter();
                                updateMenuItems();
                                dismissProgressDialog();
                            }
                            else {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                                // The in-app update check date is cleared here, not the license
                                // sync date.
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                dismissProgressDialog();
                            }

                        } // end has status

                    } // end no IOexception
                } // end try
                catch (Exception e) {
                    Log_E("getMSLicenseList Exception "+ e);
                    dismissProgressDialog();
                }
            }
        };

        // Start a new thread so we don't block UI thread
        Thread background = new Thread() {
            public void run() {
                MyHttpSecureConnection javaHttpsConnection = new MyHttpSecureConnection(getApplicationContext());
                String responseString = null;
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;
                    // Runs off the main thread. A failure leaves responseString null, and it is
                    // still posted so the handler always gets called.
                    responseString = javaHttpsConnection.msLicenseList(url, installationId, searchQuery);
                } catch (Exception e) {
                    Log_E("getMSLicenseList Exception " + e);;
                }

                // Wrap the response in a Message object in order to pass it
                // back to the caller.
                Message msg = handler.obtainMessage(1, responseString);
                handler.sendMessage(msg);
            }
        };

        // Starts the Thread
        background.start();
    }

    /**
     * mLaunch picks what follows a signature: 1 opens profiles, 2 opens the report and 3 submits
     * the activation code. Any other value only stores the signature.
     */
    private void getSSOSign(final int mLaunch) {

        // This is the Handler for this activity.
        // When the Handler receives a message it will be processed here.
        final Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // A null obj makes equalsIgnoreCase throw, so a failed request only hides progress
                // and shows no toast.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSign msgString " + msgString);

                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    }
                    else {

                        JSONObject jsonObject = new JSONObject(msgString);

                        if (jsonObject.has("Status")) {
                            String strStatus = jsonObject.getString("Status");
                            Log_D("getSSOSign status " + strStatus);

                            if (strStatus.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                // store this data in db
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                if (mLaunch == 1) {
                                    callProfilesLink(mMobAppSigID);
                                } else if (mLaunch == 2) {
                                    callReportLink(mMobAppSigID);
                                } else if (mLaunch == 3) {
                                    callMsSubmitActivationCode(mMobAppSigID);
                                }
                            }
                            else if (strStatus.equalsIgnoreCase("AE02")) {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);

                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                            }
                            else if (strStatus.equalsIgnoreCase("AE03")) {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);

                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                            }
                            else if (strStatus.equalsIgnoreCase("AE04")) {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                            }
                            else {
                                String mErrorMessage = getResources().getString(R.string.api_unexpected_error);
                                mErrorMessage = mErrorMessage.replace("{{XXXX}}", strStatus);
                                DisplayToast(mErrorMessage);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }

                        } // end has status

                    } // end no Ioexception

                    // Progress is hidden on every path that does not throw, including the
                    // IOException and missing-Status paths.
                    progressLayout.setVisibility(View.INVISIBLE);

                } // end try
                catch(Exception e) {
                    Log_E("getSSOSign Exception "+ e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Start a new thread so we don't block UI thread
        Thread background = new Thread() {
            public void run() {
                MyHttpSecureConnection javaHttpsConnection = new MyHttpSecureConnection(getApplicationContext());
                String responseString = null;
                try {
                    String urlSIgn = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    responseString = javaHttpsConnection.getSSOSign(urlSIgn, installationId);
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }

                // Wrap the response in a Message object in order to pass it
                // back to the caller.
                Message msg = handler.obtainMessage(1, responseString);
                handler.sendMessage(msg);
            }
        };

        // Starts the Thread
        background.start();
    }

    /**
     * Despite its name, this method shows the search item when show is true and hides it
     * otherwise.
     */
    private void hideSearchMenu(boolean show) {
        MenuItem itemSearch = toolbar.getMenu().findItem(R.id.menu_ms_search);
        if(show) {
            itemSearch.setVisible(true);
        } else {
            itemSearch.setVisible(false);
        }
    }

    /**
     * The SMS item is visible only while allSmsCount is positive, so a zero or negative count
     * hides it.
     */
    private void hideSmsMenuItem() {
        MenuItem itemSMS = toolbar.getMenu().findItem(R.id.menu_ms_all_sms);
        if(allSmsCount > 0) {
            itemSMS.setVisible(true);
        } else {
            itemSMS.setVisible(false);
        }
    }

    private void hidemenu_my_media_filter(boolean show) {
        MenuItem itemFilter = toolbar.getMenu().findItem(R.id.menu_my_media_filter);
        if(show) {
            itemFilter.setVisible(true);
        } else {
            itemFilter.setVisible(false);
        }
    }

    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        footerView = findViewById(R.id.ms_footerView);
        shortcutImageView = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);
        // The image is cleared so that only the animated background shows.
        shortcutImageView.setImageResource(android.R.color.transparent);
        shortcutImageView.setBackgroundResource(R.drawable.audio_animation_list);

        // This cast depends on audio_animation_list being an animation-list drawable. Any other
        // drawable type would throw a ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) shortcutImageView.getBackground();
        frameAnimation.start();

        shortcutImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The player is opened only if the audio check succeeds. Otherwise the footer
                // shortcut is hidden when it is tapped.
                if(checkAudioStatus(appContext)) {
                    Intent intent = new Intent(MyMsSearchActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                }else{
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        // The return value is ignored here; the call only runs the check once while the shortcut
        // is being set up.
        checkAudioStatus(appContext);
    }
}
