package com.weltaren.activity.media;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, 
	MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
	
	static Timer downloadTimer;
	DatabaseHelper databaseHelper;
	MediaListAdapter3 mediaListAdapter;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout progressLayout;
	RelativeLayout contentLayout;
	ListView listView;
	final Handler handler = new Handler();
	int sortMode = 11;
	String itemId = "";
	String installationId = "";
	String dateFormat = "";
	boolean downloadEnabled = true;
	List arrPlayList = new ArrayList<>();
	AlertDialog currentDialog = null;

	private class MediaListAdapter3 extends BaseAdapter {

		String catTitle = "";
		Context context;
		List mediaCatItems;
		List discountLabels;

		/**
		 * Shows the playlist picker for one item. Checks are kept in arrPlayList and written to
		 * the database only on OK. Cancel leaves the database untouched, but any toggled flags
		 * stay in arrPlayList.
		 */
		private void DialogPlaylist(String itemId) {
			MyMediaActivity.this.Log_D("MyMediaActivity  DialogPlaylist itemId " + itemId);
			View dialogView = LayoutInflater.from(MyMediaActivity.this).inflate(com.weltaren.R.layout.dialog_playlist, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
			builder.setView(dialogView);
			View addImageView = (ImageView) dialogView.findViewById(com.weltaren.R.id.dialog_playlist_imageView_add);
			ListView playListView = (ListView) dialogView.findViewById(com.weltaren.R.id.dialog_playlist_listView);
			MyMediaActivity activity = MyMediaActivity.this;
			if (activity.arrPlayList != null) {
				playListView.setAdapter(new ItemsMediaAdapter(activity.getApplicationContext(), MyMediaActivity.this.arrPlayList, itemId,
						DownloadConstants.DownCategory_MediaLib));
			}
			addImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// The picker is closed before the add-playlist flow starts, so the two dialogs
					// do not stack.
					Dialog dialog = MyMediaActivity.this.currentDialog;
					if (dialog != null) {
						dialog.cancel();
					}
					MediaListAdapter3.this.addNewPlaylist(itemId);
				}
			});
			builder.setCancelable(false)
					.setPositiveButton(MyMediaActivity.this.getResources().getString(com.weltaren.R.string.ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					MyMediaActivity.this.Log_D("DialogPlaylist arrPlayList " + MyMediaActivity.this.arrPlayList.size());
					// Add the item to every checked playlist and remove it from the unchecked ones
					for (int index = 0; index < MyMediaActivity.this.arrPlayList.size(); index++) {
						int playListId = ((PlayList) MyMediaActivity.this.arrPlayList.get(index)).getPlayListId();
						MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist mPlayListId " + playListId + " " + index
								+ " check value " + ((PlayList) MyMediaActivity.this.arrPlayList.get(index)).getCheck());
						if (((PlayList) MyMediaActivity.this.arrPlayList.get(index)).getCheck().equalsIgnoreCase("true")) {
							MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist insert playlist " + index
									+ " itemId " + itemId);
							// This is a local timestamp without a zone, in the same pattern that
							// dateDifference splits on "T".
							String dateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
									.format(Calendar.getInstance().getTime());
							MyMediaActivity.this.databaseHelper.InsertDeletePlayItem(new PlayItem(playListId,
									DownloadConstants.DownCategory_MediaLib, dateString, itemId));
						} else {
							MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist not update delete value " + index
									+ " itemId " + itemId);
							MyMediaActivity.this.databaseHelper.DeletePlayItem(new PlayItem(playListId,
									DownloadConstants.DownCategory_MediaLib, "", itemId));
						}
					}
					// The playlists and playlist item ids are reloaded before refreshing the list,
					// so the rows reflect what was just written.
					MyMediaActivity.this.getPlayListValues();
					MyMediaActivity.this.getPlayItemIds();
					MyMediaActivity.this.mediaListAdapter.notifyDataSetChanged();
					Dialog dialog = MyMediaActivity.this.currentDialog;
					if (dialog != null) {
						dialog.cancel();
					}
				}
			}).setNegativeButton(MyMediaActivity.this.getResources().getString(com.weltaren.R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Dialog dialog = MyMediaActivity.this.currentDialog;
					if (dialog != null) {
						dialog.cancel();
					}
				}
			});
			playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
					CheckedTextView checkedTextView = (CheckedTextView) rowView.findViewById(com.weltaren.R.id.row_playlist_checkTextView);
					if (MediaListAdapter3.this.toggle(checkedTextView)) {
						MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist true " + position);
						List list = MyMediaActivity.this.arrPlayList;
						// PlayList entries are replaced rather than mutated. The position in the
						// dialog list is assumed to match the index in arrPlayList.
						list.set(position,
								new PlayList(((PlayList) list.get(position)).getPlayListId(),
								((PlayList) MyMediaActivity.this.arrPlayList.get(position)).getPlayListName(), "true"));
					} else {
						List list = MyMediaActivity.this.arrPlayList;
						list.set(position,
								new PlayList(((PlayList) list.get(position)).getPlayListId(),
								((PlayList) MyMediaActivity.this.arrPlayList.get(position)).getPlayListName(), "false"));
						MyMediaActivity.this.Log_D("MyMediaActivity DialogPlaylist false " + position);
					}
				}
			});
			// The dialog is kept in currentDialog so that the button handlers and the add icon can
			// cancel it, since setCancelable(false) blocks back and outside taps.
			MyMediaActivity.this.currentDialog = builder.create();
			MyMediaActivity.this.currentDialog.show();
		}

		private void callItemDetails(int position, ImageView downloadImageView, ImageView favoriteImageView) {
			// 0 is View.VISIBLE. The icon visibility decides the flags passed to the detail
			// screen.
			boolean downloadVisible = downloadImageView.getVisibility() == 0;
			boolean favoriteVisible = favoriteImageView.getVisibility() == 0;
			MediaItem mediaitem = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem();
			Bundle bundle = new Bundle();
			bundle.putString("InstallationID", MyMediaActivity.this.installationId);
			bundle.putString("cat_title", catTitle);
			bundle.putBoolean("Cep", false);
			bundle.putBoolean("Download", downloadVisible);
			bundle.putString(AppConstants.DownFilePath, ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getDownPath());
			bundle.putBoolean("isFavEnabled", favoriteVisible);
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("ItemDetail", mediaitem);
			intent.putExtra("FileDetail", new CepFiles());
			intent.putExtras(bundle);
			MyMediaActivity.this.startActivity(intent);
		}

		private void callPdfPlayer(int position, MediaItem item, ImageView downloadImageView) {
			boolean downloadVisible = downloadImageView.getVisibility() == 0;
			Bundle bundle = new Bundle();
			bundle.putString("InstallationID", MyMediaActivity.this.installationId);
			bundle.putBoolean("Download", downloadVisible);
			bundle.putBoolean("Cep", false);
			bundle.putString(AppConstants.DownFilePath, ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getDownPath());
			// Pick the player by the file extension
			if (!item.getFileExt().equalsIgnoreCase(".mp4") && !item.getFileExt().equalsIgnoreCase(".MP4")) {
				if (!item.getFileExt().equalsIgnoreCase(".mp3") && !item.getFileExt().equalsIgnoreCase(".MP3")) {
					if (item.getFileExt().equalsIgnoreCase(".pdf") || item.getFileExt().equalsIgnoreCase(".PDF")) {
						Intent intent = new Intent(MyMediaActivity.this.getApplicationContext(), PdfActivity.class);
						intent.putExtra("ItemDetail", item);
						intent.putExtras(bundle);
						MyMediaActivity.this.startActivity(intent);
					}
				} else {
					// Any previously running audio player is stopped before the new audio activity
					// starts.
					N21MobileAppInfo.stopOldAudioPlayer(MyMediaActivity.this, item.getItemId());
					Intent intent = new Intent(MyMediaActivity.this.getApplicationContext(), JwAudioActivity.class);
					intent.putExtra("ItemDetail", item);
					intent.putExtra("FileDetail", new CepFiles());
					intent.putExtra("Shortcut", false);
					intent.putExtras(bundle);
					MyMediaActivity.this.startActivity(intent);
				}
			} else {
				boolean stopOldVideoPlayer = N21MobileAppInfo.stopOldVideoPlayer(MyMediaActivity.this, item.getItemId());
				Intent intent = new Intent(MyMediaActivity.this.getApplicationContext(), JWPlayerVideoActivity.class);
				intent.putExtra("ItemDetail", item);
				intent.putExtra("FileDetail", new CepFiles());
				if (!stopOldVideoPlayer) {
					// 805306368 is 0x30000000, which is FLAG_ACTIVITY_NEW_TASK |
					// FLAG_ACTIVITY_SINGLE_TOP. These flags are applied only when
					// stopOldVideoPlayer returned false.
					intent.setFlags(805306368);
				}
				intent.putExtras(bundle);
				MyMediaActivity.this.startActivity(intent);
			}
		}

		private String changeDateFormat(String dateValue, String dateFormatProfile) {
			String result;
			try {
				MyMediaActivity.this.Log_E("changeDateFormat mDateValue " + dateValue + " mDateFormatProfile " + dateFormatProfile);
				DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				// An empty or null profile format falls back to dd-MM-yyyy. For example,
				// "2024-03-05" with no profile gives "05-03-2024".
				result = (dateFormatProfile != null && dateFormatProfile.length() > 0 ? new SimpleDateFormat(dateFormatProfile) : new SimpleDateFormat("dd-MM-yyyy"))
						.format(inputFormat.parse(dateValue));
			} catch (ParseException e) {
				MyMediaActivity.this.Log_E("changeDateFormat ParseException " + e);
				// Unparseable input yields an empty string instead of an exception.
				result = "";
			}
			return result;
		}

		private void checkMsFavoriteStatus(MediaItem item, ImageView favoriteImageView, int position) {
			String msFavorite = item.getMsFavorite();
			MyMediaActivity.this.Log_D("checkMsFavoriteStatus mMsFavorite " + msFavorite + " getItemId "
					+ item.getItemId());
			// The current favourite state is read from the drawable shown, by comparing constant
			// states. If neither drawable matches, nothing changes.
			if (favoriteImageView.getDrawable().getConstantState() == MyMediaActivity.this.getResources()
					.getDrawable(com.weltaren.R.drawable.favorite).getConstantState()) {
				favoriteImageView.setImageResource(com.weltaren.R.drawable.unfavorite);
				favoriteImageView.setContentDescription(MyMediaActivity.this.getResources()
						.getString(com.weltaren.R.string.add_to_favorites));
				updateMsFavorite(item, "N");
				((MediaCatItem) mediaCatItems.get(position)).getMediaitem().setMsFavorites("N");
			} else if (favoriteImageView.getDrawable().getConstantState() == MyMediaActivity.this.getResources()
					.getDrawable(com.weltaren.R.drawable.unfavorite).getConstantState()) {
				favoriteImageView.setImageResource(com.weltaren.R.drawable.favorite);
				favoriteImageView.setContentDescription(MyMediaActivity.this.getResources()
						.getString(com.weltaren.R.string.remove_from_favorites));
				updateMsFavorite(item, "Y");
				((MediaCatItem) mediaCatItems.get(position)).getMediaitem().setMsFavorites("Y");
			}
		}

		private void checkOnlinePlayer(int position, MediaItem item, ImageView downloadImageView) {
			// A visible download icon means the file is not stored locally, so it needs the network
			if (downloadImageView.getVisibility() == 0) {
				if (MyMediaActivity.this.isOnline()) {
					callPdfPlayer(position, item, downloadImageView);
				} else {
					MyMediaActivity.this.DisplayToast(context.getResources().getString(com.weltaren.R.string.check_internet));
				}
			} else {
				callPdfPlayer(position, item, downloadImageView);
			}
		}

		private void checkToPlay(int position, ImageView downloadImageView, ImageView favoriteImageView) {
			MediaItem mediaitem = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem();
			// Free items (credits "0") and bought items play directly. Everything else opens the
			// detail screen so the user can buy it.
			if (mediaitem.getCredits().equalsIgnoreCase("0")) {
				checkOnlinePlayer(position, mediaitem, downloadImageView);
			} else if (mediaitem.getBought().equalsIgnoreCase("Y")) {
				checkOnlinePlayer(position, mediaitem, downloadImageView);
			} else {
				callItemDetails(position, downloadImageView, favoriteImageView);
			}
		}

		private long dateDifference(String expDate) {
			long days = -1L;
			try {
				// Only the date part before "T" is used, so the time of day is ignored. Input
				// without three dash-separated parts throws an index error, which is not caught
				// here.
				String[] expDateArr = expDate.split("T");
				String[] expDateArrVal = expDateArr[0].split("-");
				MyMediaActivity.this.Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
				Calendar calendar = Calendar.getInstance();
				// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based, hence the +1) and
				// DAY_OF_MONTH.
				int year = calendar.get(1);
				int month = calendar.get(2);
				int day = calendar.get(5);
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date today = format.parse(year + "-" + (month + 1) + "-" + day);
				Date expiry = format.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
				// Whole days passed since the expiry date, or -1 if it has not passed yet
				if (today.after(expiry)) {
					// 86400000 is the number of milliseconds in a day. For example, today
					// 2024-03-10 and expiry 2024-03-07 give 3. An expiry of today or later returns
					// -1.
					days = (today.getTime() - expiry.getTime()) / 86400000L;
				}
			} catch (ParseException e) {
				MyMediaActivity.this.Log_E("dateDifference ParseException " + e);
			}
			return days;
		}

		private void displayExclusiveDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("").setMessage(context.getResources().getString(com.weltaren.R.string.exclusive_to_your_memb))
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(com.weltaren.R.string.ok),
					(dialogInterface, which) -> onExclusiveDialogOk(dialogInterface, which));
			builder.create().show();
		}

		private void downloadClick(int position) {
			MyMediaActivity activity = MyMediaActivity.this;
			if (activity.downloadEnabled) {
				if (activity.isOnline()) {
					if (DownloadConstants.downList != null) {
						// While the shared download list exists, an item whose id is already
						// queued only shows a progress message instead of being queued a second
						// time.
						if (DownloadConstants.downCepIdList.indexOf(((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getItemId())
								!= -1) {
							new StringBuilder()
									.append("MyMediaActivity downloadClick match R.drawable.download_animation_list ")
									.append(position);
							MyMediaActivity currentActivity = MyMediaActivity.this;
							currentActivity.DisplayToast(currentActivity.getResources()
									.getString(com.weltaren.R.string.file_download_progress));
						} else if (N21MobileAppInfo.getCurrentDownloads(context)) {
							new StringBuilder()
									.append("MyMediaActivity downloadClick not matched R.drawable.file_download ")
									.append(position);
							// Further taps are ignored until the SSO handler sets this back to
							// true. On the exception path of that handler the flag is not reset.
							MyMediaActivity.this.downloadEnabled = false;
							dialogMethod(position);
						} else {
							// The preferences are opened in mode 0, which is MODE_PRIVATE. The
							// limit defaults to 3 when it has not been stored.
							SharedPreferences sharedPreferences = MyMediaActivity.this.getSharedPreferences("N21MobilePrefs",
									0);
							boolean contains = sharedPreferences.contains("Download_Limit");
							int downLimitVal = 3;
							if (contains) {
								downLimitVal = sharedPreferences.getInt("Download_Limit", 3);
								MyMediaActivity.this.Log_E("MyMediaActivity downloadClick else downLimitVal " + downLimitVal);
							}
							// A limit of exactly 1 gets its own message string, so the text can
							// use the singular form. Any other value, including the default of 3,
							// goes through the plural template.
							if (downLimitVal == 1) {
								String message = N21MobileAppInfo.replaceDownloadLimit1(MyMediaActivity.this.getResources()
										.getString(com.weltaren.R.string.download_limit_exceeds1), downLimitVal);
								MyMediaActivity.this.DisplayToast(message);
							} else {
								String message = N21MobileAppInfo.replaceDownloadLimit5(MyMediaActivity.this.getResources()
										.getString(com.weltaren.R.string.download_limit_exceeds), downLimitVal);
								MyMediaActivity.this.DisplayToast(message);
							}
						}
					} else {
						MyMediaActivity.this.downloadEnabled = false;
						dialogMethod(position);
					}
				} else {
					MyMediaActivity currentActivity = MyMediaActivity.this;
					currentActivity.DisplayToast(currentActivity.getResources().getString(com.weltaren.R.string.check_internet));
				}
			}
		}

		private void getSSOSign(int position) {
			// The handler runs on the main looper, so the toasts, list refresh and progress layout
			// changes below run on the UI thread even though the request runs on a worker thread.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message message) {
					// The worker passes null when the request throws. equalsIgnoreCase on null
					// then throws, and that exception is caught below, which only hides the
					// progress layout.
					String msgString = (String) message.obj;
					try {
						MyMediaActivity.this.Log_D("getSSOSign msgString " + msgString);
						if (msgString.equalsIgnoreCase("IOException")) {
							MyMediaActivity activity = MyMediaActivity.this;
							activity.DisplayToast(activity.getResources()
									.getString(com.weltaren.R.string.internet_timeout));
						} else {
							JSONObject object = new JSONObject(msgString);
							if (object.has("Status")) {
								String status = object.getString("Status");
								MyMediaActivity.this.Log_D("getSSOSign status " + status);
								// Only AE01 carries a signature ID. It is stored before the
								// download is queued, and every other status just shows the
								// generic error with the status code filled in.
								if (status.equalsIgnoreCase("AE01")) {
									String mobAppSigId = object.getString("MobAppSigID");
									MyMediaActivity.this.Log_D("getSSOSign mMobAppSigID " + mobAppSigId);
									MyMediaActivity.this.databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID,
											mobAppSigId));
									String itemId = ((MediaCatItem) MediaListAdapter3.this.mediaCatItems.get(position)).getMediaitem()
											.getItemId();
									HashMap map = new HashMap<>();
									map.put("FileID", itemId);
									map.put("MediaKey",
											((MediaCatItem) MediaListAdapter3.this.mediaCatItems.get(position)).getMediaitem()
											.getMediaKey());
									map.put("Category", DownloadConstants.DownCategory_MediaLib);
									map.put("FileUrl", "PdfURL");
									map.put("Title",
											((MediaCatItem) MediaListAdapter3.this.mediaCatItems.get(position)).getMediaitem()
											.getItemTitle());
									map.put("Progress", "0");
									map.put("Position", "0");
									map.put("Notification", "0");
									map.put("Status", "false");
									ArrayList<HashMap<String, String>> downList = DownloadConstants.downList;
									// The three shared lists are kept parallel: entry n of
									// downList, downCepIdList and downTrueList describe the same
									// download. Every add must touch all three, or index-based
									// lookups will pair the wrong item.
									if (downList == null) {
										(DownloadConstants.downList = new ArrayList<>()).add(map);
										(DownloadConstants.downCepIdList = new ArrayList<>()).add(itemId);
										(DownloadConstants.downTrueList = new ArrayList<>()).add(Boolean.FALSE);
										DownloadConstants.downComplete = 0;
										MyMediaActivity.this.Log_E("MyMediaActivity getSSOSign creating new HomePage.downList "
												+ map);
									} else {
										downList.add(map);
										DownloadConstants.downCepIdList.add(itemId);
										DownloadConstants.downTrueList.add(Boolean.FALSE);
										DownloadConstants.downComplete = 0;
										MyMediaActivity.this.Log_E("MyMediaActivity getSSOSign adding to old HomePage.downList "
												+ map);
									}
									// The new entry was just appended, so its index is the last
									// one in the shared list. The service receives this index to
									// find the entry again, so the list must not be reordered
									// before the service reads it.
									int downPosition = DownloadConstants.downList.size() - 1;
									MyMediaActivity.this.Log_E("MyMediaActivity getSSOSign N21MobileAppInfo.downList downPosition "
											+ downPosition + " " + DownloadConstants.downList.size());
									Intent intent = new Intent(MediaListAdapter3.this.context, DownloadService.class);
									intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
									intent.putExtra("downList_position", downPosition);
									if (Build.VERSION.SDK_INT >= 26) {
										MyMediaActivity.this.startForegroundService(intent);
									} else {
										MyMediaActivity.this.startService(intent);
									}
									if (DownloadConstants.downList != null && MyMediaActivity.downloadTimer == null) {
										// Only one polling timer is kept: the static field is
										// checked so that a second download does not start a
										// second timer while one is already running.
										MyMediaActivity.this.startTimer();
									}
									MediaListAdapter3.this.notifyDataSetChanged();
								} else if (status.equalsIgnoreCase("AE02")) {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
								} else if (status.equalsIgnoreCase("AE03")) {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
								} else if (status.equalsIgnoreCase("AE04")) {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
								} else {
									String errorMessage = MyMediaActivity.this.getResources()
											.getString(com.weltaren.R.string.api_unexpected_error)
											.replace("{{XXXX}}", status);
									MyMediaActivity.this.DisplayToast(errorMessage);
									MyMediaActivity.this.databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE,
											""));
								}
							}
						}
						// This runs for every parsed reply, success or error, so the download
						// button works again and the spinner is hidden.
						MyMediaActivity activity = MyMediaActivity.this;
						activity.downloadEnabled = true;
						// 4 is View.INVISIBLE.
						activity.progressLayout.setVisibility(4);
					} catch (Exception e) {
						MyMediaActivity.this.Log_E("getSSOSign Exception " + e);
						MyMediaActivity.this.progressLayout.setVisibility(4);
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					MyHttpSecureConnection connection = new MyHttpSecureConnection(MyMediaActivity.this.getApplicationContext());
					String ssoSign;
					try {
						ssoSign = connection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign,
								MyMediaActivity.this.installationId);
					} catch (Exception e) {
						MyMediaActivity.this.Log_E("getSSOSign Exception " + e);
						ssoSign = null;
					}
					// The message what value is 1, and obj is the raw response string or null.
					Message message = handler.obtainMessage(1, ssoSign);
					handler.sendMessage(message);
				}
			}.start();
		}
	}
}
