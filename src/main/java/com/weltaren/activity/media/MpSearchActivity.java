/*
 * Shows a list of media-pack search results handed over in the launching intent, after removing
 * packs whose license has run out, and keeps a floating audio shortcut in the footer in step with
 * the player. onCreate runs initializeControls, which reads the language, sync date and profile
 * from the database, applies the locale before inflating the layout, builds the list adapter and
 * sets up the shortcut. The shortcut is refreshed through checkAudioStatus on restart, on resume
 * after a pause and on click, and by a broadcast receiver that onResume registers and onPause
 * unregisters. The activityResumed flag gates that receiver and decides whether onResume re-checks
 * the audio state.
 */
package com.weltaren.activity.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.adapter.MediaPackAdapter;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MediaPackCategoryItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MpSearchActivity extends Activity {

	private static final String LOGTAG = "MpSearchActivity ";
	private static final String TAG = "N21Mobile";


    DatabaseHelper databaseHelper;

    String languageCode = "";
    String lastSyncDate = "";
    String installationId = "";


    RelativeLayout progressLayout;
    TextView titleView, noDataView;
    ListView listView;
    MediaPackAdapter adapter;
    MovableImageView shortcutImage;
    Context context;
    View footerView;


    String searchText = "";
	String counUrl = "";

	SwipeRefreshLayout swipeRefresh;

	List mediaPacks = new ArrayList();

    boolean activityResumed = false;

    /**
     * Acts only while activityResumed is true and the player is enabled. A stop action re-reads
     * the full player state, because stopping may leave the shortcut shown or hidden, while play
     * and pause switch it straight to the animated or the paused look. The filter built in
     * onResume lists only these three actions.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log_E("AnimReceiver onReceive. " + "context "+context+" activityPause "+activityResumed);

			if(activityResumed)
			{
				if(N21MobileAppInfo.playerEnabled(context)) 
				{
					if (intent.getAction().equals(PlayerConstants.ActionAnimStop)) 
					{
						Log_E("AnimReceiver onReceive. " + "context "+context+" ActionAnimStop ");
						checkAudioStatus(context);
					}
					else if (intent.getAction().equals(PlayerConstants.ActionAnimPlay)) 
					{
						Log_E("AnimReceiver onReceive. " + "context "+context+" ActionAnimPlay ");		
						displayHideAudioShortcut(true, true);
					}
					else if (intent.getAction().equals(PlayerConstants.ActionAnimPause)) 
					{
						Log_E("AnimReceiver onReceive. " + "context "+context+" ActionAnimPause ");
						displayHideAudioShortcut(true,false);
					}
				}
			}
		}
	};


    /**
     * Returns true only when the player is enabled and audio is playing; audioIsPlayOrPause then
     * picks the running animation or the pause image. The click listener uses the result to decide
     * between opening the player and hiding the footer.
     */
    private boolean checkAudioStatus(Context context)
    {
		Log_D("checkAudioStatus " );
		Log_D("checkAudioStatus position "+AppConstants.floatXPosition +" "+AppConstants.floatYPosition);

		boolean bPlaying = false;
        if(N21MobileAppInfo.playerEnabled(context))
        {	
            if(N21MobileAppInfo.audioIsPlaying(context))
            	{          
            		Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying "+true);
					if(N21MobileAppInfo.audioIsPlayOrPause(context))
						{
							displayHideAudioShortcut(true, true);
						}
					else
						{
							displayHideAudioShortcut(true, false);
						}
					bPlaying = true;
            	}
            else
            	{
            		Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying "+bPlaying);
            		displayHideAudioShortcut(false,false);
            	}
        }
        else
        	{
				Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying "+bPlaying);
			displayHideAudioShortcut(false,false);
        	}

        return bPlaying;
    }


    /**
     * A false bPlaying hides the footer whatever bPlayPause is. With true and true the image is
     * cleared and the animation-list background is started; with true and false the static pause
     * image shows and the background is removed. Any exception, such as a failed cast of the
     * background, is logged and swallowed so callers carry on.
     */
    private void displayHideAudioShortcut(boolean bPlaying, boolean bPlayPause)
    {
		Log_D("displayHideAudioShortcut bPlaying "+bPlaying);

		try
		{
			if(bPlaying)
			{
				footerView.setVisibility(View.VISIBLE);

				if(bPlayPause)
				{
					shortcutImage.setImageResource(android.R.color.transparent);
					shortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
					((AnimationDrawable)shortcutImage.getBackground()).start();
				}
				else
				{
					shortcutImage.setImageResource(R.drawable.anim_pause);
					shortcutImage.setBackgroundResource(0);
				}
			}
			else
			{
				footerView.setVisibility(View.GONE);
			}
		}
		catch(Exception Ex)
		{
			Log_E("displayHideAudioShortcut Exception "+Ex);
		}
    }


    /**
     * Needs setContentView to have run and context to be set, since it looks up views and ends
     * with checkAudioStatus. The animation is started here unconditionally, and that final check
     * corrects it to paused or hidden.
     */
    private void initializeAudioShortcut()
    {
		Log_D("initializeAudioShortcut " );

		footerView = findViewById(R.id.media_list_footerView);

		shortcutImage = (MovableImageView) footerView.findViewById(R.id.float_shortcut_imageView);

        shortcutImage.setImageResource(android.R.color.transparent);
        shortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
        ((AnimationDrawable)shortcutImage.getBackground()).start();

        shortcutImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v )
            {
                // Re-checks at click time, so a shortcut left visible after playback ended is
                // hidden instead of opening an idle player.
                boolean bPlaying = checkAudioStatus(context);

               	if(bPlaying)
                {
                    Intent audioIntent = new Intent(MpSearchActivity.this, JwAudioActivity.class);
                    audioIntent.putExtra("Shortcut", true);
                    startActivity(audioIntent);
                }
                else
                {
                    footerView.setVisibility(View.GONE);
                }
            }
        });

		checkAudioStatus(context);
    }

	/**
	 * Order matters: database reads, then the locale, then the layout, then the intent extras,
	 * views, the shortcut and finally the adapter.
	 */
	private void initializeControls()
	{
		try
		{
			databaseHelper =  new DatabaseHelper(getApplicationContext());
		}
		catch(NullPointerException Ne)
		{
			Log_E("initializeControls NullPointerException "+Ne);
		}
		
		UserData User_Data_LanguageCode 	= databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData User_Data_SyncDate 		= databaseHelper.getUserData(AppConstants.COL_VALUE_SYNC_DATE);
		
		
		Profile profile = databaseHelper.getProfile();
		// The database is closed right after the three reads, so everything later works only on
		// the returned objects.
		databaseHelper.closeDB();
		
		languageCode = User_Data_LanguageCode.getValue();
		lastSyncDate = User_Data_SyncDate.getValue();

		installationId = profile.getInstallationId();
		counUrl = 		 profile.getCounUrl();
		
		Log_D("initializeControls mLanguageCode "+languageCode + " mLastSyncDate "+lastSyncDate + " mInstallationID "+installationId+" mCounUrl "+counUrl);

        String newLanguagecode = N21MobileAppInfo.getNewLangCode(languageCode);

        Log_D("initializeControls mNewLanguageCode "+newLanguagecode);

        // A null or empty code leaves the current configuration untouched; otherwise the locale is
        // applied before setContentView so the inflated layout picks up strings in that language.
        if(newLanguagecode!=null && !newLanguagecode.equalsIgnoreCase(""))
        {
            Locale locale = new Locale(newLanguagecode);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        else
        {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_media_list);
		
		// Without extras, mediaPacks keeps its empty initial list, the size check below fails and
		// no adapter is set.
		Bundle bnd = getIntent().getExtras();
		if(bnd!=null)
		{
			searchText = bnd.getString("searchText");
			mediaPacks = (List) getIntent().getSerializableExtra("MediaPackList");
		}	
		
		Log_D("initializeControls mSearchText "+searchText +" _arrMediaPack size "+mediaPacks.size()+" "+mediaPacks);

		Toolbar toolbar = (Toolbar) findViewById(R.id.media_list_toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		progressLayout =  (RelativeLayout) findViewById(R.id.media_list_relay_progress);
		
		titleView = 	(TextView) findViewById(R.id.media_list_textView_title);

		noDataView = 	(TextView) findViewById(R.id.media_list_text_no_data);
		noDataView.setVisibility(View.GONE);

		listView = 		(ListView) findViewById(R.id.media_list_listView);



		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		// Pull-to-refresh is off because the results arrive with the intent rather than from a
		// reload.
		swipeRefresh.setEnabled(false);
		
		
		
		// context must be assigned before initializeAudioShortcut, whose checkAudioStatus call
		// uses it. Setting activityResumed here makes the first onResume skip a second status
		// check.
		context = getApplicationContext();
		Log_E("initializeControls mContext "+context);
		activityResumed = true;
		initializeAudioShortcut();

        String headerTitle = getResources().getString(R.string.search);



        titleView.setText(headerTitle);
		
		if(mediaPacks.size()>0)
		{
			List _arrMediaPackCategories = new ArrayList();

			for(int i=0;i<mediaPacks.size();i++)
			{
				MediaPackCategoryItem mediaPackCategoryItem = new MediaPackCategoryItem();
				mediaPackCategoryItem.setMediaPack((MediaPack) mediaPacks.get(i));
				_arrMediaPackCategories.add(mediaPackCategoryItem);
			}

			// Drops expired packs in place. Example: with A (-3 days), B (-1 day) and C (5 days),
			// i = 0 removes A, B slides to index 0, the decrement returns i to -1 and the loop
			// increment brings it back to 0, so B is checked and removed too, and only C remains.
			// Packs with a null or empty title are kept without any expiry check.
			for(int i=0;i<_arrMediaPackCategories.size();i++)
			{
				String installed = ((MediaPackCategoryItem) _arrMediaPackCategories.get(i)).getMediaPack().getMpTitle();

				if (installed != null && installed.length() > 0)
				{

					//check for license expiry
					String mpLicExpiry = ((MediaPackCategoryItem) _arrMediaPackCategories.get(i)).getMediaPack().getMpLicExpiry();
					Log_D("Remove the expired pack from mypacksmMpLicExpiry: " + mpLicExpiry);
					if(CheckValues.checkNull(mpLicExpiry))
					{
						// Any value other than -100000 is compared with zero: negative removes the
						// pack, zero or more keeps it.
						long mDaysCount = N21MobileAppInfo.getAccountExpiryDate(mpLicExpiry);
						Log_D("Remove the expired pack from mypacksmDaysCount: " + mDaysCount);
						if(mDaysCount != -100000)
						{
							if(mDaysCount < 0 )
							{
								Log_D("updateViews position " + " mDaysCount: " + mDaysCount + " is expired and mPackId is: " + ((MediaPackCategoryItem) _arrMediaPackCategories.get(i)).getMediaPack().getMPackId());
								_arrMediaPackCategories.remove(i);
								// the next item has moved into position i
								i--;
							}

						}
					}
				}
			}



            // Receives the list after filtering, along with the profile values, the progress
            // layout, the search text and the header title.
            adapter = new MediaPackAdapter(this, _arrMediaPackCategories, installationId, counUrl, progressLayout, true, searchText, false, headerTitle);

			listView.setAdapter(adapter);
		}



	}
	
	/**
	 * Uses the application context, and any exception while showing the toast is ignored.
	 */
	public void DisplayToast(String str)
	{
		try
		{
			Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
		}
		catch(Exception Ex)
		{
			
		}
	}

    /**
     * Every message goes out under TAG with LOGTAG in front, so this screen's lines can be
     * filtered.
     */
    public void Log_D(String str)
    {
    	N21MobileAppInfo.N21Log_D(TAG, LOGTAG + str);
    }
	
	public void Log_E(String str)
    {
    	N21MobileAppInfo.N21Log_E(TAG, LOGTAG + str);
    }
	
	/**
	 * Returns true when there is an active network that is connected or connecting; no active
	 * network gives false.
	 */
	public boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initializeControls();
	}

    @Override
    protected void onPause() 
    {
		super.onPause();
		// Clearing the flag makes the receiver ignore broadcasts from here on, and unregistering
		// balances the registration that each onResume makes.
		activityResumed = false;
		unregisterReceiver(animReceiver);
    }


    @Override
	protected void onRestart() 
    {
        super.onRestart();
        Log_E("onRestart......................... ");
        // The flag is set before the check, so the onResume that follows skips a second check.
        activityResumed = true;
		checkAudioStatus(context);    
    }


    @Override
    protected void onResume() 
    {
        super.onResume();
		// Reached with the flag false after a pause without a stop, where onRestart did not run.
		// After a stop, onRestart has already checked and set the flag, so this is skipped.
		if(!activityResumed)
			{
				Log_E("onResume activityPause "+activityResumed);
				checkAudioStatus(context);
			}


        activityResumed = true;

        IntentFilter animFilter = new IntentFilter();
        animFilter.addAction(PlayerConstants.ActionAnimStop);
        animFilter.addAction(PlayerConstants.ActionAnimPlay);
        animFilter.addAction(PlayerConstants.ActionAnimPause);

        // On API 33 and later a dynamically registered receiver must declare whether it is
        // exported; this one is registered as not exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        	{
        		registerReceiver(animReceiver, animFilter, Context.RECEIVER_NOT_EXPORTED);
			}
        else
			{
				registerReceiver(animReceiver, animFilter); 
			}
    }
}
