package com.weltaren.activity.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.weltaren.helper.UpdateFavoriteListener;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.MediaCategoryItem;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMediaActivity extends Activity implements Toolbar.OnMenuItemClickListener, MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener, UpdateFavoriteListener {
    RelativeLayout loadingLayout, emptyLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences preferences;
    List expandedGroupList = new ArrayList();
    int sortMode = 11;
    DatabaseHelper databaseHelper;
    String installationId = "", serverUrl = "", dateFormat = "", statusText = "";
    ListView listView;
    final Handler handler = new Handler();

    class SortByCatName implements Comparator<MediaCategoryItem> {

        @Override
        public int compare(MediaCategoryItem o1, MediaCategoryItem o2) {
            return o1.getCatTitle().toUpperCase().compareTo(o2.getCatTitle().toUpperCase());
        }
    }

    public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        List groupTitles;
        private final Context mContext;
        UpdateFavoriteListener favoriteListener;


        public void setUpdateFavoriteListener(UpdateFavoriteListener listener) {
            this.favoriteListener = listener;
        }

        public ExpandableListViewAdapter(Context context, List groupTitles, UpdateFavoriteListener listener) {
            this.mContext = context;
            this.groupTitles = groupTitles;
            this.favoriteListener = listener;
        }


        /**
         * purchases item
         */
        protected void purchaseItem(final MediaItem mediaItem) {
            // Runs on the thread that creates it, so the response is handled where views and
            // toasts can be touched. msg.obj carries the raw response string, or null when the
            // request thread threw before getting one.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    // A null response makes equalsIgnoreCase throw a NullPointerException; the
                    // outer catch logs it and hides the loading layout with no toast.
                    String response = (String) msg.obj;
                    try {
                        // The literal "IOException" is a sentinel response string meaning the
                        // network call failed, not a JSON body.
                        if (response.equalsIgnoreCase("IOException")) {
                            DisplayToast(getResources().getString(R.string.check_internet));

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String mStatus = "", mCreditsBalance = "", mAcquireStatus = "", mMLExpiryDate = "";
                                long insertRow;
                                // A response with no "Status" key falls through every branch
                                // silently, leaving the loading layout visible.
                                if (jsonObject.has("Status")) {
                                    mStatus = jsonObject.getString("Status");
                                    Log_D("MyMediaActivity purchaseItem  status " + mStatus);
                                    // AL01 is the success status; it is the only branch that marks
                                    // the item bought and updates the stored credit balance.
                                    if (mStatus.equalsIgnoreCase("AL01")) {
                                        //purchase successful.
                                        mCreditsBalance = jsonObject.getString("CreditsBalance");
                                        Log_D("purchaseItem mCreditsBalance " + mCreditsBalance);
                                        if (jsonObject.has("AcquireStatus")) {
                                            mAcquireStatus = jsonObject.getString("AcquireStatus");
                                        }
                                        Log_D("purchaseItem mAcquireStatus " + mAcquireStatus);
                                        if (jsonObject.has("MLExpiryDate")) {
                                            mMLExpiryDate = jsonObject.getString("MLExpiryDate");
                                        }
                                        Log_D("purchaseItem mMLExpiryDate " + mMLExpiryDate);

                                        // Rebuilds the item with bought set to "Y" and the expiry
                                        // date from the response; a missing MLExpiryDate is stored
                                        // as "". Argument order must match the MediaItem
                                        // constructor exactly, since every field is a positional
                                        // String.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), "Y", mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mediaItem.getCredits(), mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), "", mMLExpiryDate, "", mediaItem.getRecentlyAdded(), mediaItem.getMsFavorite(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
                                        // The row is written before the credit update and list
                                        // reload so that getMyMediaDataDB reads the purchased
                                        // state.
                                        insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem insertRow " + insertRow);

                                        N21MobileAppInfo.UpdateCredits(getApplicationContext(), mCreditsBalance);
                                        // Flag read elsewhere to know cached media items must be
                                        // reloaded.
                                        N21MobileAppInfo.refreshMediaItem = true;

                                        getMyMediaDataDB();
                                        // An empty or missing AcquireStatus gets the plain success
                                        // message; only "Licensed" (case-insensitive) gets the
                                        // licensed variant.
                                        if (mAcquireStatus != null && mAcquireStatus.length() > 0) {
                                            if (mAcquireStatus.equalsIgnoreCase("Licensed")) {
                                                DisplayToast(getResources().getString(R.string.acquire_success_licensed));
                                            } else {
                                                DisplayToast(getResources().getString(R.string.acquire_success));
                                            }
                                        } else {
                                            DisplayToast(getResources().getString(R.string.acquire_success));
                                        }
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL02")) {
                                        // The status code replaces the {{XXXX}} placeholder, e.g.
                                        // "AL02" is shown inside the generic unexpected-error
                                        // text.
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL03")) {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else if (mStatus.equalsIgnoreCase("AL04")) {
                                        DisplayToast(getResources().getString(R.string.user_have_no_credits));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL05")) {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL06")) {
                                        DisplayToast(getResources().getString(R.string.user_not_eligible));
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL07")) {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL08")) {
                                        //already purchased .
                                        DisplayToast(getResources().getString(R.string.media_already_purchased));
                                        callMLItemDetailsApi(installationId, serverUrl, mediaItem.getItemId());

                                    } else if (mStatus.equalsIgnoreCase("AL09")) {
                                        //credits mismatch. not purchased.
                                        DisplayToast(getResources().getString(R.string.credits_mismatch));
                                        // AL09 carries the server's current price; it replaces the
                                        // cached credits so the next attempt sends the matching
                                        // value. A missing "ItemCredits" throws JSONException
                                        // before anything is written.
                                        final String mItemCredits = jsonObject.getString("ItemCredits");
                                        // Same item with only credits changed. The trailing
                                        // arguments are in a different order from the AL01
                                        // constructor call, so check both against the MediaItem
                                        // constructor before editing either.
                                        MediaItem record = new MediaItem(mediaItem.getLastUploaded(), mediaItem.getBought(), mediaItem.getMediaSku(), mediaItem.getDuration(), mediaItem.getSortPriority(), mediaItem.getMediaKey(), mediaItem.getDateCreated(), mediaItem.getLastFileUpdated(), mediaItem.getLastUpdated(), mediaItem.getItemId(), mediaItem.getMediaCatId(), mediaItem.getItemTitle(), mediaItem.getFileType(), mItemCredits, mediaItem.getItemDesc(), mediaItem.getIsActive(), mediaItem.getFileExt(), mediaItem.getMsCredits(), mediaItem.getMsEnabled(), mediaItem.getMsLicensed(), mediaItem.getMsExpiryDate(), mediaItem.getMediaUUID(), mediaItem.getBioID(), mediaItem.getBioName(), mediaItem.getMlImgUrl(), mediaItem.getBoughtDate(), mediaItem.getMsAcquiredDate(), mediaItem.getMediaType(), mediaItem.getMlEnabled(), mediaItem.getMpItemSortNum(), mediaItem.getMlPaymentMode(), mediaItem.getMsPaymentMode(), mediaItem.getMsType(), mediaItem.getMsLicenseType(), mediaItem.getMlDigiDiscount(), mediaItem.getMsDigiDiscount(), mediaItem.getMlPriceBeforeDiscount(), mediaItem.getMsPriceBeforeDiscount(), mediaItem.getMsLastShareDate(), mediaItem.getMsShareCount(), "", mediaItem.getMsFrequency(), mediaItem.getSmsRecurTime(), mediaItem.getSmsRecurWeekDays(), mediaItem.getRecentlyAdded(), mediaItem.getAvailableMem(), mediaItem.getEmbeddedLogo());
                                        insertRow = databaseHelper.InsertUpdateMediaItem(record);
                                        Log_D("purchaseItem response AL09 insertRow " + insertRow);

                                        getMyMediaDataDB();
                                        loadingLayout.setVisibility(View.INVISIBLE);

                                    } else if (mStatus.equalsIgnoreCase("AL10")) {
                                        DisplayToast(getResources().getString(R.string.incorrect_payment_mode));
                                        loadingLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        String mDataString = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                        DisplayToast(mDataString);
                                        // Any unknown status clears the stored last in-app update
                                        // check date, so the next launch checks again.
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
            // The network call runs off the main thread; the result always goes back through
            // handler, even when it failed.
            Thread t = new Thread() {
                public void run() {
                    // Stays null if mlPurchase throws, which the handler then meets as a null
                    // response.
                    String response = null;
                    MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
                    try {
                        String mMediaUUID = mediaItem.getMediaUUID();
                        String url = ApiConstants.mainLiveURL + ApiConstants.MLPurchase;
                        // The locally cached credit value is sent so the server can report a
                        // mismatch (AL09) when the price has changed.
                        String mItemCredits = mediaItem.getCredits();
                        Log_D("MyMediaActivity purchaseItem thread mMediaUUID  " + mMediaUUID + " mItemCredits " + mItemCredits + " " + url);
                        response = myHttpSecureConnection.mlPurchase(url, installationId, mMediaUUID, mItemCredits);
                    } catch (Exception e) {
                        Log_E("MyMediaActivity purchaseItem thread Exception " + e);
                    }

                    // The "what" value of 1 is not examined by the handler; only obj is used.
                    Message msg = handler.obtainMessage(1, response);
                    handler.sendMessage(msg);
                }

            };
            t.start();

        }

        /**
         * Flips the checked state and returns the new state, true when now checked.
         */
        public boolean toggle(CheckedTextView v) {
            if (v.isChecked()) {
                v.setChecked(false);
                return false;
            } else {
                v.setChecked(true);
                return true;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, matching hasStableIds returning false; they change whenever lists
            // are reordered.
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
         * Custom Adapter for ListView
         */
        private class ItemsMediaAdapter extends BaseAdapter {

            private final Context mContext;
            List playLists;
            private LayoutInflater inflater = null;
            private final String mPlayCategory;
            String itemId;

            /**
             * The constructor asks the database for each playlist and sets its check flag from
             * whether it already holds this item, so the first drawing shows the stored
             * membership.
             */
            public ItemsMediaAdapter(Context context, List<PlayList> playList, String itemIdIndex, String categoryIndex) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.mContext = context;
                this.playLists = playList;
                itemId = itemIdIndex;
                this.mPlayCategory = categoryIndex;
                for (int i = 0; i < this.playLists.size(); i++) {
                    // Only an exact count of 1 counts as a member; 0 or any duplicate count is
                    // marked "false".
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) this.playLists.get(i)).getPlayListId(), mPlayCategory, "", itemId));
                    if (valCount == 1) {
                        this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(), ((PlayList) this.playLists.get(i)).getPlayListName(), "true"));
                    } else {
                        this.playLists.set(i, new PlayList(((PlayList) this.playLists.get(i)).getPlayListId(), ((PlayList) this.playLists.get(i)).getPlayListName(), "false"));
                    }
                }
            }

            @Override
            public int getCount() {
                return this.playLists.size();
            }

            @Override
            public Object getItem(int arg0) {
                // Returns the position, not the playlist; callers must index playLists themselves.
                return arg0;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(final int position, View rowView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are recycled, so the check state is reset on every call rather than only
                // when the row is inflated.
                if (rowView == null) {
                    rowView = inflater.inflate(R.layout.row_playlist_check, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkText = (CheckedTextView) rowView.findViewById(R.id.row_playlist_checkTextView);
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) rowView.getTag();
                }
                viewHolder.checkText.setText(((PlayList) this.playLists.get(position)).getPlayListName());
                // With a single playlist it is always checked and marked "true", whatever the
                // database holds.
                if (this.playLists.size() == 1) {
                    // expandedGroupList is indexed by the same position as playLists, so it must
                    // hold at least as many entries or set throws IndexOutOfBoundsException.
                    MyMediaActivity.this.expandedGroupList.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), "true"));
                    this.playLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), "true"));
                    viewHolder.checkText.setChecked(true);
                } else {
                    // A count other than 0 or 1 updates neither list and leaves the recycled row's
                    // previous check state.
                    int valCount = databaseHelper.getPlayItemCount(new PlayItem(((PlayList) this.playLists.get(position)).getPlayListId(), this.mPlayCategory, "", itemId));
                    Log_E("ItemsMediaAdapter playlist id " + ((PlayList) this.playLists.get(position)).getPlayListId() + " playlist name " + ((PlayList) this.playLists.get(position)).getPlayListName() + " itemIdIndex  " + itemId + " ");
                    Log_D("ItemsMediaAdapter playlist name " + ((PlayList) this.playLists.get(position)).getPlayListName() + " check status   " + ((PlayList) expandedGroupList.get(position)).getCheck());
                    if (valCount == 1) {
                        // The check state comes from the in-memory flag, not from valCount, so a
                        // toggle not yet saved survives scrolling.
                        boolean mCheckStatus = ((PlayList) this.playLists.get(position)).getCheck().equalsIgnoreCase("true") ? true : false;
                        viewHolder.checkText.setChecked(mCheckStatus);
                        Log.i("N21Mobile", "MyMediaActivity ItemsMediaAdapter checked at position " + position + " valCount  " + valCount + " " + ((PlayList) this.playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
                        expandedGroupList.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                        this.playLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                    } else if (valCount == 0) {
                        boolean mCheckStatus = ((PlayList) this.playLists.get(position)).getCheck().equalsIgnoreCase("true") ? true : false;
                        viewHolder.checkText.setChecked(mCheckStatus);
                        MyMediaActivity.this.expandedGroupList.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                        this.playLists.set(position, new PlayList(((PlayList) this.playLists.get(position)).getPlayListId(), ((PlayList) this.playLists.get(position)).getPlayListName(), mCheckStatus ? "true" : "false"));
                        Log_D("MyMediaActivity ItemsMediaAdapter not checked at position " + position + " valCount  " + valCount + " " + ((PlayList) this.playLists.get(position)).getPlayListName() + " mCheckStatus " + mCheckStatus);
                    }
                }
                return rowView;
            }

            private class ViewHolder {
                CheckedTextView checkText;

            }
        }
    }

    /**
     * Holders cache row subviews so findViewById runs once per inflated row.
     */
    private static class GroupViewHolder {
        TextView groupTitle;
        ImageView expandCollapseImage;
        RelativeLayout categoryRelay;
    }

    private static class ChildViewHolder {
        ImageView image1;
        TextView text1, authorView, durationView, freeView, expiresOnView, creditsView, spaceBottomView;
        ImageView image2, image3, image4, exclusiveImage, image9, expandCollapseImage, discountTagImage, favoriteImage;
        ImageView image10, downloadImage, image12;
        RelativeLayout layout2, layout3, layout5, creditsRelay,categoryRelay;
        ProgressBar progressBar;
    }
}
