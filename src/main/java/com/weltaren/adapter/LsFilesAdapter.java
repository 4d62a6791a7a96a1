/*
 * Lists live-stream files, each with a title and a duration stored as minutes and shown as
 * HH:mm:ss. Tapping the play icon or the thumbnail first checks for an active or connecting
 * network and shows a toast when there is none. When online, only files whose type is "V" (any
 * case) launch anything. For those it asks N21MobileAppInfo to stop an older player for the same
 * media id, then opens JWPlayerVideoActivity with the file's subtitles and live-stream file id.
 */
package com.weltaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.CepFiles;
import com.weltaren.model.LsFile;
import com.weltaren.model.MediaItem;
import com.weltaren.player.JWPlayerVideoActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LsFilesAdapter extends RecyclerView.Adapter<LsFilesAdapter.ItemRowHolder> {


	private String _mInstallationID;
	private String _mCounUrl;
	private String _mDateFormat;
	private static final String TAG = "N21Mobile";
	private static final String LOGTAG = "LsFilesAdapter";


	RelativeLayout container;


	DatabaseHelper databaseHelper;

	private List<LsFile> _arrMediaCategoryItem;
	private Context _mContext;


	public LsFilesAdapter(Context context, List<LsFile> arrMediaCategoryItem, String installationID,
						  String counUrl, String dateFormat, RelativeLayout container) {
		_mContext = context;
		_arrMediaCategoryItem = arrMediaCategoryItem;
		_mInstallationID = installationID;
		_mCounUrl = counUrl;
		_mDateFormat = dateFormat;
		this.container = container;


		try {
			databaseHelper = new DatabaseHelper(_mContext);
		} catch (NullPointerException e) {
			Log_E("MediaLibAdapter db " + "NullPointerException " + e);
		}

	}


	/**
	 * Builds the shared bundle for every file, but only type "V" leads to starting an activity;
	 * any other type returns without effect.
	 */
	private void callPdfPlayer(LsFile file) {


		Bundle bundle = new Bundle();
		bundle.putString("InstallationID", _mInstallationID);
		bundle.putBoolean("Cep", false);
		bundle.putString(AppConstants.DownFilePath, "");
		bundle.putBoolean("Download", true);

		if (file.getFile_type().equalsIgnoreCase("V")) {

			MediaItem item = new MediaItem();
			item.setMediaUUID(file.getMedia_file_Id());

			// The media file id serves as the player item's UUID and as the key for stopping an
			// older player. The boolean result picks the launch flags below.
			boolean isOldPlayerStopped = N21MobileAppInfo.stopOldVideoPlayer(_mContext, file.getMedia_file_Id());

			Intent intent = new Intent(_mContext, JWPlayerVideoActivity.class);
			intent.putExtra("ItemDetail", item);
			intent.putExtra("FileDetail", new CepFiles());
			intent.putExtra("isLiveStream", true);
			intent.putExtra("subtitles", file.getSubTitles());
			intent.putExtra("LiveStreamFileId", file.getLiveStreamFileId());

			// if the old player was not stopped, reuse it as the top activity
			if (!isOldPlayerStopped) {
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// putExtras copies the bundle's keys alongside the extras set individually above; none
			// of the keys overlap.
			intent.putExtras(bundle);
			_mContext.startActivity(intent);

		}
	}

	/**
	 * Network check runs at tap time, not at bind time, so the result reflects the current
	 * connection.
	 */
	private void checkOnlinePlayer(LsFile file) {
		if (isOnline()) {
			callPdfPlayer(file);
		} else {
			DisplayToast(_mContext.getResources().getString(R.string.check_internet));
		}
	}


	@Override
	public int getItemCount() {
		return (_arrMediaCategoryItem != null ? _arrMediaCategoryItem.size() : 0);
	}

	@Override
	public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int postition) {

		Log_E("onBindViewHolder position " + postition);


		final LsFile file = _arrMediaCategoryItem.get(postition);


		String title = file.getFile_title();

		// Duration is stored as a string of whole minutes. A non-integer value throws
		// NumberFormatException during binding.
		String duration = getFormattedDuration(Integer.parseInt(file.getDuration()));


		itemRowHolder.rootLayout.setVisibility(View.VISIBLE);


		itemRowHolder.titleView.setText(title);
		itemRowHolder.durationView.setText(duration);


		// The play icon and the thumbnail share one action, both capturing the file bound at this
		// position.
		itemRowHolder.playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				checkOnlinePlayer(file);
			}
		});

		itemRowHolder.mediaThumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				checkOnlinePlayer(file);
			}
		});


	}

	@Override
	public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null parent, layout_ attributes on the row's root are not resolved against the
		// RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ls_file_list, null);
		return new ItemRowHolder(v);
	}

	/**
	 * 90 minutes become 5,400,000 ms and format as "01:30:00".
	 */
	public static String getFormattedDuration(int minutes) {

		//convert minutes to milliseconds
		Date date = new Date(minutes * 60 * 1000L);
		// format time
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		// set timezone
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		// The UTC time zone keeps the local offset from shifting the hours. HH is hour of day, so
		// durations of 24 hours or more wrap: 1500 minutes (25 h) prints "01:00:00".
		return df.format(date);
	}

	public static class ItemRowHolder extends RecyclerView.ViewHolder {

		protected TextView titleView, durationView;
		protected ImageView mediaThumbnail, playIcon, mediaFlag;
		protected RelativeLayout rootLayout;

		public ItemRowHolder(View view) {
			super(view);


			this.rootLayout = (RelativeLayout) view.findViewById(R.id.row_live_stream_files_relay);

			this.titleView = (TextView) view.findViewById(R.id.row_live_stream_files_textView_Title);
			this.durationView = (TextView) view.findViewById(R.id.row_live_stream_files_textView_duration);

			this.playIcon = (ImageView) view.findViewById(R.id.row_live_stream_files_imagePlay);
			this.mediaThumbnail = (ImageView) view.findViewById(R.id.row_live_stream_files_imagevMedia);
			this.mediaFlag = (ImageView) view.findViewById(R.id.row_live_stream_files_imageView_media_flag);


		}

	}

	public void Log_D(String msg) {

		new StringBuilder().append(LOGTAG).append(msg);
	}

	public void Log_E(String msg) {

		new StringBuilder().append(LOGTAG).append(msg);
	}

	/**
	 * Any exception from creating or showing the toast is caught and ignored.
	 */
	public void DisplayToast(String msg) {

		try {
			Toast.makeText(_mContext, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	/**
	 * Counts a network that is still connecting as online. Returns false when there is no active
	 * network.
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) _mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}

	}
}
