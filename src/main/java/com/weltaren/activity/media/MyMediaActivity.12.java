package com.weltaren.activity.media;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import java.util.Timer;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener,
        SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {

    ListView listView;
    String installationId = "", dateFormat = "";
    DatabaseHelper databaseHelper;
    SwipeRefreshLayout swipeRefreshLayout;

    boolean downloadEnabled = true;

    static Timer downloadTimer;

    RelativeLayout loadingLayout, emptyLayout;

    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
        private final Context mContext;

        /**
         * Returns how many whole days the given ISO-style date-time ("yyyy-MM-ddT...") lies before
         * today, or -1 if it is not earlier or cannot be parsed.
         */
        private long dateDifference(final String download) {
            long diffInDays = -1;
            String[] expDateArr, expDateArrVal;
            int cYear, cMonth, cDay;
            try {
                expDateArr = download.split("T");
                // Only the part before 'T' is used, split into year, month and day. Input without
                // two '-' separators throws ArrayIndexOutOfBoundsException, which the
                // ParseException catch below does not handle.
                expDateArrVal = expDateArr[0].split("-");
                Log_D("dateDifference expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal);
                Calendar c = Calendar.getInstance();
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Today is rebuilt from year, month and day only, so both dates are compared at
                // midnight and the time of day never counts. Calendar.MONTH is zero-based, hence
                // the +1.
                Date d1 = simpleDateFormat.parse(cYear + "-" + (cMonth + 1) + "-" + cDay);
                Date d2 = simpleDateFormat.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);
                // The result stays -1 when the given date is today or later, so -1 means "not in
                // the past" as well as "could not parse".
                if (d1.after(d2)) {
                    //in milliseconds
                    long diff = d1.getTime() - d2.getTime();

                    // Whole days elapsed, rounded down, from the date part of the argument to
                    // today. Example: "2024-03-01T10:00" against today 2024-03-04 gives 259200000
                    // ms / 86400000 = 3. A day with a daylight-saving shift is an hour short, so
                    // the division can lose a day.
                    diffInDays = diff / (24 * 60 * 60 * 1000);
                }
                return diffInDays;
            } catch (ParseException e) {
                Log_E("dateDifference ParseException " + e);
                return diffInDays;
            }
        }


        private void showDiscountDialog(MediaCatItem obj, ImageView imageView) {
            Profile mObj = databaseHelper.getProfile();
            String membDiscountPercent = mObj.getMembDiscountPercent();
            String currency = mObj.getCurrency();

            String discVal = getResources().getString(R.string.discount_text);

            // The three placeholders are filled with the profile's discount percent, the
            // discounted price (credits), and the original price struck through inside an HTML
            // font tag. That is why the balloon text is rendered as HTML.
            discVal = discVal.replace("{{DiscPercent}}", membDiscountPercent).replace("{{PriceAfterDiscount}}",
                    currency + " " + obj.getMediaitem().getCredits());


            String price = currency + " " + obj.getMediaitem().getMlPriceBeforeDiscount();
            price = "(<font color='#7b2201'> <s>" + price + "</s> </font>)";

            discVal = discVal.replace("{{PriceBeforeDiscount}}", price);

            Balloon balloon = new Balloon.Builder(mContext)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setWidth(Integer.MIN_VALUE)
                    .setHeight(Integer.MIN_VALUE)
                    .setPadding(((int) mContext.getResources().getDimension(R.dimen.size_4)))
                    .setTextSize(15f)
                    .setCornerRadius(4f)
                    .setAlpha(0.9f)
                    .setText(discVal)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    .setTextIsHtml(true)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_date_utc))
                    .build();
            balloon.showAlignTop(imageView);
        }

        private void showInfoDialog(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaActivity.this);
            builder.setTitle("");
            builder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(mContext.getResources().getString(R.string.close),
                            (dialog, which) -> dialog.cancel());
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("")
                    .setMessage(mContext.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.ok), (dialog, whichButton) -> dialog.cancel());
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        /**
         * The download button does nothing while a request is in progress (downloadEnabled false).
         * Clicking an item that is already in downCepIdList only shows a toast. Otherwise a new
         * download is allowed only while getCurrentDownloads permits it, and when it does not, the
         * user is shown the configured limit.
         */
        private void downloadClick(MediaCatItem obj) {
            if (downloadEnabled) {
                if (isOnline()) {
                    if (DownloadConstants.downList != null) {
                        if (DownloadConstants.downCepIdList.indexOf(obj.getMediaitem().getItemId()) != -1) {
                            DisplayToast(getResources().getString(R.string.file_download_progress));
                        } else {
                            if (N21MobileAppInfo.getCurrentDownloads(mContext)) {
                                // Cleared before the dialog so repeated taps cannot queue the same
                                // item twice. It is set back to true once the SSO reply is
                                // handled.
                                downloadEnabled = false;
                                dialogMethod(obj);
                            } else {
                                SharedPreferences sharedpreferences = getSharedPreferences("N21MobilePrefs",
                                        0);
                                // The limit defaults to 3 when "Download_Limit" has never been
                                // saved. A limit of 1 uses the singular message text.
                                int downLimitVal = 3;
                                String downLimitValStr;

                                if (sharedpreferences.contains("Download_Limit")) {
                                    downLimitVal = sharedpreferences.getInt("Download_Limit", 3);
                                    Log_E("MyMediaActivity downloadClick else downLimitVal " + downLimitVal);
                                }

                                if (downLimitVal == 1) {
                                    downLimitValStr = N21MobileAppInfo.replaceDownloadLimit1(getResources().getString(R.string
                                            .download_limit_exceeds1), downLimitVal);
                                } else {
                                    downLimitValStr = N21MobileAppInfo.replaceDownloadLimit5(getResources().getString(R.string
                                            .download_limit_exceeds), downLimitVal);
                                }
                                DisplayToast(downLimitValStr);
                            }
                        }
                    } else {
                        //first time clicked on download button
                        downloadEnabled = false;
                        dialogMethod(obj);
                    }
                } else
                    DisplayToast(getResources().getString(R.string.check_internet));
            }
        }

        /*
         *  download pdf of media item by getting SSO sign from Api
         * */
        private void getSSOSign(MediaCatItem mObj2) {

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {

                    String msgString = (String) message.obj;
                    try {

                        Log_D("getSSOSign msgString " + msgString);

                        // The connection reports an I/O failure as the literal string
                        // "IOException". If the request threw, msgString is null and this line
                        // throws NullPointerException, which the catch below turns into just
                        // hiding the loading layer.
                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonObj = new JSONObject(msgString);
                            if (jsonObj.has("Status")) {
                                String status = jsonObj.getString("Status");
                                Log_D("getSSOSign status " + status);

                                // Only AE01 carries a MobAppSigID. It is stored before the
                                // download is queued. AE02 to AE04 and unknown statuses only show
                                // the status code in the error text.
                                if (status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                    // Inserting MobAppSigID
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(mUserData);

                                    String id = mObj2.getMediaitem().getItemId();

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put( "FileID", id);
                                    map.put( "MediaKey", mObj2.getMediaitem().getMediaKey());
                                    map.put( "Category", DownloadConstants.DownCategory_MediaLib);
                                    map.put( "FileUrl", "PdfURL");
                                    map.put( "Title", mObj2.getMediaitem().getItemTitle());
                                    map.put( "Progress", "0");
                                    map.put( "Position", "0");
                                    map.put( "Notification", "0");
                                    map.put("Status", "false");

                                    // downList, downCepIdList and downTrueList are parallel lists.
                                    // Each is appended to exactly once per queued item so that one
                                    // index refers to the same download in all three. A null
                                    // downList means nothing has been queued yet, so all three are
                                    // created together.
                                    if (DownloadConstants.downList == null) {
                                        DownloadConstants.downList = new ArrayList<>();
                                        DownloadConstants.downList.add(map);

                                        DownloadConstants.downCepIdList = new ArrayList<>();
                                        DownloadConstants.downCepIdList.add(id);


                                        DownloadConstants.downTrueList = new ArrayList<>();
                                        DownloadConstants.downTrueList.add(false);

                                        // downComplete is reset on every new entry, whether the
                                        // lists were just created or already existed.
                                        DownloadConstants.downComplete = 0;
                                        Log_E("MyMediaActivity getSSOSign creating new HomePage.downList " + map);

                                    } else {
                                        DownloadConstants.downList.add(map);
                                        DownloadConstants.downCepIdList.add(id);

                                        DownloadConstants.downTrueList.add(false);

                                        DownloadConstants.downComplete = 0;
                                        Log_E("MyMediaActivity getSSOSign adding to old " +
                                                "HomePage.downList " + map);
                                    }
                                    // The new entry was appended last, so its index is size - 1.
                                    // The service is told this index to find the entry in
                                    // downList.
                                    int a = DownloadConstants.downList.size() - 1;
                                    Log_E("MyMediaActivity getSSOSign N21MobileAppInfo.downList downPosition " + a + " " +
                                            DownloadConstants.downList.size());

                                    Intent intent = new Intent(mContext, DownloadService.class);
                                    intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
                                    intent.putExtra("downList_position", a);

                                    // From Android O the service has to be started as a foreground
                                    // service. The service is then expected to call
                                    // startForeground promptly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(intent);
                                    } else {
                                        startService(intent);
                                    }

                                    // Only one timer runs at a time. It is started only when none
                                    // exists, and since it is static it is shared across instances
                                    // of this activity.
                                    if (DownloadConstants.downList != null && downloadTimer == null)
                                        startTimer();

                                    notifyDataSetChanged();

                                } else if (status.equalsIgnoreCase("AE02")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE03")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE04")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else {
                                    // For an unknown status the in-app update last-check date is
                                    // also cleared.
                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                    // Inserting LastCheckDate
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(mUserData);
                                }
                            }

                        }
                        // Re-enables the download button after any reply that parses, success or
                        // error. If an exception is thrown, downloadEnabled stays false until
                        // something else resets it.
                        downloadEnabled = true;
                        loadingLayout.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {

                        Log_E("getSSOSign Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The network call runs on a background thread. The reply, or null on failure, is
            // posted to the main-looper handler because the views and toasts have to be touched on
            // the UI thread.
            new Thread() {

                @Override
                public void run() {

                    String msgString = null;
                    MyHttpSecureConnection conn = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        msgString = conn.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }

                    Message message = handler.obtainMessage(1, msgString);
                    handler.sendMessage(message);
                }
            }.start();

        }


        /*
         * Fetches a fresh SSO sign, then either starts the PDF download
         * or opens the purchase page in the browser.
         * */


        private void getSSOSignPDFOrMlPurchase(MediaItem mObj2, boolean bPdfDownload) {

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {

                    String msgString = (String) message.obj;
                    try {

                        Log_D("getSSOSign msgString " + msgString);

                        if (msgString.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.internet_timeout));
                        } else {

                            JSONObject jsonObj = new JSONObject(msgString);
                            if (jsonObj.has("Status")) {
                                String status = jsonObj.getString("Status");
                                Log_D("getSSOSign status " + status);

                                if (status.equalsIgnoreCase("AE01")) {
                                    String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                    Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);

                                    // Inserting MobAppSigID
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID);
                                    databaseHelper.InsertUpdateUserData(mUserData);


                                    // Both paths need a fresh MobAppSigID. It is stored first,
                                    // then either the PDF is queued or the signed purchase URL is
                                    // opened.
                                    if (bPdfDownload) {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call initiatePdfDownload");
                                        initiatePdfDownload(mObj2);
                                    } else {
                                        Log_D("getSSOSignPDFOrMlPurchase bPdfDownload " + bPdfDownload + " call MlPurchase");
                                        try {
                                            String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                            Log_D("getSSOSignPDFOrMlPurchase mCounUrl " + mCounUrl);
                                            // The purchase URL carries the new signature, the
                                            // product code and the item's media UUID as query
                                            // values. It has to be built after the signature has
                                            // been received.
                                            String url = ApiConstants.web_link1 + mCounUrl + "/" +
                                                    ApiConstants.web_link2 + mMobAppSigID + "&" +
                                                    ApiConstants.web_Pcode + ApiConstants.mediaTitle_PCode + "&" +
                                                    ApiConstants.web_P1 + mObj2.getMediaUUID();

                                            Log_D("getSSOSignPDFOrMlPurchase url " + url);

                                            //open in browser
                                            Uri myUrl = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
                                            // Any failure while building or opening the URL, such
                                            // as no browser being available, is only logged and
                                            // hides the loading layer.
                                            mContext.startActivity(intent);

                                        } catch (Exception e) {

                                            Log_E("getSSOSignPDFOrMlPurchase url Exception " + e);
                                            loadingLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else if (status.equalsIgnoreCase("AE02")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE03")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else if (status.equalsIgnoreCase("AE04")) {

                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                } else {
                                    String errMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}",
                                            status);
                                    DisplayToast(errMsg);

                                    // Inserting LastCheckDate
                                    UserData mUserData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
                                    databaseHelper.InsertUpdateUserData(mUserData);
                                }
                            }

                        }
                        loadingLayout.setVisibility(View.INVISIBLE);

                    } catch (Exception e) {

                        Log_E("getSSOSign Exception " + e);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            new Thread() {

                @Override
                public void run() {

                    String msgString = null;
                    MyHttpSecureConnection conn = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        msgString = conn.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);
                    } catch (Exception e) {
                        Log_E("getSSOSign Exception " + e);
                    }

                    Message message = handler.obtainMessage(1, msgString);
                    handler.sendMessage(message);
                }
            }.start();

        }

        /**
         * Queues the media item's PDF for download and starts the download service.
         */
        private void initiatePdfDownload(MediaItem obj) {

            // Builds the same queue entry as getSSOSign, with Progress, Position and Notification
            // starting at "0" and Status "false". The service and timer are expected to update
            // these fields later.
            String id = obj.getItemId();

            HashMap<String, String> map = new HashMap<>();
            map.put( "FileID", id);
            map.put( "MediaKey", obj.getMediaKey());
            map.put( "Category", DownloadConstants.DownCategory_MediaLib);
            map.put( "FileUrl", "PdfURL");
            map.put( "Title", obj.getItemTitle());
            map.put( "Progress", "0");
            map.put( "Position", "0");
            map.put( "Notification", "0");
            map.put("Status", "false");

            if (DownloadConstants.downList == null) {
                DownloadConstants.downList = new ArrayList<>();
                DownloadConstants.downList.add(map);

                DownloadConstants.downCepIdList = new ArrayList<>();
                DownloadConstants.downCepIdList.add(id);


                DownloadConstants.downTrueList = new ArrayList<>();
                DownloadConstants.downTrueList.add(false);

                DownloadConstants.downComplete = 0;
                Log_E("MyMediaActivity initiatePdfDownload creating new HomePage.downList " + map);

            } else {
                DownloadConstants.downList.add(map);
                DownloadConstants.downCepIdList.add(id);

                DownloadConstants.downTrueList.add(false);

                DownloadConstants.downComplete = 0;
                Log_E("MyMediaActivity initiatePdfDownload adding to old " +
                        "HomePage.downList " + map);
            }
            int downPosition = DownloadConstants.downList.size() - 1;
            Log_E("MyMediaActivity initiatePdfDownload N21MobileAppInfo.downList downPosition " + downPosition + " " +
                    DownloadConstants.downList.size());

            Intent intent = new Intent(mContext, DownloadService.class);
            intent.putExtra("com.weltaren.downloader.DownloadService.ACTION_START", true);
            intent.putExtra("downList_position", downPosition);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            if (DownloadConstants.downList != null && downloadTimer == null)
                startTimer();

            notifyDataSetChanged();

            // The button is re-enabled here as well as in the caller, because this path does not
            // go through the getSSOSign handler.
            downloadEnabled = true;
        }

    }
}
