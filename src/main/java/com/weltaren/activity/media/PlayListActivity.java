/*
 * Shows a grid with two tabs: the user's own playlists and recommended playlists grouped by media
 * category. On creation it reads the language, country, sync date and profile from the local
 * database and applies the language as the default locale. It then builds the views, inserts a
 * Favorites playlist with id 1 and posts a master sync, whose callback rebuilds whichever tab is
 * selected. The showMyPlaylists flag decides which of the two inner adapters updateAdapter
 * installs, and both adapters read lists rebuilt from the database on each switch. A broadcast
 * receiver, registered in onResume and removed in onPause, drives a floating audio shortcut and is
 * gated by activityResumed.
 */
package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.PLMasterSyncApi;
import com.weltaren.apimethods.listeners.PLMasterSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.PlayList;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PlayListActivity extends Activity implements Toolbar.OnMenuItemClickListener, PLMasterSyncApiListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log_D and Log_E log under TAG and put LOGTAG, with its trailing space, in front of every
     * message.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "PlayListActivity ";
    GridView gridView;
    ProgressDialog progressDialog;
    RecCategoryAdapter recCategoryAdapter;
    MyPlayListAdapter myPlayListAdapter;
    DatabaseHelper myDatabase;
    Context mContext;
    View audioShortcutView;
    MovableImageView audioShortcutImage;
    TextView recommendTabText;
    TextView myPlaylistTabText;
    TextView emptyText;
    /**
     * Filled once from the database in initializeControls. The installation id and country URL are
     * later used for the sync call, the bundle passed to PlayListItemActivity and thumbnail URLs.
     */
    String mLanguageCode = "";
    String mCountryCode = "";
    String mInstallationID = "";
    String mCounUrl = "";
    String mSyncDate = "";
    /**
     * Date sent to PLMasterSyncApi. callPLMasterSync sets it to the stored last sync date or to ""
     * depending on isRegularSync.
     */
    String mLastSyncDate;
    /**
     * Parallel to mMyPlayLists: index i of both lists describes the same playlist, because
     * MyPlayListAdapter indexes each of them by row position. Every insert must therefore go into
     * both lists together.
     */
    List arrMediaKey = new ArrayList();
    /**
     * True from initializeControls or onRestart/onResume until onPause. animReceiver ignores
     * broadcasts while it is false, and onResume uses it to decide whether to re-check audio.
     */
    boolean activityResumed = false;
    /**
     * The adapter holds these same list objects, so clearing and refilling them in
     * getPlayListValues changes what the adapter shows.
     */
    List mMyPlayLists = new ArrayList();
    /**
     * Names checked for duplicates by the add and rename dialogs. This includes the recently
     * played name when getPlayListValues puts it at index 0.
     */
    List mMyPlayListNames = new ArrayList();
    /**
     * Starts true, so the first updateAdapter call shows the My Playlists tab.
     */
    boolean showMyPlaylists = true;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout recommendTabLayout;
    RelativeLayout myPlaylistTabLayout;
    Toolbar toolbar;
    /**
     * Static, so it is shared by every instance. True requests an incremental sync from the stored
     * date; onRefresh sets it false to request a sync with an empty date.
     */
    public static boolean isRegularSync;
    /**
     * Handles the three player animation actions registered in onResume. Stop re-checks the real
     * player state instead of simply hiding the shortcut, so a stop broadcast while audio still
     * plays leaves the shortcut visible.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log_E("AnimReceiver onReceive. context " + context + " activityPause " + activityResumed);
            // Set false only in onPause, so broadcasts arriving while paused are ignored.
            if (activityResumed) {
                boolean bPlayerEnabled = N21MobileAppInfo.playerEnabled(context);
                if (bPlayerEnabled) {
                    if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimStop ");
                        checkAudioStatus(context);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPlay ");
                        // Play shows the shortcut with the running frame animation, and pause
                        // shows the static pause image.
                        displayHideAudioShortcut(true, true);
                    } else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) {
                        Log_E("AnimReceiver onReceive. context " + context + " ActionAnimPause ");
                        displayHideAudioShortcut(true, false);
                    }
                }
            }
        }
    };

    /**
     * Orders categories by numeric sort number when CheckValues.checkNull accepts both values, so
     * "2" comes before "10" where a string compare would put "10" first. Equal or unusable sort
     * numbers fall back to the title. Sort numbers that pass the check must parse as integers, or
     * parseInt throws.
     */
    static class SortBySortNumAndTitleAscending implements Comparator<MediaCategoryItem> {
        @Override
        public int compare(MediaCategoryItem o1, MediaCategoryItem o2) {

            if (CheckValues.checkNull(o1.getSortNum()) && CheckValues.checkNull(o2.getSortNum())) {
                int bVal = Integer.compare(Integer.parseInt(o1.getSortNum()), Integer.parseInt(o2.getSortNum()));
                if (bVal != 0)
                    return bVal;
            }

            // Compares titles with case ignored: "apple" and "Banana" become "APPLE" and "BANANA",
            // so apple sorts first. toUpperCase uses the default locale, which initializeControls
            // may have changed.
            return o1.getCatTitle().toUpperCase().compareTo(o2.getCatTitle().toUpperCase());
        }
    }

    /**
     * Starts the refresh spinner first. When online, it runs PLMasterSyncApi with this activity as
     * listener, and onPLMasterSyncResponse stops the spinner. When offline, it shows a toast,
     * redraws the current tab from local data and stops the spinner here.
     */
    private void callPLMasterSync() {
        mSwipeRefreshLayout.setRefreshing(true);
        if (isOnline()) {
            Log_D("callPLMasterSync ");
            UserData mRecPlayLastSyncDate = myDatabase.getUserData(AppConstants.COL_VALUE_LAST_REC_PL_MASTER_SYNC_DATE);
            myDatabase.closeDB();
            // A regular sync sends the stored last recommended-playlist sync date; a swipe refresh
            // sends "" instead.
            if (isRegularSync)
                mLastSyncDate = mRecPlayLastSyncDate.getValue();
            else
                mLastSyncDate = "";
            PLMasterSyncApi populateCntMasterSyncApi = new PLMasterSyncApi(PlayListActivity.this, mInstallationID, mLanguageCode, mLastSyncDate);
            populateCntMasterSyncApi.execute("");
        } else {
            Log_D("isOnline false");
            DisplayToast(getResources().getString(R.string.check_internet));
            updateAdapter();
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Returns true only when the player is enabled and audio is playing, and updates the shortcut
     * to match. Playing with audioIsPlayOrPause true shows the animation, playing otherwise shows
     * the pause icon, and every other case hides it. The shortcut click uses the result to choose
     * between opening the player and hiding itself.
     */
    private boolean checkAudioStatus(Context mContext) {
        Log_D("checkAudioStatus ");
        boolean bPlaying = false;
        Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition);
        if (N21MobileAppInfo.playerEnabled(mContext)) {
            if (N21MobileAppInfo.audioIsPlaying(mContext)) {
                bPlaying = true;
                Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                if (N21MobileAppInfo.audioIsPlayOrPause(mContext)) {
                    displayHideAudioShortcut(bPlaying, true);
                } else {
                    displayHideAudioShortcut(bPlaying, false);
                }
            } else {
                bPlaying = false;
                Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying);
                displayHideAudioShortcut(bPlaying, false);
            }
        } else {
            bPlaying = false;
            Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying);
            displayHideAudioShortcut(bPlaying, false);
        }
        return bPlaying;
    }

    /**
     * Stops the swipe-refresh indicator and dismisses progressDialog only if one has been
     * assigned.
     */
    private void dismissProgressDialog() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * bPlaying chooses visible or gone, and bPlay chooses the animated background or the static
     * pause image. Any exception, such as the views not being found yet, is logged and swallowed.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlay) {
        Log_D("displayHideAudioShortcut bPlaying " + bPlaying);
        try {
            if (bPlaying) {
                audioShortcutView.setVisibility(View.VISIBLE);
                if (bPlay) {
                    // The image is cleared to transparent so the animated background shows
                    // through, and the pause branch resets the background to 0 so no animation
                    // frames remain behind the pause icon.
                    audioShortcutImage.setImageResource(android.R.color.transparent);
                    audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
                    // The cast holds only while audio_animation_list is an animation-list
                    // drawable.
                    AnimationDrawable animationDrawable = (AnimationDrawable) audioShortcutImage.getBackground();
                    animationDrawable.start();
                } else {
                    audioShortcutImage.setImageResource(R.drawable.anim_pause);
                    audioShortcutImage.setBackgroundResource(0);
                }
            } else {
                audioShortcutView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log_E("displayHideAudioShortcut Exception " + e);
        }
    }

    /**
     * Rebuilds the three parallel lists from the stored playlists, then passes 20 to
     * removePlayListCount for the recently played list and puts that list's first entry at index
     * 0. A new adapter is then built over the same list objects.
     */
    private void getPlayListValues() {
        PlayListNames mMyPlayListNamess = N21MobileAppInfo.getPlayNameList(getApplicationContext());
        // Clearing before addAll keeps repeated calls (tab switches, onRestart, sync, dialogs)
        // from adding the same entries again.
        mMyPlayLists.clear();
        mMyPlayListNames.clear();
        arrMediaKey.clear();
        mMyPlayLists.addAll(mMyPlayListNamess.getPlayList());
        mMyPlayListNames.addAll(mMyPlayListNamess.getPlayNames());
        arrMediaKey.addAll(mMyPlayListNamess.getMediaKeyList());
        Log_D("getPlayListValues " + mMyPlayLists.size() + " " + mMyPlayLists + " " + mMyPlayListNames + " " + arrMediaKey);
        int recentPlayedCount = myDatabase.getUserPlayListItemCount(AppConstants.recently_played_id);
        Log_D("getPlayListValues recentPlayedCount " + recentPlayedCount);
        if (recentPlayedCount > 0) {
            int delCount = myDatabase.removePlayListCount(AppConstants.recently_played_id, 20);
            Log_D("getPlayListValues delCount " + delCount);
            PlayListNames mRecentPlayLists = myDatabase.getRecentPlayList(PlayListActivity.this);
            List recentPlayLists = mRecentPlayLists.getPlayList();
            List recentPlayNames = mRecentPlayLists.getPlayNames();
            List recentmediaKeyList = mRecentPlayLists.getMediaKeyList();
            Log_D("getPlayListValues Recent " + recentPlayLists.size() + " " + recentPlayLists + " " + recentPlayNames + " " + recentmediaKeyList);
            // The prepend happens only when all three recent lists are non-empty. This keeps
            // mMyPlayLists and arrMediaKey the same length, because updateThumbnail reads
            // arrMediaKey at the row position.
            if (recentPlayLists.size() > 0 && recentPlayNames.size() > 0 && recentmediaKeyList.size() > 0) {
                mMyPlayLists.add(0, (PlayList) recentPlayLists.get(0));
                mMyPlayListNames.add(0, (String) recentPlayNames.get(0));
                arrMediaKey.add(0, (HashMap<String, String>) recentmediaKeyList.get(0));
            }
        }

        myPlayListAdapter = new MyPlayListAdapter(PlayListActivity.this, mMyPlayLists, arrMediaKey);
        gridView.setAdapter(myPlayListAdapter);

    }

    /**
     * Starts the shortcut with the running animation and then calls checkAudioStatus at once, so
     * the real state replaces the default. A click re-checks the state: it opens JwAudioActivity
     * with the "Shortcut" extra while audio plays and hides the shortcut otherwise.
     */
    private void initializeAudioShortcut() {
        Log_D("initializeAudioShortcut ");
        audioShortcutView = findViewById(R.id.play_list_footerView);
        audioShortcutImage = (MovableImageView) audioShortcutView.findViewById(R.id.float_shortcut_imageView);
        audioShortcutImage.setImageResource(android.R.color.transparent);
        audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);

        AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
        frameAnimation.start();
        audioShortcutImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkAudioStatus(mContext)) {
                    Intent intent = new Intent(PlayListActivity.this, JwAudioActivity.class);
                    intent.putExtra("Shortcut", true);
                    startActivity(intent);
                } else {
                    audioShortcutView.setVisibility(View.GONE);
                }
            }
        });
        checkAudioStatus(mContext);
    }

    @SuppressWarnings("static-access")
    private void initializeControls() {

        try {
            myDatabase = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("initializeControls NullPointerException " + e);
        }
        UserData languageCodeVal = myDatabase.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryCodeVal = myDatabase.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData syncDate = myDatabase.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
        Profile profile = myDatabase.getProfile();
        myDatabase.closeDB();

        mLanguageCode = languageCodeVal.getValue();
        mCountryCode = countryCodeVal.getValue();
        mSyncDate = syncDate.getValue();
        mInstallationID = profile.getInstallationId();
        mCounUrl = profile.getCounUrl();
        Log_D("initializeControls mLanguageCode " + mLanguageCode + " mCountryCode " + mCountryCode + " mInstallationID " + mInstallationID + " mCounUrl " + mCounUrl);

        // The stored code goes through getNewLangCode, and the locale changes only when the result
        // is non-null and non-empty. Otherwise the device locale stays in effect.
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(mLanguageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);

        if (!(mNewLanguageCode == null || mNewLanguageCode.equalsIgnoreCase(""))) {
            Locale myLocale = new Locale(mNewLanguageCode);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // Changes the default locale and the base context's resource configuration, so later
            // getString calls in this activity use the new language.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }
        setContentView(R.layout.activity_play_list);
        recommendTabLayout = (RelativeLayout) findViewById(R.id.rlRecommendTab);
        myPlaylistTabLayout = (RelativeLayout) findViewById(R.id.rlMyPlaylistTab);
        recommendTabText = (TextView) findViewById(R.id.tvRecommend);
        myPlaylistTabText = (TextView) findViewById(R.id.tvMyPlaylist);
        emptyText = (TextView) findViewById(R.id.playlist_no_data);
        emptyText.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.play_list_gridView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_play_list_swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_blue);
        toolbar = (Toolbar) findViewById(R.id.play_list_toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.inflateMenu(R.menu.menu_playlist_toolbar);
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));

        //To handle on click event on toolbar back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The add item starts hidden; updateAdapter shows it only on the My Playlists tab.
        Menu menu = toolbar.getMenu();
        MenuItem itemAdd = menu.findItem(R.id.menu_add_add);
        itemAdd.setVisible(false);
        // Application context used by checkAudioStatus, the adapters, Glide and the intent built
        // in openPlayList.
        mContext = this.getApplicationContext();
        Log_E("initializeControls mContext " + mContext);
        activityResumed = true;
        initializeAudioShortcut();
        // Each tab click changes the flag and rebuilds the grid through updateAdapter, which also
        // restyles both tabs.
        recommendTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyPlaylists = false;
                updateAdapter();
            }
        });
        myPlaylistTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyPlaylists = true;
                updateAdapter();
            }
        });
        Log_E("onCreate Favorites " + getResources().getString(R.string.Favorites));
        // Favorites is inserted with id 1, and the delete popup in MyPlayListAdapter refuses id
        // "1".
        PlayList playList = new PlayList(1, getResources().getString(R.string.Favorites), "");
        myDatabase.InsertPlaylist(playList);
        isRegularSync = true;
        // Posting to the swipe layout runs the sync on the UI thread after the layout has been
        // attached, so setRefreshing(true) in callPLMasterSync takes effect.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         callPLMasterSync();
                                     }
                                 }
        );
    }

    /**
     * Styles the selected tab blue and the other grey, shows the add menu item only for My
     * Playlists, and builds a new adapter through getPlayListValues or getRecCatValues. It is
     * called after tab clicks, sync results, add, rename, delete and onRestart.
     */
    private void updateAdapter() {
        MenuItem newItem = toolbar.getMenu().findItem(R.id.menu_add_add);
        if (showMyPlaylists) {
            recommendTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            recommendTabText.setTextColor(getResources().getColor(R.color.text_blue));
            myPlaylistTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            myPlaylistTabText.setTextColor(getResources().getColor(R.color.white));
            newItem.setVisible(true);
            emptyText.setVisibility(View.GONE);
            getPlayListValues();
        } else {
            recommendTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            recommendTabText.setTextColor(getResources().getColor(R.color.white));
            myPlaylistTabLayout.setBackgroundColor(getResources().getColor(R.color.bg_grey2));
            myPlaylistTabText.setTextColor(getResources().getColor(R.color.text_blue));
            newItem.setVisible(false);
            getRecCatValues();
        }
    }

    /**
     * Any exception from creating or showing the toast is swallowed, so a toast failure never
     * stops the caller.
     */
    public void DisplayToast(String sToastText) {
        try {
            Toast.makeText(this, sToastText, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    public void Log_D(String sLogText) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + sLogText);
    }

    public void Log_E(String sLogText) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + sLogText);
    }

    /**
     * The positive button gets a null listener and is replaced through getButton after show(),
     * because getButton is only available once the dialog is shown. Clicks on the replacement
     * listener do not close the dialog by themselves, so invalid input keeps it open with a toast.
     */
    protected void showAddPlaylistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
        LayoutInflater inflater = LayoutInflater.from(PlayListActivity.this);
        View dialogView = inflater.inflate(R.layout.dialog_new_playlist, null);
        builder.setView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_new_playlist_editText_name);
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog addDialog = builder.create();
        addDialog.show();
        addDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed, so a name made only of spaces counts as empty and gets the
                // enter-name toast.
                String strName = editText.getEditableText().toString().trim();
                if (strName.length() > 0) {
                    Log_D("addDialog strName " + strName + " playListNames " + mMyPlayListNames);
                    boolean checkDuplicatePlayList = N21MobileAppInfo.checkDuplicatePlayList(strName, mMyPlayListNames);
                    // A true result is treated as the name being free. The playlist is then
                    // stored, the grid rebuilt and the dialog closed.
                    if (checkDuplicatePlayList) {
                        PlayList playList = new PlayList(strName, "");
                        long playlistId = myDatabase.InsertUpdatePlaylist(playList);
                        Log_D("addDialog new playlist id " + playlistId + " checkDuplicatePlayList bVal " + checkDuplicatePlayList);

                        updateAdapter();

                        addDialog.dismiss();
                    } else {
                        Log_D("addDialog playlistname already exists checkDuplicatePlayList bVal " + checkDuplicatePlayList);
                        DisplayToast(getResources().getString(R.string.playlist_already_exists));
                    }
                } else
                    DisplayToast(getResources().getString(R.string.playlist_enter_name));
            }
        });
    }

    /**
     * Sorts recommended playlists into categories. A playlist with a category id adds each
     * matching category once, and a playlist without one goes to the others list. A playlist whose
     * id matches no category adds nothing. Categories are sorted, an Others entry is added last
     * when needed, and the empty text is shown when no category remains.
     */
    public void getRecCatValues() {
        List allOtherRecPlayList = new ArrayList();
        ArrayList mediaCatList = new ArrayList();
        List allAvailableRecPlayList = myDatabase.getAllAvailableRecPlayList();
        Log_D("getRecCatValues allAvailableRecPlayList " + allAvailableRecPlayList.size() + " ");
        ArrayList allMediaCategoryList = myDatabase.getAllMediaCategoryList();
        Log_D("getRecCatValues mediaCatList " + allMediaCategoryList.size() + " ");
        Iterator<PlayList> it = allAvailableRecPlayList.iterator();
        while (it.hasNext()) {
            PlayList playList = it.next();
            String mediaCatId = playList.getMediaCatId();
            Log_D("getRecCatValues playList mediaCatId: " + mediaCatId + " ");
            // The nested loop checks every category for each categorised playlist, so the work
            // grows with playlists times categories.
            if (CheckValues.checkNull(mediaCatId)) {
                Iterator<MediaCategoryItem> it2 = allMediaCategoryList.iterator();
                while (it2.hasNext()) {
                    MediaCategoryItem mediaCategoryItem = it2.next();
                    Log_D("getRecCatValues mediaCategoryItem mediaCatId: " + mediaCategoryItem.getCatId() + " ");
                    if (CheckValues.checkNull(mediaCategoryItem.getCatId()) && (mediaCatId.equalsIgnoreCase(mediaCategoryItem.getCatId()))) {
                        // A category shared by several playlists is added only once; the items
                        // come from the same list, so the repeat is the same object.
                        if (!(mediaCatList.contains(mediaCategoryItem))) {
                            mediaCatList.add(mediaCategoryItem);
                        }
                    }
                }
            } else {
                allOtherRecPlayList.add(playList);
            }
        }
        Log_D("getRecCatValues allOtherRecPlayList " + allOtherRecPlayList.size() + " ");
        Log_D("getRecCatValues mediaCatListFinal " + mediaCatList.size() + " ");
        // Sorting happens before Others is added, so Others stays last even though its sort number
        // "0" would otherwise put it first.
        Collections.sort(mediaCatList, new SortBySortNumAndTitleAscending());

        // Catch-all category for recommended playlists without a media category
        MediaCategoryItem othersCategoryItem = new MediaCategoryItem();
        othersCategoryItem.setMediaCatID(-2);
        othersCategoryItem.setCatDesc("");
        othersCategoryItem.setCatTitle(getResources().getString(R.string.others));
        // "0000" is the id openRecCategory checks to mark this entry as the Others category.
        othersCategoryItem.setCatId("0000");
        othersCategoryItem.setSortNum("0");
        othersCategoryItem.setIsActive("");
        othersCategoryItem.setTopItems("");
        othersCategoryItem.setCatImgUrl("");
        othersCategoryItem.setMcLastUpdated("");
        // Others is added only when at least one recommended playlist has no category id.
        if (allOtherRecPlayList.size() > 0) mediaCatList.add(othersCategoryItem);
        Log_D("getRecCatValues mediaCatListFinal " + mediaCatList.size() + " ");

        if (mediaCatList.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_rec_playlists));
        }
        recCategoryAdapter = new RecCategoryAdapter(PlayListActivity.this, mediaCatList, allOtherRecPlayList);
        gridView.setAdapter(recCategoryAdapter);
    }

    /**
     * Returns true when the active network is connected or still connecting; otherwise, including
     * when there is no active network, it returns false.
     */
    public boolean isOnline() {
        final android.net.ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup, including the first sync, happens in initializeControls.
        super.onCreate(savedInstanceState);

        initializeControls();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_add:
                showAddPlaylistDialog();
                return true;
            default:
                return false;

        }
    }

    @Override
    public void onPLMasterSyncResponse(String mResponse, String mStatus) {
        try {
            Log_E("onPLMasterSyncResponse mStatus " + mStatus + " mResponse " + mResponse);
            dismissProgressDialog();
            // The response is checked before the status, so a null response never reaches the
            // status comparisons.
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF01")) {

                updateAdapter();
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF02")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF03")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BF05")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();
            } else {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                UserData mInAppUpdateLastCheckDate = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                myDatabase.InsertUpdateUserData(mInAppUpdateLastCheckDate);
                dismissProgressDialog();
            }
        } catch (Exception e) {
            Log_E("onNLSyncResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag before unregistering drops any broadcast still in flight. The
        // unregister must stay paired with the register in onResume, because unregistering a
        // receiver that is not registered throws.
        activityResumed = false;
        unregisterReceiver(animReceiver);
    }

    @Override
    public void onRefresh() {
        // A swipe refresh asks for a sync with an empty last sync date instead of the stored one.
        isRegularSync = false;
        callPLMasterSync();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log_E("onRestart......................... ");
        updateAdapter();
        activityResumed = true;
        checkAudioStatus(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!activityResumed) {
            Log_E("onResume activityPause " + activityResumed);
            checkAudioStatus(mContext);
        }
        if (isOnline()) {
            // The version check runs only when a network is reported.
            N21MobileAppInfo.checkLastVersionCheck(PlayListActivity.this);
        }
        activityResumed = true;
        IntentFilter animFilter = new IntentFilter();
        animFilter.addAction(PlayerConstants.ActionAnimStop);
        animFilter.addAction(PlayerConstants.ActionAnimPlay);
        animFilter.addAction(PlayerConstants.ActionAnimPause);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(animReceiver, animFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(animReceiver, animFilter);
        }
    }

    /**
     * Draws the user's playlists. It holds the activity's own mMyPlayLists and arrMediaKey lists,
     * so a row position indexes both, and the dialogs it opens rebuild the grid through
     * updateAdapter.
     */
    public class MyPlayListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private final Context mContext;
        private final List<HashMap<String, String>> _mediaItemList;
        private final List<PlayList> arrMyPlayList;

        public MyPlayListAdapter(Context context, List<PlayList> mMyPlayLists, List<HashMap<String, String>> arrMediaKey) {
            mContext = context;
            arrMyPlayList = mMyPlayLists;
            _mediaItemList = arrMediaKey;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * The dialog cannot be dismissed by tapping outside it. Confirming deletes the playlist
         * with its items and rebuilds the grid only when the database reports more than zero rows
         * deleted; otherwise it just logs.
         */
        private void deleteDialog(String strPlayId) {
            final String playListId = strPlayId;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlayListActivity.this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.delete));
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.delete_playlist_text))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Delete selected playlist and its items from database
                            long delValue = myDatabase.deletePlaylistAndItems(playListId);
                            if (delValue > 0) {
                                updateAdapter();
                            } else {
                                Log_E("PlayListActivity not deleted ");
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            alertDialogBuilder.create().show();
        }

        @Override
        public int getCount() {
            return arrMyPlayList.size();
        }

        /**
         * Returns the text after the last line allowed by maxLines, or null when the view has no
         * text or no layout yet. For example, with maxLines 2 and the second line ending at offset
         * 30 in a 45-character text, it returns the last 15 characters.
         */
        public String getEllipsisText(TextView tv) {
            if (tv != null && !TextUtils.isEmpty(tv.getText())) {
                Layout layout = tv.getLayout();
                if (layout != null) {
                    int offset = layout.getLineEnd(tv.getMaxLines() - 1);
                    final String remainingString = tv.getText().toString().substring(offset);
                    return remainingString;
                }
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return arrMyPlayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_playlist, parent, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.row_playlist_textView_name);
                holder.itemCountText = (TextView) convertView.findViewById(R.id.row_playlist_textView_itemCount);
                holder.plusImage = (ImageView) convertView.findViewById(R.id.row_playlist_imageView_plus);
                holder.maskImage = (ImageView) convertView.findViewById(R.id.row_playlist_imageView_mask);
                holder.menuImage = (ImageView) convertView.findViewById(R.id.row_playlist_imageView_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.nameText.setText(arrMyPlayList.get(position).getPlayListName());
            holder.nameText.setVisibility(View.VISIBLE);
            // The count is loaded from the stored items on each bind and shown in brackets, for
            // example "(3)".
            holder.itemCountText.setText("(" + N21MobileAppInfo.getPlayItemList(getApplicationContext(), arrMyPlayList.get(position).getPlayListId()).getPlayItemList().size() + ")");
            holder.itemCountText.setVisibility(View.VISIBLE);
            if (arrMyPlayList.get(position).getPlayListId() == AppConstants.recently_played_id) {
                // The recently played row hides its menu with INVISIBLE rather than GONE, so it
                // cannot be renamed or deleted and its layout does not shift.
                holder.menuImage.setVisibility(View.INVISIBLE);
            } else {
                holder.menuImage.setVisibility(View.VISIBLE);
            }
            holder.maskImage.setScaleType(ImageView.ScaleType.FIT_XY);
            updateThumbnail(holder.plusImage, position);
            holder.plusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayList(position);
                }
            });
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayList(position);
                }
            });
            holder.itemCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayList(position);
                }
            });
            holder.menuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(PlayListActivity.this, holder.menuImage);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.popupmenu_rename:
                                    showEditPlaylistDialog(arrMyPlayList.get(position).getPlayListName(), arrMyPlayList.get(position).getPlayListId());
                                    return true;
                                case R.id.popupmenu_delete:
                                    String strPlayId = arrMyPlayList.get(position).getPlayListId() + "";
                                    // Id 1 is the Favorites playlist inserted in
                                    // initializeControls; the popup shows a toast and never opens
                                    // the delete dialog for it.
                                    if (strPlayId.equalsIgnoreCase("1")) {
                                        Log_E("PlayListActivity strPlayId  " + strPlayId + " default playlist can't be deleted");
                                        DisplayToast(getResources().getString(R.string.cannot_remove_default_playlist));
                                        return true;
                                    }
                                    deleteDialog(strPlayId);
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.show();
                }
            });
            return convertView;
        }

        /**
         * Removes expired media from playlists and downloads before counting, so a playlist left
         * with no items after that is reported as empty instead of opened. Otherwise it opens
         * PlayListItemActivity with the installation id, the user playlist type and the playlist's
         * id and name.
         */
        protected void openPlayList(int pos) {
            myDatabase.deleteExpiredMpFromPlaylistAndDownloads();
            Log_D("PlayListActivity intentMethod name " + arrMyPlayList.get(pos).getPlayListName() + " id " + arrMyPlayList.get(pos).getPlayListId());
            int valCount = myDatabase.getUserPlayListItemCount(arrMyPlayList.get(pos).getPlayListId());
            Log_D("PlayListActivity intentMethod valCount " + valCount);
            if (valCount > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("InstallationID", mInstallationID);
                bundle.putString("PlaylistType", AppConstants.PLAYLIST_TYPE_USER);
                // mMyPlayLists is the same list object as arrMyPlayList, so pos refers to the same
                // playlist in both.
                bundle.putInt("playlistid", ((PlayList) mMyPlayLists.get(pos)).getPlayListId());
                bundle.putString("playlistname", ((PlayList) mMyPlayLists.get(pos)).getPlayListName());

                Intent intent = new Intent(mContext, PlayListItemActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else
                DisplayToast(getResources().getString(R.string.playlist_empty));
        }

        /**
         * Reuses the new-playlist layout with the edit title and the current name filled in. The
         * positive button is replaced after show() so a rejected name keeps the dialog open.
         */
        protected void showEditPlaylistDialog(final String strPlayName, final int myplaylistId) {
            Log_D("editDialog strPlayName " + strPlayName + " strPlayId " + myplaylistId);
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
            LayoutInflater inflater = LayoutInflater.from(PlayListActivity.this);
            View dialogView = inflater.inflate(R.layout.dialog_new_playlist, null);
            builder.setView(dialogView);
            TextView title = (TextView) dialogView.findViewById(R.id.dialog_new_playlist_textView_title);
            title.setText(getResources().getString(R.string.edit_Title));
            final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_new_playlist_editText_name);
            editText.setText(strPlayName);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            final AlertDialog editDialog = builder.create();
            editDialog.show();
            editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strName = editText.getEditableText().toString().trim();
                    if (strName.length() > 0) {
                        // The list is rebuilt before the duplicate check so mMyPlayListNames and
                        // mMyPlayLists match the database. This adapter's lists are the same
                        // objects the new adapter uses.
                        updateAdapter();
                        Log_D("editDialog strName " + strName + " myPlayListNames " + mMyPlayListNames);
                        // -1: new unique name, 0: name used by another playlist, otherwise name unchanged
                        int value = N21MobileAppInfo.checkDuplicatePlayList_withoutEdit(strName, mMyPlayListNames, myplaylistId + "", mMyPlayLists);
                        if (value == -1) {
                            // Storing with the existing id makes InsertUpdatePlaylist rename that
                            // playlist rather than add a new one.
                            PlayList playList = new PlayList(myplaylistId, strName, "");
                            long playlistId = myDatabase.InsertUpdatePlaylist(playList);
                            Log_D("editDialog new playlist id " + playlistId + " checkDuplicatePlayList bVal " + value);
                            updateAdapter();
                            editDialog.cancel();
                        } else if (value == 0) {
                            Log_D("editDialog playlistname already exists checkDuplicatePlayList bVal " + value);
                            DisplayToast(getResources().getString(R.string.playlist_already_exists));
                        } else {
                            editDialog.cancel();
                        }
                    } else
                        DisplayToast(getResources().getString(R.string.playlist_enter_name));
                }
            });
        }
        /**
         * Loads a thumbnail only when the row's media key map has a file extension.
         * getThumbnailUrl builds the URL from the country URL and the image URL, media key,
         * extension and last-updated fields. Glide caches the image on disk, shows the placeholder
         * while loading and scales it to fit within 500 by 500.
         */
        private void updateThumbnail(ImageView plusImage, int position) {
            if (_mediaItemList.get(position).get("file_ext") != null) {
                String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(mCounUrl, _mediaItemList.get(position).get("ml_img_url"),
                        _mediaItemList.get(position).get("media_key"),
                        _mediaItemList.get(position).get("file_ext"),
                        _mediaItemList.get(position).get("last_updated"));
                Log_D("updateThumbnail mThumbnailUrl: " + mThumbnailUrl);
                Glide.with(mContext).load(mThumbnailUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ml_landing_thumbnail)
                        .fitCenter()
                        .override(500, 500)
                        .into(plusImage);
            }
        }

        private class ViewHolder {
            ImageView maskImage;
            ImageView menuImage;
            ImageView plusImage;
            TextView itemCountText;
            TextView nameText;
        }
    }

    /**
     * Draws one row per recommended category without a menu. Tapping the image or name opens
     * RecPlayListActivity for that category.
     */
    public class RecCategoryAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private final Context mContext;
        ArrayList _categoryList;
        List playList;

        public RecCategoryAdapter(Context context, ArrayList<MediaCategoryItem> mediaCatList, List<PlayList> allOtherRecPlayList) {
            mContext = context;
            _categoryList = mediaCatList;
            playList = allOtherRecPlayList;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return _categoryList.size();
        }

        protected void openRecCategory(int pos) {
            // The extra keys must match the ones RecPlayListActivity reads.
            String IntentKeyRecCatTitle = "catTitle";
            String IntentKeyRecCatId = "catId";
            String IntentKeyIsOtherCat = "isOtherCat";

            Intent intent = new Intent(mContext, RecPlayListActivity.class);
            intent.putExtra(IntentKeyRecCatTitle, ((MediaCategoryItem) _categoryList.get(pos)).getCatTitle());
            intent.putExtra(IntentKeyRecCatId, ((MediaCategoryItem) _categoryList.get(pos)).getCatId());
            // Only the Others entry built in getRecCatValues has catId "0000", so only it gets
            // isOtherCat true; other categories do not send the extra.
            if (((MediaCategoryItem) _categoryList.get(pos)).getCatId().equalsIgnoreCase("0000")) {
                intent.putExtra(IntentKeyIsOtherCat, true);
            }
            startActivity(intent);
        }

        @Override
        public Object getItem(int position) {
            return _categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_playlist, parent, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.row_playlist_textView_name);
                holder.plusImage = (ImageView) convertView.findViewById(R.id.row_playlist_imageView_plus);
                holder.maskImage = (ImageView) convertView.findViewById(R.id.row_playlist_imageView_mask);
                holder.menuImage = (ImageView) convertView.findViewById(R.id.row_playlist_imageView_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.nameText.setText(((MediaCategoryItem) _categoryList.get(position)).getCatTitle());
            holder.nameText.setVisibility(View.VISIBLE);
            holder.maskImage.setScaleType(ImageView.ScaleType.FIT_XY);
            updateThumbnail(holder.plusImage, position);
            holder.menuImage.setVisibility(View.GONE);
            holder.plusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecCategory(position);
                }
            });
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecCategory(position);
                }
            });
            return convertView;
        }

        /**
         * Builds the URL from web_link1, the country URL, the category image path and "?ver=" plus
         * the last-updated value. For example, path "/a.png" with version "5" ends in
         * "/a.png?ver=5". A new version gives a new URL, so Glide's disk cache does not serve the
         * old image.
         */
        private void updateThumbnail(ImageView plusImage, int position) {
            Log_D("updateThumbnailRec position: " + position + " recPlaylist id" + ((MediaCategoryItem) _categoryList.get(position)).getCatImgUrl());
            String mThumbnailUrl = ApiConstants.web_link1 + mCounUrl + ((MediaCategoryItem) _categoryList.get(position)).getCatImgUrl() + "?ver=" + ((MediaCategoryItem) _categoryList.get(position)).getMcLastUpdated();
            Log_D("updateThumbnail: " + mThumbnailUrl);
            Glide.with(mContext).load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_landing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(plusImage);
        }

        private class ViewHolder {
            ImageView maskImage;
            ImageView menuImage;
            ImageView plusImage;
            TextView nameText;
        }
    }
}
