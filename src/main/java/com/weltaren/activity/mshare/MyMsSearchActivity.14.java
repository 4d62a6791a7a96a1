package com.weltaren.activity.mshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MyMsList;
import com.weltaren.utilities.CheckValues;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
		SwipeRefreshLayout.OnRefreshListener{

	ListView listView;
	String installationId = "";
	DatabaseHelper databaseHelper;
	MyMediaShareAdapter adapter;
	RelativeLayout progressLayout;
	RelativeLayout emptyLayout;
	TextView statusTextView;
	TextView emptyTextView;
	TextView countView;
	/**
	 * These lists are raw types: searchResults holds the filtered view and myMediaItems holds the
	 * full ordered list, which is cleared and filled in place.
	 */
	List searchResults = new ArrayList();
	List myMediaItems = new ArrayList<>();
	EditText searchEditText;
	ImageView searchIcon;
	String selectedValue = "";
	String searchText = "";
	String todayDate = "";
	String creditsBalance = "";
	String lastFilterText = "";
	String endDate = "";
	/**
	 * A value of -1 means no position has been recorded yet.
	 */
	int recentPos = -1;
	String accountType = "";

	/**
	 * This adapter owns the dialogs and purchase flow for each row, and it writes changes to the
	 * shared fields of the outer activity.
	 */
	private class MyMediaShareAdapter extends BaseAdapter {

		Context context;

		protected void showAcquireDialog(final MediaItem item, final int position) {

			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ms_acquire, null);
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyMsSearchActivity.this);

			alertDialogBuilder.setView(dialogView);
			alertDialogBuilder.setTitle(context.getResources().getString(R.string.acquire));
			TextView textViewTitle = dialogView.findViewById(R.id.ms_acquire_dialog_textView_title2);
			TextView textViewMsg = dialogView.findViewById(R.id.ms_acquire_dialog_textView_msg);

			String msAcquireText1 = context.getResources().getString(R.string.ms_license_alert1);
			String msAcquireText2 = context.getResources().getString(R.string.ms_license_alert2);
			String unlimited = MyMsSearchActivity.this.getResources().getString(R.string.unlimited);


			String msTextHeader = msAcquireText1;
			String msTextDetails = msAcquireText2;
			// The text is first built for the credit balance and then replaced below if the item
			// is unlimited; both start again from the unmodified resource strings.
			msTextHeader = N21MobileAppInfo.replaceMsAcquireText1(msTextHeader, creditsBalance);
			msTextDetails = N21MobileAppInfo.replaceMsAcquireText2(msTextDetails, creditsBalance,lastFilterText,endDate);

				// Unlimited-type items ("U") replace the credit-based text with the unlimited
				// wording, because no credits are charged.
				if (CheckValues.checkNull(item.getMsType())
						&& item.getMsType().equalsIgnoreCase("U")) {

					msTextHeader = msAcquireText1;
					msTextDetails = msAcquireText2;
					msTextHeader = N21MobileAppInfo.replaceMsAcquireText1(msTextHeader, unlimited);
					msTextDetails = N21MobileAppInfo.replaceMsAcquireTextUnlimited(msTextDetails, unlimited,lastFilterText,endDate);
				}


			textViewTitle.setText(msTextHeader);
			textViewMsg.setText(msTextDetails);

			// The dialog cannot be cancelled from outside, so the user must choose Acquire or
			// Cancel.
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(R.string.acquire),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {

							dialog.dismiss();
							// The progress layout is shown before either purchase path starts, and
							// each response branch must hide it again.
							progressLayout.setVisibility(View.VISIBLE);


							// The "CC" payment mode goes through the SSO signing flow. Any other
							// mode, or a null one, buys directly with credits.
							if (CheckValues.checkNull(item.getMsPaymentMode())){

								if (item.getMsPaymentMode().equalsIgnoreCase("CC")){
									getSSOSignMsPurchase(item);
								}else{
									purchaseMsLicense(item, position);
								}
							}else {
								purchaseMsLicense(item, position);
							}


						}
					})
					.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});

			alertDialogBuilder.create().show();

		}

		protected void purchaseMsLicense(final MediaItem item, final int position) {

			// The handler is created on the calling thread, so the response is handled there and
			// can touch views, while the network call runs on the worker thread below.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					String status = "";

					try {
						String message = (String) msg.obj;

						// The literal "IOException" is a sentinel reply from the connection layer
						// for a network failure, not JSON, so it is checked before parsing.
						if (message.equalsIgnoreCase("IOException")) {
							MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.check_internet));

						} else {
							try {
								JSONObject jsonObject = new JSONObject(message);

								// A response without a Status key does nothing here, so the
								// progress layout stays visible.
								if (jsonObject.has("Status")) {
									status = jsonObject.getString("Status");

									Log_D("MyMsSearchActivity msLicenseItem  status "+status);

									// Only AN01 marks a completed purchase: the item is stored
									// with licensed set to "Y", the server's expiry date and
									// today's date as the acquired date, and the credit balance is
									// updated before the list and menu are refreshed.
									if (status.equalsIgnoreCase("AN01")) {

										String mCreditsBalance = jsonObject.getString("CreditsBalance");
										String mExpiryDate = jsonObject.getString("ExpiryDate");
										String mTodaysDate = N21MobileAppInfo.getTodaysDate();


										Log_D("msLicenseItem mCreditsBalance "+mCreditsBalance+" mExpiryDate "+mExpiryDate+" mTodaysDate "+mTodaysDate);

										// update DB for MS field/purchase
										MediaItem mediaItem1 = new MediaItem(item.getLastUploaded(),
												item.getBought(), item.getMediaSku(),
												item.getDuration(), item.getSortPriority(),
												item.getMediaKey(), item.getDateCreated(),
												item.getLastFileUpdated(), item.getLastUpdated(),
												item.getItemId(), item.getMediaCatId(),
												item.getItemTitle(), item.getFileType(),
												item.getCredits(), item.getItemDesc(),
												item.getIsActive(), item.getFileExt(),
												item.getMsCredits(), item.getMsEnabled(), "Y",
												mExpiryDate, item.getMediaUUID(), item.getBioID(),
												item.getBioName(), item.getMlImgUrl(),
												item.getBoughtDate(), mTodaysDate, item.getMediaType(),
												item.getMlEnabled(), item.getMpItemSortNum(),
												item.getMlPaymentMode(),item.getMsPaymentMode(),
												item.getMsType(),
												item.getMsLicenseType(), item.getMlDigiDiscount(),item.getMsDigiDiscount(),
												item.getMlPriceBeforeDiscount(),item.getMsPriceBeforeDiscount(),item.getMsLastShareDate(),item.getMsShareCount(),"",
												item.getMsFrequency(),item.getSmsRecurTime(),item.getSmsRecurWeekDays(),
												item.getRecentlyAdded(),
												item.getAvailableMem(),
												item.getEmbeddedLogo()
										);

										long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem1);
										Log_D("msLicenseItem insertRow "+insertRow);

										N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);
										// This flag tells other screens to reload their media
										// items, since this purchase has changed the stored row.
										N21MobileAppInfo.refreshMediaItem = true;
										updateAdapter();
										updateMenuItems();

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN02")) {

										// AN02, AN03, AN05 and AN07 have no message of their own;
										// the status code is put into the generic error text in
										// place of {{XXXX}} so users can report it.
										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN03")) {

										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN04")) {

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN05")) {

										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN06")) {

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.user_not_eligible));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN07")) {

										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN08")) {

										// AN08 means the server already holds this license, so the
										// license list is fetched again to bring local data in
										// line instead of writing a row here.
										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.media_already_purchased));

										getMSLicenseList(2);

										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN09")) {

										MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.credits_mismatch));

										// AN09 means the price sent did not match. The server's
										// ItemCredits replaces the item's MS credits, and every
										// other field, including license state and dates, is kept,
										// so that the next attempt sends the corrected price.
										String mItemCredit = jsonObject.getString("ItemCredits");

										// update DB for MS field/purchase
										MediaItem mediaItem1 = new MediaItem(item.getLastUploaded(),
												item.getBought(), item.getMediaSku(),
												item.getDuration(), item.getSortPriority(),
												item.getMediaKey(), item.getDateCreated(),
												item.getLastFileUpdated(), item.getLastUpdated(),
												item.getItemId(), item.getMediaCatId(),
												item.getItemTitle(), item.getFileType(),
												item.getCredits(), item.getItemDesc(),
												item.getIsActive(), item.getFileExt(),
												mItemCredit, item.getMsEnabled(), item.getMsLicensed(),
												item.getMsExpiryDate(), item.getMediaUUID(), item.getBioID(),
												item.getBioName(), item.getMlImgUrl(),
												item.getBoughtDate(), item.getMsAcquiredDate(), item.getMediaType(),
												item.getMlEnabled(), item.getMpItemSortNum(),
												item.getMlPaymentMode(),item.getMsPaymentMode(),
												item.getMsType(),
												item.getMsLicenseType(), item.getMlDigiDiscount(),item.getMsDigiDiscount(),
												item.getMlPriceBeforeDiscount(),item.getMsPriceBeforeDiscount(),item.getMsLastShareDate(),item.getMsShareCount(),"",
												item.getMsFrequency(),item.getSmsRecurTime(),item.getSmsRecurWeekDays(),													item.getRecentlyAdded(),
												item.getAvailableMem(),
												item.getEmbeddedLogo()
										);

										long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem1);
										Log_D("msLicenseItem response AN09 insertRow "+insertRow);

										// The list is reloaded from the database and the search
										// filter is applied again, so the visible results show the
										// corrected credits without losing the current query or
										// position.
										loadMyMediaShare();

										updateAdapterList(searchResults,searchText,recentPos);

										progressLayout.setVisibility(View.INVISIBLE);


									} else if (status.equalsIgnoreCase("AN10")) {

										DisplayToast(MyMsSearchActivity.this.getResources().getString(R.string.incorrect_payment_mode));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN11")) {

										DisplayToast(MyMsSearchActivity.this.getResources().getString(R.string.already_have_unlimited));
										progressLayout.setVisibility(View.INVISIBLE);

									}else if (status.equalsIgnoreCase("AN12")) {

										DisplayToast(MyMsSearchActivity.this.getResources().getString(R.string.ms_pending_status));
										progressLayout.setVisibility(View.INVISIBLE);

									}else {

										// Any status not listed above is shown the same way as the
										// unknown codes.
										String mErrorDesc = MyMsSearchActivity.this.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);

										DisplayToast(mErrorDesc);

										// clear the stored in-app update check date
										databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
										progressLayout.setVisibility(View.INVISIBLE);
									}
								} 

							} catch (JSONException e) {
								Log_D("MyMsSearchActivity msLicenseItem  JSONException "+e);
								MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.some_error_occurred));
								progressLayout.setVisibility(View.INVISIBLE);
							}catch (IndexOutOfBoundsException ex){
								Log_D("MyMsSearchActivity msLicenseItem  IndexOutOfBoundsException "+ex);
								MyMsSearchActivity.this.DisplayToast(context.getResources().getString(R.string.some_error_occurred));
								progressLayout.setVisibility(View.INVISIBLE);
							}
						}

					} catch (Exception e) {
						Log_D("MyMsSearchActivity msLicenseItem  Exception "+e);
						progressLayout.setVisibility(View.INVISIBLE);
					}
				}
			};

			new Thread() {
				public void run() {
					MyHttpSecureConnection connection = new MyHttpSecureConnection(context);
					String msService = "";
					String message;

					try {
						msService = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
						// The item's own MS credits are sent as the expected price; the server
						// replies AN09 if they no longer match.
						String mMsCredits = item.getMsCredits();
						String mMediaUUID = item.getMediaUUID();

						Log_D("MyMsSearchActivity msLicenseItem thread mMediaUUID  "+mMediaUUID+" mMsCredits "+mMsCredits+" "+msService);

						message = connection.msLicense(msService, installationId,mMediaUUID, mMsCredits);

					} catch (Exception ex) {
						Log_E("MyMsSearchActivity msLicenseItem thread Exception "+ex);
						message = null;
					}
					// A failed request sends a null message; the handler's outer catch then only
					// hides the progress layout, with no toast.
					Message msg = handler.obtainMessage(1, message);
					handler.sendMessage(msg);
				}
			}.start();
		}


		protected void showSmsScheduleDialog(MediaItem mMediaItem) {

			String mUTCTime = mMediaItem.getSmsRecurTime();
			Log_D("showSmsDialog MsFrequency: " + mMediaItem.getMsFrequency() + " getSmsRecurWeekDays: " + mMediaItem.getSmsRecurWeekDays() + " mUTCTime: " + mUTCTime);


			StringBuffer sb = null;

				// Only "D" and "W" frequencies build the schedule text; for any other value sb
				// stays null and the dialog body is empty.
				if (mMediaItem.getMsFrequency().equalsIgnoreCase("D")) {

					Log_D("showSmsDialog getSmsRecurWeekDays=D" + "mUTCTime" + mUTCTime);


					String dailyText = context.getResources().getString(R.string.daily);
					sb = new StringBuffer(100);
					sb.append(dailyText);
					sb.append(' ');
					sb.append("@");
					sb.append(' ');
					// Times are shown exactly as stored and labelled UTC, with no conversion to
					// local time. Example: "Daily @ 09:00 (UTC)".
					sb.append(mUTCTime);
					sb.append(' ');
					sb.append("(UTC)");

				} else if (mMediaItem.getMsFrequency().equalsIgnoreCase("W")) {
					Log_D("showSmsDialog getSmsRecurWeekDays=W" +  "mUTCTime" + mUTCTime);

					String weeklyText = context.getResources().getString(R.string.weekly);
					sb = new StringBuffer(100);
					sb.append(weeklyText);
					sb.append(' ');
					sb.append("(");
					// Weekdays are shown exactly as stored, inside parentheses, for example
					// "Weekly (Mon,Thu) @ 09:00 (UTC)".
					sb.append(mMediaItem.getSmsRecurWeekDays());
					sb.append(")");
					sb.append(' ');
					sb.append("@");
					sb.append(' ');
					sb.append(mUTCTime);
					sb.append(' ');
					sb.append("(UTC)");
				}

			TextView tv = new TextView(context);
			tv.setText(context.getResources().getString(R.string.scheduled_media_share));
			tv.setTextColor(context.getResources().getColor(R.color.black));
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			// getDimension returns pixels, and setTextSize(float) reads the value as sp.
			tv.setTextSize(context.getResources().getDimension(R.dimen.size_6));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(15,20,15,0);

			tv.setPadding(15,30,15,20);
			tv.setLayoutParams(layoutParams);

			TextView textView1 = new TextView(context);
			textView1.setText(sb);
			textView1.setTextColor(context.getResources().getColor(R.color.black));
			textView1.setGravity(Gravity.CENTER);
			textView1.setTextSize(context.getResources().getDimension(R.dimen.size_5));

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.setMargins(15,20,15,0);
			textView1.setPadding(15,30,15,0);
			textView1.setLayoutParams(layoutParams);



			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCustomTitle(tv);
			builder.setView(textView1);
			builder.setCancelable(false);
			builder.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();

				}
			});
			builder.show();
		}


		/**
		 * This rebuilds the list from the database, limited to items in the range from today to 15
		 * days ahead, with favourites first.
		 */
		public void refreshMyMediaShareList() {

			// Downloads are loaded before the database query so the download state is current when
			// the list is rebuilt.
			getDownloads();

			todayDate = N21MobileAppInfo.getTodaysDate();
			String mFifteenthDate = N21MobileAppInfo.getFifteenthDate(15);// default 15 days

			MyMsList msList = databaseHelper.getMyMediaShareList(todayDate,mFifteenthDate);


			myMediaItems.clear();
			myMediaItems.addAll(msList.getMediaItemList());

			List<MediaItem> fMediaItems = new ArrayList<>();
			List<MediaItem> nfMediaItems = new ArrayList<>();

			for (MediaItem mediaItem : (List<MediaItem>)myMediaItems){

				// A null or unset favourite flag counts as not favourite.
				if (CheckValues.checkNull(mediaItem.getMsFavorite())){

					if (mediaItem.getMsFavorite().equalsIgnoreCase("Y")){
						fMediaItems.add(mediaItem);
					}else {
						nfMediaItems.add(mediaItem);
					}
				}else {
					nfMediaItems.add(mediaItem);
				}
			}


			// Each group is sorted on its own, so the current filter ordering never moves a
			// non-favourite above a favourite.
			sortListByFilter(fMediaItems);
			sortListByFilter(nfMediaItems);

			// The shared list is cleared and filled again in place, because the adapter keeps this
			// same list instance.
			myMediaItems.clear();
			myMediaItems.addAll(fMediaItems);
			myMediaItems.addAll(nfMediaItems);

			adapter.notifyDataSetChanged();

			Log_D("getMyMediaShareDB msList "+myMediaItems.size()+" "+myMediaItems+" mFifteenthDate "+mFifteenthDate);

			// An empty result shows the not-found text instead of leaving a blank list.
			if (myMediaItems.size() > 0) {
				emptyTextView.setVisibility(View.GONE);
			} else {
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText(getResources().getString(R.string.my_media_share_not_found));
			}
		}

	}
}
