package com.weltaren.activity.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
    SwipeRefreshLayout swipeRefreshLayout;

    DatabaseHelper databaseHelper;
    SharedPreferences preferences;

    final Handler handler = new Handler();
    int sortMode = 11;
    String itemId = "";
    String sortOrder = "";
    String installationId = "";
    String dateFormat = "";
    static Timer downloadTimer;

    RelativeLayout loadingLayout;
    RelativeLayout emptyLayout;
    ListView listView;

    boolean downloadEnabled = true;

    private class MediaListAdapter3 extends BaseAdapter {
        protected Context context;

        List mediaCatItems;

        String filterText = "";

        List discountLabels;

        /**
         * Requests a signed download URL for the item at position on a worker thread, then queues
         * the file for DownloadService on the thread that created the handler.
         */
        protected void startDownload(final int position) {

            // Receives the signed-url response and queues the file for the download service
            final Handler downFileHandler = new Handler() {
                @Override
                @SuppressLint("HandlerLeak")
                public void handleMessage(Message msg) {
                    String strFileUrl = "";
                    try {
                        String strData = (String) msg.obj;

                        if (strData.equalsIgnoreCase("IOException")) {

                            DisplayToast(getResources().getString(R.string.check_internet));

                            loadingLayout.setVisibility(View.INVISIBLE);
                            downloadEnabled = true;

                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(strData);

                                if (jsonObject.has("Status")) {

                                    String status = jsonObject.getString("Status");
                                    Log_D("MyMediaActivity downFileHandler status " + status);
                                    if (status.equalsIgnoreCase("AD01")) {
                                        strFileUrl = jsonObject.getString("FileUrl");
                                        Log_D("MyMediaActivity downFileHandler strFileUrl " + strFileUrl);

                                        // position is read again here, after the network round
                                        // trip; if mediaCatItems has been replaced or reordered
                                        // meanwhile, the ID, key and title come from whatever item
                                        // now sits at that index.
                                        String strCepId = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getItemId();
                                        String mMediaKey = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getMediaKey();
                                        HashMap<String, String> values = new HashMap<String, String>();
                                        values.put("FileID", strCepId);
                                        values.put("MediaKey", mMediaKey);
                                        values.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        values.put("FileUrl", strFileUrl);
                                        values.put("Title", ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getItemTitle());
                                        // Every new entry starts at progress 0, position 0, no
                                        // notification and Status "false"; the service and timer
                                        // read these string values from the map.
                                        values.put("Progress", "0");
                                        values.put("Position", "0");
                                        values.put("Notification", "0");
                                        values.put("Status", "false");

                                        // The four download lists are created together on the
                                        // first queued file and appended together afterwards, so
                                        // the same index refers to one file's values map, its
                                        // FileID and its completion flag; adding to one list
                                        // without the others breaks that alignment.
                                        if (DownloadConstants.downList == null) {
                                            DownloadConstants.downList = new ArrayList<HashMap<String, String>>();
                                            DownloadConstants.downList.add(values);

                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList<String>();
                                            DownloadConstants.downCepIdList.add(strCepId);

                                            DownloadConstants.downTrueList = new ArrayList<Boolean>();
                                            DownloadConstants.downTrueList.add(false);
                                        } else {
                                            DownloadConstants.downList.add(values);

                                            DownloadConstants.downCepIdList.add(strCepId);

                                            DownloadConstants.downTrueList.add(false);

                                            // Resetting downComplete to 0 on every append happens
                                            // whether or not earlier files had finished, so adding
                                            // one file clears that counter for the whole queue.
                                            DownloadConstants.downComplete = 0;
                                        }

                                        /*starting service for downloading*/

                                        int downPosition = DownloadConstants.downList.size() - 1;

                                        Intent mServiceIntent = new Intent(context, DownloadService.class);
                                        mServiceIntent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);

                                        mServiceIntent.putExtra("downList_position", downPosition);

                                        // From Android O a background start must go through
                                        // startForegroundService, and the service is then expected
                                        // to call startForeground promptly or the system stops it.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(mServiceIntent);
                                        } else {
                                            startService(mServiceIntent);
                                        }

                                        // downloadTimer is static, so one timer is shared by every
                                        // instance of this activity; it is started only while none
                                        // exists, which prevents a second timer when several
                                        // downloads are queued.
                                        if (DownloadConstants.downList != null && downloadTimer == null)
                                            startTimer();

                                        // Redraws the rows so the item shows that it is queued.
                                        notifyDataSetChanged();

                                    } else if (status.equalsIgnoreCase("AD02")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);
                                    } else if (status.equalsIgnoreCase("AD03")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD04")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD05")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD06")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD07")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else if (status.equalsIgnoreCase("AD08")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                    } else {

                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }

                                // Reached for every parsed response that has no exception, with or
                                // without a Status key, so the loading overlay is hidden and
                                // downloads are re-enabled in all of those cases.
                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            } catch (JSONException e) {
                                Log_D("MyMediaActivity downFileHandler  JSONException " + e);

                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadEnabled = true;
                            }
                        }
                    } catch (NullPointerException npException) {
                        Log_E("MyMediaActivity downFileHandler  NullPointerException " + npException);
                    }
                }
            };

            // The HTTP call runs off the UI thread; a failure is only logged and still posts one
            // message, so the handler always runs once per request.
            Thread downloadThread = new Thread() {
                public void run() {

                    final MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String strData = null;

                    try {
                        String mMediaUUID = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getMediaUUID();
                        String mFileExt = ((MediaCatItem) mediaCatItems.get(position)).getMediaitem().getFileExt();

                        String strURL = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());

                        Log_D("MyMediaActivity downFileHandler  strURL " + strURL + " mMediaUUID " + mMediaUUID + " mFileExt " + mFileExt + " mQuality " + mQuality);

                        strData = myHttpSecureConnection.getSignedUrl(strURL, installationId, mMediaUUID, "ML", mFileExt, "D", mQuality);
                    } catch (Exception e) {
                        Log_E("MyMediaActivity downFileHandler thread Exception " + e);
                    }

                    // strData stays null when the request throws, so the handler receives a null
                    // obj; the equalsIgnoreCase call then throws NullPointerException, which the
                    // outer catch only logs, leaving the loading layout visible and
                    // downloadEnabled unchanged.
                    Message msgObj = downFileHandler.obtainMessage(1, strData);
                    downFileHandler.sendMessage(msgObj);
                }
            };
            downloadThread.start();
        }

        /**
         * Buys mediaItem with credits on a worker thread and applies the result on the handler
         * thread; position is not read in this method.
         */
        protected void purchaseItem(final MediaItem mediaItem, final int position) {

            // Handles the purchase response status codes
            final Handler purchaseHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        String strData = (String) msg.obj;

                        if (strData.equalsIgnoreCase("IOException")) {

                            DisplayToast(getResources().getString(R.string.check_internet));

                        } else {

                            try {
                                JSONObject json = new JSONObject(strData);

                                if (json.has("Status")) {

                                    String status = json.getString("Status");
                                    Log_D("MyMediaActivity purchaseItem  status " + status);

                                    if (status.equalsIgnoreCase("AL01")) {
                                        String mCreditsBalance = json.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + mCreditsBalance);

                                        String mAcquireStatus = "";

                                        if (json.has("AcquireStatus"))
                                            mAcquireStatus = json.getString("AcquireStatus");
                                        Log_D("purchaseItem mAcquireStatus " + mAcquireStatus);

                                        String mMLExpiryDate = "";
                                        // MLExpiryDate is read whenever AcquireStatus is present;
                                        // if the response has AcquireStatus but no MLExpiryDate,
                                        // getString throws JSONException and the catch below shows
                                        // a generic error.
                                        if (json.has("AcquireStatus"))
                                            mMLExpiryDate = json.getString("MLExpiryDate");
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);

                                        // Copies every field of the item but sets the bought flag
                                        // to "Y" and stores the returned ML expiry date, so the
                                        // local row shows the purchase before any resync.
                                        MediaItem mResponse = new MediaItem(mediaItem.getLastUploaded(), "Y", mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), "", mMLExpiryDate, "", mediaItem.getRecentlyAdded(), mediaItem.getMsFavorite(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());

                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mResponse);
                                        Log_D("purchaseItem insertRow " + insertRow);

                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);

                                        // The shared flag tells other screens that media items
                                        // changed, so they reload.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        // Reloads the list from the database so the updated row is
                                        // shown.
                                        getMyMediaDataDB();

                                        // Only a non-empty "Licensed" status, compared without
                                        // case, gets the licensed message; an empty or other
                                        // status gets the general success toast.
                                        if (mAcquireStatus != null && mAcquireStatus.length() > 0) {
                                            if (mAcquireStatus.equalsIgnoreCase("Licensed"))
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            else
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL02")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL03")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));

                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL05")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL07")) {
                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AL08")) {
                                        // AL08 refreshes the item from the server and does not
                                        // hide the loading layout here; the item-details callback
                                        // is left to do that.
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));

                                        callMLItemDetailsApi(installationId, itemId, mediaItem.getItemId());

                                    } else if (status.equalsIgnoreCase("AL09")) {

                                        // AL09 means the price held locally differs from the
                                        // server, so ItemCredits from the response replaces the
                                        // credits field and the list is reloaded; the user can
                                        // then try again at the new price.
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));

                                        String ItemCredits = json.getString("ItemCredits");

                                        // Unlike the AL01 copy, this one keeps the current bought
                                        // flag, and the fields after the price-before-discount
                                        // values are passed in a different order.
                                        MediaItem mResponse = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), ItemCredits, mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "", mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());

                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mResponse);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);

                                        getMyMediaDataDB();

                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else {

                                        String textExtra = getResources().getString(R.string.api_unexpected_error);
                                        String error = textExtra.replace("{{XXXX}}", status);
                                        DisplayToast(error);

                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));

                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    }

                                }
                            } catch (JSONException e) {
                                Log_D("MyMediaActivity purchaseItem  JSONException " + e);

                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MyMediaActivity purchaseItem  IndexOutOfBoundsException " + e);

                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch (Exception e) {
                        Log_D("MyMediaActivity purchaseItem  Exception " + e);

                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            Thread purchaseThread = new Thread() {
                public void run() {

                    final MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String strData = null;

                    try {
                        // The purchase request sends the media UUID, though the local variable is
                        // named MediaKey.
                        String MediaKey = mediaItem.getMediaUUID();
                        String mURL = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;

                        // The credits sent are the price held locally; the server answers AL09
                        // with the correct price when they differ.
                        String mItemCredits = mediaItem.getCredits();
                        Log_D("MyMediaActivity purchaseItem thread mMediaUUID  " + MediaKey + " mItemCredits " + mItemCredits + " " + mURL);
                        strData = myHttpSecureConnection.mlPurchase(mURL, installationId, MediaKey, mItemCredits);

                    } catch (Exception e) {
                        Log_E("MyMediaActivity purchaseItem thread Exception " + e);
                    }

                    Message msgObj = purchaseHandler.obtainMessage(1, strData);
                    purchaseHandler.sendMessage(msgObj);
                }
            };
            purchaseThread.start();
        }
    }

}
