package com.weltaren.activity.mshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener,MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    ListView listView ;
    EditText searchEditText;
    TextView statusTextView ,countView;
    RelativeLayout emptyLayout;
    DatabaseHelper databaseHelper;
    RelativeLayout progressLayout;
    String installationId = "", counUrl = "", searchText = "";
    int recentPos = -1;

    // Adapter start here
    public class MsSearchAdapter extends BaseAdapter {
        Context context;

        @Override
        public long getItemId(int position) {

            return position;
        }

        private class ViewHolder
        {
            RelativeLayout itemRelay, creditsRelay, menuRelay, actionLayout ,contentLayout;
            TextView titleText, durationText, authorText, dateText, descText,
                    sizeText,priceText;
            ImageView mediaImage, lockImage, downloadImage , mediaFlagImage ,  playlistImage, licenseImage, badgeImage, exclusiveImage, actionImage, shareImage;
        }
        protected void msLicenseItem(final MediaItem item, final int position){
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message message){

                    String result = (String) message.obj;
                    try {
                        // The worker thread sends the text "IOException" in place of a body when
                        // the connection fails. If the thread catches any exception, result stays
                        // null and this call throws, so the outer catch hides the spinner without
                        // showing a toast.
                        if (result.equalsIgnoreCase("IOException")) {
                            outerActivity().DisplayToast(context.getResources().getString(R.string.check_internet));
                        } else {
                            try {
                                // A body that is not valid JSON lands in the JSONException branch,
                                // which shows a toast but leaves the progress layout visible. A
                                // body that parses but has no "Status" key does nothing at all and
                                // also leaves it visible.
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("Status")) {
                                    // Every branch below runs on the main thread, because this
                                    // Handler is built on the thread that called msLicenseItem,
                                    // normally the UI thread. That is what makes the toasts,
                                    // adapter updates and progress layout changes safe to touch
                                    // here.
                                    String status = jsonObject.getString("Status");
                                    Log_D("MsSearchAdapter msLicenseItem  status "+status);

                                    // AN01 is the only success path. The row is rebuilt from the
                                    // item with the licensed flag set to "Y", the server's expiry
                                    // date, and today's date as the acquired date, then written
                                    // back to the local database.
                                    if (status.equalsIgnoreCase("AN01")) {

                                        // getString throws JSONException if either key is missing,
                                        // so an AN01 reply without CreditsBalance or ExpiryDate
                                        // stores nothing and keeps the spinner on.
                                        String mCreditsBalance = jsonObject.getString("CreditsBalance");
                                        String mExpiryDate = jsonObject.getString("ExpiryDate");
                                        String mTodaysDate = N21MobileAppInfo.getTodaysDate();
                                        Log_D("msLicenseItem mCreditsBalance "+mCreditsBalance+" mExpiryDate "+mExpiryDate+ " mTodaysDate "+mTodaysDate);
                                        // insert row in database
                                        MediaItem mMediaItem = new MediaItem(item.getLastUploaded(),
                                                item.getBought(),
                                                item.getMediaSku(),
                                                item.getDuration(),
                                                item.getSortPriority(),
                                                item.getMediaKey(),
                                                item.getDateCreated(),
                                                item.getLastFileUpdated(),
                                                item.getLastUpdated(),
                                                item.getItemId(),
                                                item.getMediaCatId(),
                                                item.getItemTitle(),
                                                item.getFileType(),
                                                item.getCredits(),
                                                item.getItemDesc(),
                                                item.getIsActive(),
                                                item.getFileExt(),
                                                item.getMsCredits(),
                                                item.getMsEnabled(),
                                                "Y",
                                                mExpiryDate,
                                                item.getMediaUUID(),
                                                item.getBioID(),
                                                item.getBioName(),
                                                item.getMlImgUrl(),
                                                item.getBoughtDate(),
                                                mTodaysDate,
                                                item.getMediaType(),
                                                item.getMlEnabled(),
                                                item.getMpItemSortNum(),
                                                item.getMlPaymentMode(),
                                                item.getMsPaymentMode(),
                                                item.getMsType(),
                                                item.getMsLicenseType(),
                                                item.getMlDigiDiscount(),
                                                item.getMsDigiDiscount(),
                                                item.getMlPriceBeforeDiscount(),
                                                item.getMsPriceBeforeDiscount(),
                                                item.getMsLastShareDate(),
                                                item.getMsShareCount(),
                                                "",
                                                item.getMsFrequency(),
                                                item.getSmsRecurTime(),
                                                item.getSmsRecurWeekDays(),
                                                item.getRecentlyAdded(),
                                                item.getAvailableMem(),
                                                item.getEmbeddedLogo());

                                        // The database row has to be written before
                                        // getMediaShareSearchViewAll is read below, or the
                                        // refreshed list would not yet show the item as licensed.
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mMediaItem);
                                        Log_D("msLicenseItem insertRow " + insertRow);
                                        // Update credits
                                        N21MobileAppInfo.UpdateCredits(context, mCreditsBalance);

                                        // This global flag is set so other screens know to reload
                                        // their media items after the license changes.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        List<MediaItem> arrList = databaseHelper.getMediaShareSearchViewAll();
                                        Log_D("searchMShareViewAll arrList " + arrList.size() + " mediaList " + arrList);
                                        // When the query returns an empty list, the adapter keeps
                                        // its old rows. recentPos is passed through so the list
                                        // can stay at the position the user last used.
                                        if (arrList.size() > 0) {
                                            updateAdapterList(arrList,"",recentPos);
                                        }

                                        outerActivity().DisplayToast(context.getResources().getString(R.string.ms_acquire_success));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN02")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN03")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN04")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.user_have_no_ms_credits));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN05")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN06")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.user_not_eligible));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN07")) {
                                        // Unexpected error
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN08")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.media_already_purchased));
                                        // To fetch the data from MS list
                                        getMSLicenseList(1);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN09")) {
                                        outerActivity().DisplayToast(context.getResources().getString(R.string.credits_mismatch));

                                        // Status AN09 means the credits sent did not match the
                                        // server's price. Only the MS credits field is replaced
                                        // with the server's ItemCredits, and the search is run
                                        // again so the row shows the new price, leaving the
                                        // licensed state unchanged.
                                        String mMsCredits = jsonObject.getString("ItemCredits");
                                        MediaItem mMediaItem = new MediaItem(item.getLastUploaded(),
                                                item.getBought(),
                                                item.getMediaSku(),
                                                item.getDuration(),
                                                item.getSortPriority(),
                                                item.getMediaKey(),
                                                item.getDateCreated(),
                                                item.getLastFileUpdated(),
                                                item.getLastUpdated(),
                                                item.getItemId(),
                                                item.getMediaCatId(),
                                                item.getItemTitle(),
                                                item.getFileType(),
                                                item.getCredits(),
                                                item.getItemDesc(),
                                                item.getIsActive(),
                                                item.getFileExt(),
                                                mMsCredits,
                                                item.getMsEnabled(),
                                                item.getMsLicensed(),
                                                item.getMsExpiryDate(),
                                                item.getMediaUUID(),
                                                item.getBioID(),
                                                item.getBioName(),
                                                item.getMlImgUrl(),
                                                item.getBoughtDate(),
                                                item.getMsAcquiredDate(),
                                                item.getMediaType(),
                                                item.getMlEnabled(),
                                                item.getMpItemSortNum(),
                                                item.getMlPaymentMode(),
                                                item.getMsPaymentMode(),
                                                item.getMsType(),
                                                item.getMsLicenseType(),
                                                item.getMlDigiDiscount(),
                                                item.getMsDigiDiscount(),
                                                item.getMlPriceBeforeDiscount(),
                                                item.getMsPriceBeforeDiscount(),
                                                item.getMsLastShareDate(),
                                                item.getMsShareCount(),
                                                "",
                                                item.getMsFrequency(),
                                                item.getSmsRecurTime(),
                                                item.getSmsRecurWeekDays(),
                                                item.getRecentlyAdded(),
                                                item.getAvailableMem(),
                                                item.getEmbeddedLogo());
                                        // insert row in database
                                        long insertRow = databaseHelper.InsertUpdateMediaItem(mMediaItem);
                                        Log_D("msLicenseItem response AN09 insertRow " + insertRow);
                                        searchMShareAfterLicensed(searchText);
                                        progressLayout.setVisibility(View.INVISIBLE);

                                    } else if (status.equalsIgnoreCase("AN10")) {

                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN11")) {
                                        DisplayToast(getResources().getString(R.string.already_have_unlimited));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else if (status.equalsIgnoreCase("AN12")) {
                                        DisplayToast(getResources().getString(R.string.ms_pending_status));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Any status not handled above also clears the stored
                                        // in-app update last check date, so the next check is not
                                        // skipped.
                                        String msg = getResources().getString(R.string.api_unexpected_error);
                                        msg = msg.replace("{{XXXX}}", status);
                                        DisplayToast(msg);
                                        // Reset the in-app update last check date
                                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                Log_D("MsSearchAdapter msLicenseItem  JSONException " + e);
                                outerActivity().DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            } catch (IndexOutOfBoundsException e) {
                                Log_D("MsSearchAdapter msLicenseItem  IndexOutOfBoundsException " + e);
                                outerActivity().DisplayToast(context.getResources().getString(R.string.some_error_occurred));
                            }
                        }
                    }catch (Exception e){
                        Log_D("MsSearchAdapter msLicenseItem  Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            // The network call runs off the main thread, because Android forbids network access on
            // the UI thread. Its result always goes back through the handler, even when it is
            // null.
            Thread thread = new Thread() {
                public void run() {

                    MyHttpSecureConnection myHttpConnection = new MyHttpSecureConnection(context);
                    String result = null;

                    try {

                        // The request sends the item's current MS credits along with its UUID. The
                        // server compares them, and a mismatch comes back as AN09.
                        String url = ApiConstants.mainLiveURL + ApiConstants.MSLicense;
                        String mMsCredits = item.getMsCredits();
                        String mediaUUID = item.getMediaUUID();
                        Log_D("MsSearchAdapter msLicenseItem thread mMediaUUID  "+mediaUUID+" mMsCredits " + mMsCredits+" "+url);
                        result = myHttpConnection.msLicense(url, installationId, mediaUUID, mMsCredits);
                    } catch (Exception e) {
                        Log_E("MsSearchAdapter msLicenseItem thread Exception " + e);
                    }

                    // The message's what value is 1, but handleMessage never checks it and only
                    // reads obj.
                    Message msg = handler.obtainMessage(1, result);
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }

        /**
         * This builds the text shown for a scheduled share. For example, frequency "W" with
         * weekdays "Mon,Thu" and time "09:00" gives "<weekly> (Mon,Thu) @ 09:00 (UTC)". The time
         * is shown exactly as stored, with no conversion to local time.
         */
        protected void showSmsDialog(MediaItem item){
            String mUTCTime =  item.getSmsRecurTime();
            Log_D("showSmsDialog MsFrequency: "+item.getMsFrequency()+" getSmsRecurWeekDays: "+item.getSmsRecurWeekDays()+
                    " mUTCTime: "+mUTCTime);
            StringBuffer mContentTxt = null;
            // getMsFrequency must not be null here. Any value other than D or W leaves mContentTxt
            // null, so the dialog shows an empty message.
            if(item.getMsFrequency().equalsIgnoreCase("D")){
                Log_D("showSmsDialog getSmsRecurWeekDays=D"+"mUTCTime"+mUTCTime);
                String mDaily = context.getResources().getString(R.string.daily);
                mContentTxt = new StringBuffer(100);
                mContentTxt.append(mDaily);
                mContentTxt.append(" ");
                mContentTxt.append("@");
                mContentTxt.append(" ");
                mContentTxt.append(mUTCTime);
                mContentTxt.append(" ");
                mContentTxt.append("(UTC)");
            } else if (item.getMsFrequency().equalsIgnoreCase("W")) {

                Log_D("showSmsDialog getSmsRecurWeekDays=W"+"mUTCTime"+mUTCTime);
                String mWeekly = context.getResources().getString(R.string.weekly);
                mContentTxt = new StringBuffer(100);
                mContentTxt.append(mWeekly);
                mContentTxt.append(" ");
                mContentTxt.append("(");
                mContentTxt.append(item.getSmsRecurWeekDays());
                mContentTxt.append(")");
                mContentTxt.append(" ");
                mContentTxt.append("@");
                mContentTxt.append(" ");
                mContentTxt.append(mUTCTime);
                mContentTxt.append(" ");
                mContentTxt.append("(UTC)");
            }

            TextView dLabelTitle = new TextView(context);
            String thanksStr = context.getResources().getString(R.string.scheduled_media_share);
            dLabelTitle.setText(thanksStr);
            dLabelTitle.setTextColor(context.getResources().getColor(R.color.black));
            dLabelTitle.setGravity(Gravity.CENTER);
            dLabelTitle.setTypeface(null, Typeface.BOLD);
            // getDimension returns pixels, while setTextSize with one argument reads them as sp,
            // so the text grows with the screen's scale factor.
            dLabelTitle.setTextSize(context.getResources().getDimension(R.dimen.size_6));
            LinearLayout.LayoutParams ltParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ltParams.setMargins(15, 20, 15, 0);
            dLabelTitle.setPadding(15,30,15,20);
            dLabelTitle.setLayoutParams(ltParams);


            TextView label = new TextView(context);
            label.setText(mContentTxt);
            label.setTextColor(context.getResources().getColor(R.color.black));
            label.setGravity(Gravity.CENTER);
            label.setTextSize(context.getResources().getDimension(R.dimen.size_5));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 20, 15, 0);
            label.setPadding(15,30,15,0);
            // The label shares ltParams with the title, so the separate params object built just
            // above is never applied.
            label.setLayoutParams(ltParams);

            //To set Message text to center
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCustomTitle(dLabelTitle);
            builder.setView(label);
            // The dialog can only be closed with the Close button, because it is not cancelable.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        /**
         * This gives a clear handle on the enclosing activity from inside the inner adapter.
         */
        final MyMsSearchActivity outerActivity() {
            return MyMsSearchActivity.this;
        }
    }
    // Adapter end here

    private class MyMediaShareAdapter extends BaseAdapter {
        private List<MediaItem> _arrMediaItem;
        private String _mTodaysDate;
        private int _mRecentPosTemp;
        Context context;
        private LayoutInflater inflater;
        /**
         * The list is kept by reference and not copied, and today's date and the recent position
         * are fixed when the adapter is built. Build a new adapter to change any of them.
         */
        public MyMediaShareAdapter(Context context , List<MediaItem> arrMediaItem, String mTodaysDate, int recentPos){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            _arrMediaItem = arrMediaItem;
            _mTodaysDate = mTodaysDate;
            _mRecentPosTemp = recentPos;
        }
        /**
         * position must be a valid index into the adapter's list, or get throws
         * IndexOutOfBoundsException.
         */
        private void callItemDetails(int position){
            MediaItem item = _arrMediaItem.get(position);
            boolean bDownload = getDownloadStatus(item.getItemId(), position);

            Log_E("MyMsSearchActivity callItemDetails  bDownload "+bDownload+" "+AppConstants.DownFilePath+" " + _arrMediaItem.get(position).getDownPath());

            Bundle bDetail = new Bundle();
            bDetail.putString("InstallationID", installationId);
            bDetail.putString("cat_title", getResources().getString(R.string.media_share));
            // These extras mark the details screen as opened from Media Share and not from the Cep
            // flow.
            bDetail.putBoolean("Cep", false);

            bDetail.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());
            bDetail.putBoolean("Download", bDownload);
            bDetail.putBoolean("MediaShare", true);
            Intent detailActivity;
            detailActivity = new Intent(MyMsSearchActivity.this, MsDetailActivity.class);
            detailActivity.putExtra("ItemDetail", item);
            detailActivity.putExtras(bDetail);
            startActivity(detailActivity);
        }

        private void callPdfPlayer(int position , MediaItem item){
            boolean bDownload = getDownloadStatus(item.getItemId(), position);
            Bundle bDetail = new Bundle();
            bDetail.putString("InstallationID", installationId);
            bDetail.putBoolean("Download", bDownload);
            bDetail.putBoolean("Cep", false);
            bDetail.putString(AppConstants.DownFilePath, _arrMediaItem.get(position).getDownPath());

            // For Video player
            if(item.getFileExt().equalsIgnoreCase(".mp4") || item.getFileExt().equalsIgnoreCase(".MP4")){

                // This stops any video player already playing another item. When it returns false,
                // the new player starts as a new task with single top so that only one instance
                // runs.
                boolean bPdfPlayer = N21MobileAppInfo.stopOldVideoPlayer(MyMsSearchActivity.this, item.getItemId());

                    Intent detailVideoActivity = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                    detailVideoActivity.putExtra("ItemDetail", item);
                    // The players expect a FileDetail extra, so an empty CepFiles is passed for
                    // media that does not come from the Cep flow.
                    detailVideoActivity.putExtra("FileDetail", new CepFiles());
                    if(!bPdfPlayer)
                        detailVideoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    detailVideoActivity.putExtras(bDetail);

                    startActivity(detailVideoActivity);

            }else if(item.getFileExt().equalsIgnoreCase(".mp3") || item.getFileExt().equalsIgnoreCase(".MP3")) {

                // This stops any audio player already playing another item. The audio player is
                // always started without extra flags.
                N21MobileAppInfo.stopOldAudioPlayer(MyMsSearchActivity.this, item.getItemId());
                    Intent intentAudioIntent = new Intent(getApplicationContext(), JwAudioActivity.class);
                    intentAudioIntent.putExtra("ItemDetail", item);
                    intentAudioIntent.putExtra("FileDetail", new CepFiles());
                    intentAudioIntent.putExtras(bDetail);
                    startActivity(intentAudioIntent);
            }
            // For PDF player
            else if(item.getFileExt().equalsIgnoreCase(".pdf") || item.getFileExt().equalsIgnoreCase(".PDF")){
                // Open PDF player
                    Intent pdfActivity = new Intent(getApplicationContext(), PdfActivity.class);
                    pdfActivity.putExtra("ItemDetail", item);
                    pdfActivity.putExtras(bDetail);
                    startActivity(pdfActivity);
            }
        }
    }
}
