package com.weltaren.activity.media;

import static com.weltaren.downloader.DownloadConstants.DownCategory_MediaLib;
import static com.weltaren.downloader.DownloadConstants.downCepIdList;
import static com.weltaren.downloader.DownloadConstants.downComplete;
import static com.weltaren.downloader.DownloadConstants.downList;
import static com.weltaren.downloader.DownloadConstants.downTrueList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;

public class MediaLibraryActivity extends Activity implements
        Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    RelativeLayout headerLayout;
    RelativeLayout loadingLayout;
    /**
     * Cleared when a download starts through dialogMethod and set again at the end of
     * initiatePdfDownload. Until then, further download taps do nothing.
     */
    boolean downloadAllowed = true;

    DatabaseHelper databaseHelper;

    /**
     * This list and downloadingIds always grow together in updateDownloading, so entry i of one
     * matches entry i of the other.
     */
    ArrayList downloadStatusMaps = new ArrayList();
    ArrayList downloadingIds = new ArrayList();


    String customerId = "";
    String installationId = "";

    /**
     * This timer is static, so all instances of the activity share it. It is only started when it
     * is null, so at most one timer runs.
     */
    static Timer timer;
    boolean downloadServiceRunning = false;
    final Handler handler = new Handler();

    private class MediaListAdapter extends BaseAdapter implements MLItemDetailsApiListener {

        String categoryTitle = "";
        String categoryId = "";

        List<MediaItem> items = new ArrayList<>();
        Context context;

        /**
         * Returns the number of whole days by which today is past the expiry date, or -1 if the
         * expiry is today, in the future, or cannot be parsed. Only the date part before "T" is
         * used, so the time of day never counts.
         */
        private long dateDifference(String mSetExpDate) {
            long between = -1;
            try {
                // Input without a "T" still works, because split then returns the whole string as
                // element 0.
                String expDateArr[] = mSetExpDate.split("T");
                String expDateArrVal[] = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                // Month as 0-based so add +1
                Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);

                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Calendar months run from 0, so one is added before parsing. Both dates are
                // parsed with the same format and zone, so they line up at midnight.
                Date todayDate = format.parse(mYear + "-" + (mMonth + 1) + "-" + mDay);
                Date UTCDate = format.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                if (todayDate.after(UTCDate)) {
                    // The millisecond gap is divided by 86,400,000 and rounded down to whole days.
                    // For example, 259,200,000 ms gives 3.
                    between = (todayDate.getTime() - UTCDate.getTime()) / (1000 * 60 * 60 * 24);
                }
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
            }
            return between;
        }//end method

        @SuppressLint("InflateParams")
        private void descDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(MediaLibraryActivity.this);
            // The dialog shows the category title as its heading and the category id as its
            // message.
            builder.setTitle(categoryTitle);
            builder.setMessage(categoryId);
            builder.setCancelable(false)
                    .setPositiveButton(
                            getResources().getString(R.string.ok), (dialog, id) -> {
                                dialog.dismiss();
                            });

            AlertDialog alert = builder.create();
            alert.show();
        }//end method

        private void displayExclusiveDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("").setMessage(context.getResources().getString(R.string.exclusive_to_your_memb)).setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, id) -> {
                        dialog.cancel();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }//end method

        @SuppressLint("DefaultLocale")
        private void downloadClick(int position) {
            if (downloadAllowed) {
                if (isOnline()) {
                    if (downList != null) {

                        // Looks the item up in the shared id list so the same file is never queued
                        // twice.
                        int downExistingPosition = downCepIdList.indexOf(items.get(position).getItemId());
                        if (downExistingPosition != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            // If this check passes, the download goes ahead. Otherwise the user
                            // sees a message that includes the stored limit.
                            if (N21MobileAppInfo.getCurrentDownloads(context)) {
                                downloadAllowed = false;

                                dialogMethod(position);

                            } else {
                                // The limit defaults to 3 when no value is stored in the
                                // preferences.
                                int downLimitVal = 3; //default value
                                SharedPreferences sharedPreferences = getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
                                if (sharedPreferences.contains("Download_Limit")) {
                                    downLimitVal = sharedPreferences.getInt("Download_Limit", 3);
                                    Log_E("MediaLibraryActivity downloadClick else downLimitVal " + downLimitVal);
                                }

                                // A limit of 1 uses its own string and replacement helper. Every
                                // other value uses the general one.
                                if (downLimitVal == 1) {
                                    String str = getResources().getString(R.string.download_limit_exceeds1);
                                    String dummyStr = N21MobileAppInfo.replaceDownloadLimit1(str, downLimitVal);
                                    DisplayToast(dummyStr);
                                } else {

                                    String str = getResources().getString(R.string.download_limit_exceeds);
                                    String dummyStr = N21MobileAppInfo.replaceDownloadLimit5(str, downLimitVal);
                                    DisplayToast(dummyStr);
                                }
                            }
                        }
                    }
                    else {
                        downloadAllowed = false;
                        dialogMethod(position);
                    }
                } else {
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        }//end method

        /**
         * Fetches an SSO signature ID and then either starts the PDF download or opens the
         * purchase page in a browser. The network call runs on a worker thread, and the reply is
         * handled on the main looper so the UI can be updated.
         */
        private void getSSOSignPDFOrMlPurchase(final int itemPosition, final boolean bPdfDownload) {

            @SuppressLint("HandlerLeak")
            final Handler dummyHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    // A network failure leaves the object null. equalsIgnoreCase then throws
                    // inside this try, and the catch below still hides the loading layout.
                    String msgString = (String) msg.obj;
                    try {
                        Log_D("getSSOSign msgString " + msgString);

                        // An "IOException" reply is treated as a timeout, not parsed as JSON.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonRootObject = new JSONObject(msgString);
                            if (jsonRootObject.has("Status")) {

                                String mStatus = jsonRootObject.getString("Status");
                                Log_D("getSSOSign status " + mStatus);

                                // Only AE01 carries MobAppSigID. It is saved to the database
                                // before being used, so later calls can read it.
                                if (mStatus.equalsIgnoreCase("AE01")) {

                                    String mMobAppSigID = jsonRootObject.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                    UserData userData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(userData);

                                    if (bPdfDownload) {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call initiatePdfDownload");
                                        initiatePdfDownload(itemPosition);
                                    } else {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call MlPurchase");
                                        try {
                                            String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);

                                            // The purchase URL is built from the profile's country
                                            // path, the new signature ID, the product code and the
                                            // item's media UUID.
                                            String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2
                                                    + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode
                                                    + "&" + ApiConstants.web_P1 + items.get(itemPosition).getMediaUUID();

                                            Log_D("getSSOSignPDFOrMlPurchase url " + url);
                                            Uri marketUri = Uri.parse(url);
                                            Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                            context.startActivity(myIntent);
                                        } catch (Exception evv) {
                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + evv);
                                            loadingLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (mStatus.equalsIgnoreCase("AE02")) {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                } else if (mStatus.equalsIgnoreCase("AE03")) {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                } else if (mStatus.equalsIgnoreCase("AE04")) {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                } else {
                                    String str = getResources().getString(R.string.api_unexpected_error);
                                    String dumStr = str.replace("{{XXXX}}", mStatus);
                                    DisplayToast(dumStr);
                                    UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(userData);
                                }
                            }
                        }

                        // The loading layout is hidden after every handled reply, whether it
                        // succeeded or failed.
                        loadingLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception ee) {
                        Log_E("getSSOSign Exception " + ee);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            Thread thread = new Thread() {
                @Override
                public void run() {
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    String sInfo = null;
                    try {
                        String sURL = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                        sInfo = myHttpSecureConnection.getSSOSign(sURL, installationId);
                    } catch (Exception ex) {
                        Log_E("getSSOSign Exception " + ex);
                    }
                    // The reply, or null on failure, travels to the handler as msg.obj.
                    Message m = dummyHandler.obtainMessage(1, sInfo);
                    dummyHandler.sendMessage(m);
                }
            };
            thread.start();
        }//end method

        /**
         * Queues the item in the shared download lists and starts DownloadService for it.
         * downList, downCepIdList and downTrueList are parallel, so all three must be appended
         * together to keep each index pointing at the same file.
         */
        private void initiatePdfDownload(final int position) {

            String itemId = items.get(position).getItemId();
            HashMap<String, String> hm = new HashMap<>();
            hm.put("FileID", itemId);
            hm.put("MediaKey", items.get(position).getMediaKey());
            hm.put("Category", DownCategory_MediaLib);
            hm.put("FileUrl", "PdfURL");
            hm.put("Title", items.get(position).getItemTitle());
            hm.put("Progress", "0");
            hm.put("Position", "0");
            hm.put("Notification", "0");
            hm.put("Status", "false");

            // The first download creates all three lists. Later ones append to the existing lists.
            if (downList == null) {
                downList = new ArrayList<>();
                downList.add(hm);

                downCepIdList = new ArrayList<>();
                downCepIdList.add(itemId);

                downTrueList = new ArrayList<>();
                downTrueList.add(false);

                // The completed counter is reset whenever a new file joins the queue.
                downComplete = 0;
                Log_E("MediaLibraryActivity initiatePdfDownload creating new HomePage.downList " + hm);
            } else {
                downList.add(hm);
                downCepIdList.add(itemId);
                downTrueList.add(false);
                downComplete = 0;
                Log_E("MediaLibraryActivity initiatePdfDownload adding to old HomePage.downList " + hm);
            }

            // The new entry is always last, so its index is size minus one. The service uses this
            // index to find the entry.
            final int downPosition = downList.size() - 1;
            Log_E("MediaLibraryActivity initiatePdfDownload N21MobileAppInfo.downList downPosition " + downPosition + " " + downList.size());

            //Here I passed the 'position' of array list which needs to be download.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            intent.putExtra("downList_position", downPosition);

            // From Android O onward, a background app must start the service as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            if (downList != null) {
                if (timer == null) {
                    startTimer();
                }
            }
            // Refreshes the rows so the new download shows its animation, then allows the next
            // download tap.
            notifyDataSetChanged();
            downloadAllowed = true;
        }//end method

        @SuppressLint("InflateParams")
        private void showDiscountDialog(final int position, ImageView ivDiscount) {

            Profile profile = databaseHelper.getProfile();

            String mDiscPercent = profile.getMembDiscountPercent();
            String mCurrency = profile.getCurrency();

            String str = getResources().getString(R.string.discount_text);
            String replacedStr = str.replace("{{DiscPercent}}", mDiscPercent);
            // The item's credits value is shown as the price after discount. The price before
            // discount is wrapped in HTML strike-through, which setTextIsHtml renders.
            String mPriceAfterDiscount = mCurrency + " " + items.get(position).getCredits();
            String dumStr = replacedStr.replace("{{PriceAfterDiscount}}", mPriceAfterDiscount);

            String mPriceBeforeDiscount = mCurrency + " " + items.get(position).getMlPriceBeforeDiscount();

            String replacedStr1 = dumStr.replace("{{PriceBeforeDiscount}}", "(<font color='#7b2201'> <s>" +
                    "" + mPriceBeforeDiscount + "</s> </font>)");

            @SuppressLint("UseCompatLoadingForColorStateLists") final Balloon b = new Balloon.Builder(context)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding((int) context.getResources().getDimension(R.dimen.size_4))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(replacedStr1)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.text_date_utc))
                    .build();

            b.showAlignTop(ivDiscount);
        }//end method

        /**
         * Sets one row's download icon. The icon animates only while the service runs and this
         * item is in the shared queue under the media library category. In every other case the
         * static download icon is restored.
         */
        private void updateDownloading(String itemID, final int position, final ImageView ivDownload, final ProgressBar progressBar) {

            int currentDownPos;
            String arrCategory = DownCategory_MediaLib;

            downloadServiceRunning = N21MobileAppInfo.isDownloadServiceRunning(context);
            if (downloadServiceRunning) {
                if (downList != null) {

                    currentDownPos = downCepIdList.indexOf(itemID);
                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloading check  N21MobileAppInfo.downCepIdList values \n" + downCepIdList);
                    if (currentDownPos != -1) { //means currently it is downloading.

                        String downCategory = (String) downList.get(currentDownPos).get("Category");
                        // The shared queue also holds downloads from other categories, so an id
                        // match alone is not enough.
                        if (arrCategory.equalsIgnoreCase(downCategory)) {

                            // The foreground image is cleared so the animated background can be
                            // seen.
                            ivDownload.setImageResource(android.R.color.transparent);
                            ivDownload.setBackgroundResource(R.drawable.download_animation_list);
                            AnimationDrawable frameAnimation = (AnimationDrawable) ivDownload.getBackground();
                            frameAnimation.start();

                            // An id is recorded only once, with a matching status map, however
                            // often the row is rebound.
                            if (downloadingIds.size() > 0) {
                                int downExistPos = downloadingIds.indexOf(itemID);
                                if (downExistPos == -1) {
                                    HashMap<String, String> hm1 = new HashMap<>();
                                    hm1.put("id", itemID);
                                    hm1.put("status", "false");
                                    hm1.put("cancel", "false");
                                    downloadStatusMaps.add(hm1);
                                    downloadingIds.add(itemID);
                                    Log.i("N21Mobile", "MediaLibraryActivity updateDownloading adding to arrDownloadingID at position " + position + " as more downExistPos " + downExistPos + " arr sizes " + downloadStatusMaps.size() + " " + downloadingIds.size());
                                }
                            } else {
                                HashMap<String, String> hm1 = new HashMap<>();
                                hm1.put("id", itemID);
                                hm1.put("status", "false");
                                hm1.put("cancel", "false");
                                downloadStatusMaps.add(hm1);
                                downloadingIds.add(itemID);
                                Log.i("N21Mobile", "MediaLibraryActivity updateDownloading adding to arrDownloadingID at position " + position + " as first ");
                            }


                            // Starts progress polling if no timer is running yet.
                            if (timer == null) {
                                startTimer();
                            }

                        } else {
                            Log_E("MediaLibraryActivity updateDownloading not match N21MobileAppInfo.downCepIdList values in Category " + downCepIdList);
                            ivDownload.setImageResource(R.drawable.list_download);
                            ivDownload.setBackgroundResource(0);
                        }
                    } else {
                        Log_D("MediaLibraryActivity updateDownloading not matched currentDownPos at position " + position);
                        Log_D("MediaLibraryActivity updateDownloading not match N21MobileAppInfo.downCepIdList values " + downCepIdList);
                        ivDownload.setImageResource(R.drawable.list_download);
                        ivDownload.setBackgroundResource(0);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                ivDownload.setImageResource(R.drawable.list_download);
                ivDownload.setBackgroundResource(0);
                progressBar.setVisibility(View.GONE);
            }
        }//end method

    }
}
