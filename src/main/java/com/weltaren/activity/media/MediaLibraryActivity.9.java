package com.weltaren.activity.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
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
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaLibraryActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    final Handler handler = new Handler();
    String customerId = "";
    String installationId = "";
    String languageCode = "";
    String accountId = "";
    String categoryLabel = "";
    Toolbar toolbar;
    RelativeLayout loadingLayout;
    DatabaseHelper databaseHelper;

    /**
     * These are raw collections. Elements are cast to MediaItem wherever they are read.
     */
    ArrayList mediaItems2 = new ArrayList<>();
    /**
     * This flag is set back to true on every path of the download handler that finishes normally.
     */
    boolean downloadAllowed = true;
    /**
     * This is static, so one timer is shared by every instance of this activity. It is started
     * only when null.
     */
    static Timer timer;
    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {

        List items = new ArrayList<>();

        Context context;

        String categoryId = "";
        /**
         * Asks the server for a signed file URL for the item at position. On "AD01" it queues the
         * item in the shared download lists and starts DownloadService. The network call runs on
         * its own thread.
         */
        protected void downloadItem(final int position) {

            final Handler downFileHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // result is either the literal "IOException", a JSON reply, or null when the
                    // request threw. A null makes equalsIgnoreCase throw, which lands in the
                    // NullPointerException catch below.
                    String result = (String) msg.obj;
                    try {

                        // On a network failure, hide the spinner and set downloadAllowed back to
                        // true so the user can try the download again.
                        if (result.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));
                            loadingLayout.setVisibility(View.INVISIBLE);
                            downloadAllowed = true;
                        } else {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                if (jobject.has("Status")) {
                                    String strStatus = jobject.getString("Status");
                                    Log_D("MediaLibraryActivity downFileHandler status " + strStatus);
                                    // "AD01" is the only success status. Every other status shows
                                    // the generic error text with the code filled in for {{XXXX}}.
                                    if (strStatus.equalsIgnoreCase("AD01")) {
                                        String strFileUrl = jobject.getString("FileUrl");
                                        Log_D("MediaLibraryActivity downFileHandler strFileUrl " + strFileUrl);

                                        // position is read again here, when the reply arrives, not
                                        // when the request was made. If items changed in between,
                                        // the id, key and title can come from a different row.
                                        String mItemId = ((MediaItem)items.get(position)).getItemId();
                                        String mMediaKey = ((MediaItem)items.get(position)).getMediaKey();

                                        HashMap<String, String> download = new HashMap<>();
                                        download.put("FileID", mItemId);
                                        download.put("MediaKey", mMediaKey);
                                        download.put("Category", DownloadConstants.DownCategory_MediaLib);
                                        download.put("FileUrl", strFileUrl);
                                        download.put("Title", ((MediaItem)items.get(position)).getItemTitle());
                                        download.put("Progress", "0");
                                        download.put("Position", "0");
                                        download.put("Notification", "0");
                                        download.put("Status", "false");

                                        // The three static lists are created together on the first
                                        // download and then only appended to, so one index refers
                                        // to the same download in downList, downCepIdList and
                                        // downTrueList. Any new append must go to all three, in
                                        // this order.
                                        if(DownloadConstants.downList == null)  {
                                            DownloadConstants.downList = new ArrayList<>();
                                            DownloadConstants.downList.add(download);
                                            DownloadConstants.downComplete = 0;

                                            DownloadConstants.downCepIdList = new ArrayList<>();
                                            DownloadConstants.downCepIdList.add(mItemId);
                                            DownloadConstants.downTrueList = new ArrayList<>();
                                            DownloadConstants.downTrueList.add(false);
                                            new StringBuilder().append("MediaLibraryActivity downFileHandler creating new N21MobileAppInfo.downList ").append(download);
                                        } else {
                                            DownloadConstants.downList.add(download);
                                            DownloadConstants.downCepIdList.add(mItemId);
                                            DownloadConstants.downTrueList.add(false);
                                            DownloadConstants.downComplete = 0;
                                            new StringBuilder().append("MediaLibraryActivity downFileHandler adding to old N21MobileAppInfo.downList ").append(download);
                                        }

                                        new StringBuilder().append("MediaLibraryActivity downFileHandler download title & Url description ").append(download);
                                        // The new entry was just appended, so it is the last
                                        // element. For example, with two queued downloads before
                                        // this one, size() is 3 and downPosition is 2. The service
                                        // uses this index to find the entry.
                                        int downPosition = DownloadConstants.downList.size() - 1;
                                        new StringBuilder().append("MediaLibraryActivity  N21MobileAppInfo.downList downPosition ").append(downPosition).append(" ").append(DownloadConstants.downList.size());

                                        // The service learns what to fetch only from the queue
                                        // index in "downList_position". The map itself is not
                                        // sent, so the entry must already be in
                                        // DownloadConstants.downList before the service starts.
                                        Intent intent = new Intent(context, DownloadService.class);
                                        intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                        intent.putExtra("downList_position", downPosition);
                                        // From Android O onward, a background start must use
                                        // startForegroundService, and the service must then go to
                                        // the foreground promptly. Older releases use a plain
                                        // startService.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                        // The timer is static and shared by all instances. It is
                                        // started only when none is running, so queueing a second
                                        // download does not create a second timer.
                                        if(DownloadConstants.downList  != null){
                                            if(timer == null)  {
                                                startTimer();
                                            }
                                        }
                                        notifyDataSetChanged();

                                    } else if(strStatus.equalsIgnoreCase("AD02")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD03")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD04")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD05")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD06")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD07")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else if(strStatus.equalsIgnoreCase("AD08")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);

                                    } else {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                    }
                                }
                                // This runs after every branch that had a "Status" key, and also
                                // when the reply had no "Status" key at all. It releases the
                                // spinner and the download flag.
                                loadingLayout.setVisibility(View.INVISIBLE);
                                downloadAllowed = true;
                            } catch (JSONException e) {
                                Log_D("MediaLibraryActivity downFileHandler  JSONException " + e);
                                loadingLayout.setVisibility(View.INVISIBLE);
                                // A reply that is not valid JSON still hides the spinner and
                                // re-enables downloads, so the screen does not stay blocked.
                                downloadAllowed = true;                            }
                        }
                    } catch(NullPointerException e) {
                        Log_E("MediaLibraryActivity downFileHandler  NullPointerException " + e);
                    }
                }
            };

            Thread getFileUrlThread = new Thread() {
                public void run() {
                    String result = null;
                    MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        // This runs on a worker thread and reads items by position. The reply is
                        // posted back through downFileHandler, so all UI and list updates happen
                        // on the thread that created that handler.
                        String mMediaUUID = ((MediaItem)items.get(position)).getMediaUUID();
                        String mFileExt = ((MediaItem)items.get(position)).getFileExt();
                        Log_D("MediaLibraryActivity downFileHandler thread mMediaUUID  " + mMediaUUID + " mFileExt " + mFileExt);
                        String mUrl = ApiConstants.mainLiveURL + ApiConstants.SignedUrl;
                        String mQuality = N21MobileAppInfo.getDownloadQuality(getApplicationContext());
                        Log_D("MediaLibraryActivity downFileHandler mQuality " + mQuality);
                        // "D" and "ML" are passed as they stand to the signed-URL call. The
                        // quality comes from the user's download-quality setting. If this throws,
                        // result stays null and the null is still posted to the handler.
                        result = connection.getSignedUrl(mUrl, installationId, mMediaUUID, "ML", mFileExt, "D", mQuality);
                    } catch (Exception e){
                        Log_E("MediaLibraryActivity downFileHandler thread Exception " + e);
                    }
                    // A message is sent on every path, including failure, so the handler always
                    // runs once per request. "what" is 1 here and is never checked.
                    Message msg = downFileHandler.obtainMessage(1, result);
                    downFileHandler.sendMessage(msg);
                }
            };

            getFileUrlThread.start();
        }

        /**
         * Buys mediaItem for its listed credits. On success the stored row is rewritten as bought
         * ("Y"), the credit balance is updated and the list is reloaded.
         */
        protected void purchaseItem(final MediaItem mediaItem, int position) {

            final Handler purchaseHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    String result = (String) msg.obj;

                    try {

                        if (result.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));

                        } else {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                if (jobject.has("Status")) {
                                    String strStatus = jobject.getString("Status");
                                    Log_D("MediaLibraryActivity purchaseItem  status " + strStatus);
                                    if (strStatus.equalsIgnoreCase("AL01")) {
                                        String strCreditsBalance = jobject.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + strCreditsBalance);

                                        String strAcquireStatus = "";
                                        if (jobject.has("AcquireStatus")) {
                                            strAcquireStatus = jobject.getString("AcquireStatus");
                                        }
                                        Log_D("purchaseItem mAcquireStatus " + strAcquireStatus);
                                        String mMLExpiryDate = "";
                                        if (jobject.has("AcquireStatus")) {
                                            mMLExpiryDate = jobject.getString("MLExpiryDate");
                                        }
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);

                                        // This is a copy of the item with bought set to "Y" and
                                        // the new expiry date. The positional constructor depends
                                        // on argument order, so any new MediaItem field must be
                                        // placed to match the constructor.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), "Y",
                                                mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
                                                mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(),
                                                mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(),
                                                mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(),
                                                mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(),
                                                mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(),
                                                mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(),
                                                mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
                                                mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(),
                                                "", mMLExpiryDate, "",
                                                mediaItem.getRecentlyAdded(), mediaItem.getMsFavorite(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(),
                                                mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(),
                                                mediaItem.getEmbeddedLogo());
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem insertRow " + insertRow);
                                        // The credit balance is taken from the server reply, not
                                        // worked out on the device. Setting refreshMediaItem tells
                                        // other screens to reload their items.
                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), strCreditsBalance);
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        // The database row is written first, then the list is
                                        // reloaded from it. Reloading before the write would show
                                        // the item as not bought.
                                        loadMediaItems();
                                        UpdateAdapterList();
                                        // An empty or missing AcquireStatus gets the general
                                        // success message. Only "Licensed", in any letter case,
                                        // gets the licensed message.
                                        if (strAcquireStatus != null && strAcquireStatus.length() > 0) {
                                            if (strAcquireStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));

                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }

                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL02")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL03")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL05")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL07")) {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL08")) {
                                        // On "AL08" the server says the item is already owned.
                                        // Instead of writing locally, the item details are fetched
                                        // again from the server through the outer activity's ids.
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));

                                        // The ids are read from the outer activity, so the details
                                        // call uses the current account.
                                        MediaLibraryActivity activity = outerActivity();
                                        callMLItemDetailsApi(activity.installationId, activity.customerId, mediaItem.getItemId());
                                    } else if(strStatus.equalsIgnoreCase("AL09")) {
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));

                                        // getString throws JSONException if ItemCredits is
                                        // missing. The error is then caught below and only a
                                        // generic error toast is shown.
                                        String strItemCredits = jobject.getString("ItemCredits");

                                        // The argument order here differs from the success branch
                                        // above. Check it against the constructor before copying
                                        // or editing either one.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(),
                                                mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(),
                                                mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(),
                                                mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), strItemCredits,
                                                mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(),
                                                mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(),
                                                mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(),
                                                mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(),
                                                mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(),
                                                mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(),
                                                mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "",
                                                mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(),
                                                mediaItem.getEmbeddedLogo());
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);
                                        loadMediaItems();
                                        UpdateAdapterList();
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if(strStatus.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    }else {
                                        String _err_msg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", strStatus);
                                        DisplayToast(_err_msg);
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                Log_D("MediaLibraryActivity purchaseItem  JSONException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MediaLibraryActivity purchaseItem  IndexOutOfBoundsException " + e);
                                DisplayToast(getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch (Exception e) {
                        Log_D("MediaLibraryActivity purchaseItem  Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            Thread thread = new Thread() {
                public void run() {
                    String result = null;
                    MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = mediaItem.getMediaUUID();
                        String mUrl = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        String mItemCredits = mediaItem.getCredits();
                        Log_D("MediaLibraryActivity purchaseItem thread mMediaUUID  " + mMediaUUID +
                                " mItemCredits " + mItemCredits + " " + mUrl);
                        // The item's locally stored credit price is sent with the request. An
                        // "AL09" reply from the server means this amount was out of date.
                        result = connection.mlPurchase(mUrl, installationId, mMediaUUID, mItemCredits);
                    } catch (Exception e){
                        Log_E("MediaLibraryActivity purchaseItem thread Exception " + e);
                    }
                    // The reply is posted on every path, so the handler always runs once. A null
                    // here means the request threw.
                    Message msg = purchaseHandler.obtainMessage(1, result);
                    purchaseHandler.sendMessage(msg);
                }
            };
            thread.start();
        }
    }
}
