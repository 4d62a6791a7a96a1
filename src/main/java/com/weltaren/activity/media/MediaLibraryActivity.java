package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.HomeActivity;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "MediaLibraryActivity ";

    final Handler handler = new Handler();
    //general
    Toolbar toolbar;
    RelativeLayout headerLayout;

    SwipeRefreshLayout listRefreshLayout;
    ListView mediaListView;
    SwipeRefreshLayout categoryRefresh;
    RecyclerView recyclerView;
    TextView emptyText;

    //search
    SearchView searchView;

    Context appContext;
    TickerView tickerView;
    RelativeLayout loadingLayout;

    //default shortcut
    View audioShortcutFooter;
    MovableImageView audioShortcutImage;
    SharedPreferences appPreferences;
    SharedPreferences preferences;

    //Preference value variables
    String customerId = "";
    String countryCode = "";
    String installationId = "";
    String languageCode = "";
    String accountId = "";
    String categoryLabel = "";

    String memId = "";
    //download
    DatabaseHelper databaseHelper;
    MediaListAdapter mediaListAdapter;
    boolean isDownloadsLoaded = false;
    ArrayList downloadList = new ArrayList<>();
    ArrayList mediaItems2 = new ArrayList<>();

    //List Items
    boolean activityPaused = false;
    List mediaItems = new ArrayList<>();
    ArrayList myMediaCategoryList = new ArrayList<>();


    boolean downloadAllowed = true;
    ArrayList downloadStatusMaps = new ArrayList<>();
    ArrayList downloadingIds = new ArrayList<>();
    boolean downloadServiceRunning = false;

    List checkedPlayLists = new ArrayList<>();

    List playListNames = new ArrayList<>();

    List playItemIds = new ArrayList<>();

    AlertDialog alertDialog = null;
    //Timer
    static Timer syncTimer;
    private static final String TAG_TIMER = "timer";

    boolean enableMlRegularSync;


    private int intSortVal = 11;//used to store sortVal change method called
    private int intCatSortVal = 9;//used to store sortcatVal sortVal change method called

    //Anim Receiver
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only acts while the activity is paused; a broadcast received while in the foreground
            // is ignored, so the shortcut state must be refreshed elsewhere when the activity
            // resumes.
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityPaused);
            if (activityPaused) {
                if (N21MobileAppInfo.playerEnabled(context)) {
                    // getAction() is dereferenced directly, so an intent sent without an action
                    // would throw here rather than fall through.
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                        checkAudioStatus(context);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                        displayHideAudioShortcut(true,true);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                        displayHideAudioShortcut(true,false);
                    }
                }
            }
        }
    };

    private void getSSOSign() {
        // Bound to the main looper so the view and toast calls below run on the UI thread even
        // though the response comes from the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                // Obj is null when the request threw, and equalsIgnoreCase on null throws; the
                // outer catch then only hides the loading layout and shows no message.
                String msgString = (String) inputMessage.obj;

                try {
                    Log_D("getSSOSign msgString " + msgString);
                    // The literal "IOException" is treated as a timeout marker, so it is checked
                    // before any attempt to parse the text as JSON.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        String msgVal = getResources().getString(R.string.internet_timeout);
                        DisplayToast(msgVal);
                    } else {

                        JSONObject jsonObject = new JSONObject(msgString);
                        // A response without a "Status" field falls through silently and leaves
                        // the loading layout as it was.
                        if (jsonObject.has("Status")) {

                            String status = jsonObject.getString("Status");
                            Log_D("getSSOSign status " + status);
                            // Only AE01 carries MobAppSigID; the token is stored before the
                            // browser is launched, so a failed launch still keeps it.
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                //save token val mMobAppSigID

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                loadingLayout.setVisibility(View.INVISIBLE);

                                try {
                                    Log_D("getSSOSign call Mp submit activation mCounUrl " + languageCode + " " + mMobAppSigID);
                                    // Built by plain concatenation, so languageCode and the token
                                    // go into the URL unencoded; a value containing '&' or '/'
                                    // would change the URL's structure.
                                    String mCounUrl = ApiConstants.web_link1 + languageCode + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.ML_SubmitActCode_PCode + "&" + ApiConstants.web_P1;
                                    Log_D("getSSOSign call Mp submit activation url " + mCounUrl);
                                    Uri uri = Uri.parse(mCounUrl);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Log_E("getSSOSign url Exception " + e);
                                }

                            } else if (status.equalsIgnoreCase("AE02")) {

                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);

                            } else if (status.equalsIgnoreCase("AE03")) {
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);

                            } else if (status.equalsIgnoreCase("AE04")) {
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);
                            } else {
                                String strMsg = getResources().getString(R.string.api_unexpected_error);
                                strMsg = strMsg.replace("{{XXXX}}", status);
                                DisplayToast(strMsg);

                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }

                            loadingLayout.setVisibility(View.INVISIBLE);

                        }
                    }


                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    loadingLayout.setVisibility(View.INVISIBLE);
                }

            }
        };

        Thread master = new Thread() {
            public void run() {
                String response = null;
                MyHttpSecureConnection MHSC = new MyHttpSecureConnection(getApplicationContext());
                try {
                    String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    response = MHSC.getSSOSign(url, installationId);

                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }

                // Thread 2 sends response to main thread
                Message msg = handler.obtainMessage(1, response);
                handler.sendMessage(msg);

            }
        };
        master.start();
    }

    /**
     * The first flag shows or hides the footer; the second, used only when showing, picks the
     * running animation (true) or the static pause image (false). Exceptions are logged so a
     * missing view cannot crash a broadcast callback.
     */
    private void displayHideAudioShortcut(boolean bPlaying,boolean bPlayPause) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try{
        if (bPlaying) {
            audioShortcutFooter.setVisibility(View.VISIBLE);
            if(bPlayPause) {
                // The image is cleared first so the animation drawn as the background is not
                // covered by a previous foreground image.
                audioShortcutImage.setImageResource(android.R.color.transparent);
                audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
                frameAnimation.start();
            }else {
                audioShortcutImage.setImageResource(R.drawable.anim_pause);
                audioShortcutImage.setBackgroundResource(0);
            }
        } else {
            audioShortcutFooter.setVisibility(View.GONE);
        }
        }catch (Exception e){
            Log_E("displayHideAudioShortcut Exception "+e);
        }
    }

    private void backMethod() {
        // When the screen was opened with HomeScreen set, home is started before finishing and the
        // flag is reset, so later back presses only finish.
        if (FcmConstants.HomeScreen) {
            Intent intent = new Intent(MediaLibraryActivity.this, HomeActivity.class);
            startActivity(intent);
            FcmConstants.HomeScreen = false;
        }
        finish();
    }

    /**
     * Runs on the handler's thread. A NullPointerException, for example from an adapter or view
     * not yet created, is swallowed so a late update cannot crash the screen.
     */
    final Runnable updateListRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                mediaListAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };
    final Runnable updateListLastRunnable = new Runnable() {
        public void run() {
            try {
                getDownloads();
                UpdateAdapterList();
                mediaListAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {

            }
        }
    };


    private void UpdateUIList() {
        handler.post(updateListRunnable);
    }

    private void UpdateUIListLast() {
        handler.post(updateListLastRunnable);
    }

    /**
     * Replaces both lists with new references instead of changing them in place, so any holder of
     * the old lists keeps stale data.
     */
    private void getDownloads() {
        DownloadIdList downloadIdList = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
        this.downloadList = downloadIdList.getDownloadList();
        this.mediaItems2 = downloadIdList.getIdList();
    }

    //API Methods
    private void callMLItemDetailsApi(String mModelName, String mMpId, String mLanguageCode) {

        MLItemDetailsApi mpItemDetailsApi = new MLItemDetailsApi(this, mModelName, mMpId, mLanguageCode);
        mpItemDetailsApi.execute("");
    }

    /**
     * intCatSortVal values 7–8 show the speaker list and 9–10 the category view; any other value
     * rebuilds the flat list adapter. The default of 9 means the category view is used until
     * changeMMFilter runs.
     */
    private void UpdateAdapterList() {
        switch (this.intCatSortVal) {
            case 7:
            case 8:
                Log_D("UpdateAdapterList allMediaList size " + mediaItems.size());
                updateSpeakerAdapter(mediaItems);
                return;
            case 9:
            case 10:
                Log_D("UpdateAdapterList myMediaCatList size " + myMediaCategoryList.size());
                updateMediaCategory();
                return;
            default:
                // The adapter expects one designation per media item, so blank strings are added
                // to keep both lists the same length; for example, 3 items give ["", "", ""].
                List designationList = new ArrayList();
                for (int designationIndex = 0; designationIndex < mediaItems.size(); designationIndex++) {
                    designationList.add("");
                }
                Log_D("UpdateAdapterList allMediaList size " + mediaItems.size());
                mediaListAdapter = new MediaListAdapter(this, mediaItems, designationList, getResources().getString(R.string.media_library), null);
                mediaListAdapter.notifyDataSetChanged();
                mediaListView.setAdapter(mediaListAdapter);

                this.recyclerView.setVisibility(View.GONE);
                this.categoryRefresh.setVisibility(View.GONE);
                this.mediaListView.setVisibility(View.VISIBLE);
                this.listRefreshLayout.setVisibility(View.VISIBLE);
                // The empty-state text is shown only when the list has zero items.
                if (this.mediaItems.size() > 0) {
                    this.emptyText.setVisibility(View.GONE);
                    return;
                } else {
                    this.emptyText.setVisibility(View.VISIBLE);
                    return;
                }
        }
    }


    private void getPlayListValues() {
        PlayListNames playListNames = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        checkedPlayLists = playListNames.getPlayList();
        this.playListNames = playListNames.getPlayNames();
        Log_D("getPlayListValues " + checkedPlayLists.size() + " " + checkedPlayLists+" "+playListNames);
    }

    private void getPlayItemIds() {
        playItemIds = databaseHelper.getPlayItemId(DownloadConstants.DownCategory_MediaLib);
        Log_D("getPlayItemIds " + playItemIds.size() + " " + playItemIds);
    }

    private void changeMLSession(boolean isML) {
        Log_E("MediaLibraryActivity  changeMLSession as " + isML);
        // Uses the "N21MobilePrefs" file in mode 0 (MODE_PRIVATE); commit() writes synchronously,
        // so the flag is stored before the method returns.
        preferences = getSharedPreferences("N21MobilePrefs", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ML_Session", isML);
        editor.commit();
    }

    private void changeMMFilter(int mSortOption, int mSortOptionCat) {
        Log_E("MediaLibraryActivity  changeMMFilter as sortVal " + mSortOption + " catSortVal " + mSortOptionCat);
        intSortVal = mSortOption;
        intCatSortVal = mSortOptionCat;
    }

    /**
     * A missing or empty stored time counts as expired. Otherwise a sync is due at 8 hours or
     * more; for example, 7 hours leaves enableMlRegularSync false and 8 sets it true.
     */
    private void checkMlRegularSyncTime() {
        //check If last sync time is older than 8 hours
        String mMlRegularLastSyncDate = databaseHelper.getUserData(AppConstants.COL_VALUE_REGULAR_SYNC_TIME).getValue();
        if (mMlRegularLastSyncDate != null && mMlRegularLastSyncDate.length() > 0) {

            long mLastSyncHours = N21MobileAppInfo.getServerDeviceDateDiff(mMlRegularLastSyncDate);
            Log_E("checkMlRegularSyncTime onClick mLastSyncHours " + mLastSyncHours + " mMlRegularLastSyncDate " + mMlRegularLastSyncDate);
            if (mLastSyncHours >= 8) {
                Log_E("checkMlRegularSyncTime - enableMpListSync= true " + "mLastSyncHours=" + mLastSyncHours + " session expired");
                enableMlRegularSync = true;
            } else {
                Log_E("checkMlRegularSyncTime - enableMpListSync= false " + "mLastSyncHours=" + mLastSyncHours + " session is still active");
                enableMlRegularSync = false;

            }
        } else {
            Log_E("checkMlRegularSyncTime - enableMpListSync=true " + "mMlRegularLastSyncDate-null or empty" + "mMlRegularLastSyncDate=" + mMlRegularLastSyncDate);
            enableMlRegularSync = true;
        }
    }

    /**
     * Any locally stored item whose id is absent from the server's bought list is marked "N". An
     * empty server list therefore revokes every local item. indexOf makes this O(n·m).
     */
    private void checkRevokedMyMLItems(List<String> mlBoughtIdList) {
        List<String> myMediaItemIdList = databaseHelper.getMyMediaItemIdList();
        Log_D("checkRevokedMyMLItems myMediaItemIdList size " + myMediaItemIdList.size() + " arrMLBought size " + mlBoughtIdList.size());
        for (int count = 0; count < myMediaItemIdList.size(); count++) {
            int tempPosVal = mlBoughtIdList.indexOf(myMediaItemIdList.get(count));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMyMLItems position " + count + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + myMediaItemIdList.get(count));
                boolean bUpdate = databaseHelper.checkUpdateBoughtById(myMediaItemIdList.get(count), "", "N", "");
                Log_D("checkRevokedMyMLItems " + count + " mItemId " + myMediaItemIdList.get(count) + " bUpdate " + bUpdate);
            }
        }
    }

    /**
     * Same rule for media-share licences: local entries not present in the server list are set to
     * "N", so an empty list revokes all of them.
     */
    private void checkRevokedMsItems(List<String> mediaShareLicensedList) {
        List<String> mediaShareLicensedItems = databaseHelper.getMyMediaShareLicenseItemIdList();
        Log_E("checkRevokedMsItems arrMSLicensed size " + mediaShareLicensedList.size() + " arrMSLicensedTable size " + mediaShareLicensedItems.size());
        for (int count = 0; count < mediaShareLicensedItems.size(); count++) {
            int tempPosVal = mediaShareLicensedList.indexOf(mediaShareLicensedItems.get(count));
            if (tempPosVal == -1) {
                Log_D("checkRevokedMsItems position " + count + " tempPosVal " + tempPosVal + " not present arrMSLicensedTable val " + mediaShareLicensedItems.get(count));
                boolean bUpdate = databaseHelper.updateMediaShareLicense(mediaShareLicensedItems.get(count), "", "N");
                Log_D("checkRevokedMsItems " + count + " mItemId " + mediaShareLicensedItems.get(count) + " bUpdate " + bUpdate);
            }
        }
    }

    private SpannableString getFilterWithIcon(String str_txt, int iconRes) {
        // getDrawable can return null for an invalid resource id, which would throw on setBounds.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), iconRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // Two spaces are appended and the image replaces only the last one, which leaves a
        // single-space gap between the text and the icon; for "Sort" the span covers index 5 to 6.
        str_txt = str_txt + "  ";
        SpannableString spannableString = new SpannableString(str_txt);
        spannableString.setSpan(imageSpan, str_txt.length() - 1, str_txt.length(), 0);
        return spannableString;
    }

    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        //Default shortcut
        audioShortcutFooter = findViewById(R.id.media_library_footerView);
        audioShortcutImage = audioShortcutFooter.findViewById(R.id.float_shortcut_imageView);

        // Starts the animation immediately; checkAudioStatus right after corrects it to the pause
        // image or hides the footer depending on the real player state.
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();

        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checks the state on tap, so a stale shortcut hides itself instead of opening
                // the player when nothing is playing.
                boolean bPlaying = checkAudioStatus(appContext);

                if (bPlaying) {
                    Intent intent = new Intent(MediaLibraryActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioShortcutFooter.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(appContext);
    }

    /**
     * Returns true only when the player is enabled and audio is active; a paused track still
     * counts as playing and shows the pause image.
     */
    private boolean checkAudioStatus(Context context) {

        Log_D("checkAudioStatus ");
        boolean bPlaying = false;

        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);

        if (N21MobileAppInfo.playerEnabled(context)) {
            if (N21MobileAppInfo.audioIsPlaying(context)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if(N21MobileAppInfo.audioIsPlayOrPause(context)){
                    displayHideAudioShortcut(true,true);
                }else{
                    displayHideAudioShortcut(true,false);
                }

            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(false,false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(false,false);
        }

        return bPlaying;
    }

    /**
     * Stops the spinner on both refresh layouts, since only one of them is visible at a time
     * depending on the current view.
     */
    private void dismissProgressDialog() {
        if (listRefreshLayout.isRefreshing()) {
            listRefreshLayout.setRefreshing(false);
        }
        if (categoryRefresh.isRefreshing()) {
            categoryRefresh.setRefreshing(false);
        }
    }
}
