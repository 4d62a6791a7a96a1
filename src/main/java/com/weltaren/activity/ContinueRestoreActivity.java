/*
 * Shows a list of restorable downloads read from the database, and lets the user download each
 * item again. For each row, the item id is matched against the saved downloads of three categories
 * to show a tick, and against the shared download queue in DownloadConstants to animate items that
 * DownloadService is still fetching. Tapping the download icon sets canDownload to false and opens
 * a confirmation dialog. PDFs go through an SSO sign request. Other media either reuse a file
 * already recorded for the same media key or request a signed URL. The new entry is then appended
 * to the queue and the service is started. A Timer polls the shared queue state once a second and
 * posts list refreshes to the main thread, and a broadcast receiver keeps a floating audio
 * shortcut in step with the player.
 */
package com.weltaren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.MovableImageView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.AppFolders;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinueRestoreActivity extends Activity
{
	/**
	 * Static, so it is shared by every instance of this activity. Null means no polling is
	 * running; startTimer creates it, and both the timer task and onPause cancel it and set it
	 * back to null.
	 */
	static Timer timer;
	private static final String TAG_TIMER = "timer"; 
	
	/**
	 * Prefixed to every message by Log_D and Log_E, while TAG is the tag those wrappers pass to
	 * the logger.
	 */
	private static final String	LOGTAG				= "ContinueRestoreActivity ";
	private static final String	TAG					= "N21Mobile";
	
	RelativeLayout progressLayout;
	ListView listView;
	
    ContinueAdapter adapter;
	
    DatabaseHelper databaseHelper;
    Context appContext;
    
    View audioShortcutView;
	MovableImageView audioShortcutImage;
	
	/**
	 * Created while the activity is constructed, so it is bound to the main looper; the timer
	 * thread posts list refreshes through it so that view work runs on the UI thread.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Filled from the database in initializeControls: counUrl is used to build thumbnail URLs, and
	 * installationId is sent with both the sign and the signed-URL requests.
	 */
	String languageCode="", installationId="", counUrl="";
	
	/**
	 * Rows from getAllDownloadsRestore, each a map of string fields. Each new adapter keeps this
	 * same list object, so rows the adapter replaces with set() change this list too.
	 */
	ArrayList  continueList = new ArrayList();
	
	/**
	 * Three pairs of parallel lists, one pair per download category. An id and its Downloads
	 * record sit at the same index, so updateDownloadsML and its siblings find an index in the id
	 * list and read the record at that index. getDownloads replaces all six.
	 */
	ArrayList mediaLibDownloads=new ArrayList();
	ArrayList mediaLibIds=new ArrayList();
	ArrayList cepDownloads=new ArrayList();
	ArrayList cepIds=new ArrayList();
	ArrayList memCepDownloads=new ArrayList();
	ArrayList memCepIds=new ArrayList();
	
	/**
	 * canDownload is cleared while a confirmation dialog or sign request is open, which keeps a
	 * second tap from starting another one. It is set back when the dialog is cancelled or the
	 * reply has been handled. downloadServiceRunning is refreshed on each row bind.
	 */
	boolean canDownload=true, downloadServiceRunning= false;
	
	/**
	 * Parallel lists of the rows seen downloading. downloadingIds holds the item id, and
	 * downloadingMaps holds a map with id, status and cancel flags at the same index. The timer
	 * sets status to "true" once a completion has been seen, and sets cancel to "true" before
	 * removing a cancelled entry.
	 */
	ArrayList downloadingMaps = new ArrayList();
	ArrayList downloadingIds = new ArrayList();
	

	
	/**
	 * Reloads the saved-download lists and rebuilds the adapter so that ticks and icons match the
	 * current state. A NullPointerException from either step is dropped, which skips that refresh.
	 */
	final Runnable updateListRunnable = new Runnable() 
	{
	    public void run() 
	    {
	    	try
	        {
	        	getDownloads();
	    		UpdateAdapterList();
	        } 
	        catch (NullPointerException e) 
	        {
	        }
	    }
	};
	
	/**
	 * Safe to call from the timer thread because the work is posted to the main-thread handler.
	 */
	private void UpdateUIList() 
	{
		handler.post(updateListRunnable);
	}
	
	/**
	 * Same work as updateListRunnable; it is posted only by the timer task at the moment it stops
	 * itself.
	 */
	final Runnable updateListLastRunnable = new Runnable() 
	{
	    public void run() 
	    {
	    	try
	        {
	        	getDownloads();
	    		UpdateAdapterList();
	        } 
	        catch (NullPointerException e) 
	        {
	        }
	    }
	};
	
	private void UpdateUIListLast() 
	{
		handler.post(updateListLastRunnable);
	}
    
    /**
     * True between onResume or onRestart and onPause. It gates the broadcast receiver, and
     * onResume uses it to tell whether it still has to re-check the audio state.
     */
    boolean activityResumed = false;
    // Set in onPause when it stopped the polling timer, so onResume starts it again.
    boolean timerPaused = false;
    /**
     * Registered in onResume and unregistered in onPause. It does nothing unless the screen is
     * resumed and the player is enabled. A stop action re-reads the real player state, play shows
     * the animated shortcut, and pause shows the pause image.
     */
    BroadcastReceiver animReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) 
		{ 
			Log_E("AnimReceiver onReceive. context " + context+ " activityPause " + activityResumed);
			if (activityResumed && N21MobileAppInfo.playerEnabled(context))
			{
				if(intent.getAction().equals(PlayerConstants.ActionAnimStop))
				{
					Log_E("AnimReceiver onReceive. context " + context+ " ActionAnimStop ");
					checkAudioStatus(context);
				}
				else if(intent.getAction().equals(PlayerConstants.ActionAnimPlay))
				{
					Log_E("AnimReceiver onReceive. context " + context+ " ActionAnimPlay ");
					displayHideAudioShortcut(true, true);
				}
				else if(intent.getAction().equals(PlayerConstants.ActionAnimPause))
				{
					Log_E("AnimReceiver onReceive. context " + context+ " ActionAnimPause ");
					displayHideAudioShortcut(true, false);
				}
			}
		}
	};
	
	/**
	 * Returns true only when the player is enabled and audio is playing, and updates the shortcut
	 * to match. A playing or paused track shows the view, with the animation when
	 * audioIsPlayOrPause is true and the pause image otherwise; any other state hides it. The
	 * shortcut's click handler uses the return value to decide between opening the player and
	 * hiding itself.
	 */
	private boolean checkAudioStatus(Context context)
	{
		Log_D("checkAudioStatus " );
		Log_D("checkAudioStatus position " + AppConstants.floatXPosition + " " + AppConstants.floatYPosition );
		
		boolean bPlaying = false;
		if(N21MobileAppInfo.playerEnabled(context))
		{	
			if(N21MobileAppInfo.audioIsPlaying(context))
			{
				bPlaying = true;
				Log_D("checkAudioStatus if N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying );
				if(N21MobileAppInfo.audioIsPlayOrPause(context))
				{
					displayHideAudioShortcut(true, true);
				}
				else
				{
					displayHideAudioShortcut(true, false);
				}
			
			}
			else
			{
				bPlaying = false;
				Log_D("checkAudioStatus else N21MobileAppInfo.audioIsPlaying bPlaying " + bPlaying );
				displayHideAudioShortcut(false, false);
			}
			
			
		}
		else
		{
			bPlaying = false;
			Log_D("checkAudioStatus else N21MobileAppInfo.playerEnabled bPlaying " + bPlaying );
			displayHideAudioShortcut(false, false);
		}
		return bPlaying;
	}
	
	/**
	 * The first flag decides visibility, and the second picks the animated background or the
	 * static pause image. Any exception is logged and the view keeps whatever state it had.
	 */
	private void displayHideAudioShortcut(boolean bPlaying,boolean bPlayOrPause)
	{
		Log_D("displayHideAudioShortcut bPlaying " + bPlaying );
		try
		{
			if(bPlaying)
			{
				audioShortcutView.setVisibility(View.VISIBLE);
				if(bPlayOrPause)
				{
					// The image is cleared so the animated background is not covered. The pause
					// branch removes the background again with resource 0, so only one of the two
					// shows at a time.
					audioShortcutImage.setImageResource(android.R.color.transparent);
					audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
					AnimationDrawable frameAnimation = (AnimationDrawable) audioShortcutImage.getBackground();
					frameAnimation.start();
				}
				else
				{
					audioShortcutImage.setImageResource(R.drawable.anim_pause);
					audioShortcutImage.setBackgroundResource(0);
				}
			}
			else
			{
				audioShortcutView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			Log_E("displayHideAudioShortcut Exception " + e);
		}
	}
	
	public void DisplayToast(String strMessage) 
	{
		try
		{
			// Uses the application context, and any exception while showing the toast is ignored.
			Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {}
	}
	
	/**
	 * Reports true when there is an active network that is connected or connecting. A null active
	 * network returns false.
	 */
	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Binds the rows of continueList to row_media_list views. Binding can replace a row's map and
	 * can register the row for download polling, so the adapter does more than draw.
	 */
	private class ContinueAdapter extends BaseAdapter
	{
		private ArrayList<HashMap<String, String>> _arrContinueList = new ArrayList<HashMap<String, String>>();
		private LayoutInflater inflater = null;
		Context context;
		
	    public ContinueAdapter(Context context, ArrayList<HashMap<String, String>> arrList)
	    {
	        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.context = context;
	        this._arrContinueList = arrList;
	    }
	    
		@Override
		public int getCount()
		{
			return _arrContinueList.size();
		}

		/**
		 * Returns the position itself, not the row map; getItemId does the same.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Holds the looked-up child views. It is stored as the row's tag, so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder
	    {
	    	RelativeLayout descRelay, itemRelay, whiteRelay, creditsRelay, menuRelay;
	    	TextView titleText, authorText, creditsText, freeText, durationText, descText, spaceBottomText;
	    	ImageView newImage, mediaImage, playImage, mediaFlagImage, playlistImage, downloadImage, tickImage;
	    }
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View vi = convertView;
	        ViewHolder holder;
	        
	        if (convertView == null)
	        {
	            vi = inflater.inflate(R.layout.row_media_list, parent, false);
	                
	            holder = new ViewHolder();
	            holder.descRelay = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_desc);
	            holder.descText = (TextView) vi.findViewById(R.id.row_medialist_textView_desc);
	            
	            holder.itemRelay = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay);
	            holder.whiteRelay = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_white);
	            
	            holder.creditsRelay = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_credits);
	            holder.menuRelay = (RelativeLayout) vi.findViewById(R.id.row_medialist_relay_menu);
	            
	            holder.titleText = (TextView) vi.findViewById(R.id.row_medialist_textView_Title);
	            holder.authorText = (TextView) vi.findViewById(R.id.row_medialist_textView_author);
	            holder.creditsText = (TextView) vi.findViewById(R.id.row_medialist_textView_credits);
	            holder.freeText = (TextView) vi.findViewById(R.id.row_medialist_textView_free);
	            holder.durationText = (TextView) vi.findViewById(R.id.row_medialist_textView_duration);
	            holder.spaceBottomText = (TextView) vi.findViewById(R.id.row_medialist_textView_space_bottom);
	            
	            holder.newImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_new);
	            holder.mediaImage = (ImageView) vi.findViewById(R.id.row_medialist_imagevMedia);
	            holder.playImage = (ImageView) vi.findViewById(R.id.row_medialist_imagePlay);
	            holder.mediaFlagImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_media_flag);
	            holder.playlistImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_playlist);
	            holder.downloadImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_download);
	            holder.tickImage = (ImageView) vi.findViewById(R.id.row_medialist_imageView_tick);
	            
	            vi.setTag(holder);
	        } 
	        else
	            holder = (ViewHolder) vi.getTag();
	       
	        
	        
	        // Only the last row shows the bottom spacer; with 5 rows, position 4 gets it.
	        if(position == (_arrContinueList.size()-1))
	        {
	        	holder.spaceBottomText.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	holder.spaceBottomText.setVisibility(View.GONE);
	        }
	        
	        // Used as the key both for saved downloads and for the service queue in downCepIdList.
	        final String mDownItemId = _arrContinueList.get(position).get("download_item_id");
			
			// These three views are set the same way for every row and are not taken from the row
			// data.
			holder.menuRelay.setVisibility(View.VISIBLE);
			holder.creditsText.setVisibility(View.GONE);
			holder.playImage.setVisibility(View.GONE);
			
			updateViews(_arrContinueList.get(position), holder.titleText, holder.freeText, holder.authorText, holder.durationText, holder.mediaFlagImage, holder.newImage, holder.playlistImage, position);
			updateThumbnail(holder.mediaImage, position);
			
			// Runs before updateDownloading: this call sets the visibility of the tick and the
			// download icon, and updateDownloading then only swaps the download icon's image and
			// background for the animation.
			updateDownloads(mDownItemId, position, holder.downloadImage, holder.tickImage);
			updateDownloading(mDownItemId, position, holder.downloadImage);
			
			// The listener captures the position, so a click acts on whichever row is at that
			// index in the list at click time.
			holder.downloadImage.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					downloadClick(position);
				}
			});
			
			holder.authorText.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View v)
		        {
		        	try
		        	{
		        		// Builds the author bio link from the API constants, the profile's country
		        		// URL and the row's bio_id, and opens it with ACTION_VIEW. Rows with an
		        		// empty bio_id do nothing. Any exception, such as having no activity that
		        		// handles the URL, is logged.
		        		String mAuthorBioId=_arrContinueList.get(position).get("bio_id").trim();
		    			if(mAuthorBioId!= null && mAuthorBioId.length()>0)
		    			{
		    		    	String mCounUrl = databaseHelper.getProfile().getCounUrl();
		    		    	Log_D("tvNewRegister mCounUrl " + mCounUrl );
		    		    	String mBioIdUrl = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" + ApiConstants.web_P1 + mAuthorBioId;
		    				Log_D("tvAuthor url " + mBioIdUrl );
		    				Uri uri = Uri.parse(mBioIdUrl);
		    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    				startActivity(intent);
		    			}
		        	}
		        	catch (Exception e) 
		        	{
						Log_E("Exception textvRegister onClick " + e );
					}
		        }
		    });
			
			return vi;
		}
		
		/**
		 * Fills the title, duration, author, type flag and the free and new badges from one row
		 * map. The position is used only in the log message.
		 */
		private void updateViews(HashMap<String, String> hMap, TextView titleTV, TextView freeTV, TextView authorTV, TextView durationTV, ImageView flagTV, ImageView newTV, ImageView playlistTV, int position)
		{
			titleTV.setText(hMap.get("item_title"));
			durationTV.setText(hMap.get("duration"));
			
			final String mFileExt = hMap.get("file_ext");
			String mCredits = hMap.get("credits");
			Log_D("updateViews position " + position + " hMap " + hMap);
			
			// The name is underlined so it reads as a link; the click handler for it is attached
			// in getView.
			if(hMap.get("bio_name")!=null && hMap.get("bio_name").length()>0)
			{
				SpannableString ss = new SpannableString(hMap.get("bio_name"));
				ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
				authorTV.setText(ss);
			}
			
			flagTV.setClickable(true);
			flagTV.setFocusable(true);
			// The flag is made clickable and focusable, and this delegate then removes the click
			// action and the clickable state from accessibility info, so a screen reader does not
			// offer it as a button.
			ViewCompat.setAccessibilityDelegate(flagTV, new AccessibilityDelegateCompat(){
	            @Override
	            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
	            {
	                super.onInitializeAccessibilityNodeInfo(host, info);
	                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
	                info.setClickable(false);
	            }
	        });
			// The extension is compared ignoring case: ".mp4" gives the video flag and ".mp3" the
			// audio flag, and any other extension gives the PDF flag.
			if(mFileExt.equalsIgnoreCase(".mp4") || mFileExt.equalsIgnoreCase(".MP4"))
			{
				flagTV.setImageResource(R.drawable.list_flag_video);
				flagTV.setContentDescription(getResources().getString(R.string.video));
			}
			else if(mFileExt.equalsIgnoreCase(".mp3") || mFileExt.equalsIgnoreCase(".MP3"))
			{
				flagTV.setImageResource(R.drawable.list_flag_audio);
				flagTV.setContentDescription(getResources().getString(R.string.audio));
			}
			else
			{
				flagTV.setImageResource(R.drawable.list_flag_pdf);
				flagTV.setContentDescription(getResources().getString(R.string.pdf));
			}
				
			//Playlist
				
			playlistTV.setVisibility(View.GONE);
			// Only media-library rows can show the free and new badges. Free is shown when bought
			// is not "Y" and credits is exactly "0"; for example, bought "N" with credits "0"
			// shows it, while credits "2" hides it.
			if (hMap.get("download_category").equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib))
			{
				String mBought = hMap.get("bought");
				if(mBought!=null && mBought.equalsIgnoreCase("Y"))
				{
					freeTV.setVisibility(View.GONE);
				}
				else
				{
					if(mCredits!= null && mCredits.equalsIgnoreCase("0"))
					{
						freeTV.setVisibility(View.VISIBLE);
					}
					else
					{
						freeTV.setVisibility(View.GONE);
					}
				}

				// The new badge needs a non-empty date_created that is not the text "null", and
				// fewer than 16 days since that date. For example, 10 days ago gives 10 and shows
				// the badge, and 20 days gives 20 and hides it. A date of today or later makes
				// dateDifference return -1, which is below 16, so the badge is shown.
				if(hMap.get("date_created")!=null && hMap.get("date_created").length()>0 && !hMap.get("date_created").equalsIgnoreCase("null"))
				{
					long diff = dateDifference(hMap.get("date_created"));
					if(diff<16)
					{
						newTV.setVisibility(View.VISIBLE);
						ViewCompat.setAccessibilityDelegate(newTV, new AccessibilityDelegateCompat()
						{
							@Override
							public void onInitializeAccessibilityNodeInfo(View host,
																		  AccessibilityNodeInfoCompat info)
							{
								super.onInitializeAccessibilityNodeInfo(host, info);
								info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
								info.setClickable(false);
							}
						});
					}
					else
					{
						newTV.setVisibility(View.GONE);
					}
				}
				else
				{
					newTV.setVisibility(View.GONE);
				}
			}
			else
			{
				freeTV.setVisibility(View.GONE);
				newTV.setVisibility(View.GONE);	
			}
		}
		
		/**
		 * N21MobileAppInfo builds the thumbnail URL from the country URL and the row's image URL,
		 * media key, extension and last_updated. Glide loads it into the row with the placeholder,
		 * scales it to fit within 500 by 500, and DiskCacheStrategy.ALL keeps both the fetched and
		 * the resized image on disk.
		 */
		private void updateThumbnail(ImageView mediaImage, int currentDownPos)
		{
			String mThumbnailUrl = N21MobileAppInfo.getThumbnailUrl(counUrl, _arrContinueList.get(currentDownPos).get("ml_img_url"), _arrContinueList.get(currentDownPos).get("media_key"), _arrContinueList.get(currentDownPos).get("file_ext"), _arrContinueList.get(currentDownPos).get("last_updated"));
			String mThumbnailWidth = "500";
			String mThumbnailHeight = "500";
			
			Glide.with(context)
                    .load(mThumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
   					.override(Integer.valueOf(mThumbnailWidth), Integer.valueOf(mThumbnailHeight))
                    .into(mediaImage);
		}
		
		/**
		 * Returns the whole days from the given date to today, or -1. The part before "T" is split
		 * on "-" and rebuilt as yyyy-MM-dd, so any time of day is dropped. Today is parsed through
		 * the same format, which puts both dates at midnight. A gap of 259200000 ms divides by
		 * 86400000 to give 3.
		 */
		private long dateDifference(String sDate) 
		{
			long result=-1;
			try
			{
				String expDateArr[] = sDate.split("T");
				String expDateArrVal[] = expDateArr[0].split("-");
				Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal );
				
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Month from Calendar is zero-based, hence the + 1.
				Date date1 = dateFormat.parse(year + "-" + (month + 1) + "-" + day);
				Date date2 = dateFormat.parse(expDateArrVal[0] + "-"+expDateArrVal[1] + "-" + expDateArrVal[2]);
				
				// Only a date strictly before today produces a count. Today or a later date leaves
				// result at -1, and so does a ParseException.
				if (date1.after(date2))
				{
					long diff = date1.getTime() - date2.getTime();
					result = (diff / (1000 * 60 * 60 * 24));
				} 
				
			} 
			catch (ParseException e) 
			{
				Log_E("dateDifference ParseException " + e);
				
			}
			return result;
		}
		
		/**
		 * Dispatches on the row's download category to the matching saved-download lists. A
		 * category matching none of the three leaves both icons as they were.
		 */
		private void updateDownloads(String mDownItemId, int currentPos, ImageView downloadImage, ImageView imageTickView)
		 {
			String mDownCategory = _arrContinueList.get(currentPos).get("download_category");
			String mItemTitle = _arrContinueList.get(currentPos).get("item_title");
			
			Log_D("updateDownloads mDownCategory--> " + mDownCategory + " mItemTitle--> " + mItemTitle  + " mDownItemId--> " + mDownItemId );
			
			if(mDownCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib))
			{
				updateDownloadsML(mDownItemId, currentPos, downloadImage, imageTickView);
			}
			else if(mDownCategory.equalsIgnoreCase(DownloadConstants.DownCategory_CEP))
			{
				updateDownloadsCep(mDownItemId, currentPos, downloadImage, imageTickView);
			}
			else if(mDownCategory.equalsIgnoreCase(DownloadConstants.DownCategory_MEMCEP))
			{
				updateDownloadsMemCep(mDownItemId, currentPos, downloadImage, imageTickView);
			}
		 }
		 
		 /**
		  * Looks the item id up in the media-library ids. On a match, it builds the local file
		  * path from the media folder and the Downloads record at the same index. It copies the
		  * row's fields into a new map with that path added under DownFilePath, and puts the map
		  * back at the row's position, which also changes continueList. The tick is then shown and
		  * the download icon hidden. With no match, or no ids at all, the download icon is shown
		  * and the tick hidden.
		  */
		 private void updateDownloadsML(String mItemIdTemp, int currentPos, ImageView imgDownload, ImageView imgTick)
		 {
			 if(mediaLibIds.size()>0) 
			 {
				 int temp = mediaLibIds.indexOf(mItemIdTemp);
				 if(temp != -1) 
				 {
					 Log_E(LOGTAG + "updateDownloadsML matched on downloads array at position " + temp + " and at restore array position is " + currentPos + " value " + (String)mediaLibIds.get(temp) + " mItemIdTemp " + mItemIdTemp);
					File dir = AppFolders.getMediaFolder(context);
					// For example, a media folder of /m and a download path of a.mp3 give
					// /m/a.mp3.
					String mMediaFilePath = dir.toString() + "/" + ((Downloads)mediaLibDownloads.get(temp)).getDownloadPath();
					 Log.i(TAG, LOGTAG + "updateDownloadsML mMediaFilePath  " + mMediaFilePath );
					 
					 HashMap<String, String> map = new HashMap<String, String>();

					 map.put("download_id", _arrContinueList.get(currentPos).get("download_id"));
					 map.put("download_item_id", _arrContinueList.get(currentPos).get("download_item_id"));
					 map.put("download_category", _arrContinueList.get(currentPos).get("download_category"));
					 map.put("download_path", _arrContinueList.get(currentPos).get("download_path"));
					 map.put("date_added", _arrContinueList.get(currentPos).get("date_added"));
					 map.put("download_status", _arrContinueList.get(currentPos).get("download_status"));
					 map.put("media_key", _arrContinueList.get(currentPos).get("media_key"));
					 map.put("file_ext", _arrContinueList.get(currentPos).get("file_ext"));
					 map.put("media_cat_id", _arrContinueList.get(currentPos).get("media_cat_id"));
					 map.put("item_title", _arrContinueList.get(currentPos).get("item_title"));
					 map.put("media_uuid", _arrContinueList.get(currentPos).get("media_uuid"));
					 map.put("bio_id", _arrContinueList.get(currentPos).get("bio_id"));
					 map.put("bio_name", _arrContinueList.get(currentPos).get("bio_name"));
					 map.put("ml_img_url", _arrContinueList.get(currentPos).get("ml_img_url"));
					 map.put("last_updated", _arrContinueList.get(currentPos).get("last_updated"));
					 map.put("date_created", _arrContinueList.get(currentPos).get("date_created"));
					 map.put("duration", _arrContinueList.get(currentPos).get("duration"));
					 map.put("credits", _arrContinueList.get(currentPos).get("credits"));
					 map.put("bought", _arrContinueList.get(currentPos).get("bought"));
					 
					 // The only key added to the copied row; the other keys are copied from the
					 // old map.
					 map.put(AppConstants.DownFilePath, mMediaFilePath);
					 
					 // finally lets update actual list with updated map
					 _arrContinueList.set(currentPos, map);
					 Log.i(TAG, LOGTAG + "updateDownloadsML match and updated arrlist value " + String.valueOf(_arrContinueList.get(currentPos)));
					 
					
					 imgTick.setVisibility(View.VISIBLE);
					 // The tick is decorative, so its click action is removed from accessibility
					 // info in the same way as the flag's.
					 ViewCompat.setAccessibilityDelegate(imgTick, new AccessibilityDelegateCompat(){
				            @Override
				            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
				            {
				                super.onInitializeAccessibilityNodeInfo(host, info);
				                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				                info.setClickable(false);
				            }
				        });
					 // INVISIBLE rather than GONE keeps the icon's space, so the row layout does
					 // not shift when the tick appears.
					 imgDownload.setVisibility(View.INVISIBLE);
				 }
				 else
				 {
					 imgTick.setVisibility(View.INVISIBLE);
					 imgDownload.setVisibility(View.VISIBLE);
				 }
			 }
			 else
			 {
				 imgTick.setVisibility(View.INVISIBLE);
				 imgDownload.setVisibility(View.VISIBLE);
			 }
		 }
		 
		 /**
		  * Same steps as updateDownloadsML, using the CEP id and download lists.
		  */
		 private void updateDownloadsCep(String mItemIdTemp, int currentPos, ImageView imgDownload, ImageView imgTick)
		 {
			 if(cepIds.size()>0)
			 {
				 int temp = cepIds.indexOf(mItemIdTemp);
				 if(temp != -1)
				 {
					 
					 Log_E(LOGTAG + "updateDownloadsCep on downloads array at position " + temp + " and at restore array position is " + currentPos + " value " + cepIds.get(temp) + " mItemIdTemp " + mItemIdTemp);
					File dir = AppFolders.getMediaFolder(context);
					String mMediaFilePath = dir.toString() + "/" + ((Downloads)cepDownloads.get(temp)).getDownloadPath();
					 
					 Log.i(TAG, LOGTAG + "updateDownloadsCep mMediaFilePath  " + mMediaFilePath );
					 // Built field by field, in the same way as the media-library branch, before
					 // the row is replaced.
					 HashMap<String, String> map = new HashMap<String, String>();

					 map.put("download_id", _arrContinueList.get(currentPos).get("download_id"));
					 map.put("download_item_id", _arrContinueList.get(currentPos).get("download_item_id"));
					 map.put("download_category", _arrContinueList.get(currentPos).get("download_category"));
					 map.put("download_path", _arrContinueList.get(currentPos).get("download_path"));
					 map.put("date_added", _arrContinueList.get(currentPos).get("date_added"));
					 map.put("download_status", _arrContinueList.get(currentPos).get("download_status"));
					 map.put("media_key", _arrContinueList.get(currentPos).get("media_key"));
					 map.put("file_ext", _arrContinueList.get(currentPos).get("file_ext"));
					 map.put("media_cat_id", _arrContinueList.get(currentPos).get("media_cat_id"));
					 map.put("item_title", _arrContinueList.get(currentPos).get("item_title"));
					 map.put("media_uuid", _arrContinueList.get(currentPos).get("media_uuid"));
					 map.put("bio_id", _arrContinueList.get(currentPos).get("bio_id"));
					 map.put("bio_name", _arrContinueList.get(currentPos).get("bio_name"));
					 map.put("ml_img_url", _arrContinueList.get(currentPos).get("ml_img_url"));
					 map.put("date_created", _arrContinueList.get(currentPos).get("date_created"));
					 map.put("duration", _arrContinueList.get(currentPos).get("duration"));
					 map.put("credits", _arrContinueList.get(currentPos).get("credits"));
					 map.put("bought", _arrContinueList.get(currentPos).get("bought"));
					 
					 map.put(AppConstants.DownFilePath, mMediaFilePath);
					 
					 // finally lets update actual list with updated map
					 _arrContinueList.set(currentPos, map);
					 
					 Log.i(TAG, LOGTAG + "updateDownloadsCep match and updated arrlist value " + String.valueOf(_arrContinueList.get(currentPos)));
					 imgTick.setVisibility(View.VISIBLE);
					 ViewCompat.setAccessibilityDelegate(imgTick, new AccessibilityDelegateCompat(){
				            @Override
				            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
				            {
				                super.onInitializeAccessibilityNodeInfo(host, info);
				                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				                info.setClickable(false);
				            }
				        });
					 imgDownload.setVisibility(View.INVISIBLE);
					
				 }
				 else
				 {
					 imgTick.setVisibility(View.INVISIBLE);
					 imgDownload.setVisibility(View.VISIBLE);
				 }
			 }
			 else
			 {
				 imgTick.setVisibility(View.INVISIBLE);
				 imgDownload.setVisibility(View.VISIBLE);
			 }
		 }
		 
		 /**
		  * Same steps as updateDownloadsML, using the MEMCEP id and download lists.
		  */
		 private void updateDownloadsMemCep(String mItemIdTemp, int currentPos, ImageView imgDownload, ImageView imgTick)
		 {
			 if(memCepIds.size()>0)
			 {
				 int temp = memCepIds.indexOf(mItemIdTemp);
				 if(temp != -1)
				 {
					 
					 
					 Log_E(LOGTAG + "updateDownloadsMemCep on downloads array at position " + temp + " and at restore array position is " + currentPos + " value " + memCepIds.get(temp) + " mItemIdTemp " + mItemIdTemp);
					File dir = AppFolders.getMediaFolder(context);
					String mMediaFilePath = dir.toString() + "/" + ((Downloads)memCepDownloads.get(temp)).getDownloadPath();
					 Log.i(TAG, LOGTAG + "updateDownloadsMemCep mMediaFilePath  " + mMediaFilePath );
					 HashMap<String, String> map = new HashMap<String, String>();

					 map.put("download_id", _arrContinueList.get(currentPos).get("download_id"));
					 map.put("download_item_id", _arrContinueList.get(currentPos).get("download_item_id"));
					 map.put("download_category", _arrContinueList.get(currentPos).get("download_category"));
					 map.put("download_path", _arrContinueList.get(currentPos).get("download_path"));
					 map.put("date_added", _arrContinueList.get(currentPos).get("date_added"));
					 map.put("download_status", _arrContinueList.get(currentPos).get("download_status"));
					 map.put("media_key", _arrContinueList.get(currentPos).get("media_key"));
					 map.put("file_ext", _arrContinueList.get(currentPos).get("file_ext"));
					 map.put("media_cat_id", _arrContinueList.get(currentPos).get("media_cat_id"));
					 map.put("item_title", _arrContinueList.get(currentPos).get("item_title"));
					 map.put("media_uuid", _arrContinueList.get(currentPos).get("media_uuid"));
					 map.put("bio_id", _arrContinueList.get(currentPos).get("bio_id"));
					 map.put("bio_name", _arrContinueList.get(currentPos).get("bio_name"));
					 map.put("ml_img_url", _arrContinueList.get(currentPos).get("ml_img_url"));
					 map.put("date_created", _arrContinueList.get(currentPos).get("date_created"));
					 map.put("duration", _arrContinueList.get(currentPos).get("duration"));
					 map.put("credits", _arrContinueList.get(currentPos).get("credits"));
					 map.put("bought", _arrContinueList.get(currentPos).get("bought"));
					 
					 map.put(AppConstants.DownFilePath, mMediaFilePath);
					 
					// finally lets update actual list with updated map
					 _arrContinueList.set(currentPos, map);
					 
					 
					 Log.i(TAG, LOGTAG + "updateDownloadsMemCep match and updated arrlist value " + String.valueOf(_arrContinueList.get(currentPos)));
					 imgTick.setVisibility(View.VISIBLE);
					 ViewCompat.setAccessibilityDelegate(imgTick, new AccessibilityDelegateCompat(){
				            @Override
				            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
				            {
				                super.onInitializeAccessibilityNodeInfo(host, info);
				                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				                info.setClickable(false);
				            }
				        });
					 imgDownload.setVisibility(View.INVISIBLE);
					
				 }
				 else
				 {
					 imgTick.setVisibility(View.INVISIBLE);
					 imgDownload.setVisibility(View.VISIBLE);
				 }
			 }
			 else
			 {
				 imgTick.setVisibility(View.INVISIBLE);
				 imgDownload.setVisibility(View.VISIBLE);
			 }
		 }

		
		/**
		 * Does nothing while canDownload is false, and shows a toast when offline. If no queue
		 * exists yet, it goes straight to the confirmation dialog. Otherwise an item id already in
		 * the queue gets an in-progress toast. Otherwise N21MobileAppInfo.getCurrentDownloads
		 * decides whether another download may start; when it may not, a toast reports the limit.
		 */
		private void downloadClick(final int currentDownPos)
		{
			if(canDownload)
			{
				if (isOnline()) 
				{
					if(DownloadConstants.downList!=null)
					{
						// Matches on item id alone across every queued category, so the same id
						// queued under another category also counts as in progress.
						int temp = DownloadConstants.downCepIdList.indexOf((String)_arrContinueList.get(currentDownPos).get("download_item_id"));
						if(temp!=-1)
						{
							DisplayToast(getResources().getString(R.string.file_download_progress));
						}
						else
						{	
							if(N21MobileAppInfo.getCurrentDownloads(context)) 
							{
						    	canDownload=false;
								dialogMethod(currentDownPos);
							}
							else 
							{
								SharedPreferences prefs = getSharedPreferences("N21MobilePrefs", MODE_PRIVATE);
						         // The limit comes from the N21MobilePrefs key Download_Limit and
						         // defaults to 3. A limit of 1 uses the singular message through
						         // replaceDownloadLimit1, and any other value, such as 3, uses the
						         // general message through replaceDownloadLimit5.
						         int downLimitVal=3; //Default value of download limit is 3
						        if(prefs.contains("Download_Limit"))
						        {
						        	downLimitVal = prefs.getInt("Download_Limit", 3);
						        	Log_E(LOGTAG + "downloadClick else downLimitVal " + downLimitVal);
						        }
						        if(downLimitVal==1)
								{
									String mDownloadExceeds=getResources().getString(R.string.download_limit_exceeds1);
									mDownloadExceeds = N21MobileAppInfo.replaceDownloadLimit1(mDownloadExceeds, downLimitVal);
									DisplayToast(mDownloadExceeds);
								}
					        	else
					        	{
					        		String mDownloadExceeds=getResources().getString(R.string.download_limit_exceeds);
									mDownloadExceeds = N21MobileAppInfo.replaceDownloadLimit5(mDownloadExceeds, downLimitVal);
									DisplayToast(mDownloadExceeds);
					        	}
							}
						}
					}
					else
					{
						canDownload=false;
						dialogMethod(currentDownPos);
					}
				} 
				else 
				{
					DisplayToast(getResources().getString(R.string.check_internet)); 
				}
				
			}
		}
		
		/**
		 * A confirmation dialog that cannot be dismissed by tapping outside it. Cancel resets
		 * canDownload. Download sends a PDF through the SSO sign flow. For other media, it reuses
		 * a file already recorded for the same media key when there is one, and otherwise requests
		 * a signed URL. Both network paths show the progress layout.
		 */
		public void dialogMethod(final int downloadPos) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ContinueRestoreActivity.this);
			builder.setTitle(getResources().getString(R.string.Download));
			builder.setMessage(getResources().getString(R.string.download_confirm))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.Download),	new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();
							// The PDF test ignores case, so ".pdf" and ".PDF" both take the sign
							// path.
							if(_arrContinueList.get(downloadPos).get("file_ext").equalsIgnoreCase(".pdf") || _arrContinueList.get(downloadPos).get("file_ext").equalsIgnoreCase(".PDF"))
							{
								DisplayToast(getResources().getString(R.string.download_notification));
								progressLayout.setVisibility(View.VISIBLE);
								getSSOSign(downloadPos);
							}
							else 
							{
								// Looked up by media_key rather than item id, so a file already
								// stored for the same media under another entry can be recorded
								// for this row without a network download.
								DownloadMedia media = databaseHelper.getDownloadsByMedia((String)_arrContinueList.get(downloadPos).get("media_key"));
								int mediaCount = media.getMediaCount();
								Log_D("dialogMethod mediaCount " + mediaCount);
								if(mediaCount>0)
								{
									Downloads download = media.getDownload();
									
									// Local time with no zone, for example a value of the form
									// yyyy-MM-ddTHH:mm:ss; it is passed as the last-updated value
									// of the new database entry.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
									String mLastUpdated = sdf.format(Calendar.getInstance().getTime());
									
									N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), _arrContinueList.get(downloadPos).get("item_title"), _arrContinueList.get(downloadPos).get("download_item_id"), _arrContinueList.get(downloadPos).get("media_key"), _arrContinueList.get(downloadPos).get("download_category"), download.getDownloadPath(), mLastUpdated, "true");
									
									// Reloads the lists so the row now matches the saved download
									// and shows its tick. canDownload is reset right after,
									// because this path starts no request.
									UpdateUIList();
									
									canDownload = true;
									
								}
								else
								{
									DisplayToast(getResources().getString(R.string.download_notification));
									progressLayout.setVisibility(View.VISIBLE);
									downloadSignedFile(downloadPos);
								}
								
							}
							
						}
					}).setNegativeButton(ContinueRestoreActivity.this.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int id) 
								{
									canDownload = true;
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}
		
		
		/**
		 * A background thread sends the SSO sign request with the installation id and posts the
		 * reply string to a main-thread handler. Status AE01 stores the returned MobAppSigID, adds
		 * a PDF entry to the shared queue and starts DownloadService at that entry's index. Every
		 * other status shows the generic error text with the code put in place of {{XXXX}}. On
		 * every handled reply, and in the catch, the progress view is hidden and canDownload
		 * reset.
		 */
		private void getSSOSign(final int currentDownPos)
		{
			// Bound explicitly to the main looper, so handleMessage can touch views even though
			// the message comes from the worker thread.
			final Handler handler = new Handler(Looper.getMainLooper())
			{
			    public void handleMessage(Message msg) 
			    {
			    	String msgString = (String) msg.obj;
			    	
			    	try{
			    		Log_D("getSSOSign msgString " + msgString );
				        // The connection class is expected to return the text "IOException" for a
				        // network failure. A null reply throws here, is caught below, and still
				        // hides the progress view.
				        if (msgString.equalsIgnoreCase("IOException"))
				        {
				        	DisplayToast(getResources().getString(R.string.internet_timeout));
				        }
				        else
				        {
				        	JSONObject obj_json=new JSONObject(msgString);
					        if(obj_json.has("Status"))
					        {
					        	String mStatus = obj_json.getString("Status");
					        	Log_D("getSSOSign status " + mStatus );
					        	if(mStatus.equalsIgnoreCase("AE01"))
					        	{
					        		//Success
						        	
					        		String mMobAppSigID = obj_json.getString("MobAppSigID");
						        	Log_D("getSSOSign mMobAppSigID " + mMobAppSigID );
						        	// Saved in user data under the MobAppSigID column; the queue
						        	// entry below carries the placeholder "PdfURL" instead of a
						        	// real file URL.
						        	databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));	
						        	
						        	String mItemId = (String)_arrContinueList.get(currentDownPos).get("download_item_id");
						        	HashMap<String, String> upMap = new HashMap<String, String>();
						        	upMap.put("FileID", mItemId);
						        	upMap.put("MediaKey", (String)_arrContinueList.get(currentDownPos).get("media_key"));
						        	upMap.put("Category", (String)_arrContinueList.get(currentDownPos).get("download_category"));
						        	upMap.put("FileUrl", "PdfURL");
						        	upMap.put("Title", (String)_arrContinueList.get(currentDownPos).get("item_title"));
						        	upMap.put("Progress", "0");
						        	upMap.put("Position", "0");
						        	upMap.put("Notification", "0");
						        	upMap.put("Status", "false");
						        	
						        	// The three queue lists are parallel: the map goes into
						        	// downList, the item id into downCepIdList, and false into
						        	// downTrueList, all at the same index. The first download
						        	// creates all three lists. Later ones append, and downComplete
						        	// is set back to 0 in both cases.
						        	if(DownloadConstants.downList==null) 
						        	{
								        	DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
								        	DownloadConstants.downList.add(upMap);
								        	DownloadConstants.downCepIdList = new ArrayList<String>();
								        	DownloadConstants.downCepIdList.add(mItemId);
								        	DownloadConstants.downTrueList = new ArrayList();
								        	DownloadConstants.downTrueList.add(false);
								        	DownloadConstants.downComplete=0;
								        	Log_E(LOGTAG + "getSSOSign creating new HomePage.downList "+ upMap);
						        	} else {
						        		DownloadConstants.downList.add(upMap);
										DownloadConstants.downCepIdList.add(mItemId);
										DownloadConstants.downTrueList.add(false);
										DownloadConstants.downComplete=0;
										Log_E(LOGTAG + "getSSOSign adding to old HomePage.downList "+ upMap);
									}
									// This local hides the method parameter of the same name. Here
									// it is the new entry's index in downList, so with three
									// queued entries it is 2, and the service reads that entry.
									int currentDownPos = DownloadConstants.downList.size()-1;
									Log_E(LOGTAG + "getSSOSign N21MobileAppInfo.downList downPosition " + currentDownPos + " " + DownloadConstants.downList.size() );
									Intent intent = new Intent(context, DownloadService.class);
						            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
						            intent.putExtra("downList_position", currentDownPos);
						            // From API 26 the service is started as a foreground service;
						            // older versions use startService.
						            if (Build.VERSION.SDK_INT >= 26) {
						            	startForegroundService(intent);
									} else {
										startService(intent);
									}
						            
						            
											           
						            if(DownloadConstants.downList != null)
						            {
							        	// Starts polling only if no timer is already running, so
							        	// completion or cancellation of the new entry reaches the
							        	// list.
							        	if(timer == null)
							        	{
							        		startTimer();
							            }
						        	}
						        	// Rebinding the rows lets updateDownloading find the new queue
						        	// entry and start the download animation.
						        	ContinueAdapter.this.notifyDataSetChanged();
					        		
					        	}
					        	else if(mStatus.equalsIgnoreCase("AE02"))
					        	{
									String mError = getResources().getString(R.string.api_unexpected_error);
									mError = mError.replace("{{XXXX}}", mStatus);
									DisplayToast(mError);
					        	}
					        	else if(mStatus.equalsIgnoreCase("AE03"))
					        	{
					        		String mError = getResources().getString(R.string.api_unexpected_error);
									mError = mError.replace("{{XXXX}}", mStatus);
									DisplayToast(mError);
									
					        	}
					        	else if(mStatus.equalsIgnoreCase("AE04"))
					        	{
					        		String mError = getResources().getString(R.string.api_unexpected_error);
									mError = mError.replace("{{XXXX}}", mStatus);
									DisplayToast(mError);
									
					        	}
					        	else
					        	{
					        		String mError = getResources().getString(R.string.api_unexpected_error);
									mError = mError.replace("{{XXXX}}", mStatus);
									DisplayToast(mError);
									
									// Unlike the AE02 to AE04 branches, an unknown status also
									// resets the stored in-app update check date to an empty
									// value.
									databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
					        	}
					        }
				        }
				        progressLayout.setVisibility(View.INVISIBLE);
				        canDownload=true;
			    	}
			        catch (Exception e)
			        { 
			        	Log_E("getSSOSign Exception " + e);
			        	progressLayout.setVisibility(View.INVISIBLE);
			        	canDownload=true;
					}
			    }
			};

			// The network call runs off the main thread. If it throws, msgString stays null and
			// the handler receives null.
			Thread background = new Thread() {
				public void run() {
					String msgString = null;
					MyHttpSecureConnection mysecureclient = new MyHttpSecureConnection(getApplicationContext());

					try
					{
						String mUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
						msgString = mysecureclient.getSSOSign(mUrl, installationId);					
					} catch (Exception e) {
						Log_E("getSSOSign Exception " + e);
					}

					// The message's what value is 1, and obj carries the raw reply, which may be
					// null.
					Message msg = handler.obtainMessage(1, msgString);
					handler.sendMessage(msg);
				}
			};

			background.start();
		}
		
		
		/**
		 * Same shape as getSSOSign, but it asks for a signed download URL for this media. Status
		 * AD01 puts the returned FileUrl into a new queue entry and starts DownloadService at that
		 * entry's index. Every other status shows the generic error with its code.
		 */
		protected void downloadSignedFile(final int currentDownPos)
		{
			// The no-argument constructor binds the handler to the calling thread's looper; this
			// method is reached from a dialog button, so that is the main thread.
			final Handler handler = new Handler() 
		    {
			    public void handleMessage(Message msg)
			    {
			    	
				    String strCheckAuthentication = (String) msg.obj;
				    try 
				    {
					    // A null reply throws here and lands in the outer NullPointerException
					    // catch, which hides the progress view and resets canDownload.
					    if(strCheckAuthentication.equalsIgnoreCase("IOException"))
					    { 
					    	DisplayToast(getResources().getString(R.string.check_internet));
					    	progressLayout.setVisibility(View.INVISIBLE);
					    	canDownload=true;
					    }
					    else
					    {
						    try
						    {
							    // A reply that is not JSON raises a JSONException, which is caught
							    // below and resets the UI in the same way as the normal path.
							    JSONObject obj_json = new JSONObject(strCheckAuthentication);
								
							    if(obj_json.has("Status"))
							   {
									String mStatus = obj_json.getString("Status");
									
									Log_D(LOGTAG + "downFileHandler status " + mStatus );
									
									if(mStatus.equalsIgnoreCase("AD01"))
									{
										//Success
										String strFileUrl = obj_json.getString("FileUrl");
										
								        Log_D(LOGTAG + "downFileHandler strFileUrl " + strFileUrl );
								        
								        
								        
										String mItemId = (String)_arrContinueList.get(currentDownPos).get("download_item_id");
										String mMediaKey= (String)_arrContinueList.get(currentDownPos).get("media_key");
										
										HashMap<String, String> upMap = new HashMap<String, String>();
										upMap.put("FileID", mItemId);
										upMap.put("MediaKey", mMediaKey);
										upMap.put("Category", (String) _arrContinueList.get(currentDownPos).get("download_category"));
										upMap.put("FileUrl", strFileUrl);
										upMap.put("Title", (String) _arrContinueList.get(currentDownPos).get("item_title"));
										upMap.put("Progress", "0");
										upMap.put("Position", "0");
										upMap.put("Notification", "0");
										upMap.put("Status", "false");
										
										// Adding values to maps in arraylist
										if(DownloadConstants.downList==null) 
										{
											DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
											DownloadConstants.downList.add(upMap);
											DownloadConstants.downComplete=0;
										 	DownloadConstants.downCepIdList = new ArrayList<>();
										 	DownloadConstants.downCepIdList.add(mItemId);
										 	DownloadConstants.downTrueList = new ArrayList<>();
										 	DownloadConstants.downTrueList.add(false);
										} else {
											DownloadConstants.downList.add(upMap);
											DownloadConstants.downCepIdList.add(mItemId);
											DownloadConstants.downTrueList.add(false);
											DownloadConstants.downComplete=0;
										}
										// The new entry's index in downList is passed to the
										// service, not the row position.
										int currentDownPos = DownloadConstants.downList.size()-1;
										Intent intent = new Intent(context, DownloadService.class);
										intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
										intent.putExtra("downList_position", currentDownPos);
										if (Build.VERSION.SDK_INT >= 26) {
										   	 startForegroundService(intent);
										} else {
											 startService(intent);     
										}
										
								        // As in the SSO path, the polling timer is started only
								        // when none is running.
								        if(DownloadConstants.downList != null)
								        {
									       	if(timer == null)
									       	{
									       		startTimer();
									        }
									    }
									    ContinueAdapter.this.notifyDataSetChanged();
										
									}
									else if(mStatus.equalsIgnoreCase("AD02")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
									else if(mStatus.equalsIgnoreCase("AD03")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
									else if(mStatus.equalsIgnoreCase("AD04")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
									else if(mStatus.equalsIgnoreCase("AD05")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
									else if(mStatus.equalsIgnoreCase("AD06")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
									else if(mStatus.equalsIgnoreCase("AD07")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
									else if(mStatus.equalsIgnoreCase("AD08")) {
										String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
									}
							        else {
							        	String mError = getResources().getString(R.string.api_unexpected_error);
										mError = mError.replace("{{XXXX}}", mStatus);
										DisplayToast(mError);
										//The last in-app update check date value is reset here
										databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
							        }
						        }
						        // Reached after any Status branch, and also when the reply has no
						        // Status key.
						        progressLayout.setVisibility(View.INVISIBLE);
						        canDownload=true;
						    }
						    catch (JSONException e) 
						    {
						    	Log_D(LOGTAG + "downFileHandler  JSONException " + e);
						    	progressLayout.setVisibility(View.INVISIBLE);
							    canDownload=true;
						    }
					   }
				    }
				    catch (NullPointerException e)
				    {    	
				    	Log_E(LOGTAG + "downFileHandler  NullPointerException " + e);
				    	progressLayout.setVisibility(View.INVISIBLE);
				    	canDownload=true;
				    }
			    }
			};
			
			Thread background = new Thread() {
				public void run() {
					String msgString = null;
					MyHttpSecureConnection mysecureclient = new MyHttpSecureConnection(getApplicationContext());

					try
					{
						String strURL = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
						String mItemType;
						// Media-library rows are sent as type "ML", and every other category,
						// including MEMCEP, as "CP".
						if (_arrContinueList.get(currentDownPos).get("download_category")
								.equalsIgnoreCase(DownloadConstants.DownCategory_MediaLib)) {
							// Media Library
							mItemType = "ML";
						} else {
							// CEP
							mItemType = "CP";
						}
						String mMediaUUID = (String)_arrContinueList.get(currentDownPos).get("media_uuid");
						String mFileExt = (String)_arrContinueList.get(currentDownPos).get("file_ext");
						// The quality setting comes from N21MobileAppInfo and is sent with the
						// media UUID, extension and the fixed "D" argument.
						String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
						Log_D(LOGTAG + "downFileHandler  strURL " + strURL + " mMediaUUID " + mMediaUUID + " mItemType " + mItemType + " mFileExt " + mFileExt + " mQuality " + mQuality);
						msgString = mysecureclient.getSignedUrl(strURL, installationId, mMediaUUID, mItemType, mFileExt,"D",mQuality);					
					} catch (Exception e) {
						Log_E(LOGTAG + "downFileHandler thread Exception " + e);
					}

					Message msg = handler.obtainMessage(1, msgString);
					handler.sendMessage(msg);
				}
			};

			background.start();
			
			
		}
		
		/**
		 * Acts only while DownloadService is running and a queue exists. A row whose item id is
		 * queued with the same category gets the animated download icon, is added once to
		 * downloadingIds and downloadingMaps, and starts the polling timer if none is running. A
		 * queued id with a different category, or an id not in the queue, gets the plain download
		 * icon. When the service is not running, the icon is left as updateDownloads set it.
		 */
		private void updateDownloading(String mDownItemId, int currentPos, ImageView downloadImage) 
		{
			downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
			String mDownCategory = _arrContinueList.get(currentPos).get("download_category");
			if(downloadServiceRunning)
			{
				if(DownloadConstants.downList!=null)
				{
					// indexOf returns the first match, so if the same id is queued twice, the
					// category is compared against the first entry only.
					int currentDownPos = DownloadConstants.downCepIdList.indexOf(mDownItemId);
					Log.i(TAG, LOGTAG + "updateDownloading check  N21MobileAppInfo.downCepIdList values " + "\n" +  DownloadConstants.downCepIdList + " mDownCategory " + mDownCategory );
					if(currentDownPos!=-1)
					{
						if(mDownCategory.equalsIgnoreCase((String)DownloadConstants.downList.get(currentDownPos).get("Category")))
						{
							Log.i(TAG, LOGTAG + "updateDownloading match currentDownPos position " + currentPos );
							downloadImage.setImageResource(android.R.color.transparent);
							downloadImage.setBackgroundResource(R.drawable.download_animation_list);
							AnimationDrawable frameAnimation = (AnimationDrawable) downloadImage.getBackground();
							frameAnimation.start();
							// Both branches add a new id and its flag map with status and cancel
							// set to "false". The index check keeps rebinding the same row from
							// adding duplicates.
							if(downloadingIds.size() > 0)
							{
								int downExistPos = downloadingIds.indexOf(mDownItemId);
								if(downExistPos == -1)
								{
									HashMap<String, String> map = new HashMap<String, String>();

									map.put("id", mDownItemId);
									map.put("status", "false");
									map.put("cancel", "false");
									
									downloadingMaps.add(map);
									downloadingIds.add(mDownItemId);
									Log.i(TAG, LOGTAG + "updateDownloading adding to arrDownloadingID at position " + currentPos + " as more downExistPos " + downExistPos + " arr sizes " + downloadingMaps.size() + " " + downloadingIds.size());
								}
							}
							else
							{
								HashMap<String, String> map = new HashMap<String, String>();

								map.put("id", mDownItemId);
								map.put("status", "false");
								map.put("cancel", "false");
								
								downloadingMaps.add(map);
								downloadingIds.add(mDownItemId);
								Log.i(TAG, LOGTAG + "updateDownloading adding to arrDownloadingID at position " + currentPos + " as first ");
							}
							if(timer == null)
							{
					    		startTimer();
					    	}
						}
						else
						{
							Log_E(LOGTAG + "updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + DownloadConstants.downCepIdList );
							downloadImage.setImageResource(R.drawable.list_download);
							downloadImage.setBackgroundResource(0);
						}
					}
					else
					{
						Log_D(LOGTAG + "updateDownloading not matched currentDownPos at position " + currentPos );
						Log_D(LOGTAG + "updateDownloading not match N21MobileAppInfo.downCepIdList values " + DownloadConstants.downCepIdList );
						downloadImage.setImageResource(R.drawable.list_download);
						downloadImage.setBackgroundResource(0);
					}
				}
			}
		}
	}
	
	/**
	 * Builds a new adapter over continueList each time instead of changing the old one, so any
	 * rows replaced while binding are kept because both share the list.
	 */
	private void UpdateAdapterList() 
	{
		adapter = new ContinueAdapter(ContinueRestoreActivity.this, continueList);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Reloads the saved downloads of the three categories. It must run before rows are bound,
	 * because updateDownloadsML and its siblings read these lists by index.
	 */
	private void getDownloads()
	{
		Log_E("getDownloads " );
		
		DownloadIdList downloadMediaLib=N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MediaLib);
		mediaLibDownloads = downloadMediaLib.getDownloadList();
		mediaLibIds = downloadMediaLib.getIdList();
		Log_E("getDownloads downListML size " + mediaLibDownloads.size()  + " " + mediaLibIds.size()  +" " + mediaLibIds );
		
		DownloadIdList downloadListCep = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_CEP);
		cepDownloads = downloadListCep.getDownloadList();
		cepIds = downloadListCep.getIdList();
		Log_E("getDownloads downListCep size " + cepDownloads.size()  + " " + cepIds.size() +" " + cepIds );
		
		DownloadIdList downloadListMemCep = N21MobileAppInfo.getDownloadList(getApplicationContext(), DownloadConstants.DownCategory_MEMCEP);
		memCepDownloads = downloadListMemCep.getDownloadList();
		memCepIds = downloadListMemCep.getIdList();
		Log_E("getDownloads downListMemCep size " + memCepDownloads.size()  + " " + memCepIds.size()  +" " + memCepIds );
	}
	
	/**
	 * Needs appContext to be set already. It starts the footer shortcut with the animation, then
	 * calls checkAudioStatus to show, switch or hide it according to the real player state. A tap
	 * opens the audio player with the Shortcut extra while audio is still playing, and otherwise
	 * hides the shortcut.
	 */
	private void initializeAudioShortcut() 
	{
		Log_D("initializeAudioShortcut " );
		audioShortcutView = (View) findViewById(R.id.continue_restore_footerView);
		
		audioShortcutImage = audioShortcutView.findViewById(R.id.float_shortcut_imageView);
		audioShortcutImage.setImageResource(android.R.color.transparent);
		audioShortcutImage.setBackgroundResource(R.drawable.audio_animation_list);
		AnimationDrawable frameAnimImage = (AnimationDrawable) audioShortcutImage.getBackground();
		frameAnimImage.start();
		
		audioShortcutImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(checkAudioStatus(appContext))
				{
					Intent intent = new Intent(ContinueRestoreActivity.this, JwAudioActivity.class);
					intent.putExtra("Shortcut", true);
					startActivity(intent);
				}
				else
				{
					audioShortcutView.setVisibility(View.GONE);
				}
			}
		});
		checkAudioStatus(appContext);
	}
	
	/**
	 * Reads the language, country and profile values from the database and applies the mapped
	 * locale. Only after that does it inflate the layout, so the views pick up strings in that
	 * language. It then wires the toolbar, finds the views and loads the list.
	 */
	private void initializeControls() 
	{
		databaseHelper = new DatabaseHelper(getApplicationContext());
		UserData uLang = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData uCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
		UserData uCountryID = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
		Profile profile= databaseHelper.getProfile();

		
		languageCode= uLang.getValue();
		String mCountryCode= uCountryCode.getValue();
		String mCountryId= uCountryID.getValue();
		
		counUrl= profile.getCounUrl();
		installationId= profile.getInstallationId();

		Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + mCountryCode + " mCountryId " + mCountryId + " mInstallationID " + installationId + " mCounUrl " + counUrl );
		
		String mNewLanguageCode;
		mNewLanguageCode=N21MobileAppInfo.getNewLangCode(languageCode);
		Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
		// A null or empty mapped code leaves the current locale unchanged.
		if(mNewLanguageCode!=null && !mNewLanguageCode.equalsIgnoreCase(""))
		{
			Locale locale = new Locale(mNewLanguageCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
		    config.locale = locale;
		    // Must come before setContentView; changing the configuration after inflation would
		    // not re-text views already created.
		    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		else
		{
			Log_E("initializeControls mNewLanguageCode is null");
		}
		
		setContentView(R.layout.activity_continue_restore);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.continue_restore_toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
		toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		progressLayout = (RelativeLayout)findViewById(R.id.continue_restore_relay_progress);
				
		listView = (ListView) findViewById(R.id.continue_restore_listView);

		// Set before initializeAudioShortcut, which passes it to checkAudioStatus.
		appContext = getApplicationContext();
		Log_E("initializeControls mContext " + appContext);
		
		// Setting this here makes the first onResume skip its extra audio check, because
		// initializeAudioShortcut already checks.
		activityResumed = true;
		initializeAudioShortcut();
		loadContinueList();
		
	}
	
	/**
	 * getDownloads runs first so that the first bind already has the saved-download ids for the
	 * ticks.
	 */
	private void loadContinueList() 
	{
		getDownloads();
		
		continueList = databaseHelper.getAllDownloadsRestore();
		Log_E("loadContinueList arrContinueList " + continueList.size() + " " + continueList);
		
		UpdateAdapterList();
	}

	/**
	 * Creates the shared timer if there is none and schedules the polling task: first after 100
	 * ms, then every 1000 ms. Callers check for a null timer first.
	 */
	private void startTimer()
    {
		if(timer==null)
    	{
    		timer=new Timer();
    	}
    	
		// Polls the download service state and refreshes the list when a tracked item completes or is cancelled
        TimerTask timerTask = new TimerTask()
        {
            public void run()
            {
            	// While a queue id list exists, each tracked row is checked against the completed
            	// ids and against the id the service reports as cancelled.
            	if(DownloadConstants.downCepIdList!=null) 
            	{
            		for (int position = 0; position < downloadingIds.size(); position++)
            		{
        				
        				if(DownloadConstants.downCompletedIdList!=null && DownloadConstants.downCompletedIdList.size()>0)
        				{
        				
            				int tempPos = (DownloadConstants.downCompletedIdList).indexOf(downloadingIds.get(position));
            				if(tempPos!=-1)
            				{
            					Log.i(TAG_TIMER , LOGTAG + "N21MobileAppInfo.downCompletedIdList " + position + " tempPos " + tempPos + " item id is present " + (String)downloadingIds.get(position));
            					String mDownStatus = (String)((HashMap)downloadingMaps.get(position)).get("status");
            					// The status flag makes each completion trigger a single refresh
            					// instead of one every second.
            					if(mDownStatus.equalsIgnoreCase("false"))
            					{
            						String mDownLoadingID = (String)((HashMap)downloadingMaps.get(position)).get("id");
            						HashMap<String, String> map = new HashMap<String, String>();

            						map.put("id", mDownLoadingID);
            						map.put("status", "true");
            						map.put("cancel", "false");
            						
            						downloadingMaps.set(position, map);
            						
            						UpdateUIList();
            					
            					}
            				}
        				}
        				
        				// The cancel check looks up the cancelled id anywhere in downloadingIds and
        				// changes and removes the map at that position.
        				int cancelTempPos = (downloadingIds).indexOf(DownloadService.cancelFileId);
            			if(cancelTempPos!=-1)
            			{
            				Log.i(TAG_TIMER , LOGTAG + "DownloadService.cancelFileId " + position + " canPos " + cancelTempPos + " item id is present " + (String)downloadingIds.get(position));
            				// cancelFileStatus is cleared after handling, so a reported cancel is
            				// processed once even if that entry's cancel flag was already "true".
            				if(DownloadService.cancelFileStatus)
            				{
            					String mDownCancel = (String)((HashMap)downloadingMaps.get(cancelTempPos)).get("cancel");
            					if(mDownCancel.equalsIgnoreCase("false"))
            					{
            						String mDownLoadingID = (String)((HashMap)downloadingMaps.get(cancelTempPos)).get("id");
            						HashMap<String, String> map = new HashMap<String, String>();

            						map.put("id", mDownLoadingID);
            						map.put("status", "false");
            						map.put("cancel", "true");
            						
            						downloadingMaps.set(cancelTempPos, map);
            						
            						UpdateUIList();
            						
            						// Removes the entry from both parallel lists together. For
            						// example, with position 2 and a cancel at index 1, the old
            						// item 2 shifts to index 1 and position drops to 1, so the
            						// loop increment moves to the item not yet visited.
            						if(cancelTempPos >=0 && cancelTempPos < downloadingIds.size())
            						{
            							Log.i(TAG_TIMER , LOGTAG + "cancel arrDownloadingHashMapID before size " + downloadingMaps.size());
            							downloadingMaps.remove(cancelTempPos);
            							downloadingIds.remove(cancelTempPos);
            							Log.i(TAG_TIMER , LOGTAG + "cancel arrDownloadingHashMapID after size " + downloadingMaps.size());
            							if(cancelTempPos <= position)
            								position--;
            						}
            					}
            					DownloadService.cancelFileStatus = false;
            				}
            			}
            		}
            	}
            	else
            	{
            		// With no queue id list left, every value of downComplete leads to the same
            		// result: the timer is cancelled and cleared, and one final refresh is posted.
            		if(DownloadConstants.downComplete==2)
                	{
            			// Cancelling from inside the task lets the current run finish, and no
            			// further runs are scheduled.
            			timer.cancel();
	                    timer = null;
	                    UpdateUIListLast();
                	}
            		else if(DownloadConstants.downComplete==1)
            		{
            			timer.cancel();
	                    timer = null;
	                    UpdateUIListLast();
            		}
            		else 
            		{
            			timer.cancel();
	                    timer = null;
	                    UpdateUIListLast();
                	}
            	}
            	
            }
         };
         
         timer.schedule(timerTask, 100, 1000);
    }
	
	/**
	 * Debug logging through N21MobileAppInfo with the shared tag and this class's prefix.
	 */
	public void Log_D(String msg)
	{
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG + msg);
	}
	
	/**
	 * Error logging through N21MobileAppInfo with the same tag and prefix.
	 */
	public void Log_E(String msg)
	{
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// All layout and data setup happens in initializeControls, which sets the content view
		// itself.
		initializeControls();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		activityResumed = false;
		// Matches the registration in onResume, since the receiver is registered again on each
		// resume.
		unregisterReceiver(animReceiver);
		// Polling stops while this screen is not in front and starts again in onResume.
		Timer pausedTimer = timer;
		// The static field is cleared before cancelling, so code that checks for a null timer sees
		// that polling has stopped.
		timer = null;
		timerPaused = pausedTimer != null;
		if(pausedTimer != null)
		{
			pausedTimer.cancel();
		}
	}
	
	/**
	 * Player broadcasts were missed while the screen was stopped, so the shortcut is re-checked
	 * here. Setting activityResumed lets the following onResume skip a second check.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log_E("onRestart......................... " );
		activityResumed = true;
		checkAudioStatus(appContext);
	}
	
	/**
	 * The audio check runs here only when the screen was paused without being stopped, because
	 * onRestart and initializeControls already check in the other cases. The receiver is
	 * registered on each resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(!activityResumed)
		{
			Log_E("onResume activityPause " + activityResumed );
			checkAudioStatus(appContext);
		}
		activityResumed = true;
		IntentFilter histofilter = new IntentFilter(); 
		histofilter.addAction(PlayerConstants.ActionAnimStop);
		histofilter.addAction(PlayerConstants.ActionAnimPlay);
		histofilter.addAction(PlayerConstants.ActionAnimPause);
		
		// From API 33 a flag must be given when registering; RECEIVER_NOT_EXPORTED means
		// broadcasts from other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(animReceiver, histofilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(animReceiver, histofilter);
        }
		// Restarts polling only when onPause stopped a timer and nothing has started a new one
		// since.
		if(timerPaused && timer == null)
		{
			startTimer();
		}
	}
}
