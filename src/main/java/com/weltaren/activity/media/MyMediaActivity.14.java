package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.model.DownloadMedia;
import com.weltaren.model.Downloads;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.utilities.CheckValues;
import com.weltaren.utilities.DrawableClickListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener,MLItemDetailsApiListener ,
		SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

	DatabaseHelper databaseHelper;
	SwipeRefreshLayout swipeRefreshLayout;
	ExpandableListViewAdapter expandableAdapter;

	RelativeLayout loadingLayout;
	RelativeLayout emptyLayout;

	TickerView tickerView;

	TextView emptyText;
	RecyclerView recyclerView;
	ListView listView;
	Toolbar toolbar;
	SearchView searchView;

	SharedPreferences preferences;

	ProgressDialog progressDialog;

	final Handler handler = new Handler();

	int primaryCount = 11;
	int secondaryCount = 9;
	String queryText = "";
	String selectedItemId = "";
	String selectedMediaKey = "";
	String selectedTitle = "";
	String selectedCategory = "";
	String currentUrl = "";
	String currentPath = "";
	String statusText = "";
	boolean isSearching = false;
	List allMediaList = new ArrayList<>();
	List filteredList = new ArrayList<>();
	List groupList = new ArrayList<>();

	boolean downloadEnabled = true;
	List playListNames = new ArrayList<>();

	/**
	 * Views of one media row. getChildView fills a new instance on every call, and it is never
	 * reused.
	 */
	private static class ChildViewHolder {
		RelativeLayout categoryRelay;
		RelativeLayout mediaRelay;
		RelativeLayout whiteRelay;
		RelativeLayout creditsRelay;
		RelativeLayout menuRelay;
		TextView titleView;
		TextView authorView;
		TextView creditsView;
		TextView freeView;
		TextView durationView;
		TextView spaceBottomView;
		TextView expiresOnView;
		ImageView mediaImage;
		ImageView playImage;
		ImageView newImage;
		ImageView mediaFlagImage;
		ImageView favoriteImage;
		ImageView expandCollapseImage;
		ImageView discountTagImage;
		ImageView exclusiveImage;
		ImageView shareImage;
		ImageView playlistImage;
		ImageView downloadImage;
		ImageView tickImage;
		ProgressBar progressBar;
	}

	/**
	 * Expandable list of media grouped by category. Children are looked up by group title, so
	 * every group's title must be a key in listDataChild or getChild and getChildrenCount fail on
	 * a null list.
	 */
	public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

		private final List<ListDataGroup> listDataGroup;
		private final HashMap<String, List<MediaCatItem>> listDataChild;
		private final Context mContext;
		UpdateFavoriteListener favoriteListener;
		List groupTitles;


		/**
		 * Asks the user to confirm a download. The dialog cannot be dismissed without a button, so
		 * one of the two handlers below always runs.
		 */
		public void dialogMethod(final MediaCatItem mediaCatItem) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyMediaActivity.this);
			alertDialogBuilder
					.setTitle(getResources().getString(R.string.Download));
			alertDialogBuilder
					.setMessage(getResources().getString(R.string.download_confirm))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.Download),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.dismiss();

									// PDF files go through getSSOSign rather than the
									// stored-download check. Both comparisons ignore case, so
									// ".pdf", ".PDF" and ".Pdf" all take this branch.
									if (mediaCatItem.getMediaitem().getFileExt().equalsIgnoreCase(".pdf") || mediaCatItem.getMediaitem().getFileExt().equalsIgnoreCase(".PDF")) {

										DisplayToast(getResources().getString(R.string.download_notification));
										loadingLayout.setVisibility(View.VISIBLE);
										getSSOSign(mediaCatItem);
									} else {

										// A stored download for this media key means the file is
										// already on the device.
										DownloadMedia downloadMedia = databaseHelper.getDownloadsByMedia(mediaCatItem.getMediaitem().getMediaKey());
										int mediaCount = downloadMedia.getMediaCount();
										Log_D("dialogMethod mediaCount "+mediaCount);
										// Already downloaded: record a fresh download entry with
										// the stored path and the current time instead of fetching
										// the file again.
										if (mediaCount > 0) {
											Downloads downloads = downloadMedia.getDownload();

											// This pattern gives local time with no zone or
											// milliseconds, always 19 characters, such as
											// yyyy-MM-ddTHH:mm:ss with digits filled in.
											SimpleDateFormat df_now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
											String ddt = df_now.format(Calendar.getInstance().getTime());
											N21MobileAppInfo.InsertOrUpdateDownDBNew(getApplicationContext(), mediaCatItem.getMediaitem().getItemTitle(), mediaCatItem.getMediaitem().getItemId(), mediaCatItem.getMediaitem().getMediaKey(), DownloadConstants.DownCategory_MediaLib, downloads.getDownloadPath(), ddt, "true");
											UpdateUIList();
											// downloadEnabled goes back to true here and on
											// cancel. The two branches that start a fetch leave it
											// unchanged.
											downloadEnabled = true;
										} else {

											DisplayToast(getResources().getString(R.string.download_notification));
											loadingLayout.setVisibility(View.VISIBLE);
											downloadFile(mediaCatItem);

										}
									}


								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Cancelling re-enables downloads so the next tap on a
									// download icon is handled.
									downloadEnabled = true;
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();


		}

		@Override
		public Object getChild(int groupPosition, int childPosititon) {
			// Child index is within the list stored under this group's title.
			return this.listDataChild.get(this.listDataGroup.get(groupPosition).getCatTitle())
					.get(childPosititon);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder holder;
			// Both the child item and its group are fetched first because the listeners below
			// capture them as final values.
			final MediaCatItem catItem = (MediaCatItem) getChild(groupPosition, childPosition);
			final ListDataGroup dataGroup = (ListDataGroup) getGroup(groupPosition);
			final String catTitle = dataGroup.getCatTitle();
			Log_D("catTitle "+catTitle);
			// A recycled row keeps whatever the last bind left on it, so every view state below is
			// set again on each call.
			if (convertView== null) {
				LayoutInflater inflater = (LayoutInflater) this.mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_my_media_list, null);
			}

			// A new holder is built each time and never stored on the row, so all views are looked
			// up again on every bind.
			holder = new ChildViewHolder();
			holder.categoryRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_category);
			holder.mediaRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay);
			holder.whiteRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_white);
			holder.creditsRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_credits);
			holder.menuRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_menu);
			holder.titleView = (TextView) convertView.findViewById(R.id.row_my_media_textView_Title);
			holder.authorView = (TextView) convertView.findViewById(R.id.row_my_media_textView_author);
			holder.creditsView = (TextView) convertView.findViewById(R.id.row_my_media_textView_credits);
			holder.freeView = (TextView) convertView.findViewById(R.id.row_my_media_textView_free);
			holder.durationView = (TextView) convertView.findViewById(R.id.row_my_media_textView_duration);
			holder.spaceBottomView = (TextView) convertView.findViewById(R.id.row_my_media_textView_space_bottom);
			holder.mediaImage = (ImageView) convertView.findViewById(R.id.row_my_media_imagevMedia);
			holder.playImage = (ImageView) convertView.findViewById(R.id.row_my_media_imagePlay);
			holder.newImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_new);
			holder.mediaFlagImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_media_flag);
			holder.playlistImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_playlist);
			holder.downloadImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_download);
			holder.tickImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_tick);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.row_my_media_circleProgressbar);
			holder.expiresOnView = (TextView) convertView.findViewById(R.id.row_my_media_textView_expires_on);
			holder.favoriteImage = (ImageView) convertView.findViewById(R.id.row_my_media_iv_favorite);
			holder.expandCollapseImage = (ImageView) convertView.findViewById(R.id.row_my_media_iv_expand_collapse);
			holder.discountTagImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_discount_tag);
			holder.exclusiveImage = (ImageView) convertView.findViewById(R.id.row_my_media_imageView_exclusive);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.row_my_medialist_share_media);
			final String itemId = catItem.getMediaitem().getItemId();

			// These views are reset to hidden before the update calls, which may show them again
			// for this item.
			holder.spaceBottomView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.categoryRelay.setVisibility(View.GONE);


			// The purchase state is applied before the thumbnail, playlist and download updates.
			// The later calls may change the same icons, so the last one wins.
			updateViewsPurchase(holder.creditsRelay, holder.creditsView, holder.menuRelay, holder.freeView, holder.authorView,holder.titleView,holder.durationView,holder.playImage,holder.playlistImage,holder.mediaFlagImage, holder.newImage, catItem.getMediaitem(), holder.expiresOnView, holder.favoriteImage, holder.discountTagImage,holder.exclusiveImage, holder.shareImage);

			updateThumbnail(holder.mediaImage, catItem);
			updatePlaylist(itemId, holder.playlistImage);
			updateDownloads(itemId, catItem, holder.downloadImage, holder.tickImage, holder.progressBar, groupPosition, childPosition);
			// updateDownloading runs after updateDownloads, so an active download decides the
			// final state of the download icon and progress bar.
			updateDownloading(itemId, holder.downloadImage, holder.progressBar);

			holder.titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The title, the white area and the play icon all take this item, its icons
					// and the group title, so detail and play screens can update the row.
					callItemDetails(catItem, holder.downloadImage, holder.favoriteImage, catTitle);
				}
			});

			holder.authorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Any failure, such as a missing profile or no app to open the link, is logged
					// and the tap does nothing.
					try {

						String mCounUrl = databaseHelper.getProfile().getCounUrl();
						Log_D("tvNewRegister mCounUrl "+mCounUrl);
						// The link is built from web_link1, the profile's path segment, web_link2,
						// the page code and the item's bio id as query values.
						String message = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + "&" + ApiConstants.web_Pcode +ApiConstants.bio_PCode+ "&" + ApiConstants.web_P1 + catItem.getMediaitem().getBioID();
						Log_D("tvAuthor url "+message);
						Uri webpage = Uri.parse(message);

						Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
						startActivity(myIntent);

					} catch (Exception e) {
						Log_E("Exception textvRegister onClick "+e);
					}
				}
			});

			holder.whiteRelay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					callItemDetails(catItem, holder.downloadImage, holder.favoriteImage, catTitle);
				}
			});


			holder.playImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					checkToPlay(catItem, holder.downloadImage, holder.favoriteImage, catTitle);
				}
			});


			holder.playlistImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The playlist dialog works on the item id only.
					DialogPlaylist(catItem.getMediaitem().getItemId());
				}
			});

			holder.downloadImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadClick(catItem);
				}
			});

			holder.favoriteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkMsFavoriteStatus(catItem.getMediaitem(), holder.favoriteImage, groupPosition, childPosition);
				}
			});

			holder.creditsRelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					MediaItem mediaItem = catItem.getMediaitem();
					// Purchasing needs a connection. Offline taps only show a message.
					boolean isOnline = isOnline();
					if(isOnline) {
						String mlPaymentMode = mediaItem.getMlPaymentMode();
						Log_D("rlCredits onClick getMlPaymentMode "+mlPaymentMode);
						purchaseDialog(mediaItem);

					}else{
						DisplayToast(getResources().getString(R.string.check_internet));
					}

				}
			});

			holder.discountTagImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The discount dialog opens only when CheckValues.checkNull accepts the
					// member's discount percent. Otherwise the tap is ignored.
					if (CheckValues.checkNull(databaseHelper.getProfile().getMembDiscountPercent())) {

						showDiscountDialog(catItem, holder.discountTagImage);
					}
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Same lookup as getChild: the group's title must map to a child list.
			return this.listDataChild.get(this.listDataGroup.get(groupPosition).getCatTitle())
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.listDataGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.listDataGroup.size();
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {
			// The group row is rebuilt each time, like the child rows, so all its view state is
			// set on every call.
			GroupViewHolder holder;
			final ListDataGroup dataGroup = (ListDataGroup) getGroup(groupPosition);


			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) this.mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.row_my_media_title, null);
			}


			holder = new GroupViewHolder();
			holder.categoryRelay = (RelativeLayout) convertView.findViewById(R.id.row_my_media_relay_category);
			holder.groupTitle = (TextView) convertView.findViewById(R.id.row_my_media_textView_cat_title);
			holder.expandCollapseImage = (ImageView) convertView.findViewById(R.id.row_my_media_iv_expand_collapse);

			holder.groupTitle.setText(dataGroup.getCatTitle());


			// An expanded group shows an up arrow and no background. A collapsed group shows a
			// down arrow on white.
			if(isExpanded){
				holder.expandCollapseImage.setImageResource(R.drawable.arrow_up_blue);
				holder.categoryRelay.setBackgroundResource(0);
			}else{
				holder.expandCollapseImage.setImageResource(R.drawable.arrow_down_blue);
				holder.categoryRelay.setBackgroundResource(R.color.white);
			}

			// The info icon is drawn on the right only when the category has a description.
			if(CheckValues.checkNull(dataGroup.getCatDesc())){
				holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0);
			}else{
				holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}


			// Only a touch on the right-hand drawable counts. It is consumed even when there is no
			// description, and then nothing opens.
			holder.groupTitle.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(holder.groupTitle) {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onDrawableClick() {
					if(CheckValues.checkNull(dataGroup.getCatDesc())) {
						Log_D("catDesc clicked");
						showInfoDialog(dataGroup.getCatDesc());
					}
					return true;
				}
			});

			return convertView;
		}

		/**
		 * Creates a named playlist and adds the item to it in one step.
		 */
		protected void showNewPlaylistDialog(final String itemId) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(MyMediaActivity.this);
			LayoutInflater inflater = LayoutInflater.from(MyMediaActivity.this);
			View view = inflater.inflate(R.layout.dialog_new_playlist, null);
			dialog.setView(view);
			final EditText nameField = view.findViewById(R.id.dialog_new_playlist_editText_name);

			dialog.setPositiveButton(getResources().getString(R.string.ok), null);
			dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			final AlertDialog alert = dialog.create();
			alert.show();

			// The positive button gets its own listener so that the dialog stays open on invalid input
			Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Surrounding spaces are trimmed, so a name of only spaces counts as empty and
					// is rejected below.
					String strName = nameField.getEditableText().toString().trim();
					if (strName.length() > 0) {
						Log_D("addDialog strName " + strName + " playListNames " + playListNames);

						// checkdup is true when the name is free, not when it is already taken, as
						// the branches below show.
						boolean checkdup = N21MobileAppInfo.checkDuplicatePlayList(strName, playListNames);

						if (checkdup) {
							// The new playlist starts with an empty second value.
							PlayList UpdateList = new PlayList(strName, "");
							// lVal is the new playlist's row id. It is narrowed to int below to
							// become the play item's playlist id.
							long lVal = databaseHelper.InsertUpdatePlaylist(UpdateList);
							Log_D("addDialog new playlist id " + lVal + " checkDuplicatePlayList bVal " + checkdup);
							// Names are reloaded right after the insert so the new name counts in
							// later duplicate checks, and again after the item is added.
							getPlayListValues();
							SimpleDateFormat df_now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							String ddt = df_now.format(Calendar.getInstance().getTime());
							PlayItem playItem = new PlayItem((int)lVal, DownloadConstants.DownCategory_MediaLib, ddt, itemId);
							databaseHelper.InsertDeletePlayItem(playItem);
							getPlayListValues();
							// The item ids are refreshed before the adapter redraws, so the
							// playlist icon shows the item's new membership.
							getPlayItemIds();
							expandableAdapter.notifyDataSetChanged();
							// The dialog closes only after a successful add. On an empty or taken
							// name it stays open with a message.
							alert.dismiss();
						} else {
							Log_D("MyMediaActivity addDialog playlistname already exists bVal " + checkdup);
							DisplayToast(getResources().getString(R.string.playlist_already_exists));

						}
					} else {
						DisplayToast(getResources().getString(R.string.playlist_enter_name));
					}
				}
			});
		}


	}


	/**
	 * Views of a category header row, filled again on every getGroupView call.
	 */
	private static class GroupViewHolder {
		TextView groupTitle;
		ImageView expandCollapseImage;
		RelativeLayout categoryRelay;
	}


}
