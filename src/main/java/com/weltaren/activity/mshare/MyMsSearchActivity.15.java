package com.weltaren.activity.mshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.ListDataGroup;
import com.weltaren.model.MediaCatItem;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.player.JwAudioActivity;
import com.weltaren.player.PdfActivity;
import com.weltaren.utilities.AppFolders;
import com.weltaren.utilities.CheckValues;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener{

    RelativeLayout progressLayout;
    TextView statusTextView;

    String searchQuery = "";
    String  installationId = "",  mTransactionCode = "", searchText = "";
    DatabaseHelper databaseHelper;
    EditText searchEditText;

    String dateFormat = "";
    String downloadPath = "";
    ArrayList downloadList = new ArrayList();
    ArrayList downloadIdList = new ArrayList();


    private class MyMediaShareAdapter extends BaseAdapter {

        @Override
        public long getItemId(int i) {
            return i;
        }
        private class ViewHolder {
            RelativeLayout containerLayout, textMainLayout, infoLayout, actionLayout, favoriteLayout;
            TextView textTitle, dateText, sizeText, creditText, statusText, countText;
            TickerView priceTicker;
            ImageView  imageMedia, iconImage, favoriteIcon, downloadIcon, imagePlaylist, imageDownload, imageTick,badgeIcon, arrowIcon, imageSmsIcon, imageExclusive;
        }
    }


    //Adapter for the expandable Media Share list
    public class ExpandableListViewAdapterMs extends BaseExpandableListAdapter {
        private static final String TAG = "N21Mobile";
        private static final String LOGTAG = "ExpandableListViewAdapterMs ";

        private final List<ListDataGroup> listDataGroup;
        private final HashMap<String, List<MediaCatItem>> listDataChild;
        String currentCategoryTitle = "";

        private Context mContext;

        /**
         * Initialise the variables.
         */
        public ExpandableListViewAdapterMs(Context context, List<ListDataGroup> listDataGroup,
                                             HashMap<String, List<MediaCatItem>> listChildData){
            this.mContext = context;
            this.listDataGroup = listDataGroup;
            this.listDataChild = listChildData;
        }

        /**
         * Returns true when the item is not downloaded yet and must be streamed. As a side effect
         * it sets the shared downloadPath field to the media folder plus the stored relative path,
         * or to "" when the ID is not found.
         */
        private boolean getDownloadStatus(String mItemIdTemp, int nPosition) {
            boolean bDownload = true;
            int nPos = -1;
            int len = downloadIdList.size();
            // With an empty download list the earlier downloadPath is left untouched, so callers
            // read whatever the last lookup stored.
            if (len > 0) {
                nPos = downloadIdList.indexOf(mItemIdTemp);
                if (nPos != -1) {

                    Log_E(LOGTAG + "updateDownloads matched at array " + nPos + " position " + nPosition + " value " + downloadIdList.get(nPos) + " mItemIdTemp " + mItemIdTemp);
                    File mFile = AppFolders.getMediaFolder(mContext);
                    Log.i(TAG, LOGTAG + "updateDownloads mMediaFilePath  " + mFile.toString() + "/" + ((Downloads) downloadList.get(nPos)).getDownloadPath());
                    // downloadList and downloadIdList are read at the same index, so both lists
                    // must be kept in the same order and size.
                    downloadPath = mFile + "/" + ((Downloads) downloadList.get(nPos)).getDownloadPath();
                    bDownload = false;
                } else {
                    downloadPath = "";

                }
            }
            return bDownload;
        }



        //Call for list item details
        private void callItemDetails(MediaCatItem  mediaCatItems, String catTitle, int i){
            Log_E(LOGTAG+"callItemDetails  ExpandableListView ");

            setExpandedGroup();
            MediaItem mediaitem =  mediaCatItems.getMediaitem();

            // Must run before the bundle is built, because downloadPath is filled in by this call.
            boolean bDownload =  getDownloadStatus(mediaitem.getItemId(), i);
            Log_E(LOGTAG+"callItemDetails  bDownload "+bDownload+" "+AppConstants.DownFilePath+" "+downloadPath);

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putString("cat_title",catTitle);
            bundle.putBoolean("Cep",false);
            bundle.putString(AppConstants.DownFilePath, downloadPath);
            bundle.putBoolean("Download", bDownload);
            bundle.putBoolean("MediaShare", true);
            Intent i1 = new Intent (mContext, MsDetailActivity.class);
            i1.putExtra("ItemDetail", mediaitem);
            i1.putExtras(bundle);
            mContext.startActivity(i1);

        }

        private void callPdfPlayer(int i, MediaItem mediaitem){

            boolean bDownload =  getDownloadStatus(mediaitem.getItemId(), i);

            Bundle bundle = new Bundle();
            bundle.putString("InstallationID", installationId);
            bundle.putBoolean("Download",bDownload);
            bundle.putBoolean("Cep",false);
            bundle.putString(AppConstants.DownFilePath, downloadPath);
            Log_E(LOGTAG+"callPdfPlayer "+mediaitem.getDownPath());
            // equalsIgnoreCase already matches both cases; an extension outside mp4, mp3 and pdf
            // starts nothing.
            if (mediaitem.getFileExt().equalsIgnoreCase(".mp4")||mediaitem.getFileExt().equalsIgnoreCase(".MP4")){

                // When the old player was not stopped, SINGLE_TOP with NEW_TASK reuses a running
                // player instead of stacking a second one.
                boolean bStop =  N21MobileAppInfo.stopOldVideoPlayer(MyMsSearchActivity.this, mediaitem.getItemId());
                Intent i2 = new Intent(getApplicationContext(), JWPlayerVideoActivity.class);
                i2.putExtra("ItemDetail", mediaitem);
                i2.putExtra("FileDetail", new CepFiles());
                if (!bStop){
                    i2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                i2.putExtras(bundle);
                startActivity(i2);
            }else if (mediaitem.getFileExt().equalsIgnoreCase(".mp3")||mediaitem.getFileExt().equalsIgnoreCase(".MP3")){

                N21MobileAppInfo.stopOldAudioPlayer(MyMsSearchActivity.this, mediaitem.getItemId());
                Intent i2 = new Intent(getApplicationContext(), JwAudioActivity.class);
                i2.putExtra("ItemDetail", mediaitem);
                i2.putExtra("FileDetail", new CepFiles());
                i2.putExtras(bundle);
                startActivity(i2);
            }else if (mediaitem.getFileExt().equalsIgnoreCase(".pdf")||mediaitem.getFileExt().equalsIgnoreCase(".PDF")){

                Intent intent = new Intent(getApplicationContext(), PdfActivity.class);
                intent.putExtra("ItemDetail", mediaitem);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        }

        private void checkOnlinePlayer(int i, MediaItem mediaitem){
            boolean bDownload =  getDownloadStatus(mediaitem.getItemId(), i);
            // Only items that are not yet downloaded need a connection; local files play offline.
            if (bDownload){
                if (isOnline()) {
                    callPdfPlayer(i, mediaitem);
                }else {
                    String internetStr = mContext.getResources().getString(R.string.check_internet);
                    DisplayToast(internetStr);
                }
            }else{
                callPdfPlayer(i, mediaitem);
            }
        }

        /**
         * An item is playable directly when it costs "0" credits or is licensed "Y"; otherwise its
         * detail screen is opened. A null credits or license value throws here.
         */
        private void checkToPlay(MediaCatItem mediaCatItem, int i , String catTitle){
            MediaItem mediaitem = mediaCatItem.getMediaitem();
            if ((mediaitem.getMsCredits()).equalsIgnoreCase("0")){
                checkOnlinePlayer(i, mediaitem);
            }else {
                if ((mediaitem.getMsLicensed()).equalsIgnoreCase("Y")){
                    checkOnlinePlayer(i, mediaitem);
                }else {
                    callItemDetails(mediaCatItem, catTitle, i);
                }
            }
        }

        //Shows the exclusive-to-members dialog
        private void displayExclusiveDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("")
                    .setMessage(mContext.getResources().getString(R.string.exclusive_to_your_memb))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(R.string.ok),
                            (dialog, id) -> cancelInfoDialog(dialog, id));
            AlertDialog alert = builder.create();
            alert.show();

        }

        private void cancelInfoDialog(DialogInterface dialog, int id) {
            dialog.cancel();
        }

        /**
         * Takes an ISO style "yyyy-MM-dd'T'..." value and keeps only the date part. Example:
         * expiry "2020-01-10T00:00:00" with today 2020-01-15 gives 5. Today or a future date gives
         * -1, and a parse failure also gives -1.
         */
        private long dateDifference(String mExpiryDateVal) {
            //Days past the expiry date, -1 if not expired
            long different = -1;
            try {
                // A value without "T" or with fewer than three dash parts throws
                // ArrayIndexOutOfBoundsException, which is not caught here.
                String[] expDate = mExpiryDateVal.split("T");
                String expDateVal = expDate[0];
                String[] expDateArr  = expDateVal.split("-");
                Log_D("dateDifference expDateArr "+expDate+" expDateArrVal "+expDateArr);

                Calendar currentCal = Calendar.getInstance();
                int year = currentCal.get(Calendar.YEAR);
                int month = currentCal.get(Calendar.MONTH);
                int day = currentCal.get(Calendar.DAY_OF_MONTH);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Today is rebuilt at midnight so the difference counts whole days and not hours.
                Date currentDate = sdf.parse(year + "-" + (month + 1) + "-" + day);
                Date endDate = sdf.parse(expDateArr[0] + "-" + expDateArr[1] + "-" + expDateArr[2]);
                if (currentDate.after(endDate)){
                    long diff = currentDate.getTime() - endDate.getTime();
                    // Integer division truncates; a day shortened by a daylight saving change can
                    // count one less.
                    long days = diff / (24 * 60 * 60 * 1000);

                    different = days;
                }

            } catch (ParseException e) {
                Log_E("dateDifference ParseException "+e);
            }
            return different;
        }

        private void checkMsFavoriteStatus(MediaItem mediaitem,ImageView favoriteImg, int groupPosition, int childPosition){
            Log_D("checkMsFavoriteStatus mMsFavorite "+mediaitem.getMsFavorite() +" getItemId "+mediaitem.getItemId());

            // The current icon decides the new state, so the list view and the stored flag flip
            // together. An icon that is neither drawable leaves everything unchanged.
            if (favoriteImg.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.favorite).getConstantState()){
                favoriteImg.setImageResource(R.drawable.unfavorite);
                favoriteImg.setContentDescription(getResources().getString(R.string.add_to_favorites));
                updateMsFavorite(mediaitem, "N");
                // The cached child item is updated too, so a recycled row shows the new state
                // without a reload.
                listDataChild.get(
                        (listDataGroup.get(groupPosition)).getCatTitle()).get(
                        childPosition).getMediaitem().setMsFavorites("N");

            }else if (favoriteImg.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.unfavorite).getConstantState()){
                favoriteImg.setImageResource(R.drawable.favorite);
                favoriteImg.setContentDescription(getResources().getString(R.string.remove_from_favorites));
                updateMsFavorite(mediaitem, "Y");
                listDataChild.get(
                        (listDataGroup.get(groupPosition)).getCatTitle()).get(
                        childPosition).getMediaitem().setMsFavorites("Y");

            }
        }

        private void getMSLicenseList(){
            // Bound to the main looper so the views can be changed from the reply.
            final Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    //Process the message
                    String msg_from_server = (String) msg.obj;
                    String userLoginStatus = "";
                    try {
                        Log_D("getMSLicenseList msgString " + msg_from_server);
                        // A failed request arrives here as the literal text "IOException" and is
                        // skipped without a message; a null body from an exception other than I/O
                        // throws here and only hides the progress layout.
                        if (!msg_from_server.equalsIgnoreCase("IOException")){
                            JSONObject jObject = new JSONObject(msg_from_server);
                            if (jObject.has("Status")) {
                                userLoginStatus = jObject.getString("Status");
                                Log_D("getMSLicenseList status " + userLoginStatus);

                                if (userLoginStatus.equalsIgnoreCase("BB01")){
                                    //1.Get dat and updte license
                                    //2.Get all itemid and mark licenses missing from the list as revoked

                                    JSONArray mediaShareLicTitles = jObject.getJSONArray("MediaShareLicTitles");

                                    String mItemId = "";
                                    String mExpiryDate = "";
                                    String mAcquiredDate = "";

                                    String mMSLicenseType = "";
                                    String mLastShareDate = "";
                                    String mShareCount  = "";

                                    List<String> arrMSLicensed = new ArrayList();
                                    boolean bUpdate = false;
                                    // An empty array still reaches the revoke step below and
                                    // clears all local licenses.
                                    for (int i = 0; i < mediaShareLicTitles.length(); i++) {
                                        JSONObject jObj = mediaShareLicTitles.getJSONObject(i);

                                        mItemId = jObj.getString("ItemId");
                                        mExpiryDate = jObj.getString("ExpiryDate");
                                        mAcquiredDate = jObj.getString("AcquiredDate");

                                        mMSLicenseType = CheckValues.checkJson(jObj, "MSLicenseType");
                                        mLastShareDate = CheckValues.checkJson(jObj, "LastShareDate");
                                        mShareCount = CheckValues.checkJson(jObj, "ShareCount");

                                        // Each listed item is stored as licensed "Y"; the return
                                        // value is only logged, so a failed row update does not
                                        // stop the loop.
                                        bUpdate = databaseHelper.updateMediaShareLicenseAll(mItemId, mExpiryDate, mAcquiredDate,
                                                "Y", mMSLicenseType,mLastShareDate, mShareCount);
                                        Log_D("getMSLicenseList MediaShareLicTitles "+i+" mItemId "+mItemId+" mExpiryDate "+mExpiryDate+" mAcquiredDate "+mAcquiredDate+" bUpdate "+bUpdate);
                                        arrMSLicensed.add(mItemId);
                                    }

                                     // Runs after every server entry is written, so items just
                                     // renewed are already in the table and are kept, not revoked.
                                     boolean bRevoke = checkRevokedMsItems(arrMSLicensed);
                                    Log_D("getMSLicenseList bRevoke "+bRevoke);

                                    // Set before the new search so other screens reload media
                                    // items after a license change.
                                    N21MobileAppInfo.refreshMediaItem = true;

                                    // Re-runs the last search so license and credit state in the
                                    // list reflect the update.
                                    searchMShareAfterLicensed(searchText);
                                }else if (userLoginStatus.equalsIgnoreCase("BB02")||userLoginStatus.equalsIgnoreCase("BB03")){
                                    // No action for these statuses
                                }else if (userLoginStatus.equalsIgnoreCase("BB04")){
                                    // No action for this status
                                }

                            }
                        }
                        // The progress layout is hidden on every path, including parse errors.
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

            };
            //Background thread for server connection
            Thread background = new Thread(){
                public void run(){

                    String login_status_string = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.MSLicenseList;

                        // Sends the current searchQuery field, so it must be set before this
                        // thread starts.
                        login_status_string = myHttpSecureConnection.msLicenseList(url, installationId, searchQuery);

                    } catch (Exception e) {
                        Log_E("getMSLicenseList Exception "+e);
                    }

                    // A null result after an exception is still posted so the handler always runs
                    // and hides the progress.
                    Message msg = handler.obtainMessage(1, login_status_string);
                    handler.sendMessage(msg);
                }
            }; background.start();

        }

        /**
         * Any item ID stored locally but absent from the server list is marked unlicensed with an
         * empty expiry. Returns true if at least one item was revoked; an empty server list
         * revokes every stored item.
         */
        private boolean checkRevokedMsItems(List<String> arrMSLicensed){
            boolean bRevoked = false;

            List<String> arrMSLicensedTable = databaseHelper.getMyMediaShareLicenseItemIdList();

            Log_E("checkRevokedMsItems arrMSLicensed size "+arrMSLicensed.size()+" arrMSLicensedTable size "+ arrMSLicensedTable.size());

            for (int pos = 0; pos < arrMSLicensedTable.size(); pos++) {
                boolean bUpdate =  false;
                // indexOf compares with equals, so IDs must match exactly, including case and
                // whitespace.
                int tempPosVal = arrMSLicensed.indexOf(arrMSLicensedTable.get(pos));
                if (tempPosVal == -1){
                    Log_D("checkRevokedMsItems position "+pos+" tempPosVal "+tempPosVal +" not present arrMSLicensedTable val "+arrMSLicensedTable.get(pos));
                    bUpdate = databaseHelper.updateMediaShareLicense(arrMSLicensedTable.get(pos),"", "N");
                    Log_D("checkRevokedMsItems "+pos+" mItemId "+arrMSLicensedTable.get(pos)+" bUpdate "+bUpdate);

                    bRevoked = true;
                }
            }
            return bRevoked;
        }

        private void getSSOSignMsPurchase(MediaItem mediaItem){
            final Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    //Process the message
                    String msg_from_server = (String) msg.obj;
                    String userLoginStatus = "";
                    try {
                        Log_D("getSSOSignMsPurchase msgString " + msg_from_server);
                        // A null reply throws here and is caught below, which only hides the
                        // progress layout without a toast.
                        if (msg_from_server.equalsIgnoreCase("IOException")){

                            String mIOException = getResources().getString(R.string.internet_timeout);
                            DisplayToast(mIOException);

                        }else {
                            JSONObject jObject = new JSONObject(msg_from_server);
                            if (jObject.has("Status")) {
                                userLoginStatus = jObject.getString("Status");
                                Log_D("getSSOSignMsPurchase status " + userLoginStatus);
                                if (userLoginStatus.equalsIgnoreCase("AE01")){

                                    String mobAppSigID = jObject.getString("MobAppSigID");
                                    Log_D("getSSOSignMsPurchase mMobAppSigID "+mobAppSigID);

                                    // The signature ID is stored before the purchase page opens so
                                    // later calls can reuse it.
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mobAppSigID));

                                    try{
                                        String counUrl = databaseHelper.getProfile().getCounUrl();
                                        Log_D("getSSOSignMsPurchase mCounUrl "+counUrl);
                                        String mUrl = "";
                                        // The purchase link joins the country URL, the signature
                                        // ID, the media share product code and the item UUID as
                                        // query values; none of them is encoded.
                                        mUrl =ApiConstants.web_link1 + counUrl + "/" + ApiConstants.web_link2 + mobAppSigID
                                                +"&"+ ApiConstants.web_Pcode+ApiConstants.mediaShare_PCode
                                                +"&"+ ApiConstants.web_P1+mediaItem.getMediaUUID();
                                        Log_D("getSSOSignMsPurchase url "+mUrl);
                                        Uri uri = Uri.parse(mUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        // Opens an external browser; with no app to handle the
                                        // link the exception is logged and the progress hidden.
                                        mContext.startActivity(intent);

                                    }catch (Exception e){
                                        Log_E("getSSOSignMsPurchase url Exception "+e);
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    }

                                }else if (userLoginStatus.equalsIgnoreCase("AE02")){
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);

                                }else if (userLoginStatus.equalsIgnoreCase("AE03")){
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);
                                }else if (userLoginStatus.equalsIgnoreCase("AE04")){
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);
                                } else{
                                    //App_Status_Error
                                    String mError =  getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", userLoginStatus);
                                    DisplayToast(mError);

                                    // Unknown statuses also clear the last update check date so
                                    // that check runs again.
                                    databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                                }

                            }
                        }
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                        progressLayout.setVisibility(View.INVISIBLE);
                    }
                }

            };
            //Background thread for server connection
            Thread background = new Thread(){
                public void run(){

                    String login_status_string = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String url = ApiConstants.mainLiveURL + ApiConstants.SSOSign;

                        login_status_string = myHttpSecureConnection.getSSOSign(url, installationId);

                    } catch (Exception e) {
                        Log_E("getSSOSignMsPurchase Exception " + e);
                    }

                    Message msg = handler.obtainMessage(1, login_status_string);
                    handler.sendMessage(msg);
                }
            }; background.start();

        }

    }


}
