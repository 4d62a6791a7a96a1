package com.weltaren.activity.mshare;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TickerView;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {
    DatabaseHelper databaseHelper;
    RelativeLayout progressLayout;
    TextView messageText;
    EditText searchEditText;
    ListView listView;
    SearchView searchView;
    SharedPreferences sharedPreferences;
    String installationId = "";
    String filterText = "";
    String searchText = "";

    public class ExpandableListViewAdapterMs extends BaseExpandableListAdapter {
        private Context mContext = null;

        protected void msLicenseItem(MediaItem mediaItem) {
            final MediaItem mItem = mediaItem;

            // The Handler binds to the looper of the thread that calls msLicenseItem, so
            // handleMessage runs there. Every view update below relies on that being the UI
            // thread, so call this method from the UI thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // This is null when the request thread caught an exception. The
                    // equalsIgnoreCase call then throws, and the outer catch hides the progress
                    // layout without showing a toast.
                    String responseBody = (String) msg.obj;
                    try {
                        // A response equal to the literal text "IOException" is treated as a
                        // connectivity failure rather than JSON.
                        if( responseBody.equalsIgnoreCase("IOException") ) {
                            DisplayToast(mContext.getResources().getString(R.string.check_internet));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if( jsonObject.has("Status") ) {
                                    String apiStatus = jsonObject.getString("Status");
                                    Log_D("ExpandableListViewAdapterMs msLicenseItem  status "+apiStatus);
                                    // This copy differs from mItem in only three constructor
                                    // slots, compared with the AN09 copy. "Y" goes where
                                    // getMsLicensed sits, mExpiryDate goes where getMsExpiryDate
                                    // sits, and today's date goes where getMsAcquiredDate sits.
                                    if( apiStatus.equalsIgnoreCase("AN01") ) {
                                        String mCreditsBalance = jsonObject.getString("CreditsBalance");
                                        String mExpiryDate      = jsonObject.getString("ExpiryDate");
                                        String mTodaysDate      = N21MobileAppInfo.getTodaysDate();
                                        Log_D("msLicenseItem mCreditsBalance "+mCreditsBalance+" mExpiryDate "+mExpiryDate+" mTodaysDate "+mTodaysDate);
                                        //update media local db
                                        MediaItem mediaItem = new MediaItem(mItem.getLastUploaded(), mItem.getBought(),
                                                mItem.getMediaSku(), mItem.getDuration(), mItem.getSortPriority(),
                                                mItem.getMediaKey(), mItem.getDateCreated(), mItem.getLastFileUpdated(),
                                                mItem.getLastUpdated(), mItem.getItemId(), mItem.getMediaCatId(),
                                                mItem.getItemTitle(), mItem.getFileType(), mItem.getCredits(),
                                                mItem.getItemDesc(), mItem.getIsActive(), mItem.getFileExt(),
                                                mItem.getMsCredits(), mItem.getMsEnabled(), "Y",
                                                mExpiryDate, mItem.getMediaUUID(), mItem.getBioID(), mItem.getBioName(), mItem.getMlImgUrl(),
                                                mItem.getBoughtDate(), mTodaysDate,
                                                mItem.getMediaType(), mItem.getMlEnabled(), mItem.getMpItemSortNum(),
                                                mItem.getMlPaymentMode(), mItem.getMsPaymentMode(), mItem.getMsType(),
                                                mItem.getMsLicenseType(), mItem.getMlDigiDiscount(), mItem.getMsDigiDiscount(),
                                                mItem.getMlPriceBeforeDiscount(), mItem.getMsPriceBeforeDiscount(),
                                                mItem.getMsLastShareDate(), mItem.getMsShareCount(), "", mItem.getMsFrequency(),
                                                mItem.getSmsRecurTime(), mItem.getSmsRecurWeekDays(), mItem.getRecentlyAdded(),mItem.getAvailableMem(),
                                                mItem.getEmbeddedLogo());
                                        // The row is saved before the search below runs, so the
                                        // refreshed list reads the licensed state and expiry from
                                        // the database.
                                        long lMediaID = databaseHelper.InsertUpdateMediaItem(mediaItem);
                                        Log_D("msLicenseItem insertRow "+lMediaID);
                                        //update user accounts for credits balance
                                        N21MobileAppInfo.UpdateCredits(mContext, mCreditsBalance);
                                        //refresh dashboard info
                                        N21MobileAppInfo.refreshMediaItem = true;
                                        // The order is search, then adapter, then menu, so the
                                        // adapter and menu reflect the list the search has just
                                        // rebuilt.
                                        searchMShareAfterLicensed(searchText);
                                        updateAdapter();
                                        updateMenuItems();
                                        DisplayToast(mContext.getResources().getString(R.string.ms_acquire_success));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN02") ) {
                                        // AN02, AN03, AN05, AN07 and any unknown status share this
                                        // generic message, with the status code substituted for
                                        // {{XXXX}}.
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN03") ) {
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN04") ) {
                                        DisplayToast(mContext.getResources().getString(R.string.user_have_no_ms_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN05") ) {
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN06") ) {
                                        DisplayToast(mContext.getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN07") ) {
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN08") ) {
                                        // The item is already owned on the server, so the license
                                        // list is fetched again rather than editing the local row.
                                        DisplayToast(mContext.getResources().getString(R.string.media_already_purchased));
                                        //refresh dashboard info
                                        getMSLicenseList();
                                    } else if( apiStatus.equalsIgnoreCase("AN09") ) {
                                        DisplayToast(mContext.getResources().getString(R.string.credits_mismatch));
                                        //update and get latest Item credits
                                        String mItemCredits    = jsonObject.getString("ItemCredits");
                                        // All other fields are copied unchanged, including the
                                        // licensed flag, expiry and acquired date.
                                        MediaItem mediaItem = new MediaItem(mItem.getLastUploaded(), mItem.getBought(),
                                                mItem.getMediaSku(), mItem.getDuration(), mItem.getSortPriority(),
                                                mItem.getMediaKey(), mItem.getDateCreated(), mItem.getLastFileUpdated(),
                                                mItem.getLastUpdated(), mItem.getItemId(), mItem.getMediaCatId(),
                                                mItem.getItemTitle(), mItem.getFileType(), mItem.getCredits(),
                                                mItem.getItemDesc(), mItem.getIsActive(), mItem.getFileExt(),
                                                mItemCredits, mItem.getMsEnabled(), mItem.getMsLicensed(),
                                                mItem.getMsExpiryDate(), mItem.getMediaUUID(), mItem.getBioID(), mItem.getBioName(), mItem.getMlImgUrl(),
                                                mItem.getBoughtDate(), mItem.getMsAcquiredDate(),
                                                mItem.getMediaType(), mItem.getMlEnabled(), mItem.getMpItemSortNum(),
                                                mItem.getMlPaymentMode(), mItem.getMsPaymentMode(), mItem.getMsType(),
                                                mItem.getMsLicenseType(), mItem.getMlDigiDiscount(), mItem.getMsDigiDiscount(),
                                                mItem.getMlPriceBeforeDiscount(), mItem.getMsPriceBeforeDiscount(),
                                                mItem.getMsLastShareDate(), mItem.getMsShareCount(), "", mItem.getMsFrequency(),
                                                mItem.getSmsRecurTime(), mItem.getSmsRecurWeekDays(), mItem.getRecentlyAdded(),mItem.getAvailableMem(),
                                                mItem.getEmbeddedLogo());
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mediaItem);
                                        Log_D("msLicenseItem response AN09 insertRow "+insertRow);
                                        searchMShareAfterLicensed(searchText);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN10") ) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN11") ) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.already_have_unlimited));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if( apiStatus.equalsIgnoreCase("AN12") ) {
                                        DisplayToast(getOuterActivity().getResources().getString(R.string.ms_pending_status));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Unrecognised statuses also reset the stored in-app
                                        // update last-check date to an empty value.
                                        String lsMsg = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", apiStatus);
                                        DisplayToast(lsMsg);
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch ( JSONException e ) {
                                Log_D("ExpandableListViewAdapterMs msLicenseItem  JSONException "+e);
                                DisplayToast(mContext.getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException ie) {
                                Log_D("ExpandableListViewAdapterMs msLicenseItem  IndexOutOfBoundsException "+ie);
                                DisplayToast(mContext.getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    } catch ( Exception e ) {
                        Log_D("ExpandableListViewAdapterMs msLicenseItem  Exception "+e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The network call runs off the calling thread. Its result, or null on any exception,
            // is always posted back to the handler, so exactly one message is sent per call.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String response = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection( mContext );
                    try {
                        String URL = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
                        String mMsCredits   = mItem.getMsCredits();
                        String mMediaUUID   = mItem.getMediaUUID();
                        Log_D("ExpandableListViewAdapterMs msLicenseItem thread mMediaUUID  " + mMediaUUID+" mMsCredits "+mMsCredits+" "+URL);
                        // The installation id is read when the thread runs, not when msLicenseItem
                        // was called.
                        response = myHttpSecureConnection.msLicense( URL, installationId, mMediaUUID, mMsCredits);
                    } catch (Exception e) {
                        Log_E("ExpandableListViewAdapterMs msLicenseItem thread Exception "+e);
                    }
                    Message msg = handler.obtainMessage(1, response);
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

        /**
         * This builds a one-line schedule summary from the item's frequency. "D" gives, for
         * example, "Daily @ 09:30 (UTC)". "W" also inserts the weekday list in brackets after the
         * label, for example "Weekly (Mon) @ 09:30 (UTC)". The frequency match ignores case.
         */
        protected void showSmsDialog(MediaItem mediaItem) {
            String mUTCTime = mediaItem.getSmsRecurTime();
            Log_D("showSmsDialog MsFrequency: "+mediaItem.getMsFrequency()+" getSmsRecurWeekDays: "+mediaItem.getSmsRecurWeekDays()+" mUTCTime: "+mUTCTime);
            StringBuffer strBuffer = null;
            if( mediaItem.getMsFrequency().equalsIgnoreCase("D") ){
                Log_D("showSmsDialog getSmsRecurWeekDays="+"D"+"mUTCTime"+mUTCTime);
                String msgDaily = mContext.getResources().getString(R.string.daily);
                String strUTC = "(UTC)";
                strBuffer = new StringBuffer(100);
                // The labels come from string resources, so the text is localised. The "@"
                // separator and the "(UTC)" suffix are fixed.
                strBuffer.append(msgDaily).append(" ");
                strBuffer.append("@").append(" ");
                strBuffer.append(mUTCTime).append(" ");
                strBuffer.append(strUTC);
            } else if( mediaItem.getMsFrequency().equalsIgnoreCase("W") ){
                Log_D("showSmsDialog getSmsRecurWeekDays="+"W"+"mUTCTime"+mUTCTime);
                String msgWeekly = mContext.getResources().getString(R.string.weekly);
                String strUTC = "(UTC)";
                strBuffer = new StringBuffer(100);
                strBuffer.append(msgWeekly).append(" ");
                strBuffer.append("(").append(mediaItem.getSmsRecurWeekDays()).append(")");
                strBuffer.append(" ");
                strBuffer.append("@").append(" ");
                strBuffer.append(mUTCTime).append(" ");
                strBuffer.append(strUTC);
            }
            // dialog title
            TextView tvTitle = new TextView(mContext);
            tvTitle.setText(mContext.getResources().getString(R.string.scheduled_media_share));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setTextSize(mContext.getResources().getDimension(R.dimen.size_6));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(15,20,15,0);
            tvTitle.setPadding(15,30,15,20);
            tvTitle.setLayoutParams(layoutParams);

            // dialog text
            TextView tvMsg = new TextView(mContext);
            tvMsg.setText(strBuffer);
            tvMsg.setTextColor(mContext.getResources().getColor(R.color.black));
            tvMsg.setGravity(Gravity.CENTER);
            tvMsg.setTextSize(mContext.getResources().getDimension(R.dimen.size_5));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(15,20,15,0);
            tvMsg.setPadding(15,30,15,0);
            tvMsg.setLayoutParams(layoutParams);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCustomTitle(tvTitle);
            builder.setView(tvMsg);
            // The dialog cannot be cancelled, so the Close button is the only way to dismiss it.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    mContext.getResources().getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions. This matches hasStableIds returning false, so the list
            // cannot keep selection across data changes by id.
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * This gives the inner adapter access to the activity's resources and fields. Some
         * branches above use it, while others use mContext.
         */
        final MyMsSearchActivity getOuterActivity() {
            return MyMsSearchActivity.this;
        }
    }

    /**
     * Titles are compared after upper-casing, so the order ignores case, for example "apple" and
     * "Apple" compare equal. If either title is null, both stay "" and the pair compares equal.
     */
    class SortByTitleML implements Comparator<MediaItem> {
        //get item title from string and compare after converting both to upper case
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            String s1 = "";
            String s2 = "";
            try {
                s1 = o1.getItemTitle().toUpperCase();
                s2 = o2.getItemTitle().toUpperCase();
            } catch (Exception e) {
                Log_D("SortByTitleML Exception "+e);
            }
            return s1.compareTo(s2);
        }
    }

    /**
     * An absent or unparsable share count counts as -1.
     */
    class SortByShareCountML implements Comparator<MediaItem> {
        //get share count from string and compare both - ascending order
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            // If parsing fails partway through, any value not yet parsed also stays -1.
            int s1 = -1; int s2 = -1;
            try {
                if( CheckValues.checkNull(o1.getMsShareCount()) ) {
                    s2 = Integer.parseInt(o1.getMsShareCount());
                }
                if( CheckValues.checkNull(o2.getMsShareCount()) ) {
                    s1 = Integer.parseInt(o2.getMsShareCount());
                }
            } catch (Exception e) {
                Log_D("SortByShareCountML Exception "+e);
            }
            return s2-s1;
        }
    }

    /**
     * Groups are ordered by numeric sortNum first, then by title ignoring case. The numeric
     * compare puts "2" before "10", where a plain string compare would put "10" first.
     */
    class SortBySortNumAndTitleAscending implements Comparator<HashMap<String,String>> {
        @Override
        public int compare(HashMap<String,String> o1, HashMap<String,String> o2) {
            int dif=0;
            // sortNum decides the order only when both maps have one. Otherwise the title decides
            // it.
            if(CheckValues.checkNull(o1.get("sortNum")) && CheckValues.checkNull(o2.get("sortNum"))) {
                int grpSortNum1 = 0; int grpSortNum2 = 0;
                try{
                    // If parsing fails, the number that failed and any not yet parsed stay 0. For
                    // example, "x" against "5" compares as 0 against 0, and the title breaks the
                    // tie.
                    grpSortNum1 = Integer.parseInt(Objects.requireNonNull(o1.get("sortNum")));
                    grpSortNum2 = Integer.parseInt(Objects.requireNonNull(o2.get("sortNum")));
                }
                catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
                }
                // Integer.compare is used rather than subtraction, so large values cannot overflow
                // the result.
                dif = Integer.compare(grpSortNum1,grpSortNum2);
                if(dif!=0)
                    return dif;
            }
            String s1 = "";
            String s2 = "";
            try {
                // If either title is null, both stay "" and the maps compare equal.
                s1 = Objects.requireNonNull(o1.get("title")).toUpperCase();
                s2 = Objects.requireNonNull(o2.get("title")).toUpperCase();
            } catch (Exception e) {
                Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
            }
            return s1.compareTo(s2);
        }
    }

    /**
     * Only the sortNum order is reversed here, so a higher number comes first. Ties on sortNum
     * still fall back to ascending title order.
     */
    class SortBySortNumAndTitleDescending implements Comparator<HashMap<String,String>> {
        @Override
        public int compare(HashMap<String,String> o1, HashMap<String,String> o2) {
            int dif=0;
            if(CheckValues.checkNull(o1.get("sortNum")) && CheckValues.checkNull(o2.get("sortNum"))) {
                int grpSortNum1 = 0; int grpSortNum2 = 0;
                try{
                    grpSortNum1 = Integer.parseInt(Objects.requireNonNull(o1.get("sortNum")));
                    grpSortNum2 = Integer.parseInt(Objects.requireNonNull(o2.get("sortNum")));
                }
                catch (Exception e) {
                    Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
                }
                // The arguments are swapped relative to the ascending comparator. This is the only
                // difference between the two.
                dif = Integer.compare(grpSortNum2,grpSortNum1);
                if(dif!=0)
                    return dif;
            }
            String s1 = "";
            String s2 = "";
            try {
                s1 = Objects.requireNonNull(o1.get("title")).toUpperCase();
                s2 = Objects.requireNonNull(o2.get("title")).toUpperCase();
            } catch (Exception e) {
                Log_D("updateMediaCatAdapter uniqueMCatIdTitles sort Exception "+e);
            }
            return s1.compareTo(s2);
        }
    }
    //Compare and sort Completed

    private static class ChildViewHolder {
        TickerView expiresOnTicker;
        ImageView mediaImage;
        ImageView expandCollapseImage;
        ImageView playIcon;
        ImageView downloadIcon;
        ImageView exclusiveImage;
        ImageView newImage;
        ImageView arrowIcon;
        ImageView lockIcon;
        ImageView checkIcon;
        ImageView badgeIcon;
        ImageView logoImage;
        ImageView downloadImage;
        ImageView favoriteImage;
        TextView authorText;
        TextView expiryText;
        TextView creditsText;
        TextView titleText;
        TextView durationText;
        TextView spaceBottomText;
        RelativeLayout actionLayout;
        RelativeLayout itemLayout;
        RelativeLayout creditsLayout;
        RelativeLayout creditsLayout2;
        RelativeLayout categoryLayout;
    }

    /**
     * Group header views are cached the same way, one holder per category row.
     */
    private static class GroupViewHolder {
        RelativeLayout categoryLayout;
        ImageView expandCollapseImage;
        TextView catTitleText;
    }

}
