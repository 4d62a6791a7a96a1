package com.weltaren.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MediaCategoryItem;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
                                SwipeRefreshLayout.OnRefreshListener {

	static Timer refreshTimer;
	Toolbar toolbar;
	RelativeLayout loadingLayout;
	DatabaseHelper databaseHelper;
	final Handler handler = new Handler();
	String customerId = "";
	String categoryLabel = "";
	ArrayList mediaItems2 = new ArrayList<>();
	List checkedPlayLists = new ArrayList<>();

	private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {

		Context context;
		List items = new ArrayList<>();
		String categoryId = "";

		@Override
		public void onMLItemDetailsResponse(String mResponse, String mStatus) {
			try {
				Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
				// A null response and the literal "IOException" both count as a timeout, and are
				// checked before mStatus so that a missing status is never read in those cases.
				if(mResponse == null) {
					DisplayToast(getResources().getString(R.string.internet_timeout));
				} else if(mResponse.equalsIgnoreCase("IOException")) {
					DisplayToast(getResources().getString(R.string.internet_timeout));
				} else if (mStatus.equalsIgnoreCase("AJ01")) {
                    N21MobileAppInfo.refreshMediaItem = true;
                    loadMediaItems();
                    UpdateAdapterList();
				} else if (mStatus.equalsIgnoreCase("AJ02")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else if (mStatus.equalsIgnoreCase("AJ03")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else if (mStatus.equalsIgnoreCase("AJ04")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else if (mStatus.equalsIgnoreCase("AJ05")) {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
				} else {
					String statusString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
					DisplayToast(statusString);
					//clear the in-app update last check date.
					databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
				}
				// The overlay is hidden on every path, including after an exception, so the screen
				// never stays blocked.
				loadingLayout.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				Log_E("onMLItemDetailsResponse Exception " + e);
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}

		public void purchaseDialog(final MediaItem item, final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);
			builder.setTitle(getResources().getString(R.string.acquire));

			String mLicMessage;
			if(CheckValues.checkNull(item.getMlLicType())) {
				// A licence type that is not a plain integer makes parseInt throw
				// NumberFormatException, which this method does not catch.
				int mLicDuration = Integer.parseInt(item.getMlLicType());
				// Durations above 1 use the plural message and exactly 1 the single-day message; 0
				// or negative values fall back to the plain confirmation, as a missing licence
				// type does.
				if (mLicDuration > 1) {
					mLicMessage = getResources().getString(R.string.ml_license_alert).replace("{{30}}", "" + item.getMlLicType());
				} else if (mLicDuration == 1) {
					mLicMessage = getResources().getString(R.string.ml_license_alert_day).replace("{{X}}", "" + item.getMlLicType());
				} else {
					mLicMessage = getResources().getString(R.string.acquire_confirm);
				}
			} else {
				mLicMessage = getResources().getString(R.string.acquire_confirm);
			}

			builder.setMessage(mLicMessage).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.acquire),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The loading overlay is shown before the purchase call
									// starts; it is hidden again in onMLItemDetailsResponse on
									// both success and failure.
									dialog.dismiss();
									loadingLayout.setVisibility(View.VISIBLE);
									if (CheckValues.checkNull(item.getMlPaymentMode())) {
										// Only payment mode "CC", compared without regard to case,
										// takes the signing path; every other or missing mode
										// purchases directly.
										if (item.getMlPaymentMode().equalsIgnoreCase("CC")) {
											getSSOSignPDFOrMlPurchase(position, false);
										} else {
											purchaseItem(item, position);
										}
									} else {
										purchaseItem(item, position);
									}
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}

		/**
		 * Flips the view's checked state and returns the new state, e.g. a checked view becomes
		 * unchecked and false is returned.
		 */
		public boolean toggle(CheckedTextView checkedTextView) {
			if (checkedTextView.isChecked()) {
				checkedTextView.setChecked(false);
				return false;
			}
			checkedTextView.setChecked(true);
			return true;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			RelativeLayout categoryLayout, menuLayout, descLayout, optionLayoutG, footerLayout, creditsLayout;
			TextView categoryTitleText, descText, optionText1,
					creditsText, authorText, freeText, durationText,
					detailText1, expiresOnText, bottomSpaceText;
			ProgressBar progressBar;
			ImageView exclusiveImage, downloadImage, discountImage,
					iconImage1, iconImage2, iconImage3, iconImage4,
					iconImage6, iconImage8;
		}

		private class ItemsMediaAdapter extends BaseAdapter {

			private LayoutInflater inflater = null;
			private final Context mContext;
			List playLists;
			String itemId;
			private final String mPlayCategory;

			/**
			 * The playlists list is kept by reference and its entries are replaced in place, so
			 * the caller's list sees the new check values.
			 */
			public ItemsMediaAdapter(final Context context, final List<PlayList> playlists,
									 String itemPId, String category) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mContext = context;
				playLists = playlists;
				itemId = itemPId;
				mPlayCategory = category;

				// mark each playlist that already contains this item as checked
				for(int i=0; i<playLists.size(); i++) {
					int valCount = databaseHelper.getPlayItemCount(
							new PlayItem(((PlayList)playLists.get(i)).getPlayListId(), mPlayCategory, "", itemId));
					// A stored count of exactly 1 marks the playlist as already holding this item;
					// any other count, including duplicates above 1, leaves it unchecked.
					if (valCount == 1) {
						playLists.set(i,
								new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "true"));
					} else {
						playLists.set(i,
								new PlayList(((PlayList) playLists.get(i)).getPlayListId(), ((PlayList) playLists.get(i)).getPlayListName(), "false"));
					}
				}
			}

			@Override
			public int getCount() {
				return playLists.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself rather than the playlist; callers must read
				// playLists directly.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_playlist_check, parent, false);
					holder = new ViewHolder();
					holder.checkTextView = (CheckedTextView) convertView.findViewById(
							R.id.row_playlist_checkTextView);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.checkTextView.setText(((PlayList) playLists.get(position)).getPlayListName());

				// With a single playlist the row is always forced to checked, in both this
				// adapter's list and the activity's checkedPlayLists, whatever the database says.
				if(playLists.size() == 1) {
					// checkedPlayLists is indexed by the same position as playLists, so it must
					// already hold at least as many entries as there are playlists or set() throws
					// IndexOutOfBoundsException.
					checkedPlayLists.set(position,
							new PlayList(((PlayList) playLists.get(position)).getPlayListId(), ((PlayList) playLists.get(position)).getPlayListName(), "true"));
					playLists.set(position,
							new PlayList(((PlayList) playLists.get(position)).getPlayListId(), ((PlayList) playLists.get(position)).getPlayListName(), "true"));
					holder.checkTextView.setChecked(true);
				} else {

					int valCount = databaseHelper.getPlayItemCount(
							new PlayItem(((PlayList) playLists.get(position)).getPlayListId(), mPlayCategory, "", itemId));

					Log_E("ItemsMediaAdapter playlist id " + ((PlayList) playLists.get(position)).getPlayListId() +
							" playlist name " + ((PlayList) playLists.get(position)).getPlayListName()
							+ " itemIdIndex  " + itemId + " ");
					Log_D("ItemsMediaAdapter playlist name " + ((PlayList) playLists.get(position)).getPlayListName()
							+ " check status   " + ((PlayList)checkedPlayLists.get(position)).getCheck());

					// The stored count is reread here, but the checked state still comes from
					// playLists, which the constructor seeded from the database and which later
					// changes keep; a count other than 0 or 1 leaves the row's state untouched.
					if (valCount == 1) {
						boolean isCheck = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
						String mCheckStatus = "false";
						if (isCheck) {
							mCheckStatus = "true";
						}
						holder.checkTextView.setChecked(isCheck);
						Log.i("N21Mobile", "MediaLibraryActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount +
								" " + ((PlayList) playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
						// Both lists are rewritten with the same status so that checkedPlayLists
						// mirrors what the user sees when rows are recycled.
						checkedPlayLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
						playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));

					} else if (valCount == 0) {
						boolean isCheck = ((PlayList) playLists.get(position)).getCheck().equalsIgnoreCase("true");
						String mCheckStatus = "false";
						if (isCheck) {
							mCheckStatus = "true";
						}
						holder.checkTextView.setChecked(isCheck);
						checkedPlayLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));
						playLists.set(position, new PlayList(((PlayList) playLists.get(position)).getPlayListId(),
								((PlayList) playLists.get(position)).getPlayListName(), mCheckStatus));

						Log_D("MediaLibraryActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount +
								" " + ((PlayList) playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);

					}
				}

				return convertView;
			}

			private class ViewHolder {
				CheckedTextView checkTextView;

			}
		}
	}


	/**
	 * Compares titles after upper-casing them, so "apple" and "Apple" sort as equal; a null title
	 * throws NullPointerException.
	 */
	class SortByCatName implements Comparator<MediaCategoryItem> {
		@Override
		public int compare(MediaCategoryItem a, MediaCategoryItem b) {
			return a.getCatTitle().toUpperCase().compareTo(b.getCatTitle().toUpperCase());
		}
	}

}
