package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
	static Timer downloadTimer;
	DatabaseHelper databaseHelper;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout loadingLayout;
	RelativeLayout contentLayout;
	ListView listView;
	String installationId = "";
	String selectedCategory = "";
	String searchQuery = "";
	boolean downloadEnabled = true;


	public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
		private final Context mContext;

		protected void downloadFile(final MediaCatItem mediaCatItem) {
			// This Handler is created on the UI thread, so handleMessage runs there. That lets it
			// change views and start the service after the network thread finishes.
			final Handler downFileHandler = new Handler() {
				@SuppressLint("HandlerLeak")
				public void handleMessage(Message msg) {
					String strFileUrl = "";
					String strResult = (String) msg.obj;
					try {
						// The HTTP helper returns the literal text "IOException" in place of JSON
						// when the connection fails. That case shows the connectivity toast and
						// unlocks further downloads.
						if (strResult.equalsIgnoreCase("IOException")) {
							DisplayToast(getResources().getString(R.string.check_internet));
							loadingLayout.setVisibility(View.INVISIBLE);
							downloadEnabled = true;
						} else {
							try {
								JSONObject schedulesJsonObj = new JSONObject(strResult);
								if (schedulesJsonObj.has("Status")) {
									String strStatus = schedulesJsonObj.getString("Status");
									Log_D("MyMediaActivity downFileHandler status " + strStatus);

									if (strStatus.equalsIgnoreCase("AD01")) {
										strFileUrl = schedulesJsonObj.getString("FileUrl");

										Log_D("MyMediaActivity downFileHandler strFileUrl " + strFileUrl);
										String mFileId = mediaCatItem.getMediaitem().getItemId();
										String mediaKey = mediaCatItem.getMediaitem().getMediaKey();
										HashMap<String, String> downMap = new HashMap<>();
										downMap.put("FileID", mFileId);
										downMap.put("MediaKey", mediaKey);
										downMap.put("Category", DownloadConstants.DownCategory_MediaLib);
										downMap.put("FileUrl", strFileUrl);
										downMap.put("Title", mediaCatItem.getMediaitem().getItemTitle());
										// A new entry starts at zero progress, with Status "false"
										// meaning not yet finished. DownloadService reads this
										// entry through the downList_position extra.
										downMap.put("Progress", "0");
										downMap.put("Position", "0");
										downMap.put("Notification", "0");
										downMap.put("Status", "false");

										// The first download creates all three parallel lists at
										// once, so no list ever exists without the others. Later
										// downloads append to each one in the same order.
										if (DownloadConstants.downList == null) {
											DownloadConstants.downList = new ArrayList<>();
											DownloadConstants.downList.add(downMap);
											// downComplete goes back to 0 on every new enqueue,
											// whether this is the first entry or a later one.
											DownloadConstants.downComplete = 0;
											DownloadConstants.downCepIdList = new ArrayList<>();
											DownloadConstants.downCepIdList.add(mFileId);
											DownloadConstants.downTrueList = new ArrayList<>();
											DownloadConstants.downTrueList.add(false);
											new StringBuilder().append("MyMediaActivity downFileHandler creating new N21MobileAppInfo.downList ").append(downMap);
										} else {
											DownloadConstants.downList.add(downMap);
											DownloadConstants.downCepIdList.add(mFileId);
											DownloadConstants.downTrueList.add(false);
											DownloadConstants.downComplete = 0;
											new StringBuilder().append("MyMediaActivity downFileHandler adding to old N21MobileAppInfo.downList ").append(downMap);

										}
										new StringBuilder().append("MyMediaActivity downFileHandler download title & Url description ").append(downMap);

										// downPosition is the index of the map just appended.
										// downList, downCepIdList and downTrueList are always
										// appended together, so this index also points at the
										// matching file id and completion flag. With two earlier
										// entries, the new one is at index 2.
										int downPosition = DownloadConstants.downList.size() - 1;
										new StringBuilder().append("MyMediaActivity  N21MobileAppInfo.downList downPosition ").append(downPosition).append(" ").append(DownloadConstants.downList.size());
										Intent intentService = new Intent(mContext, DownloadService.class);
										intentService.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
										intentService.putExtra("downList_position", downPosition);
										// From Android O onward, a service started from here must
										// be started as a foreground service. Older versions use a
										// plain startService.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											startForegroundService(intentService);
										} else {
											startService(intentService);
										}

										if (DownloadConstants.downList != null) {
											// downloadTimer is static and shared, so it is started
											// only when none is running yet. Later downloads reuse
											// the running timer.
											if (downloadTimer == null) {
												startTimer();
											}
										}
										notifyDataSetChanged();
									} else if (strStatus.equalsIgnoreCase("AD02")) {
										// Every AD02 to AD08 status only shows the generic error
										// text, with the status code substituted into the {{XXXX}}
										// placeholder.
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD03")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD04")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD05")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD06")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD07")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else if (strStatus.equalsIgnoreCase("AD08")) {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
									} else {
										String message = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
										DisplayToast(message);
										UserData mUserData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
										databaseHelper.InsertUpdateUserData(mUserData);
									}
								}
								// Any parsed response, whatever its status, hides the loader and
								// re-enables downloading. The JSON error branch does the same, so
								// a bad reply does not leave the screen locked.
								loadingLayout.setVisibility(View.INVISIBLE);
								downloadEnabled = true;
							} catch (JSONException e) {
								Log_D("MyMediaActivity downFileHandler  JSONException " + e);
								loadingLayout.setVisibility(View.INVISIBLE);
								downloadEnabled = true;
							}
						}
					} catch (NullPointerException npe) {
						Log_E("MyMediaActivity downFileHandler  NullPointerException " + npe);
					}
				}
			};
			// The signed-URL request runs on its own thread to keep network I/O off the main
			// thread. Its result, or null when an exception was thrown, is posted back through
			// downFileHandler.
			Thread thread = new Thread() {
				public void run() {
					String mMediaUUID = null;
					String mFileExt = null;
					String mQuality = null;
					MyHttpSecureConnection mMyHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
					String response_str_String = null;
					try {

						mMediaUUID = mediaCatItem.getMediaitem().getMediaUUID();
						mFileExt = mediaCatItem.getMediaitem().getFileExt();

						Log_D("MyMediaActivity downFileHandler thread mMediaUUID  " + mMediaUUID + " mFileExt " + mFileExt);
						String mUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
						mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
						Log_D("MyMediaActivity downFileHandler mQuality " + mQuality);

						// The request always uses "ML" and "D" for this call. The quality comes
						// from the stored download-quality setting.
						response_str_String = mMyHttpSecureConnection.getSignedUrl(
								mUrl,
								installationId,
								mMediaUUID,
								"ML",
								mFileExt,
								"D", mQuality);

					} catch (Exception e) {
						Log_E("MyMediaActivity downFileHandler thread Exception " + e);
					}
					Message msg = downFileHandler.obtainMessage(1, response_str_String);
					downFileHandler.sendMessage(msg);
				}
			};
			thread.start();
		}

		public void purchaseDialog(final MediaItem mediaItem) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
			builder.setTitle(getResources().getString(R.string.acquire));
			String message = "";

			if (CheckValues.checkNull(mediaItem.getMlLicType())) {
				// A non-empty license type must be numeric, since parseInt throws otherwise.
				// Values above 1 use the multi-day alert with the number put in {{30}}. Exactly 1
				// uses the single-day alert. A value of 0 or below falls back to the plain
				// confirmation.
				int licType = Integer.parseInt(mediaItem.getMlLicType());
				if (licType > 1) {
					message = getResources().getString(R.string.ml_license_alert).replace("{{30}}", "" + mediaItem.getMlLicType());
				} else if (licType == 1) {
					message = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", "" + mediaItem.getMlLicType());
				} else
					message = getResources().getString(R.string.acquire_confirm);
			} else
				message = getResources().getString(R.string.acquire_confirm);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.acquire),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									dialog.dismiss();
									// The loader is shown before either purchase path starts.
									// Hiding it again is left to whichever path runs.
									loadingLayout.setVisibility(View.VISIBLE);

									// A payment mode of "CC", in any letter case, goes through
									// getSSOSignPDFOrMlPurchase. Any other mode, or no mode at
									// all, goes through purchaseItem.
									if (CheckValues.checkNull(mediaItem.getMlPaymentMode())) {
										if (mediaItem.getMlPaymentMode().equalsIgnoreCase("CC")) {
											getSSOSignPDFOrMlPurchase(mediaItem, false);
										} else {
											purchaseItem(mediaItem);
										}
									} else {
										purchaseItem(mediaItem);
									}
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
}
