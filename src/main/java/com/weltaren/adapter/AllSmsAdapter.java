/*
 * Binds a list of MediaItem rows into a recycled row layout and wires each row's taps to a details
 * screen, the players, a share screen, a browser page and the acquire, schedule and exclusive
 * dialogs. getView reuses a ViewHolder, then updateViews sets texts, icons and visibilities from
 * the item's credits, licence, expiry, type and schedule fields, and updateThumbnail loads the
 * image with Glide. Profile values read once in the constructor (installation id, date format,
 * licence limits, membership) are shared by the later calls. Licence and sign requests run an HTTP
 * call on a background Thread and pass the response string to a Handler, whose branches write the
 * database, show toasts, hide loadingLayout and ask the refresh listener to rebuild the list.
 * getDownloadStatus may replace a list entry with a copy carrying a local file path, so later
 * reads of that position see the copy.
 */
package com.weltaren.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.mshare.MsDetailActivity;
import com.weltaren.activity.mshare.MsShareActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSmsAdapter extends BaseAdapter
{
	/**
	 * Used for inflating, reading resources, starting activities, building dialogs and toasts; if
	 * it implements OnRefreshListener the constructor also uses it as the refresh listener.
	 */
	Context context;
	private static final String LOGTAG = "AllSmsAdapter";
	private static final String TAG = "N21Mobile";
	/**
	 * Filled from the stored user data and profile in the constructor and left as empty strings if
	 * that read throws a NullPointerException; _mTodaysDate comes from the caller and is parsed as
	 * yyyy-MM-dd when deciding whether a licence has expired.
	 */
	private String mLanguageCode = "", _mTodaysDate = "", mInstallationID = "", mCounUrl = "";
	/**
	 * The date format is the output pattern for expiry dates; the licence validity, share limit
	 * and share views are read only to fill the acquire dialog text.
	 */
	private String mDateFormatProfile = "", mMsLicValidity = "", mMsShareLimit = "",mMsShareViews = "";
	/**
	 * A membership type of "T" hides the free label on every row, and the member id is compared
	 * with each item's available-member value to show the exclusive badge.
	 */
	private String mMemType = "", mMemIdDb = "";
	/**
	 * The caller's list is kept by reference, not copied; getDownloadStatus writes replacement
	 * items into it with set, so the caller's list must allow set and will see those replacements.
	 */
	private List<MediaItem> _arrMediaItem;
	private LayoutInflater inflater;
	/**
	 * Index of the single row that shows the recently-expired banner; -1, or any index not below
	 * the list size, shows it on no row.
	 */
	private int _mRecentPosTemp;
    /**
     * Handed back through OnRefreshList so the host can rebuild the list with the same search
     * text.
     */
    private String mSearchText = "";
    /**
     * Made visible when the acquire button starts a request; each handled response path sets it
     * INVISIBLE again.
     */
    RelativeLayout loadingLayout;
    OnRefreshListener refreshListener;
	DatabaseHelper databaseHelper;
	/**
	 * Read in step with downloadItemIds: an index found in that list is used to read this one, so
	 * both lists must hold the same items in the same order.
	 */
	ArrayList downloads;
	ArrayList downloadItemIds;
	boolean offlineFlag, exclusiveFlag;
	
    /**
     * Implemented by the host to reload the rows after a licence purchase, a credits change or a
     * licence list sync.
     */
    public interface OnRefreshListener 
    {
        public abstract void OnRefreshList(String smSearchText);
    }
    
    public void setOnRefreshListener(OnRefreshListener listener) 
    {
        refreshListener = listener;
    }
    
    //Favorite Listener
    UpdateFavoriteListener favoriteListener;
    
    /**
     * Holds the row's child views found once per inflated row; it is stored as the row's tag so a
     * recycled row skips the findViewById lookups.
     */
    private class ViewHolder
    {
    	RelativeLayout categoryLayout, rowLayout, whiteLayout, recentlyExpiredLayout, creditsLayout, menuLayout; 
        TextView searchTitleText, titleText, authorText, creditsText, freeText, durationText, spaceBottomText;
        TickerView expiresOnTicker;
        ImageView mediaImage, playImage, newImage, mediaFlagImage, playlistImage, downloadImage, tickImage, discountTagImage, favoriteImage;
        ImageView thumbSmsIcon, smsIcon, exclusiveImage;
    }
	
	public AllSmsAdapter(final Context context, final List<MediaItem> arrMediaItem, 
			String todaysDate, final int recentPos, RelativeLayout loadingLayout, ArrayList<Downloads> downloads, 
			ArrayList<String> downloadItemIds, String mSearchText, boolean offlineFlag, boolean exclusiveFlag)
	{
		// The inflater is fetched once here and reused by getView for every new row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The context is used as the refresh listener when it implements it. Callers can also
		// call setOnRefreshListener.
		refreshListener = (context instanceof OnRefreshListener) ? (OnRefreshListener) context : null;
		
		this.context = context;
		_arrMediaItem = arrMediaItem;
		_mTodaysDate = todaysDate;
		_mRecentPosTemp = recentPos;
		this.loadingLayout = loadingLayout;
		this.downloads = downloads;
		this.downloadItemIds = downloadItemIds;
		this.mSearchText = mSearchText;
		this.exclusiveFlag = exclusiveFlag;
		this.offlineFlag = offlineFlag;
		
		try
		{
			// The helper is opened only to read the language code and profile, then closed; the
			// try keeps construction from failing when either record is absent.
			databaseHelper = new DatabaseHelper(context);
			
			UserData userData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
			Profile userProfile = databaseHelper.getProfile();
			databaseHelper.closeDB();
			
			// These reads throw a NullPointerException when no user data or profile is stored,
			// which the catch below turns into a log line with the fields left at "".
			mLanguageCode = userData.getValue();
			mInstallationID = userProfile.getInstallationId();
			mCounUrl = userProfile.getCounUrl();
			mDateFormatProfile = userProfile.getDateFormat();
			mMsLicValidity = userProfile.getMsLicValidity();
			mMsShareLimit = userProfile.getMsShareLimit();
			mMsShareViews = userProfile.getMsShareViews();
			mMemType = userProfile.getMembType();
			mMemIdDb = userProfile.getMemId();
		}
		catch (NullPointerException e) 
		{
			Log_E("AllSmsAdapter db NullPointerException " + e);
		}
	}
	
	@Override
	public int getCount()
	{
		return _arrMediaItem.size();
	}

	/**
	 * Returns the position itself, not the MediaItem; code that needs the item reads _arrMediaItem
	 * directly.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated and its holder built only when the list has no view to recycle;
		// otherwise the holder from the recycled view's tag is used.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_myms, parent, false);
			holder = new ViewHolder();
			holder.categoryLayout = convertView.findViewById(R.id.row_myms_relay_category);
			holder.searchTitleText = convertView.findViewById(R.id.row_myms_textView_search_title);
			holder.rowLayout = convertView.findViewById(R.id.row_myms_relay);
			holder.whiteLayout = convertView.findViewById(R.id.row_myms_relay_white);
			holder.recentlyExpiredLayout = convertView.findViewById(R.id.row_myms_relay_recently_expired);
			holder.creditsLayout = convertView.findViewById(R.id.row_myms_relay_credits);
			holder.menuLayout = convertView.findViewById(R.id.row_myms_relay_menu);
			holder.titleText = convertView.findViewById(R.id.row_myms_textView_Title);
			holder.authorText = convertView.findViewById(R.id.row_myms_textView_author);
			holder.creditsText = convertView.findViewById(R.id.row_myms_textView_credits);
			holder.freeText = convertView.findViewById(R.id.row_myms_textView_free);
			holder.durationText = convertView.findViewById(R.id.row_myms_textView_duration);
			holder.expiresOnTicker = convertView.findViewById(R.id.row_myms_textView_expires_on);
			holder.spaceBottomText = convertView.findViewById(R.id.row_myms_textView_space_bottom);
			holder.mediaImage = convertView.findViewById(R.id.row_myms_imagevMedia);
			holder.playImage = convertView.findViewById(R.id.row_myms_imagePlay);
			holder.newImage = convertView.findViewById(R.id.row_myms_imageView_new);
			holder.mediaFlagImage = convertView.findViewById(R.id.row_myms_imageView_media_flag);
			holder.playlistImage = convertView.findViewById(R.id.row_myms_imageView_playlist);
			holder.downloadImage = convertView.findViewById(R.id.row_myms_imageView_download);
			holder.tickImage = convertView.findViewById(R.id.row_myms_imageView_tick);
			holder.discountTagImage = convertView.findViewById(R.id.row_myms_imageView_discount_tag);
			holder.favoriteImage = convertView.findViewById(R.id.row_myms_imageView_favorite);
			holder.smsIcon = convertView.findViewById(R.id.row_myms_iv_sms_icon);
			holder.thumbSmsIcon = convertView.findViewById(R.id.row_myms_thumb_iv_sms_icon);
			holder.exclusiveImage = convertView.findViewById(R.id.row_myms_imageView_exclusive);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		_arrMediaItem.get(position).getItemId();
		
		//Hide the category header for all but the first item
		if(position != 0)
			holder.categoryLayout.setVisibility(View.GONE);
		
		//Show the bottom space only for the last item
		if(position == _arrMediaItem.size()-1) holder.spaceBottomText.setVisibility(View.VISIBLE);
		else holder.spaceBottomText.setVisibility(View.GONE);
		
		//Show the recently expired item
		if(_mRecentPosTemp != -1 && _mRecentPosTemp < _arrMediaItem.size())
		{
			// The banner state is set on every bind in both branches, so a recycled row never
			// keeps a banner from an earlier position. Example: with 10 items and recentPos 3 only
			// row 3 shows it; with recentPos 12 no row does.
			Log_D("MediaPackAdapter position " + position + " _mRecentPos " + _mRecentPosTemp);
			
			if(position == _mRecentPosTemp)
			{
				holder.recentlyExpiredLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.recentlyExpiredLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.recentlyExpiredLayout.setVisibility(View.GONE);
		}
		
		Log_D("MediaPackAdapter position " + position);
		
		// Reset for every row, whatever a recycled view had before: the row is always shown, the
		// playlist and tick icons are always hidden.
		holder.rowLayout.setVisibility(View.VISIBLE);
		holder.playlistImage.setVisibility(View.GONE);
		holder.tickImage.setVisibility(View.GONE);
		//Update the views
		updateViews(holder.creditsLayout, holder.menuLayout, holder.titleText, holder.creditsText, 
				holder.freeText, holder.authorText, holder.durationText, holder.expiresOnTicker,
				holder.playImage, holder.mediaFlagImage, holder.downloadImage, holder.newImage, 
				holder.discountTagImage, _arrMediaItem.get(position), position,
				holder.favoriteImage, holder.smsIcon, holder.thumbSmsIcon, holder.exclusiveImage);
		
		//Load and update thumbnail
		updateThumbnail(holder.mediaImage, position);
		
		// Listeners are attached again on each bind so the captured position matches the item now
		// shown by a recycled row.
		holder.creditsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The item is read at tap time, so a copy stored by getDownloadStatus since the
				// bind is the one used.
				MediaItem item = _arrMediaItem.get(position);
				// Acquiring needs the network; offline the user only gets the check-internet
				// toast.
				if(N21MobileAppInfo.isOnline(context))
				{
					Log_D("rlCredits onClick getMsPaymentMode " + item.getMsPaymentMode());
					showAcquireDialog(item, position);
				}
				else
					DisplayToast(context.getResources().getString(R.string.check_internet));
			}
		});
		
		//Add the click listener for title to open the details activity
		holder.titleText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				callItemDetails(position);
			}
		});
		
		//Add the click listener for author to open the bio page in the browser
		holder.authorText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// The country URL is read from the profile again at tap time rather than using
					// the value cached by the constructor.
					Profile userProfile = databaseHelper.getProfile();
					String mCounUrl = userProfile.getCounUrl();
					
					Log_D("tvNewRegister mCounUrl " + mCounUrl);
					
					// The bio page URL is web_link1, the country URL, "/", web_link2, then "&"
					// plus the page code for bio and "&" plus the item's bio id.
					String mBrowserURLm = ApiConstants.web_link1 + mCounUrl +"/"+
							ApiConstants.web_link2  +  "&" +
							ApiConstants.web_Pcode + ApiConstants.bio_PCode + "&" +
							ApiConstants.web_P1 + _arrMediaItem.get(position).getBioID();
					
					Log_D("tvAuthor url " + mBrowserURLm);
					
					Uri uri = Uri.parse(mBrowserURLm);
					Intent launchBrowser1 = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(launchBrowser1);					
				}
				catch (Exception e) 
				{
					// Any failure here, such as no app to handle the view intent, is logged and
					// the tap does nothing else.
					Log_E("Exception textvRegister onClick " + e);
				}
			}
		});
		
		holder.whiteLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				callItemDetails(position);
			}
		});
		
		//Play the item
		holder.playImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkToPlay(position);
			}
		});
		
		holder.downloadImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The share screen receives the whole MediaItem as a Serializable extra and is
				// opened only while online.
				if(N21MobileAppInfo.isOnline(context))
				{
					Intent intent = new Intent(context, MsShareActivity.class);
					intent.putExtra("ItemDetail", (Serializable) _arrMediaItem.get(position));
					context.startActivity(intent);
				}
				else
					DisplayToast(context.getResources().getString(R.string.check_internet));				
			}
		});
		
		holder.smsIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both schedule icons open the same dialog; updateViews decides which one of the
				// two is visible.
				showScheduleDialog(_arrMediaItem.get(position));				
			}
		});
		
		holder.thumbSmsIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showScheduleDialog(_arrMediaItem.get(position));				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Opens the details screen; getDownloadStatus runs first because it may store a copy with a
	 * local path, and the bundle's path below is read from the list after that call.
	 */
	private void callItemDetails(int position)
	{
		MediaItem item = _arrMediaItem.get(position);
		// True means the item id is not among the downloaded ids; false means a local download was
		// found.
		boolean bDownload = getDownloadStatus(item.getItemId(), position);
		
		Log_E("AllSmsAdaptercallItemDetails  bDownload " + bDownload + " " + AppConstants.DownFilePath +
				" " + _arrMediaItem.get(position).getDownPath());
		
		Bundle bundle = new Bundle();
		
		bundle.putString("InstallationID", mInstallationID);
		bundle.putString("cat_title", 
				context.getResources().getString(R.string.media_share));
		// The bundle marks the item as media share content, not Cep content, and passes the
		// installation id and the current download status.
		bundle.putBoolean("Cep", false);
		bundle.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
		bundle.putBoolean("Download", bDownload);
		bundle.putBoolean("MediaShare", true);
		
		//Open the details activity
		Intent detailsActivity = new Intent(context, MsDetailActivity.class);
		detailsActivity.putExtra("ItemDetail", item);
		detailsActivity.putExtras(bundle);
		context.startActivity(detailsActivity);
	}
	
	/**
	 * The thumbnail URL comes from the country URL plus the item's image URL, media key, extension
	 * and last-updated value; Glide caches it on disk, shows the listing placeholder while loading
	 * and scales to fit 500 by 500.
	 */
	private void updateThumbnail(ImageView mediaImageView, int position)
	{
		String mURL = N21MobileAppInfo.getThumbnailUrl(mCounUrl, 
				_arrMediaItem.get(position).getMlImgUrl(), 
				_arrMediaItem.get(position).getMediaKey(), 
				_arrMediaItem.get(position).getFileExt(),
				_arrMediaItem.get(position).getLastUpdated());
		
		//Add url to imageView using glide
		Glide.with(context)
		.load(mURL)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.placeholder(R.drawable.ml_listing_thumbnail)
		.fitCenter().override(500, 500)
		.into(mediaImageView);
	}
	
	//check to play
    private void checkToPlay(int position)
    {
    	// Free items (credits "0") and licensed items ("Y") go to the player; anything else opens
    	// the details screen instead. Example: credits "5" with licensed "N" opens details.
    	MediaItem item = _arrMediaItem.get(position);
		
    	if(item.getMsCredits().equalsIgnoreCase("0"))
		{
			checkOnlinePlayer(position, item);
		}
		else if (item.getMsLicensed().equalsIgnoreCase("Y"))
		{
			checkOnlinePlayer(position, item);
		}
		else
		{
			callItemDetails(position);
		}
    }
    
    //Check online player
  	private void checkOnlinePlayer(int position, MediaItem item)
  	{
  		// An item not downloaded (true) streams and so needs the network; a downloaded item plays
  		// without the online check.
  		boolean bDownload = getDownloadStatus(item.getItemId(), position);
  		if(bDownload)
  		{
  			if(N21MobileAppInfo.isOnline(context))
  				callPdfPlayer(position, item);
  			else
  				DisplayToast(context.getResources().getString(R.string.check_internet));
  		}
  		else
  		{
  			callPdfPlayer(position, item);
  		}
  	}
  	
	private void callPdfPlayer(int position, MediaItem mediaItemCopy)
	{
		// The status is worked out again here so the player bundle carries the local path if a
		// download copy was just stored.
		boolean bDownload = getDownloadStatus(mediaItemCopy.getItemId(), position);
		
		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", mInstallationID);
		bundle.putBoolean("Download", bDownload);
		bundle.putBoolean("Cep", false);
		bundle.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
		
		// The player is chosen by extension, compared without case; an extension other than mp4,
		// mp3 or pdf starts nothing.
		if (mediaItemCopy.getFileExt().equalsIgnoreCase(".mp4") ||
				mediaItemCopy.getFileExt().equalsIgnoreCase(".MP4"))
		{
			// When the helper reports false the video intent gets SINGLE_TOP and NEW_TASK flags;
			// when true it is started with default flags.
			boolean bClose = N21MobileAppInfo.stopOldVideoPlayer(context, mediaItemCopy.getItemId());
			//Play the video
			Intent videoJWPlayer = new Intent(context, JWPlayerVideoActivity.class);
			videoJWPlayer.putExtra("ItemDetail", mediaItemCopy);
			// An empty CepFiles is passed together with Cep false in the bundle.
			videoJWPlayer.putExtra("FileDetail", new CepFiles());
			if(!bClose)
				videoJWPlayer.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			videoJWPlayer.putExtras(bundle);
			context.startActivity(videoJWPlayer);
		}
		else if (mediaItemCopy.getFileExt().equalsIgnoreCase(".mp3") ||
				mediaItemCopy.getFileExt().equalsIgnoreCase(".MP3"))
		{
			// The helper is asked to stop an existing audio player, given this item's id, before
			// the new audio screen is started.
			N21MobileAppInfo.stopOldAudioPlayer(context, mediaItemCopy.getItemId());
			
			//Play the audio
			Intent audioJWPlayer = new Intent(context, JwAudioActivity.class);
			audioJWPlayer.putExtra("ItemDetail", mediaItemCopy);
			audioJWPlayer.putExtra("FileDetail", new CepFiles());
			audioJWPlayer.putExtras(bundle);
			context.startActivity(audioJWPlayer);
		}
		else if (mediaItemCopy.getFileExt().equalsIgnoreCase(".pdf") ||
				mediaItemCopy.getFileExt().equalsIgnoreCase(".PDF"))
		{
			//Open the PDF viewer
			Intent i = new Intent(context, PdfActivity.class);
			i.putExtra("ItemDetail", mediaItemCopy);
			i.putExtras(bundle);
			context.startActivity(i);
		}
	}
	
	//Update the views
	private void updateViews(RelativeLayout CreditsLayout, RelativeLayout MenuLayout, 
			TextView TitleText, TextView CreditsText, TextView FreeText, TextView AuthorText, 
			TextView DurationText, TickerView ExpiresOnTicker, ImageView PlayImage, 
			ImageView MediaFlagImage, ImageView DownloadImage, ImageView NewImage, 
			ImageView DiscountTagImage, MediaItem item, int position,
			ImageView favoriteImageView, ImageView iv_sms_icon, ImageView thumb_iv_sms_icon, 
			ImageView exclusive_image)
	{
		// Sets every view of a row from one item; the order matters, because the schedule icon
		// choice near the end reads CreditsLayout's visibility that the licence and credits block
		// sets first.
		String mExpiresOnText = "";
		
		//Check if expires on date is existed				
		if (item.getMsExpiryDate() != null &&
				item.getMsExpiryDate().length() > 0)
		{
			Log_E("changeDateFormat getItemId " + item.getItemId() + 
					" getMsExpiryDate " + item.getMsExpiryDate());
			
			//Change the date format
			mExpiresOnText = changeDateFormat(item.getMsExpiryDate(), 
					mDateFormatProfile);
			
			// An expiry value that fails to parse gives "", so the ticker then shows only the
			// expires-on label.
			Log_E("changeDateFormat mExpiresOnText " + mExpiresOnText);
			
			//Update the ticker for expires on
			ExpiresOnTicker.setText(context.getResources().getString(
					R.string.expires_on) + " " + mExpiresOnText);
		}
		else
		{
			// Cleared explicitly so a recycled row never shows an earlier item's expiry.
			ExpiresOnTicker.setText("");
		}
		
		TitleText.setText(item.getItemTitle());
		DownloadImage.setImageResource(R.drawable.ms_share);
		FreeText.setText(context.getResources().getString(R.string.free));
		// Payment mode "CC" shows the credits with the profile currency, for example "<credits>
		// <currency>"; any other mode, or none, shows the credits label.
		if(CheckValues.checkNull(item.getMsPaymentMode()))
		{
			if(item.getMsPaymentMode().equalsIgnoreCase("CC"))
			{
				//Get Currency from profile
				String currency = databaseHelper.getProfile().getCurrency();
				CreditsText.setText(item.getMsCredits() + 
						" " + currency);
			}
			else
			{
				CreditsText.setText(item.getMsCredits() + 
		    			" " + context.getResources().getString(R.string.credits));
			}
		}
		else
		{
			CreditsText.setText(item.getMsCredits() + 
	    			" " + context.getResources().getString(R.string.credits));
		}
		
		Log_E("updateViews pos " + position + " credits " + item.getMsCredits() + " license " + item.getMsLicensed());
		Log_E("updateViews getMsType " + item.getMsType() + " getMsExpiryDate " + item.getMsExpiryDate());

		// The bio name is underlined because the author text is tappable and opens the bio page.
		if(item.getBioName() != null && item.getBioName().length() > 0)
		{
			SpannableString content = new SpannableString(item.getBioName());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			AuthorText.setText(content);
		}
		else AuthorText.setText("");
		
		// Worked out once here and used both for unlicensed items and for licensed items found to
		// be expired.
		boolean bChkMlMsMpDiscount = N21MobileAppInfo.checkMlMsMpDiscount(item.getMsPaymentMode(), item.getMsDigiDiscount(),
				item.getMsPriceBeforeDiscount(), item.getMsCredits());
		
		// PDF rows hide the duration and show a PDF icon, locked unless the item is free or
		// licensed; other rows show the duration and a play icon with the same rule.
		if(item.getFileExt().equalsIgnoreCase(".pdf"))
		{
			//Hide the duration for pdf
			DurationText.setText("");
			
			if(item.getMsCredits().equalsIgnoreCase("0"))
			{
				PlayImage.setImageResource(R.drawable.list_pdf);
			}
			else if (item.getMsLicensed().equalsIgnoreCase("Y"))
			{
				PlayImage.setImageResource(R.drawable.list_pdf);
			}
			else
			{
				PlayImage.setImageResource(R.drawable.list_pdf_lock);
			}
		}
		else
		{
			//Show the duration for audio and video
			DurationText.setText(item.getDuration());
			
			// Null checks guard the credits and licensed values here, so missing values give the
			// locked play icon.
			if(CheckValues.checkNull(item.getMsCredits()) &&
					item.getMsCredits().equalsIgnoreCase("0"))
			{
				PlayImage.setImageResource(R.drawable.list_play);
			}
			else if (CheckValues.checkNull(item.getMsLicensed()) && 
					item.getMsLicensed().equalsIgnoreCase("Y"))
			{
				PlayImage.setImageResource(R.drawable.list_play);
			}
			else
			{
				PlayImage.setImageResource(R.drawable.list_play_lock);
			}
		}
		
		// Any exception in this block is logged and leaves the rest of it unset, but the favorite,
		// schedule, membership and exclusive settings below still run.
		try
		{
			// Three states: licensed shows the menu and expiry ticker; free (credits "0") shows
			// the menu and free label; anything else shows the credits price and, if discounted,
			// the discount tag.
			if(CheckValues.checkNull(item.getMsLicensed()) &&
					item.getMsLicensed().equalsIgnoreCase("Y"))
			{
				CreditsLayout.setVisibility(View.GONE);
				MenuLayout.setVisibility(View.VISIBLE);
				ExpiresOnTicker.setVisibility(View.VISIBLE);
				FreeText.setVisibility(View.GONE);
				//Hide the discount tag
				DiscountTagImage.setVisibility(View.GONE);
			}
			else if(CheckValues.checkNull(item.getMsCredits()) &&
					item.getMsCredits().equalsIgnoreCase("0"))
			{
				CreditsLayout.setVisibility(View.GONE);
				MenuLayout.setVisibility(View.VISIBLE);
				FreeText.setVisibility(View.VISIBLE);
				ExpiresOnTicker.setVisibility(View.GONE);
				//Hide the discount tag
				DiscountTagImage.setVisibility(View.GONE);
			}
			else
			{
				CreditsLayout.setVisibility(View.VISIBLE);
				if(bChkMlMsMpDiscount)
					DiscountTagImage.setVisibility(View.VISIBLE);
				else
					DiscountTagImage.setVisibility(View.GONE);
				MenuLayout.setVisibility(View.GONE);
				ExpiresOnTicker.setVisibility(View.GONE);
				FreeText.setVisibility(View.GONE);
			}
			
			// Unlimited type ("U") in any licence state swaps the free label's text for the
			// unlimited text, shows it and clears the expiry ticker.
			if(CheckValues.checkNull(item.getMsType()) &&
					item.getMsType().equalsIgnoreCase("U"))
			{
				FreeText.setText(context.getResources().getString(R.string.unlimited));
				//Clear the expires on text for unlimited content
				ExpiresOnTicker.setText("");
				FreeText.setVisibility(View.VISIBLE);
			}
				
			// For licensed items with an expiry date, the state from the first licensed branch is
			// decided again by comparing that date with today.
			if(CheckValues.checkNull(item.getMsLicensed()) &&
					item.getMsLicensed().equalsIgnoreCase("Y"))
			{
				if(CheckValues.checkNull(item.getMsType()) &&
						item.getMsType().equalsIgnoreCase("U"))
				{
					FreeText.setVisibility(View.VISIBLE);
				}
				else
					FreeText.setVisibility(View.GONE);
				
				
				if (item.getMsExpiryDate() != null &&
						item.getMsExpiryDate().length() > 0)
				{
					try
					{
						// Both values are parsed as yyyy-MM-dd; if either fails to parse, the
						// earlier licensed state stays. before() is strict, so an expiry equal to
						// today still counts as valid.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						//Convert the string date to date
						Date expiryDateValueNew = formatter.parse(item.getMsExpiryDate());
						Date todayDateValueNew = formatter.parse(_mTodaysDate);
						
						//If expired
						if(expiryDateValueNew.before(todayDateValueNew))
						{
							// An expired licence is shown like an unlicensed paid item, with the
							// credits price and discount tag, so it can be acquired again.
							CreditsLayout.setVisibility(View.VISIBLE);
							if(bChkMlMsMpDiscount)
								DiscountTagImage.setVisibility(View.VISIBLE);
							else
								DiscountTagImage.setVisibility(View.GONE);
							MenuLayout.setVisibility(View.GONE);
							ExpiresOnTicker.setVisibility(View.GONE);
						}
						else
						{
							CreditsLayout.setVisibility(View.GONE);
							MenuLayout.setVisibility(View.VISIBLE);
							ExpiresOnTicker.setVisibility(View.VISIBLE);
							//Hide the discount tag
							DiscountTagImage.setVisibility(View.GONE);
						}
					}
					catch (ParseException e) 
					{
						Log_E("updateViews ParseException " + e);
					}
				}
			}
			
			// The flag image is focusable so screen readers reach it and read its content
			// description, while the delegate removes the click action so it is not announced as a
			// button.
			MediaFlagImage.setClickable(true);
			MediaFlagImage.setFocusable(true); 
			ViewCompat.setAccessibilityDelegate(MediaFlagImage, new AccessibilityDelegateCompat() 
			{
		        @Override
		        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) 
		        {
		            super.onInitializeAccessibilityNodeInfo(host, info);
		            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
		            info.setClickable(false);
		        }
		    });
			
			//Set the media type flag
			if(item.getFileExt().equalsIgnoreCase(".mp4") ||
					item.getFileExt().equalsIgnoreCase(".MP4"))
			{
				// The flag's content description names the media type for accessibility; any
				// extension other than mp4 or mp3 gets the PDF flag.
				MediaFlagImage.setImageResource(R.drawable.list_flag_video);
				MediaFlagImage.setContentDescription(context.getResources().getString(R.string.video));
			}
			else if (item.getFileExt().equalsIgnoreCase(".mp3") ||
					item.getFileExt().equalsIgnoreCase(".MP3"))
			{
				// Add the audio
				MediaFlagImage.setImageResource(R.drawable.list_flag_audio);
				MediaFlagImage.setContentDescription(context.getResources().getString(R.string.audio));
			}
			else
			{
				// Add the Pdf
				MediaFlagImage.setImageResource(R.drawable.list_flag_pdf);
				MediaFlagImage.setContentDescription(context.getResources().getString(R.string.pdf));
			}
			
			//based on the date differentiate old and new
			if(item.getDateCreated() != null && item.getDateCreated().length() > 0 &&
					!item.getDateCreated().equalsIgnoreCase("null"))
			{
				// The badge shows for items created at most 15 days before today. dateDifference
				// also returns -1 for today, a future date or a parse failure, and -1 passes this
				// test. Example: 10 days ago gives 10 and shows it; 20 hides it.
				if(dateDifference(item.getDateCreated()) <= 15)
				{
					NewImage.setVisibility(View.VISIBLE);
					ViewCompat.setAccessibilityDelegate(NewImage, new AccessibilityDelegateCompat() 
					{
				        @Override
				        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) 
				        {
				            super.onInitializeAccessibilityNodeInfo(host, info);
				            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
				            info.setClickable(false);
				        }
				    });
				}
				else
					NewImage.setVisibility(View.GONE);
			}
			else
				NewImage.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			Log_E("updateViews Exception " + e);
		}
		
		//Update the value for favorite
		if(CheckValues.checkNull(item.getMsFavorite()))
		{
			// Only "Y" counts as favorite; any other value, null or empty shows the
			// add-to-favorites icon and description.
			if(item.getMsFavorite().equalsIgnoreCase("Y"))
			{
				//Show as favorite
				favoriteImageView.setImageResource(R.drawable.favorite);
				favoriteImageView.setContentDescription(context.getResources().getString(
						R.string.remove_from_favorites));
			}
			else
			{
				//Show as not favorite
				favoriteImageView.setImageResource(R.drawable.unfavorite);
				favoriteImageView.setContentDescription(context.getResources().getString(
						R.string.add_to_favorites));
			}
		}
		else
		{
			//Show as not favorite
			favoriteImageView.setImageResource(R.drawable.unfavorite);
			favoriteImageView.setContentDescription(context.getResources().getString(
					R.string.add_to_favorites));
		}

		//On click listener
		favoriteImageView.setOnClickListener(new View.OnClickListener() 
		{
			// The tap toggles the item captured at bind time; the list itself is not changed here.
			@Override
			public void onClick(View view) 
			{
				//Check the favorite value and update accordingly
				checkMsFavoriteStatus(item);
			}
		});

		// Schedule icons show only for frequency "D" or "W": with the price layout visible the
		// icon beside it is used, with it GONE the icon on the thumbnail is used, and with it
		// INVISIBLE neither shows.
		if((CheckValues.checkNull(item.getMsFrequency()) && CheckValues.checkNull(item.getSmsRecurTime()))
				|| CheckValues.checkNull(item.getSmsRecurWeekDays()))
		{
			if(CheckValues.checkNull(item.getMsFrequency()) &&
					(item.getMsFrequency().equalsIgnoreCase("D") ||
					item.getMsFrequency().equalsIgnoreCase("W")))
			{
				if(CreditsLayout.getVisibility() == View.VISIBLE)
				{
					thumb_iv_sms_icon.setVisibility(View.GONE);
					iv_sms_icon.setVisibility(View.VISIBLE);
				}
				else if(CreditsLayout.getVisibility() == View.GONE)
				{
					thumb_iv_sms_icon.setVisibility(View.VISIBLE);
					iv_sms_icon.setVisibility(View.GONE);
				}
				else
				{
					thumb_iv_sms_icon.setVisibility(View.GONE);
					iv_sms_icon.setVisibility(View.GONE);
				}
			}
			else
			{
				thumb_iv_sms_icon.setVisibility(View.GONE);
				iv_sms_icon.setVisibility(View.GONE);
			}
		}
		else
		{
			thumb_iv_sms_icon.setVisibility(View.GONE);
			iv_sms_icon.setVisibility(View.GONE);
		}
		
		//Hide the free text for this membership type
		if(CheckValues.checkNull(mMemType) && mMemType.equalsIgnoreCase("T"))
		{
			// This runs after the unlimited check, so membership type "T" hides the free label
			// even when it holds the unlimited text.
			FreeText.setVisibility(View.GONE);
		}
		
		//For exclusive
		Log_E("AllSmsAdapter mMemIdDb: " + mMemIdDb + " mAvailableMem: " + item.getAvailableMem());
		// The badge needs both the member id and the item's available-member value, and they are
		// compared without case; otherwise it is hidden.
		if(CheckValues.checkNull(mMemIdDb) && (CheckValues.checkNull(item.getAvailableMem())))
		{
			if(mMemIdDb.equalsIgnoreCase(item.getAvailableMem()))
			{
				exclusive_image.setVisibility(View.VISIBLE);
			}
			else
				exclusive_image.setVisibility(View.GONE);
		}
		else
			exclusive_image.setVisibility(View.GONE);
		
		//Show the dialog for exclusive content
		exclusive_image.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				displayExclusiveDialog();
			}
		});
	}
	
	//Change the date format
	private String changeDateFormat(String mDateValue, String mDateFormatProfile)
	{
		// Parses a yyyy-MM-dd value and formats it with the profile pattern, in which "mm" is
		// turned into "MM" because lowercase mm means minutes in SimpleDateFormat. Example:
		// profile "dd/mm/yyyy" becomes "dd/MM/yyyy". An empty or null profile pattern falls back
		// to dd-MM-yyyy, text after the date is ignored by parse(String), and a parse failure
		// returns "".
		try
		{
			Log_E("changeDateFormat mDateValue " + mDateValue + " mDateFormatProfile " + mDateFormatProfile);
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			SimpleDateFormat outputFormat = null;
			if(mDateFormatProfile != null && mDateFormatProfile.length() > 0)
			{
				outputFormat = new SimpleDateFormat(mDateFormatProfile.replace("mm", "MM"));
			}
			else outputFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date date = inputFormat.parse(mDateValue);
			return outputFormat.format(date);
		}
		catch (ParseException e)
		{
			Log_E("changeDateFormat ParseException " + e);
		}
		
		return "";
	}
	
	//Get the number of days since the given date
	private long dateDifference(String mMsLastShareDate) 
	{
		// Returns whole days from the given date to today, or -1 when the given date is today or
		// later or cannot be parsed.
		long output = -1;
		try 
		{
			// Only the part before "T" is used and split on "-"; fewer than three parts throws an
			// index exception, which is caught by the try in updateViews.
			String[] mMsLastShareDateArr = mMsLastShareDate.split("T");
			String[] mMsLastShareDateArrVal = mMsLastShareDateArr[0].split("-");
			
			Log_D("dateDifference expDateArr " + mMsLastShareDateArr + " expDateArrVal " + mMsLastShareDateArrVal);

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			int todayyear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so one is added; today's string is not zero-padded,
			// and the yyyy-MM-dd parser still reads single-digit months and days.
			int todaymonth = calendar.get(Calendar.MONTH);
			int todayday = calendar.get(Calendar.DATE);

			String todaydate = todayyear + "-" + (todaymonth + 1) + "-" + todayday;
			String expandcompiledate = mMsLastShareDateArrVal[0] + "-" + mMsLastShareDateArrVal[1] +
					"-" + mMsLastShareDateArrVal[2];

			Date d1 = sdf.parse(todaydate); //current date
			Date d2 = sdf.parse(expandcompiledate); //given date
			
			//If the current date is after the given date, else return -1
			if(d1.after(d2))
			{
				// The millisecond gap is divided by 86,400,000 and truncated. Example: a date
				// three days before today gives 3.
				output = (d1.getTime() - d2.getTime())/(1000*60*60*24);
			}

			return output;
		} 
		catch (ParseException e)
		{
			Log_E("dateDifference ParseException " + e);
		}

		return output;
	}
	
	/**
	 * Returns true when the item id is not among the downloaded ids, including when that list is
	 * empty. When found it returns false and replaces the list entry at position with a copy whose
	 * download-path slot holds the media folder, "/" and the matching Downloads path. Example: ids
	 * [A, B] and item B give index 1, so the path comes from downloads entry 1.
	 */
	private boolean getDownloadStatus(String mItemIdTemp, int position)
	{
		boolean bDownload = true;
		
		if(downloadItemIds.size() > 0)
		{
			int iIndex = downloadItemIds.indexOf(mItemIdTemp); //return -1 if not found
			if(iIndex != -1)
			{
				Log_E("AllSmsAdapterupdateDownloads matched at array " + iIndex +
						" position " + position + 
						" value " + downloadItemIds.get(iIndex) +
						" mItemIdTemp " + mItemIdTemp);
				
				//Match Found
				bDownload = false;
				
				File mediaFilePath = AppFolders.getMediaFolder(context);
				Log.i(TAG, "AllSmsAdapterupdateDownloads mMediaFilePath  " +
						mediaFilePath.toString() + "/" +
						((Downloads) downloads.get(iIndex)).getDownloadPath());
				
				// Every field is copied through the constructor in its argument order; the local
				// path takes the slot after the share count, so a change to that constructor must
				// be matched here.
				MediaItem itemCopy = new MediaItem(_arrMediaItem.get(position).getLastUploaded(),
						_arrMediaItem.get(position).getBought(),
						_arrMediaItem.get(position).getMediaSku(),
						_arrMediaItem.get(position).getDuration(),
						_arrMediaItem.get(position).getSortPriority(),
						_arrMediaItem.get(position).getMediaKey(),
						_arrMediaItem.get(position).getDateCreated(),
						_arrMediaItem.get(position).getLastFileUpdated(),
						_arrMediaItem.get(position).getLastUpdated(),
						_arrMediaItem.get(position).getItemId(),
						_arrMediaItem.get(position).getMediaCatId(),
						_arrMediaItem.get(position).getItemTitle(),
						_arrMediaItem.get(position).getFileType(),
						_arrMediaItem.get(position).getCredits(),
						_arrMediaItem.get(position).getItemDesc(),
						_arrMediaItem.get(position).getIsActive(),
						_arrMediaItem.get(position).getFileExt(),
						_arrMediaItem.get(position).getMsCredits(),
						_arrMediaItem.get(position).getMsEnabled(),
						_arrMediaItem.get(position).getMsLicensed(),
						_arrMediaItem.get(position).getMsExpiryDate(),
						_arrMediaItem.get(position).getMediaUUID(),
						_arrMediaItem.get(position).getBioID(),
						_arrMediaItem.get(position).getBioName(),
						_arrMediaItem.get(position).getMlImgUrl(),
						_arrMediaItem.get(position).getBoughtDate(),
						_arrMediaItem.get(position).getMsAcquiredDate(),
						_arrMediaItem.get(position).getMediaType(),
						_arrMediaItem.get(position).getMlEnabled(),
						_arrMediaItem.get(position).getMpItemSortNum(),
						_arrMediaItem.get(position).getMlPaymentMode(),
						_arrMediaItem.get(position).getMsPaymentMode(),
						_arrMediaItem.get(position).getMsType(),
						_arrMediaItem.get(position).getMsLicenseType(),
						_arrMediaItem.get(position).getMlDigiDiscount(),
						_arrMediaItem.get(position).getMsDigiDiscount(),
						_arrMediaItem.get(position).getMlPriceBeforeDiscount(),
						_arrMediaItem.get(position).getMsPriceBeforeDiscount(),
						_arrMediaItem.get(position).getMsLastShareDate(),
						_arrMediaItem.get(position).getMsShareCount(),
						mediaFilePath.toString() + "/" +
						((Downloads) downloads.get(iIndex)).getDownloadPath(),
						_arrMediaItem.get(position).getMsFrequency(),
						_arrMediaItem.get(position).getSmsRecurTime(),
						_arrMediaItem.get(position).getSmsRecurWeekDays(),
						_arrMediaItem.get(position).getRecentlyAdded(),
						_arrMediaItem.get(position).getAvailableMem(),
						_arrMediaItem.get(position).getEmbeddedLogo());
				
				_arrMediaItem.set(position, itemCopy);
				
				Log.i(TAG, "AllSmsAdapterupdateDownloads match and updated arrlist value " +
						_arrMediaItem.get(position));
			}
		}
		
		return bDownload;
	}
	
	//Show the aquire dialog
	protected void showAcquireDialog(final MediaItem item, final int position) 
	{
		// The dialog text comes from two string templates filled by helper methods with the
		// licence validity, share limit and share views; for unlimited items ("U") the validity is
		// replaced by the unlimited text and the unlimited template helper is used.
		LayoutInflater inflater = LayoutInflater.from(context);
        View dialogAcquireView = inflater.inflate(R.layout.dialog_ms_acquire, null);
        
		//Alert dialog with message
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(dialogAcquireView);
		builder.setTitle(context.getResources().getString(R.string.acquire));
		TextView tvTitle = (TextView) dialogAcquireView.findViewById(R.id.ms_acquire_dialog_textView_title2);
		TextView tvMessage = (TextView) dialogAcquireView.findViewById(R.id.ms_acquire_dialog_textView_msg);
		
		//Get the messages from strings file
		String mMsg1 = context.getResources().getString(R.string.ms_license_alert1);
		String mMsg2 = context.getResources().getString(R.string.ms_license_alert2);
		String mAll = context.getResources().getString(R.string.unlimited);
		
		String mSetMsg1 = N21MobileAppInfo.replaceMsAcquireText1(mMsg1, mMsLicValidity);
		String mSetMsg2 = N21MobileAppInfo.replaceMsAcquireText2(mMsg2, mMsLicValidity, mMsShareLimit, 
				mMsShareViews);
		
		//If unlimited messages
		if(CheckValues.checkNull(item.getMsType()) &&
				item.getMsType().equalsIgnoreCase("U"))
		{
			mSetMsg1 = N21MobileAppInfo.replaceMsAcquireText1(mMsg1, mAll);
			mSetMsg2 = N21MobileAppInfo.replaceMsAcquireTextUnlimited(mMsg2, mAll, mMsShareLimit,
					mMsShareViews);
		}
		
		tvTitle.setText(mSetMsg1);
		tvMessage.setText(mSetMsg2);
		
		// The dialog cannot be cancelled, so only its two buttons close it.
		builder
		.setCancelable(false)
		.setPositiveButton(
				context.getResources().getString(R.string.acquire),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int id)
					{
							dialog.dismiss();
							
							// The loading layout is shown before any request; "CC" items go to the
							// browser sign flow, every other payment mode, or none, to the direct
							// licence purchase.
							loadingLayout.setVisibility(View.VISIBLE);
							
							if(CheckValues.checkNull(item.getMsPaymentMode()))
							{
								if(item.getMsPaymentMode().equalsIgnoreCase("CC"))
								{
									getSSOSignMsPurchase(item);
								}
								else
									purchaseMediaLicense(item, position);
							}
							else
								purchaseMediaLicense(item, position);
					}
				})
		.setNegativeButton(
				context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int id)
					{
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = builder.create();

		// show it
		alertDialog.show();
	}
	
	//Get MS license
    protected void purchaseMediaLicense(final MediaItem mediaItem, final int position)
    {
    	//Handler
		android.os.Handler msLicenseItem = new android.os.Handler()
		{
			// The Handler is built on the calling thread, the UI thread when called from the
			// dialog button, so this runs there and may change views. A null response from the
			// thread makes the first comparison throw, which the outer catch turns into a log line
			// and a hidden loading layout.
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg)
			{
				String msgString = (String) msg.obj;
				try
				{
					// The literal response "IOException" is treated as a network failure.
					if(msgString.equalsIgnoreCase("IOException"))
					{
						loadingLayout.setVisibility(View.INVISIBLE);
						
						//Display Toast
						DisplayToast(context.getResources().getString(R.string.check_internet));
					}
					else
					{
						try
						{
							JSONObject jsonObject = new JSONObject(msgString);
							if(jsonObject.has("Status"))
							{
								//Get the values from api
								String msStatus = jsonObject.getString("Status");
								Log_D("AllSmsAdaptermsLicenseItem  status " + msStatus);
								
								// The branch that shows the acquire-success message stores a copy
								// with licensed "Y", the returned expiry date, today as acquired
								// date and an empty download path, updates the shown credits
								// balance, sets the refresh flag and asks the listener to reload.
								if(msStatus.equalsIgnoreCase("AN01"))
								{
									String mCreditsBalance = jsonObject.getString("CreditsBalance");
									String mExpiryDate = jsonObject.getString("ExpiryDate");
									String mTodayDate = N21MobileAppInfo.getTodaysDate();
									Log_D("msLicenseItem mCreditsBalance " + mCreditsBalance + " mExpiryDate " + mExpiryDate + " mTodaysDate " + mTodayDate);
									
									//Update the value to db
									MediaItem item = new MediaItem(mediaItem.getLastUploaded(), 
											mediaItem.getBought(), 
											mediaItem.getMediaSku(), 
											mediaItem.getDuration(), 
											mediaItem.getSortPriority(), 
											mediaItem.getMediaKey(), 
											mediaItem.getDateCreated(), 
											mediaItem.getLastFileUpdated(), 
											mediaItem.getLastUpdated(), 
											mediaItem.getItemId(), 
											mediaItem.getMediaCatId(), 
											mediaItem.getItemTitle(), 
											mediaItem.getFileType(), 
											mediaItem.getCredits(), 
											mediaItem.getItemDesc(), 
											mediaItem.getIsActive(), 
											mediaItem.getFileExt(), 
											mediaItem.getMsCredits(), 
											mediaItem.getMsEnabled(), 
											"Y", 
											mExpiryDate, 
											mediaItem.getMediaUUID(), 
											mediaItem.getBioID(), 
											mediaItem.getBioName(),
											mediaItem.getMlImgUrl(), 
											mediaItem.getBoughtDate(), 
											mTodayDate, 
											mediaItem.getMediaType(), 
											mediaItem.getMlEnabled(), 
											mediaItem.getMpItemSortNum(), 
											mediaItem.getMlPaymentMode(), 
											mediaItem.getMsPaymentMode(), 
											mediaItem.getMsType(), 
											mediaItem.getMsLicenseType(), 
											mediaItem.getMlDigiDiscount(), 
											mediaItem.getMsDigiDiscount(), 
											mediaItem.getMlPriceBeforeDiscount(), 
											mediaItem.getMsPriceBeforeDiscount(), 
											mediaItem.getMsLastShareDate(), 
											mediaItem.getMsShareCount(), 
											"",
											mediaItem.getMsFrequency(),
											mediaItem.getSmsRecurTime(),
											mediaItem.getSmsRecurWeekDays(),
											mediaItem.getRecentlyAdded(),
											mediaItem.getAvailableMem(),
											mediaItem.getEmbeddedLogo());
									
									// The row is written by item id through the helper; the list
									// in memory is replaced only when the listener reloads it.
									long insertRow = databaseHelper.InsertUpdateMediaItem(item);
									
									Log_D("msLicenseItem insertRow " + insertRow);
									
									//Update the credits value in UI
									N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);
									
									//Update the refresh flag
									N21MobileAppInfo.refreshMediaItem = true;
									
									//Refresh the list
									refreshListener.OnRefreshList(mSearchText);
									
									DisplayToast(context.getResources().getString(R.string.ms_acquire_success));

									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN02"))
								{
									// Several statuses share the generic error text, with the
									// status code put in place of its {{XXXX}} placeholder.
									String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", msStatus);
									DisplayToast(mlStatusDo);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN03"))
								{
									String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", msStatus);
									DisplayToast(mlStatusDo);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN04"))
								{
									DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN05"))
								{
									String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", msStatus);
									DisplayToast(mlStatusDo);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN06"))
								{
									DisplayToast(context.getResources().getString(R.string.user_not_eligible));
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN07"))
								{
									String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", msStatus);
									DisplayToast(mlStatusDo);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN08"))
								{
									DisplayToast(context.getResources().getString(R.string.media_already_purchased));
									// On this status the licence list is also fetched, so the
									// stored licence rows are brought up to date and the list is
									// reloaded.
									getMSLicenseList();
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN09"))
								{
									DisplayToast(context.getResources().getString(R.string.credits_mismatch));
									
									// This status stores the server's ItemCredits as the item's
									// media share credits and reloads, so a second attempt sends
									// the updated credit value.
									String mCreditsBalance = jsonObject.getString("ItemCredits");
									long insertRow = databaseHelper.InsertUpdateMediaItem(new MediaItem(mediaItem.getLastUploaded(), 
											mediaItem.getBought(), 
											mediaItem.getMediaSku(), 
											mediaItem.getDuration(), 
											mediaItem.getSortPriority(), 
											mediaItem.getMediaKey(), 
											mediaItem.getDateCreated(), 
											mediaItem.getLastFileUpdated(), 
											mediaItem.getLastUpdated(), 
											mediaItem.getItemId(), 
											mediaItem.getMediaCatId(), 
											mediaItem.getItemTitle(), 
											mediaItem.getFileType(), 
											mediaItem.getCredits(), 
											mediaItem.getItemDesc(), 
											mediaItem.getIsActive(), 
											mediaItem.getFileExt(), 
											mCreditsBalance, 
											mediaItem.getMsEnabled(), 
											mediaItem.getMsLicensed(), 
											mediaItem.getMsExpiryDate(), 
											mediaItem.getMediaUUID(), 
											mediaItem.getBioID(), 
											mediaItem.getBioName(),
											mediaItem.getMlImgUrl(), 
											mediaItem.getBoughtDate(), 
											mediaItem.getMsAcquiredDate(), 
											mediaItem.getMediaType(), 
											mediaItem.getMlEnabled(), 
											mediaItem.getMpItemSortNum(), 
											mediaItem.getMlPaymentMode(), 
											mediaItem.getMsPaymentMode(), 
											mediaItem.getMsType(), 
											mediaItem.getMsLicenseType(), 
											mediaItem.getMlDigiDiscount(), 
											mediaItem.getMsDigiDiscount(), 
											mediaItem.getMlPriceBeforeDiscount(), 
											mediaItem.getMsPriceBeforeDiscount(), 
											mediaItem.getMsLastShareDate(), 
											mediaItem.getMsShareCount(), 
											"",
											mediaItem.getMsFrequency(),
											mediaItem.getSmsRecurTime(),
											mediaItem.getSmsRecurWeekDays(),
											mediaItem.getRecentlyAdded(),
											mediaItem.getAvailableMem(),
											mediaItem.getEmbeddedLogo()));
									
									Log_D("msLicenseItem response AN09 insertRow " + insertRow);
									
									refreshListener.OnRefreshList(mSearchText);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN10"))
								{
									DisplayToast(context.getResources().getString(R.string.incorrect_payment_mode));
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN11"))
								{
									DisplayToast(context.getResources().getString(R.string.already_have_unlimited));
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else if (msStatus.equalsIgnoreCase("AN12"))
								{
									DisplayToast(context.getResources().getString(R.string.ms_pending_status));
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
								else
								{
									// An unknown status shows the generic error and also clears
									// the stored last-check date for in-app updates.
									String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", msStatus);
									DisplayToast(mlStatusDo);
									
									//Update the value in db
									UserData inAppData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
									databaseHelper.InsertUpdateUserData(inAppData);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
							}
						}
						catch (JSONException e)
						{
							Log_D("AllSmsAdaptermsLicenseItem  JSONException " + e);
							
							//Display Toast
							DisplayToast(context.getResources().getString(R.string.some_error_occurred));
							
							loadingLayout.setVisibility(View.INVISIBLE);
						}
						catch (IndexOutOfBoundsException e)
						{
							Log_D("AllSmsAdaptermsLicenseItem  IndexOutOfBoundsException " + e);
							
							//Display Toast
							DisplayToast(context.getResources().getString(R.string.some_error_occurred));
							
							loadingLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
				catch (Exception e)
				{
					Log_D("AllSmsAdaptermsLicenseItem  Exception " + e);
		    		
		    		loadingLayout.setVisibility(View.INVISIBLE);
				}
			}
		};

		//Thread for getting the msLicense
		Thread msLicenseItemThread = new Thread()
		{
			// The network call runs off the UI thread; if it throws, the response stays null, and
			// a message with what 1 and the response as obj is posted to the Handler in every
			// case.
			public void run()
			{
				String Message = null;
				MyHttpSecureConnection connection = new MyHttpSecureConnection(context);
				try
				{
					//Get the API URL
					String mAPIUrl = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
					
					String mMediaUUID = mediaItem.getMediaUUID();
					String mMsCredits = mediaItem.getMsCredits();
					
					Log_D("AllSmsAdaptermsLicenseItem thread mMediaUUID  " + mMediaUUID + " mMsCredits " + mMsCredits + " " + mAPIUrl);
					
					Message = connection.msLicense(mAPIUrl, mInstallationID, mMediaUUID, mMsCredits);
				}
				catch (Exception e)
	    		{
					Log_E("AllSmsAdaptermsLicenseItem thread Exception " + e);
	    		}
				Message msg = msLicenseItem.obtainMessage(1, Message);
				msLicenseItem.sendMessage(msg);
			}
		};

		//Start the thread
		msLicenseItemThread.start();
    }
	
	//Show the exclusive membership dialog
	private void displayExclusiveDialog() 
	{
		// Alert dialog with message
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A one-button notice; it cannot be cancelled, so OK is the only way to close it.
		builder.setTitle("").setMessage(
						context.getResources().getString(
								R.string.exclusive_to_your_memb)).setCancelable(false)
				.setPositiveButton(
						context.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = builder.create();

		// show it
		alertDialog.show();
	}
	
	//Show the SMS schedule dialog
	protected void showScheduleDialog(MediaItem mediaItem) 
	{
		//Get the value in UTC time
		String mUTCTime = mediaItem.getSmsRecurTime();
		
		// Builds "<daily text> @ <time> (UTC)" or "<weekly text> (<weekdays>) @ <time> (UTC)".
		// Example: "W", "Mon,Thu" and "09:00" give "<weekly text> (Mon,Thu) @ 09:00 (UTC)". Any
		// other frequency leaves the buffer null, so the message view shows no text.
		StringBuffer sbMessage = null; 
				
		Log_D("showSmsDialog MsFrequency: " + mediaItem.getMsFrequency() + 
				" getSmsRecurWeekDays: " + mediaItem.getSmsRecurWeekDays()
				+ " mUTCTime: " + mUTCTime);

		//Daily schedule
		if(mediaItem.getMsFrequency().equalsIgnoreCase("D"))
		{
			Log_D("showSmsDialog getSmsRecurWeekDays=D"+ "mUTCTime" + mUTCTime);
			
			String daily = context.getResources().getString(R.string.daily);
			//set the sb
			sbMessage = new StringBuffer(100);
			sbMessage.append(daily);
			sbMessage.append(" ");
			sbMessage.append("@");
			sbMessage.append(" ");
			sbMessage.append(mUTCTime);
			sbMessage.append(" ");
			sbMessage.append("(UTC)");
		}
		else if(mediaItem.getMsFrequency().equalsIgnoreCase("W"))
		{
			Log_D("showSmsDialog getSmsRecurWeekDays=W"+ "mUTCTime" + mUTCTime);
			
			String weekly = context.getResources().getString(R.string.weekly);
			//set the sb
			sbMessage = new StringBuffer(100);
			sbMessage.append(weekly);
			sbMessage.append(" ");
			sbMessage.append("(");
			sbMessage.append(mediaItem.getSmsRecurWeekDays());
			sbMessage.append(")");
			sbMessage.append(" ");
			sbMessage.append("@");
			sbMessage.append(" ");
			sbMessage.append(mUTCTime);
			sbMessage.append(" ");
			sbMessage.append("(UTC)");
		}
		
		//Create Text View for Title
		TextView tvTitle = new TextView(context);
		// The title is a custom centred bold view rather than the dialog's own title.
		tvTitle.setText(context.getResources().getString(R.string.scheduled_media_share));
		tvTitle.setTextColor(context.getResources().getColor(R.color.black));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setTextSize(context.getResources().getDimension(R.dimen.size_6));
		ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(15, 20, 15, 0);
		tvTitle.setPadding(15, 30, 15, 20);
		tvTitle.setLayoutParams(lp);

		//Create Text View Dynamic
		TextView tvMessage = new TextView(context);
		tvMessage.setText(sbMessage);
		tvMessage.setTextColor(context.getResources().getColor(R.color.black));
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setTextSize(context.getResources().getDimension(R.dimen.size_5));
		LinearLayout.LayoutParams tvIDC = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvIDC.setMargins(15, 20, 15, 0);
		tvMessage.setPadding(15, 30, 15, 0);
		tvMessage.setLayoutParams(lp);
		
		//Alert dialog with message
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCustomTitle(tvTitle);
		builder.setView(tvMessage);
		builder.setCancelable(false);
		
		builder.setPositiveButton(context.getResources().getString(R.string.close),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(
							DialogInterface dialogInterface, int i)
					{
						dialogInterface.dismiss();
					}
				});
		// show() creates and displays the dialog in one step, and only Close dismisses it.
		builder.show();		
	}
	
	/**
	 * Requests a sign id for the browser purchase. The Handler uses the main looper, so the
	 * response is handled on the UI thread whichever thread started it. The success status stores
	 * MobAppSigID in user data and opens the purchase page for the item's media UUID; nothing in
	 * the list is changed here.
	 */
	private void getSSOSignMsPurchase(final MediaItem mediaItem) 
	{
		//Handler
		android.os.Handler getSSOSign = new android.os.Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				String msgString = (String) msg.obj;
				try
				{
					Log_D("getSSOSignMsPurchase msgString " + msgString);
					// The literal response "IOException" shows the timeout toast; a null response
					// throws and is caught below.
					if(msgString.equalsIgnoreCase(
							"IOException"))
					{
						//Display Toast
						DisplayToast(context.getResources().getString(
								R.string.internet_timeout));
					}
					else
					{
						JSONObject jsonObject = new JSONObject(
								msgString);
						if (jsonObject.has("Status"))
						{
							String mSignStatus = jsonObject
									.getString("Status");
							Log_D("getSSOSignMsPurchase status " + mSignStatus);
							if (mSignStatus
									.equalsIgnoreCase("AE01"))
							{
								//Sign was successful, the purchase page is opened in the browser
								String mMobAppSigID = jsonObject
										.getString("MobAppSigID");

								Log_D("getSSOSignMsPurchase mMobAppSigID " + mMobAppSigID);
								
								//Update to db
								UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
								databaseHelper.InsertUpdateUserData(userData);
								
								//Open the web browser
								try 
								{
									Profile profile = databaseHelper.getProfile();
									String mCounUrl = profile.getCounUrl();
									
									Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);
									
									//Add params
									String url = ApiConstants.web_link1 + mCounUrl +"/"+
											ApiConstants.web_link2+ mMobAppSigID +"&" +
											ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode + "&"+
											ApiConstants.web_P1 + mediaItem.getMediaUUID();
									
									// The purchase URL is web_link1, the country URL, "/",
									// web_link2 followed by the sign id, then "&" plus the media
									// share page code and "&" plus the media UUID.
									Log_D("getSSOSignMsPurchase url " + url);
									Uri uri = Uri.parse(url);
									Intent launchBrowser2 = new Intent(
											Intent.ACTION_VIEW, uri);
									context.startActivity(
											launchBrowser2);
								}
								catch (Exception e) 
								{
									Log_E("getSSOSignMsPurchase url Exception " + e);
									
									loadingLayout.setVisibility(View.INVISIBLE);
								}
							}
							else if (mSignStatus
									.equalsIgnoreCase("AE02"))
							{
								String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mSignStatus);
								DisplayToast(mlStatusDo);
							}
							else if (mSignStatus
									.equalsIgnoreCase("AE03"))
							{
								String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mSignStatus);
								DisplayToast(mlStatusDo);
							}
							else if (mSignStatus
									.equalsIgnoreCase("AE04"))
							{
								String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mSignStatus);
								DisplayToast(mlStatusDo);
							}
							else
							{
								// An unknown status shows the generic error and also clears the
								// stored last-check date for in-app updates.
								String mlStatusDo = context.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mSignStatus);
								DisplayToast(mlStatusDo);
								
								//Update the value in db
								UserData inAppData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
								databaseHelper.InsertUpdateUserData(inAppData);
							}
						}
					}
					// Reached after every handled response, including success, so the loading
					// layout is hidden once the browser is launched.
					loadingLayout.setVisibility(View.INVISIBLE);
				}
				catch (Exception e)
				{
					Log_E("getSSOSignMsPurchase Exception " + e);
					
					loadingLayout.setVisibility(View.INVISIBLE);
				}
			}
		};

		//Thread for getting the SSO sign response
		Thread msString = new Thread()
		{
			public void run()
			{
				String Message = null;
				MyHttpSecureConnection connection = new MyHttpSecureConnection(
						context);
				try
				{
					//Get the API URL
					String mAPIUrl = ApiConstants.mainLiveURL
							+ ApiConstants.SSOSign;
					// Only the installation id is sent; any exception is logged and the Handler
					// still gets a message, with a null response.
					Message = connection.getSSOSign(mAPIUrl,
							mInstallationID);
				}
				catch (Exception e)
				{
					Log_E("getSSOSignMsPurchase Exception " + e);
				}
				Message msg = getSSOSign.obtainMessage(1, Message);
				getSSOSign.sendMessage(msg);
			}
		};

		//Start the thread
		msString.start();	
	}
	
	/**
	 * Fetches the user's media share licences with the installation id and language code and
	 * writes each into the database, then sets the refresh flag and reloads the list; other
	 * statuses and the "IOException" response change nothing.
	 */
	private void getMSLicenseList() 
	{
		//Handler
		android.os.Handler msLicenseList = new android.os.Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				String msgString = (String) msg.obj;
				try
				{
					Log_D("getMSLicenseList msgString " + msgString);
					if(!msgString.equalsIgnoreCase("IOException"))
					{
						JSONObject jsonObjectTemp = new JSONObject(msgString);
						if(jsonObjectTemp.has("Status"))
						{
							String msStatusApi = jsonObjectTemp.getString("Status");
							Log_D("getMSLicenseList status " + msStatusApi);
							
							if(msStatusApi.equalsIgnoreCase("BB01"))
							{
								JSONArray jsonArrayTemp = jsonObjectTemp.getJSONArray(
										"MediaShareLicTitles");
								ArrayList<String> mediaShareItemId = new ArrayList<String>();
								// Each entry updates its item's licence row with licensed "Y", its
								// expiry and acquired dates, and the optional type, last share
								// date and share count.
								for(int iTemp = 0; iTemp < jsonArrayTemp.length(); iTemp++)
								{
									JSONObject jsonObject = jsonArrayTemp.getJSONObject(iTemp);
									//Get the values from api
									String mItemId = jsonObject.getString("ItemId");
									String mExpiryDate = jsonObject.getString("ExpiryDate");
									String mAcquiredDate = jsonObject.getString("AcquiredDate");
									
									// Optional keys go through checkJson; the required keys use
									// getString, which throws when one is missing and stops the
									// loop, keeping the rows already updated and skipping the
									// reload.
									String mMsLicenseType = CheckValues.checkJson(jsonObject, "MSLicenseType");
									String mLastShareDate = CheckValues.checkJson(jsonObject, "LastShareDate");
									String mShareCount = CheckValues.checkJson(jsonObject, "ShareCount");
									
									boolean bUpdateTemp = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, 
											mAcquiredDate, "Y", mMsLicenseType, mLastShareDate, mShareCount);
									
									Log_D("getMSLicenseList MediaShareLicTitles " + iTemp + " mItemId " + mItemId +
											" mExpiryDate " + mExpiryDate + " mAcquiredDate " + mAcquiredDate +
											" bUpdateTemp " + bUpdateTemp);
									mediaShareItemId.add(mItemId);
								}

								//Update the refresh flag
								N21MobileAppInfo.refreshMediaItem = true;

								refreshListener.OnRefreshList(mSearchText);
							}
							else if(msStatusApi.equalsIgnoreCase("BB02"))
							{
							}
							else if(msStatusApi.equalsIgnoreCase("BB03"))
							{
							}
							else if(msStatusApi.equalsIgnoreCase("BB04"))
							{
							}
						}
					}
				}
				catch (Exception e)
				{
					Log_E("getMSLicenseList Exception " + e);
				}
			}
		};

		//Thread for getting the MS license list response
		Thread msLicenseListThread = new Thread()
		{
			public void run()
			{
				String Message = null;
				MyHttpSecureConnection connection = new MyHttpSecureConnection(
						context);
				try
				{
					//Get the API URL
					String mAPIUrl = ApiConstants.mainLiveURL
							+ ApiConstants.MSLicenseList;
					Message = connection.msLicenseList(mAPIUrl,
							mInstallationID, mLanguageCode);
				}
				catch (Exception e)
				{
					Log_E("getMSLicenseList Exception " + e);
				}
				Message msg = msLicenseList.obtainMessage(1, Message);
				msLicenseList.sendMessage(msg);
			}
		};

		//Start the thread
		msLicenseListThread.start();
	}
	
	//Check the favorite status
	private void checkMsFavoriteStatus(MediaItem item)
	{
		// Toggles the flag: "Y" becomes "N", and any other value, including null or empty, becomes
		// "Y".
		String mMsFavorite = item.getMsFavorite();

		Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite +
				" getItemId " + item.getItemId());

		if(mMsFavorite != null &&
				mMsFavorite.length() > 0)
		{
			if(mMsFavorite.equalsIgnoreCase("Y"))
				updateMsFavorite(item, "N");
			else
				updateMsFavorite(item, "Y");
		}
		else
		{
			//Add to favorites
			updateMsFavorite(item, "Y");
		}
	}
	
	//Update the db as per favorite status
	private void updateMsFavorite(MediaItem item, String mValue)
	{
		//Update the value to db
        MediaItem itemDb = new MediaItem(item.getLastUploaded(), 
        		item.getBought(), 
				item.getMediaSku(), 
				item.getDuration(), 
				item.getSortPriority(), 
				item.getMediaKey(), 
				item.getDateCreated(), 
				item.getLastFileUpdated(), 
				item.getLastUpdated(), 
				item.getItemId(), 
				item.getMediaCatId(), 
				item.getItemTitle(), 
				item.getFileType(), 
				item.getCredits(),
				item.getItemDesc(), 
				item.getIsActive(), 
				item.getFileExt(), 
				item.getMsCredits(), 
				item.getMsEnabled(), 
				item.getMsLicensed(), 
				item.getMsExpiryDate(), 
				item.getMediaUUID(), 
				item.getBioID(), 
				item.getBioName(), 
				item.getMlImgUrl(),
				item.getBoughtDate(), 
				item.getMsAcquiredDate(),
				item.getMediaType(), 
				item.getMlEnabled(), 
				item.getMpItemSortNum(),
				item.getMlPaymentMode(), 
				item.getMsPaymentMode(), 
				item.getMsType(), 
				item.getMsLicenseType(), 
				item.getMlDigiDiscount(), 
				item.getMsDigiDiscount(), 
				item.getMlPriceBeforeDiscount(),
				item.getMsPriceBeforeDiscount(), 
				item.getDownPath(),
				item.getMlExpiryDate(),
				item.getMlLicType(),
				item.getRecentlyAdded(),
				mValue,
				item.getMsLastShareDate(),
				item.getMsShareCount(),
				item.getMsFrequency(),
				item.getSmsRecurTime(),
				item.getSmsRecurWeekDays(),
				item.getAvailableMem(),
				item.getEmbeddedLogo());
        
        // This copy passes a different argument list from the other copies in this class (favorite
        // value after the recently-added value), so it must follow the order of the constructor
        // overload it matches. Only the database row changes, and the listener is expected to
        // reload the rows.
        long insertRow = databaseHelper.InsertUpdateMediaItem(itemDb);
        Log_D("updateMsFavorite insertRow " + insertRow + " getItemTitle " + item.getItemTitle());
        
        //Call the interface to update the favorite
        favoriteListener.onUpdateFavorite();
	}
	
	private void callMediaList(int position)
	{
	}
	
	/**
	 * updateMsFavorite calls this listener after each favorite write, so it has to be set before
	 * any favorite icon is tapped.
	 */
	public void setUpdateFavoriteListener(UpdateFavoriteListener listener) 
	{
		favoriteListener = listener;
	}
	
	//Log_D cat
	public void Log_D(String msg)
	{
		// The class name is prefixed with no space under the shared tag, so Log_D("x") logs
		// "AllSmsAdapterx".
		N21MobileAppInfo.N21Log_D(TAG, "AllSmsAdapter" + msg);
	}
	
	//Log_E cat
	public void Log_E(String msg)
	{
		N21MobileAppInfo.N21Log_E(TAG, "AllSmsAdapter" + msg);
	}
	
	//Display toast
	public void DisplayToast(String Message)
	{
		// Any exception from building or showing the toast is swallowed, so a toast failure never
		// interrupts a response handler.
		try
		{
			Toast mToast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
			mToast.show();
		}
		catch (Exception e)
		{
		}
	}
}
