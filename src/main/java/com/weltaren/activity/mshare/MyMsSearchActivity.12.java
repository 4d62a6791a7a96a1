package com.weltaren.activity.mshare;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.utilities.AppFolders;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener {

    DatabaseHelper databaseHelper;
    RelativeLayout emptyLayout;
    RelativeLayout progressLayout;
    TextView msHeadingTextView;
    EditText searchEditText;
    String installationId = "";
    String counUrl = "";
    String accountType = "";
    /**
     * Raw lists: downloadList holds Downloads entries and downloadIdList holds the matching item
     * ids at the same indexes.
     */
    ArrayList downloadList = new ArrayList<>();
    ArrayList downloadIdList = new ArrayList<>();
    /**
     * The sort mode starts at 9. Mode 11 is treated as favourites in updateMsFavorite.
     */
    int sortMode = 9;

    private class MyMediaShareAdapter extends BaseAdapter {
        Context context;
        private List<MediaItem> _arrMediaItem;

        private void checkMsFavoriteStatus(MediaItem mediaItem) {
            String mMsFavorite = mediaItem.getMsFavorite();
            Log_D("checkMsFavoriteStatus mMsFavorite " + mMsFavorite + " getItemId " + mediaItem.getItemId());
            // A null or empty flag counts as not favourite, so the first toggle always sets "Y".
            // Any value other than "Y", in any case, also toggles to "Y".
            if (mMsFavorite != null && mMsFavorite.length() > 0) {
                if (mMsFavorite.equalsIgnoreCase("Y")) {
                    updateMsFavorite(mediaItem, "N");
                } else {
                    updateMsFavorite(mediaItem, "Y");
                }
            } else {
                updateMsFavorite(mediaItem, "Y");
            }
        }

        private void updateMsFavorite(MediaItem mediaItem, String value) {

            // The whole item is rebuilt with only the favourite flag replaced by value, then
            // written through InsertUpdateMediaItem. Argument order must match the constructor
            // exactly.
            MediaItem editMediaItem = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(),
                    mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getDownPath(), mediaItem.getMlExpiryDate(), mediaItem.getMlLicType(), mediaItem.getRecentlyAdded(), value, mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
            long insertRec = databaseHelper.InsertUpdateMediaItem(editMediaItem);

            Log_D("updateMsFavorite insertRow " + insertRec + " getItemTitle " + mediaItem.getItemTitle());

            // 11 is the favourites sort mode
            if (sortMode == 11) {
                refreshMyMediaShareList();
            } else {
                // Outside the favourites mode the list is reloaded and the adapter updated so the
                // toggled flag shows without a full refresh.
                loadMyMediaShare();
                updateAdapter();
            }

        }

        private String changeDateFormat(String changeDate, String fromFormat) {
            String convertedDate = "";
            try {
                Log_E("changeDateFormat mDateValue " + changeDate + " mDateFormatProfile " + fromFormat);
                // The input is always read as yyyy-MM-dd. If fromFormat is empty, the output is
                // dd-MM-yyyy, so "2020-03-05" becomes "05-03-2020". When the input does not parse,
                // an empty string is returned.
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat output = null;
                if (fromFormat != null && fromFormat.length() > 0) {
                    // This formatter uses the default locale, while the input uses English, so
                    // month names in a custom format follow the device language.
                    output = new SimpleDateFormat(fromFormat);
                } else {
                    output = new SimpleDateFormat("dd-MM-yyyy");
                }

                Date d = input.parse(changeDate);
                convertedDate = output.format(d);
            } catch (ParseException e) {
                Log_E("changeDateFormat ParseException " + e);
            }
            return convertedDate;
        }

        private long dateDifference(String mCurrentDateVal) {

            // The method returns -1 unless today is strictly after the given date, so the same day
            // and future dates both give -1. Parse failures also give -1.
            long dateDifference = -1;

            Calendar cc = Calendar.getInstance();
            int mYear = cc.get(Calendar.YEAR);
            int mMonth = cc.get(Calendar.MONTH);
            int mDay = cc.get(Calendar.DAY_OF_MONTH);
            Date mDueDate;
            Date mCurrentDate;

            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Only the part before "T" is used and it is split on "-". For example,
                // "2024-01-10T08:00:00" with today being 2024-01-15 gives 5. Input with fewer than
                // three date parts throws ArrayIndexOutOfBoundsException, which is not caught.
                String[] expDateArr = mCurrentDateVal.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                // Today is rebuilt from its year, month and day fields so the time of day is
                // dropped. Calendar months are zero based, hence the +1.
                mCurrentDate = simpleDate.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
                mDueDate = simpleDate.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
                if (mCurrentDate.after(mDueDate)) {
                    long difference = mCurrentDate.getTime() - mDueDate.getTime();
                    // Whole days come from integer division of the millisecond gap. Across a
                    // daylight saving change the gap can be an hour short, and the result then
                    // drops a day.
                    long days = difference / (1000 * 60 * 60 * 24);
                    dateDifference = days;
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }
            return dateDifference;
        }

        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The dialog cannot be cancelled from outside and closes only with the OK button.
            builder.setTitle("")
                    .setMessage(context.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            (dialog, id) -> dialog.cancel());
            builder.create().show();
        }

        private void checkToPlay(final int position) {

            MediaItem mediaItem = _arrMediaItem.get(position);
            String isFree = mediaItem.getMsCredits();
            // A msCredits value of "0" plays without a licence check. A null value from
            // getMsCredits or getMsLicensed would throw here, because equalsIgnoreCase is called
            // on the value itself.
            if (isFree.equalsIgnoreCase("0")) {
                checkOnlinePlayer(position, mediaItem);
            } else {

                String isMsLicensed = mediaItem.getMsLicensed();
                if (isMsLicensed.equalsIgnoreCase("Y")) {
                    checkOnlinePlayer(position, mediaItem);
                } else {
                    // Paid items without an "Y" licence go to the item details call and are not
                    // played.
                    callItemDetails(position);
                }

            }

        }


        private void checkOnlinePlayer(int position, MediaItem mediaItem) {
            // Items that are not downloaded need a connection before the player opens. Downloaded
            // items open offline from the local path set during the status check.
            if (getDownloadStatus(mediaItem.getItemId(), position)) {
                if (isOnline()) {
                    callPdfPlayer(position, mediaItem);
                } else {
                    DisplayToast(context.getResources().getString(R.string.check_internet));
                }
            } else {
                callPdfPlayer(position, mediaItem);
            }
        }


        private boolean getDownloadStatus(String mItemIdTemp, int position) {
            boolean matched = false;

            int listSize = downloadIdList.size();
            if (listSize > 0) {
                // indexOf uses equals, so the list must hold item ids as Strings. An index found
                // here is also used on downloadList, so the two lists must stay the same length
                // and in the same order.
                int indexResult = downloadIdList.indexOf(mItemIdTemp);
                if (indexResult != -1) {
                    Log_E("MyMsSearchActivity updateDownloads matched at array " + indexResult + " position " + position + " value " + downloadIdList.get(indexResult) + " mItemIdTemp " + mItemIdTemp);
                    matched = true;

                    File mediaFilePathFile = AppFolders.getMediaFolder(context);
                    String mediaFilePath = mediaFilePathFile.toString();
                    Log.i("N21Mobile", "MyMsSearchActivity updateDownloads mMediaFilePath  " + mediaFilePath + "/" + ((Downloads) downloadList.get(indexResult)).getDownloadPath());

                    // The download path goes into the same argument slot that updateMsFavorite
                    // fills with getDownPath, and the other arguments after the discount prices
                    // follow a different order there. Any change to the MediaItem constructor must
                    // be checked against both calls.
                    MediaItem editMediaItem = new MediaItem(_arrMediaItem.get(position).getLastUploaded(), _arrMediaItem.get(position).getBought(), _arrMediaItem.get(position).getMediaSku(), _arrMediaItem.get(position).getDuration(), _arrMediaItem.get(position).getSortPriority(), _arrMediaItem.get(position).getMediaKey(), _arrMediaItem.get(position).getDateCreated(), _arrMediaItem.get(position).getLastFileUpdated(), _arrMediaItem.get(position).getLastUpdated(), _arrMediaItem.get(position).getItemId(), _arrMediaItem.get(position).getMediaCatId(), _arrMediaItem.get(position).getItemTitle(), _arrMediaItem.get(position).getFileType(), _arrMediaItem.get(position).getCredits(), _arrMediaItem.get(position).getItemDesc(), _arrMediaItem.get(position).getIsActive(), _arrMediaItem.get(position).getFileExt(), _arrMediaItem.get(position).getMsCredits(), _arrMediaItem.get(position).getMsEnabled(), _arrMediaItem.get(position).getMsLicensed(), _arrMediaItem.get(position).getMsExpiryDate(), _arrMediaItem.get(position).getMediaUUID(), _arrMediaItem.get(position).getBioID(), _arrMediaItem.get(position).getBioName(), _arrMediaItem.get(position).getMlImgUrl(), _arrMediaItem.get(position).getBoughtDate(), _arrMediaItem.get(position).getMsAcquiredDate(), _arrMediaItem.get(position).getMediaType(), _arrMediaItem.get(position).getMlEnabled(), _arrMediaItem.get(position).getMpItemSortNum(), _arrMediaItem.get(position).getMlPaymentMode(), _arrMediaItem.get(position).getMsPaymentMode(), _arrMediaItem.get(position).getMsType(),
                            _arrMediaItem.get(position).getMsLicenseType(), _arrMediaItem.get(position).getMlDigiDiscount(), _arrMediaItem.get(position).getMsDigiDiscount(), _arrMediaItem.get(position).getMlPriceBeforeDiscount(), _arrMediaItem.get(position).getMsPriceBeforeDiscount(), _arrMediaItem.get(position).getMsLastShareDate(), _arrMediaItem.get(position).getMsShareCount(), mediaFilePath + "/" + ((Downloads) downloadList.get(indexResult)).getDownloadPath(), _arrMediaItem.get(position).getMsFrequency(), _arrMediaItem.get(position).getSmsRecurTime(), _arrMediaItem.get(position).getSmsRecurWeekDays(), _arrMediaItem.get(position).getRecentlyAdded(), _arrMediaItem.get(position).getAvailableMem(), _arrMediaItem.get(position).getEmbeddedLogo());

                    // The row is replaced in place without calling notifyDataSetChanged. Only the
                    // stored item changes, and it is read again when the player is opened.
                    _arrMediaItem.set(position, editMediaItem);
                    Log.i("N21Mobile", "MyMsSearchActivity updateDownloads match and updated arrlist value " + _arrMediaItem.get(position));
                }
            }

            // Returns true when the item is not in the download list. A match also rewrites the
            // adapter row with the local file path built from the media folder and the stored
            // download path, so callers get the row's side effect even though the result is
            // negated.
            return !matched;
        }


        private void updateThumbnail(ImageView iv, int pos) {

            String mImageThumbURLms = N21MobileAppInfo.getThumbnailUrl(counUrl, _arrMediaItem.get(pos).getMlImgUrl(), _arrMediaItem.get(pos).getMediaKey(), _arrMediaItem.get(pos).getFileExt(), _arrMediaItem.get(pos).getLastUpdated());
            Glide.with(context)
                    .load(mImageThumbURLms)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ml_listing_thumbnail)
                    .fitCenter()
                    .override(500, 500)
                    .into(iv);

        }

        /**
         * Requests an SSO signature and opens the media share purchase page in the browser.
         */
        private void getSSOSignMsPurchase(final MediaItem mediaItem) {

            // Handles the SSO sign response on the main thread
            @SuppressLint("HandlerLeak") final Handler handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    // The worker thread posts null when getSSOSign throws. The equalsIgnoreCase
                    // call then throws NullPointerException, which the outer catch logs before
                    // hiding the progress layout.
                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msgString);
                        // The string "IOException" is treated as a timeout marker instead of a
                        // JSON body.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonObject = new JSONObject(msgString);
                            // A response without a Status key shows no message and only hides the
                            // progress layout.
                            if (jsonObject.has("Status")) {

                                String status_string = jsonObject.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + status_string);
                                // AE01 is the success case. The signature id is stored in user
                                // data before the purchase URL is built from it, the stored
                                // counUrl and the item's UUID.
                                if (status_string.equalsIgnoreCase("AE01")) {

                                    String mMobAppSigID = jsonObject.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID received");
                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(userData);

                                    try {

                                        String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl " + mCounUrl);

                                        String urlString = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaShare_PCode + "&" + ApiConstants.web_P1 + mediaItem.getMediaUUID();

                                        Log_D("getSSOSignMsPurchase url built");
                                        Uri uri = Uri.parse(urlString);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        // A failure while building or opening the URL, for example
                                        // when no activity handles ACTION_VIEW, is logged and the
                                        // progress layout is hidden.
                                        Log_E("getSSOSignMsPurchase url Exception " + e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                } else if (status_string.equalsIgnoreCase("AE02")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                } else if (status_string.equalsIgnoreCase("AE03")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                } else if (status_string.equalsIgnoreCase("AE04")) {
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                } else {
                                    // Unknown status codes show the code in the error text and
                                    // also clear the stored in-app update last-check date.
                                    String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status_string);
                                    DisplayToast(errorMessage);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(userData);
                                }
                            }

                        }
                        // The progress layout is hidden on every path that does not throw,
                        // including the error statuses.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }

                }

            };
            // The network call runs off the main thread. The handler above is bound to the main
            // looper, so UI updates happen there.
            new Thread() {
                @Override
                public void run() {

                    String result = null;
                    MyHttpSecureConnection mySecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        // installationId is sent as it is. Its initial value is an empty string
                        // until the activity sets it.
                        result = mySecureConnection.getSSOSign(url, installationId);

                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }

                    // Pass the response to the handler
                    Message result_msg = null;
                    // The message is sent even when the call failed, so the handler always runs
                    // and can hide the progress layout. The "what" value of 1 is not read by the
                    // handler.
                    result_msg = handler.obtainMessage(1, result);
                    handler.sendMessage(result_msg);

                }

            }.start();

        }

    }
}
