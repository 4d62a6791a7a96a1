/*
 * Shows the notifications stored on the device in a list, keeps that store in step with a sync
 * API, and lets the user pin, delete, expand or open each entry. On create it reads language,
 * country and profile values through DatabaseHelper, applies the locale, builds the toolbar and
 * list, may open a single-sign-on web link for a tools or support notification passed in the
 * intent extras, and then starts a sync. The inner adapter draws the rows and, when a row is
 * tapped, routes it by its type to membership or subscription month files, media library, media
 * share, media pack, live streams or an admin detail screen. When a media item or pack is not
 * usable from the local database, a details API is called and the activity's response methods
 * finish the navigation. The adapter and those callbacks share state through the notificationType
 * and pendingItemId fields, so a callback acts on the row tapped last.
 */
package com.weltaren.activity.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.MoreActivity;
import com.weltaren.activity.cep.CepFileActivity;
import com.weltaren.activity.cep.CepSubActivity;
import com.weltaren.activity.livestreams.LiveStreamsActivity;
import com.weltaren.activity.media.DetailActivity;
import com.weltaren.activity.media.MpDetailActivity;
import com.weltaren.activity.mshare.MsDetailActivity;
import com.weltaren.adapter.MediaPackAdapter;
import com.weltaren.apimethods.MLItemDetailsApi;
import com.weltaren.apimethods.MPDetailsApi;
import com.weltaren.apimethods.NotificationsSyncApi;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.apimethods.listeners.NotificationsSyncApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.fcm.FcmConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.MemCep;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.NotificationData;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as the first constructor argument to each API object it creates, and it
 * implements the three matching listener interfaces whose response methods carry the outcome back.
 */
public class NotificationActivity extends Activity implements Toolbar.OnMenuItemClickListener, NotificationsSyncApiListener, MLItemDetailsApiListener, MPDetailsApiListener {

    /**
     * Log_D and Log_E pass TAG as the log tag and put LOGTAG in front of every message; LOGTAG
     * ends in a space so the class name and the message stay apart.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "NotificationActivity ";

    DatabaseHelper databaseHelper;

    /**
     * Filled once in initializeControls from stored user data and the profile, except
     * lastSyncDate, which callNotificationsSyncApi sets again on each sync; the empty defaults
     * hold until then.
     */
    String installationId = "", languageCode = "", countUrl = "", physicalToolsEnabled = "", lastSyncDate = "";
    /**
     * notificationType first comes from the launching intent, then rowClickAction overwrites it on
     * every row tap; onMLItemDetailsResponse, onMPDetailsResponse and callMsOrMlForInvalidId read
     * it to choose which screen or message follows.
     */
    String notificationType = "", notificationContent = "", notificationTarget = "";
    /**
     * Set from the tapped row's ItemId or MPackId just before a details API may be called, so the
     * response callback knows which record to reload; it stays null until a media row is tapped.
     */
    String pendingItemId;
    NotificationAdapter notificationAdapter;
    /**
     * Raw list shared with the adapter: refreshNotificationsList clears and refills this same
     * instance, while getDbNotifications swaps in the list returned by the database helper.
     */
    List notificationList = new ArrayList();
    /**
     * Row index written by the pin and delete click handlers; -1 means no row has been chosen yet.
     * The delete confirmation removes the row at this index.
     */
    int selectedPosition = -1;
    /**
     * Date pattern from the profile, used to display each row's creation date after any lowercase
     * mm has been turned into MM.
     */
    String dateFormat;

    ListView listView;

    /**
     * progressDialog belongs to the sync call, progressLayout to the single-sign-on and media pack
     * calls, and noDataView is shown whenever the list is empty.
     */
    ProgressDialog progressDialog;
    RelativeLayout progressLayout;
    TextView noDataView;

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // The refresh item starts a new sync; returning false for other items leaves them to other
        // handlers.
        if (item.getItemId() == R.id.menu_notifications_refresh) {
            callNotificationsSyncApi();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Shared by the hardware back button and the toolbar navigation icon. When the static
     * FcmConstants.MoreScreen flag is set, MoreActivity is reopened and the flag cleared so a
     * later back press does not open it again; the activity is finished in every case.
     */
    private void backMethod() {

        if (FcmConstants.MoreScreen) {
            Intent intent = new Intent(this, MoreActivity.class);
            startActivity(intent);
            FcmConstants.MoreScreen = false;
        }

        finish();
    }

    /**
     * Binds NotificationData entries to row_notification views and handles every per-row action:
     * pin toggle, delete, expand and collapse, and opening the target of a tapped row. It keeps a
     * reference to the list it is given, so changes made through notificationList show up here as
     * well.
     */
    class NotificationAdapter extends BaseAdapter {
        final NotificationActivity activity = NotificationActivity.this;
        Context context;
        List<NotificationData> notifications = new ArrayList<>();
        private LayoutInflater inflater = null;

        /**
         * The inflater is fetched once here and reused by getView for every new row.
         */
        public NotificationAdapter(Context context, List<NotificationData> notifications) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.notifications = notifications;
        }


        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; there is no stable id from the data.
            return position;
        }

        /**
         * Fills one row in a fixed order: pin icon, read styling, title and message from the JSON
         * content, formatted creation date, the more-info icon and expand arrow, then the type
         * icon, and finally the click listeners. Every value is set again on each call because
         * rows are recycled, and listeners capture this position so taps act on the entry shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View rowView;
            // A recycled row is reused as it comes, so anything not set again below keeps the
            // state of the entry it showed before.
            if (convertView == null)
                rowView = inflater.inflate(R.layout.row_notification, null);
            else
                rowView = convertView;

            final TextView title = (TextView) rowView.findViewById(R.id.row_notification_textView_title);
            TextView content = (TextView) rowView.findViewById(R.id.row_notification_textView_content);
            ImageView type = (ImageView) rowView.findViewById(R.id.row_notification_imageView_type);
            ImageView delete = (ImageView) rowView.findViewById(R.id.row_notification_imageView_delete);
            RelativeLayout rlRowLevel = (RelativeLayout) rowView.findViewById(R.id.row_notification_relay);
            RelativeLayout rlInner = (RelativeLayout) rowView.findViewById(R.id.row_notification_relay_inner);
            final ImageView pin = (ImageView) rowView.findViewById(R.id.row_notification_imageView_pin);
            TextView createdDate = (TextView) rowView.findViewById(R.id.row_notification_textView_created_date);
            ImageView ivExpandCollapse = (ImageView) rowView.findViewById(R.id.iv_expand_and_collapse);


            // Only a pinned value of Y, in any case, counts as pinned and gets the dark icon and
            // the unpin description; any other value, and a null or empty one, shows the row as
            // unpinned.
            if (CheckValues.checkNull(notifications.get(position).getNotificationPinned())) {
                if (notifications.get(position).getNotificationPinned().equalsIgnoreCase("Y")) {

                    pin.setImageResource(R.drawable.pin_dark);
                    pin.setContentDescription(getResources().getString(R.string.unpin_notification));
                } else {
                    pin.setImageResource(R.drawable.pin_light);
                    pin.setContentDescription(getResources().getString(R.string.pin_notification));
                }
            } else {

                pin.setImageResource(R.drawable.pin_light);
                pin.setContentDescription(getResources().getString(R.string.pin_notification));
            }

            // The position goes into the activity-wide selectedPosition before toggling, and
            // checkPinStatus then writes the new state and reloads the whole list.
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectedPosition = position;
                    checkPinStatus(notifications.get(selectedPosition));
                }
            });

            // A read value of 0 marks the row unread, with a white background and bold title; a
            // null or empty value is treated the same way, and any other value gives a grey
            // background and normal title.
            String read = notifications.get(position).getNotificationRead();
            if (read != null && read.length() > 0) {
                if (read.equalsIgnoreCase("0")) {
                    rlRowLevel.setBackgroundResource(R.color.white);
                    title.setTypeface(null, Typeface.BOLD);
                } else {
                    rlRowLevel.setBackgroundResource(R.color.grey_light2);
                    title.setTypeface(null, Typeface.NORMAL);
                }
            } else {
                rlRowLevel.setBackgroundResource(R.color.white);
                title.setTypeface(null, Typeface.BOLD);
            }

            // One try block covers JSON parsing and date parsing. On either failure the rest of
            // the block, including the more-info layout, the expand checks and the type icon, is
            // skipped, but the listeners below are still attached.
            try {
                String titleValue = "", messageValue = "";
                String notificationContent = notifications.get(position).getNotificationContent();
                // The content is a JSON object whose Title and Message fields fill the two text
                // views; without content both are set to empty text.
                if (CheckValues.checkNull(notificationContent)) {
                    JSONObject obj = new JSONObject(notificationContent);
                    titleValue = CheckValues.checkJson(obj, "Title");
                    messageValue = CheckValues.checkJson(obj, "Message");

                }

                title.setText(titleValue);

                content.setText(messageValue);



                // A date is shown only when the row has a creation date and the profile has a
                // format; otherwise the date text is cleared so a recycled row does not keep an
                // older value.
                if (CheckValues.checkNull(notifications.get(position).getNotificationCreateDate())) {
                    if (CheckValues.checkNull(dateFormat)) {
                        Log_D("Created date from Db: " + notifications.get(position).getNotificationCreateDate());
                        Log_D("Date format from Db: " + dateFormat);
                        String createdDateVal = notifications.get(position).getNotificationCreateDate();
                        // Only the part before the T of a timestamp of the form
                        // yyyy-MM-ddTHH:mm:ss is kept, then split into year, month and day and
                        // joined again as yyyy-MM-dd.
                        String createdDateArr[] = createdDateVal.split("T");
                        String createdDateArrVal[] = createdDateArr[0].split("-");
                        Log_D("getDaysFromCurrentDate expDateArr " + createdDateArr + " expDateArrVal " + createdDateArrVal + " mInputDate " + notifications.get(position).getNotificationCreateDate());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The result of this parse is not used; a malformed date throws
                        // ParseException here, which skips the rest of the row setup.
                        sdf.parse(createdDateArrVal[0] + "-" + createdDateArrVal[1] + "-" + createdDateArrVal[2]);
                        String createdDateString = createdDateArrVal[0] + "-" + createdDateArrVal[1] + "-" + createdDateArrVal[2];
                        SimpleDateFormat convertDate = new SimpleDateFormat("yyyy-MM-dd");
                        // SimpleDateFormat reads lowercase mm as minutes, so the profile pattern
                        // is changed to MM first; for example dd/mm/yyyy becomes dd/MM/yyyy and
                        // prints day, month and year.
                        String createdDateToDisplay = new SimpleDateFormat(dateFormat.replace("mm", "MM")).format(convertDate.parse(createdDateString));
                        createdDate.setText(createdDateToDisplay);

                    } else {
                        createdDate.setText("");
                    }
                } else {
                    createdDate.setText("");
                }

                // The more icon is drawn inline through ImageSpan, which needs explicit bounds; 36
                // by 36 pixels sets its size in the text.
                Drawable drawable = getResources().getDrawable(R.drawable.more_icon);
                drawable.setBounds(0, 0, 36, 36);

                // Rows whose more-info flag is Y start collapsed at the size_120 height with three
                // lines. Two runnables are posted because line counts and ellipsis data exist only
                // after the TextView has been laid out; rows without the flag just show the plain
                // message.
                if (CheckValues.checkNull(notifications.get(position).getNotification_more_info())) {


                    if (notifications.get(position).getNotification_more_info().equalsIgnoreCase("Y")) {
                        rlInner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                        rlRowLevel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                        content.setMaxLines(3);

                        // Local to this binding and read only by the runnable below; it records
                        // whether that runnable chose the expanded layout.
                        final AtomicBoolean isExpanded = new AtomicBoolean(false);
                        // First post, run after layout: from the line count and the ellipsis on
                        // the last visible line it sets the arrow icon, the row height and the
                        // line limit, and then whether the arrow is shown.
                        content.post(new Runnable() {
                            @Override
                            public void run() {

                                String strLineCount = String.valueOf(content.getLineCount());
                                if (content.getLineCount() > 1) {
                                    Log_D("tvContent length: " + content.length());
                                    Log_D("tvContent  measured width: " + content.getMeasuredWidth());

                                    Layout text = content.getLayout();
                                    // getEllipsisCount gives how many characters of that line were
                                    // replaced by the ellipsis; 0 means the text fit within the
                                    // three-line limit.
                                    int mEllipsizedCharacterCount = text.getEllipsisCount(text.getLineCount() - 1);

                                    Log_D("mEllipsizedCharacterCount: " + mEllipsizedCharacterCount);
                                    if (mEllipsizedCharacterCount == 0) {

                                        Log_D("mEllipsizedCharacterCount==0 and getLineCount" + content.getLineCount());
                                        // More than three laid-out lines with nothing ellipsized
                                        // is treated as already expanded: up arrow, wrap-content
                                        // heights and no line limit; otherwise the collapsed
                                        // layout is set again.
                                        if (content.getLineCount() > 3) {


                                            //check if expanded or collapsed and accordingly setup view


                                            Log_D("tvContent.getLineCount() > 3 " + content.length());
                                            isExpanded.set(true);
                                            ivExpandCollapse.setImageResource(R.drawable.up_arrow);

                                            rlInner.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            rlRowLevel.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                                            content.setMaxLines(Integer.MAX_VALUE);
                                        } else {
                                            isExpanded.set(false);
                                            ivExpandCollapse.setImageResource(R.drawable.down_arrow);
                                            rlInner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                            rlRowLevel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                            content.setMaxLines(3);

                                        }

                                    } else {
                                        //adding down arrow
                                        Log_D("mEllipsizedCharacterCount!=0, show down arrow");
                                        ivExpandCollapse.setImageResource(R.drawable.down_arrow);
                                        rlInner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                        rlRowLevel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                        content.setMaxLines(3);

                                    }

                                    //setting view visibility after calculations
                                    if (mEllipsizedCharacterCount == 0 && !isExpanded.get()) {
                                        ivExpandCollapse.setVisibility(View.GONE);
                                        Log_D("tvContent.post- mEllipsizedCharacterCount=0 and isExpanded=false visibility: GONE " + notifications.get(position).getNotificationItemId());
                                    } else {
                                        ivExpandCollapse.setVisibility(View.VISIBLE);
                                        Log_D("mEllipsizedCharacterCount==0, visibility: VISIBLE");
                                    }

                                } else {
                                    // With one line or fewer there is nothing to expand, so the
                                    // arrow is hidden.
                                    ivExpandCollapse.setVisibility(View.GONE);
                                    Log_D("tvContent.post-Line count<1,line count = " + content.getLineCount() + " visibility: GONE " + notifications.get(position).getNotificationItemId());
                                }
                            }
                        });

                        // Second post, run after the first in posting order: it places the more
                        // icon at the end of the message. Full text gets a placeholder dot that
                        // the ImageSpan draws over; cut text is trimmed to its visible characters
                        // and the icon covers the last one.
                        content.post(() -> {
                            if (content.getLineCount() > 1) {
                                Log_D("tvContent length: " + content.length());
                                Log_D("tvContent  measured width: " + content.getMeasuredWidth());

                                Layout text = content.getLayout();
                                int mEllipsizedCharacterCount = text.getEllipsisCount(text.getLineCount() - 1);

                                Log_D("mEllipsizedCharacterCount: " + mEllipsizedCharacterCount);
                                if (mEllipsizedCharacterCount == 0) {
                                    //addingImageSpan if last element is not ellipsized
                                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                    // The dot exists only as a character for the span to cover, so
                                    // the icon appears right after the message without hiding any
                                    // of its text.
                                    SpannableString spannableString = new SpannableString(content.getText().toString() + ".");
                                    spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    content.setEllipsize(TextUtils.TruncateAt.END);
                                    Log_D("ImageSpan added string: " + spannableString);
                                    content.setText(spannableString);

                                } else {
                                    //adding ImageSpan if ellipsized at the end
                                    SpannableString visibleSpan = new SpannableString(content.getText().toString());
                                    // Visible characters are the total length minus those hidden;
                                    // for example 200 characters with 40 ellipsized keep the first
                                    // 160, and the span then covers the 160th.
                                    int mVisibleCharacterCount = visibleSpan.length() - mEllipsizedCharacterCount;
                                    Log_D("mVisibleCharacterCount: " + mVisibleCharacterCount);
                                    SpannableString trimmedSpan = new SpannableString(content.getText().toString().substring(0, mVisibleCharacterCount));
                                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                    trimmedSpan.setSpan(imageSpan, trimmedSpan.length() - 1, trimmedSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    content.setEllipsize(TextUtils.TruncateAt.END);
                                    Log_D("ImageSpan added string: " + visibleSpan);
                                    content.setText(trimmedSpan);
                                }
                            } else {
                                //adding ImageSpan if line count is 1 or less
                                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                SpannableString spannableString = new SpannableString(content.getText().toString() + ".");
                                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Log_D("ImageSpan added string: " + spannableString);
                                content.setText(spannableString);
                            }
                        });


                    } else {
                        content.setText(messageValue);
                    }
                } else {
                    content.setText(messageValue);
                }

                // Third post, made for every row including those without the more-info flag, runs
                // the same arrow and height decision again on the text as it is laid out by then;
                // its flag is separate from isExpanded.
                final AtomicBoolean isExpandedFlag = new AtomicBoolean(false);
                content.post(new Runnable() {
                    @Override
                    public void run() {

                        String strLineCount = String.valueOf(content.getLineCount());
                        if (content.getLineCount() > 1) {
                            Log_D("tvContent length: " + content.length());
                            Log_D("tvContent  measured width: " + content.getMeasuredWidth());

                            Layout text = content.getLayout();
                            int mEllipsizedCharacterCount = text.getEllipsisCount(text.getLineCount() - 1);

                            Log_D("mEllipsizedCharacterCount: " + mEllipsizedCharacterCount);
                            if (mEllipsizedCharacterCount == 0) {

                                Log_D("mEllipsizedCharacterCount==0 and getLineCount" + content.getLineCount());
                                if (content.getLineCount() > 3) {


                                    //check if expanded or collapsed and accordingly setup view


                                    Log_D("tvContent.getLineCount() > 3 " + content.length());
                                    isExpandedFlag.set(true);
                                    ivExpandCollapse.setImageResource(R.drawable.up_arrow);

                                    rlInner.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    rlRowLevel.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                                    content.setMaxLines(Integer.MAX_VALUE);
                                } else {
                                    isExpandedFlag.set(false);
                                    ivExpandCollapse.setImageResource(R.drawable.down_arrow);
                                    rlInner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                    rlRowLevel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                    content.setMaxLines(3);

                                }

                            } else {
                                //adding down arrow
                                Log_D("mEllipsizedCharacterCount!=0, show down arrow");
                                ivExpandCollapse.setImageResource(R.drawable.down_arrow);
                                rlInner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                rlRowLevel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                                content.setMaxLines(3);

                            }

                            //setting view visibility after calculations
                            if (mEllipsizedCharacterCount == 0 && !isExpandedFlag.get()) {
                                ivExpandCollapse.setVisibility(View.GONE);
                                Log_D("tvContent.post- mEllipsizedCharacterCount=0 and isExpanded=false visibility: GONE " + notifications.get(position).getNotificationItemId());
                            } else {
                                ivExpandCollapse.setVisibility(View.VISIBLE);
                                Log_D("mEllipsizedCharacterCount==0, visibility: VISIBLE");
                            }

                        } else {
                            // For one line or fewer this pass only logs; the arrow keeps the
                            // visibility it already had.
                            Log_D("tvContent.post-Line count<1,line count = " + content.getLineCount() + " visibility: GONE " + notifications.get(position).getNotificationItemId());
                        }
                    }
                });


                // Maps the type to an icon and an accessibility description. The three CEP types
                // share one icon, live stream and unknown types share the info icon, and the admin
                // type sets only an image. A null or empty type leaves the icon unchanged.
                if (CheckValues.checkNull(notifications.get(position).getNotificationType())) {
                    final String mType = notifications.get(position).getNotificationType();

                    if (mType.equalsIgnoreCase("MEMCEP")) {
                        type.setImageResource(R.drawable.home_cep);
                        type.setContentDescription(getResources().getString(R.string.cep));

                    } else if (mType.equalsIgnoreCase("ADDCEP")) {
                        type.setImageResource(R.drawable.home_cep);
                        type.setContentDescription(getResources().getString(R.string.cep));

                    } else if (mType.equalsIgnoreCase("NEWCEPTITLE")) {
                        type.setImageResource(R.drawable.home_cep);
                        type.setContentDescription(getResources().getString(R.string.cep));

                    } else if (mType.equalsIgnoreCase("MEDIALIBRARY")) {
                        type.setImageResource(R.drawable.home_media_lib);
                        type.setContentDescription(getResources().getString(R.string.media_library));

                    } else if (mType.equalsIgnoreCase("MEDIASHARE")) {
                        type.setImageResource(R.drawable.home_media_share);
                        type.setContentDescription(getResources().getString(R.string.media_share));

                    } else if (mType.equalsIgnoreCase("MEDIAPACK")) {
                        type.setImageResource(R.drawable.home_media_pack);
                        type.setContentDescription(getResources().getString(R.string.media_pack));

                    } else if (mType.equalsIgnoreCase(FcmConstants.MSG_TYPE_ADMIN)) {
                        type.setImageResource(R.drawable.admin_trigger_info);
                    } else if (mType.equalsIgnoreCase(FcmConstants.MSG_TYPE_LIVE_STREAM)) {
                        type.setImageResource(R.drawable.notification_info);
                        type.setContentDescription(getResources().getString(R.string.info));

                    } else {
                        type.setImageResource(R.drawable.notification_info);
                        type.setContentDescription(getResources().getString(R.string.info));

                    }
                }


            } catch (JSONException | ParseException e) {
                Log_E("NotificationAdapter JSONException position " + position + " JSONException " + e);
            }

            // Final copies for the anonymous listener below, which reads them when the arrow is
            // clicked.
            final ImageView ivExpand = ivExpandCollapse;
            final RelativeLayout finalRlInner = rlInner;

            // Tapping the inner area opens the notification's target through rowClickAction.
            rlInner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rowClickAction(position);

                }

            });

            // Deleting first marks the entry read, which writes to the database and reloads the
            // list, then asks for confirmation before removing anything.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    checkReadStatus(notifications.get(position));

                    // The stored id is read before the dialog opens.
                    final long notificationIdDel = notifications.get(position).getNotificationId();
                    selectedPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("")
                            .setMessage(getResources().getString(R.string.delete_message))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.yes),
                                    (dialog, which) -> {
                                        // N21MobileAppInfo.deleteNotification reports success as a
                                        // boolean. On success the entry at selectedPosition is
                                        // removed from the adapter's list and the empty-view state
                                        // is updated; the list is reloaded from the database
                                        // whatever the result.
                                        boolean deleteJob =
                                                N21MobileAppInfo.deleteNotification(view.getContext(), notificationIdDel, notifications);
                                        Log_D("deleteJob: " + deleteJob);
                                        if (deleteJob) {
                                            notifications.remove(selectedPosition);
                                            notificationAdapter.notifyDataSetChanged();
                                            if (notifications.size() > 0) {
                                                noDataView.setVisibility(View.GONE);
                                            } else {
                                                noDataView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        refreshNotificationsList();
                                        dialog.cancel();
                                    });
                    builder.setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });

            // Toggles one row between collapsed and expanded. The expanded counter belongs to this
            // listener instance, and getView creates a new listener each time, so every new
            // binding starts from the collapsed state.
            ivExpandCollapse.setOnClickListener(new View.OnClickListener() {
                int expanded = 0;
                @Override
                public void onClick(View view) {
                    Log_D("ivExpandCollapse onClick expanded-flag=" + expanded);

                    Drawable drawable = getResources().getDrawable(R.drawable.more_icon);
                    drawable.setBounds(0, 0, 36, 36);

                    // The message is read again from the stored JSON rather than from the view,
                    // because the view may hold a trimmed copy with the icon span; if Message is
                    // missing the text becomes empty.
                    String notificationContent = notifications.get(position).getNotificationContent();
                    String messageValue = "";
                    try {
                        JSONObject obj = new JSONObject(notificationContent);
                        messageValue = obj.getString("Message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Expanding shows the whole message, with the more icon appended for more-info
                    // rows, wraps both layouts to their content and lifts the line limit.
                    if (expanded == 0) {
                        expanded = 1;

                        if (CheckValues.checkNull(notifications.get(position).getNotification_more_info())) {
                            if (notifications.get(position).getNotification_more_info().equalsIgnoreCase("Y")) {
                                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                SpannableString spannableString = new SpannableString(messageValue + ".");
                                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Log_D("ImageSpan added string: " + spannableString);
                                content.setText(spannableString);
                            }
                        }
                        Log_D("ivExpandCollapse onClick expanded");
                        ivExpand.setImageResource(R.drawable.up_arrow);
                        finalRlInner.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        rlRowLevel.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        content.setMaxLines(Integer.MAX_VALUE);



                    } else {
                        // Collapsing puts back the plain message and the three-line, size_120
                        // layout; the posted runnable then re-attaches the icon once the shorter
                        // layout exists, using the same trim rule as in getView.
                        expanded = 0;
                        if (CheckValues.checkNull(notifications.get(position).getNotification_more_info())) {
                            if (notifications.get(position).getNotification_more_info().equalsIgnoreCase("Y")) {
                                content.setText(messageValue);
                                content.post(() -> {
                                    if (content.getLineCount() > 1) {
                                        Log_D("tvContent length: " + content.length());
                                        Log_D("tvContent  measured width: " + content.getMeasuredWidth());

                                        Layout text = content.getLayout();
                                        int mEllipsizedCharacterCount = text.getEllipsisCount(text.getLineCount() - 1);

                                        Log_D("mEllipsizedCharacterCount: " + mEllipsizedCharacterCount);
                                        if (mEllipsizedCharacterCount == 0) {
                                            //addingImageSpan if last element is not ellipsized
                                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                            SpannableString spannableString = new SpannableString(content.getText().toString() + ".");
                                            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            content.setEllipsize(TextUtils.TruncateAt.END);
                                            Log_D("ImageSpan added string: " + spannableString);
                                            content.setText(spannableString);

                                        } else {
                                            //adding ImageSpan if ellipsized at the end
                                            SpannableString visibleSpan = new SpannableString(content.getText().toString());
                                            int mVisibleCharacterCount = visibleSpan.length() - mEllipsizedCharacterCount;
                                            Log_D("mVisibleCharacterCount: " + mVisibleCharacterCount);
                                            SpannableString trimmedSpan = new SpannableString(content.getText().toString().substring(0, mVisibleCharacterCount));
                                            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                            trimmedSpan.setSpan(imageSpan, trimmedSpan.length() - 1, trimmedSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            content.setEllipsize(TextUtils.TruncateAt.END);
                                            Log_D("ImageSpan added string: " + visibleSpan);
                                            content.setText(trimmedSpan);
                                        }
                                    } else {
                                        //adding ImageSpan if line count is 1 or less
                                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                        SpannableString spannableString = new SpannableString(content.getText().toString() + ".");
                                        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        Log_D("ImageSpan added string: " + spannableString);
                                        content.setText(spannableString);
                                    }
                                });
                            }
                        }
                        Log_D("ivExpandCollapse onClick collapsed");
                        ivExpand.setImageResource(R.drawable.down_arrow);
                        finalRlInner.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                        rlRowLevel.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_120);
                        content.setMaxLines(3);
                    }

                }
            });

            return rowView;
        }

        /**
         * Flips the pinned value between Y and N; a null or empty value counts as unpinned and
         * becomes Y. A dialog then tells the user the new state.
         */
        private void checkPinStatus(NotificationData notificationData) {

            String mPin = notificationData.getNotificationPinned();
            Log_D("checkPinStatus mPin " + mPin + " getNotificationId " + notificationData.getNotificationId());

            if (mPin != null && mPin.length() > 0) {
                if (mPin.equalsIgnoreCase("Y")) {
                    updateNotificationPin(notificationData, "N");
                    Log_D("checkPinStatus createdDate " + notificationData.getNotificationCreateDate());
                    displayPinDialog(context.getResources().getString(R.string.pin_removed));
                } else {
                    updateNotificationPin(notificationData, "Y");
                    displayPinDialog(context.getResources().getString(R.string.pin_dont_delete));
                }
            } else {
                updateNotificationPin(notificationData, "Y");
                displayPinDialog(context.getResources().getString(R.string.pin_dont_delete));
            }
        }

        /**
         * A plain OK dialog; it cannot be cancelled by the back key or an outside tap, only by its
         * button.
         */
        private void displayPinDialog(String message) {

            AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
            builder.setTitle("")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok),
                            (dialog, which) -> dialog.cancel());

            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Copies every field of the entry into a new NotificationData with only the pinned value
         * replaced and writes it with InsertUpdateNotification; the list is then reloaded so the
         * row shows the new pin.
         */
        private void updateNotificationPin(NotificationData notificationData, String pin) {
            long mNotificationIdUpdate = N21MobileAppInfo.InsertUpdateNotification(context, new NotificationData(notificationData.getNotificationId(), notificationData.getNotificationType(), notificationData.getNotificationContent(), notificationData.getNotificationTarget(), notificationData.getNotificationRead(), notificationData.getNotification_more_info(), notificationData.getNotificationItemId(), notificationData.getNotificationCreateDate(), pin));
            Log_D("updateNotificationPin mNotificationIdUpdate " + mNotificationIdUpdate);
            refreshNotificationsList();
        }

        /**
         * Writes only when the read value is not 1, so a row that is already read causes no
         * database write and no list reload; null or empty counts as unread.
         */
        private void checkReadStatus(NotificationData notificationData) {

            String mRead = notificationData.getNotificationRead();
            Log_D("checkReadStatus mRead " + mRead + " getNotificationId " + notificationData.getNotificationId());

            if (mRead != null && mRead.length() > 0) {
                if (!mRead.equalsIgnoreCase("1")) {
                    updateNotificationStatus(notificationData);
                }
            } else {
                updateNotificationStatus(notificationData);
            }
        }

        /**
         * Same copy-and-write pattern as updateNotificationPin, with the read value set to 1 and
         * the pinned value kept.
         */
        private void updateNotificationStatus(NotificationData notificationData) {

            long mNotificationIdUpdate = N21MobileAppInfo.InsertUpdateNotification(context, new NotificationData(notificationData.getNotificationId(), notificationData.getNotificationType(), notificationData.getNotificationContent(), notificationData.getNotificationTarget(), "1", notificationData.getNotification_more_info(), notificationData.getNotificationItemId(), notificationData.getNotificationCreateDate(), notificationData.getNotificationPinned()));
            Log_D("updateNotificationStatus mNotificationIdUpdate " + mNotificationIdUpdate);
            refreshNotificationsList();
        }

        /**
         * Stores the row's type in the activity field notificationType before dispatching, because
         * the API response callbacks decide their next step from it. Any exception thrown while
         * handling the tap is caught and logged here.
         */
        private void rowClickAction(int position) {
            try {

                notificationType = notifications.get(position).getNotificationType();
                String notificationContent = notifications.get(position).getNotificationContent();
                String notification_more_info = notifications.get(position).getNotification_more_info();
                String notificationItemId = notifications.get(position).getNotificationItemId();
                Log_D("clicked position: " + position);

                callNotification(notificationType, notificationContent, notification_more_info, notificationItemId, position);

            } catch (Exception e) {
                Log_E("rlInner onClick Exception " + e);
            }
        }

        /**
         * Marks the row read, then branches on its type to a screen, an API call or a web link.
         * The CEP branches need a matching local month record to open the files screen, otherwise
         * they open the subscription screen; the media branches use the local item when it exists
         * and call a details API when it does not.
         */
        private void callNotification(String mType, String mContent, String notification_more_info, String notificationItemId, int position) {

            checkReadStatus(notifications.get(position));

            if (mType.equalsIgnoreCase("MEMCEP")) {
                Log_D("callNotification MEMCEP");
                String mCepId = "", mMemTransId = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    // getString throws when CepId is missing, so MemTransId is not read either and
                    // both ids stay empty for the lookups below.
                    mCepId = obj.getString("CepId");
                    mMemTransId = CheckValues.checkJson(obj, "MemTransId");

                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }

                Log_D("callNotification mCepId " + mCepId + " mMemTransId " + mMemTransId);
                // The CEP record found by CepId supplies the member id, and together with
                // MemTransId that selects the month; a month with a non-empty CEP id opens its
                // files, anything else opens the subscription screen.
                MemCep mc = databaseHelper.getMemCepByCepId(mCepId);

                Log_D("callNotification getMemId " + mc.getMemId() + " mMemTransId " + mMemTransId);
                MemCepMonth memCepMonth = N21MobileAppInfo.getMemCepMonthNotification(getApplicationContext(), mc.getMemId(), mMemTransId);

                Log_D("callNotification memCepMonth getCepId " + memCepMonth.getCepId());

                if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                    Log_D("callNotification call MemCepFiles Screen with known month");
                    callMemCepFiles(memCepMonth);

                } else {
                    Log_D("callNotification call CepSub Screen");
                    callCepSubScreen();
                }
            } else if (mType.equalsIgnoreCase("ADDCEP")) {

                Log_D("callNotification ADDCEP");
                String mCepMarketId = "", mCepSubMonthId = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    // If CepMarketId is missing the exception also skips CepSubMonthId, leaving
                    // both empty.
                    mCepMarketId = obj.getString("CepMarketId");
                    mCepSubMonthId = obj.getString("CepSubMonthId");

                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }

                Log_D("callNotification mCepMarketId " + mCepMarketId + " mCepSubMonthId " + mCepSubMonthId);
                SubCepMonth memCepMonth = N21MobileAppInfo.getSubCepMonthNotification(getApplicationContext(), mCepMarketId, mCepSubMonthId);

                Log_D("callNotification getCepId " + memCepMonth.getCepId());

                if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                    Log_D("callNotification call SubCepFiles Screen with known month");
                    callSubCepFiles(memCepMonth, mCepMarketId);

                } else {
                    Log_D("callNotification call CepSub Screen");
                    callCepSubScreen();
                }
            } else if (mType.equalsIgnoreCase("NEWCEPTITLE")) {
                Log_D("callNotification NEWCEPTITLE");

                String mCepId = "", mMemTransId = "", mCepMarketId = "", mCepSubMonthId = "", mCepCat = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    mCepCat = CheckValues.checkJson(obj, "CepCat");

                    // CepCat M takes the member fields and CepCat A the market fields; the same
                    // choice is made again after parsing, and any other category, or a failed
                    // parse, goes to the subscription screen.
                    if (mCepCat.equalsIgnoreCase("M")) {
                        mCepId = CheckValues.checkJson(obj, "CepId");
                        mMemTransId = CheckValues.checkJson(obj, "MemTransId");

                    } else if (mCepCat.equalsIgnoreCase("A")) {
                        mCepMarketId = CheckValues.checkJson(obj, "CepMarketId");
                        mCepSubMonthId = CheckValues.checkJson(obj, "CepSubMonthId");

                    }

                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }

                if (mCepCat.equalsIgnoreCase("M")) {
                    Log_D("callNotification mCepId " + mCepId + " mMemTransId " + mMemTransId);
                    MemCep mc = databaseHelper.getMemCepByCepId(mCepId);

                    Log_D("callNotification getMemId " + mc.getMemId() + " mMemTransId " + mMemTransId);
                    MemCepMonth memCepMonth = N21MobileAppInfo.getMemCepMonthNotification(getApplicationContext(), mc.getMemId(), mMemTransId);

                    Log_D("callNotification memCepMonth getCepId " + memCepMonth.getCepId());

                    if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                        Log_D("callNotification call MemCepFiles Screen with known month");
                        callMemCepFiles(memCepMonth);

                    } else {
                        Log_D("callNotification call CepSub Screen");
                        callCepSubScreen();
                    }
                } else if (mCepCat.equalsIgnoreCase("A")) {
                    Log_D("callNotification mCepMarketId " + mCepMarketId + " mCepSubMonthId " + mCepSubMonthId);
                    SubCepMonth memCepMonth = N21MobileAppInfo.getSubCepMonthNotification(getApplicationContext(), mCepMarketId, mCepSubMonthId);

                    Log_D("callNotification getCepId " + memCepMonth.getCepId());

                    if (memCepMonth.getCepId() != null && memCepMonth.getCepId().length() > 0) {
                        Log_D("callNotification call SubCepFiles Screen with known month");
                        callSubCepFiles(memCepMonth, mCepMarketId);

                    } else {
                        Log_D("callNotification call CepSub Screen");
                        callCepSubScreen();
                    }
                } else {
                    Log_D("callNotification call CepSub Screen");
                    callCepSubScreen();
                }
            } else if (mType.equalsIgnoreCase("MEDIALIBRARY")) {
                Log_D("callNotification MEDIALIBRARY");

                String mItemId = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    mItemId = obj.getString("ItemId");
                    // pendingItemId is set only after ItemId was read, so onMLItemDetailsResponse
                    // can reload this item later.
                    pendingItemId = mItemId;


                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }

                Log_D("callNotification mItemId " + mItemId);
                // Three outcomes: a locally stored item that passes checkActiveMediaItem opens its
                // detail screen, a stored item that fails shows the not-available toast, and an
                // item not yet stored is requested from the details API. An empty id shows the
                // toast straight away.
                if (mItemId != null && mItemId.length() > 0) {
                    MediaItem mediaItem = databaseHelper.getMediaItemById(mItemId);
                    Log_D("callNotification getItemId " + mediaItem.getItemId());
                    if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
                        Log_D("callNotification callItemDetails mediaItem " + mediaItem);
                        boolean bCheckActive = N21MobileAppInfo.checkActiveMediaItem(mediaItem.getIsActive(), mediaItem.getBought(), mediaItem.getMlEnabled());
                        Log_D("callNotification bCheckActive " + bCheckActive);
                        if (bCheckActive) {
                            callMlDetailScreen(mediaItem);
                        } else {
                            callMediaLibrary();
                        }
                    } else {
                        callMLItemDetailsApi(mItemId);
                    }
                } else {
                    callMediaLibrary();
                }
            } else if (mType.equalsIgnoreCase("MEDIASHARE")) {
                Log_D("callNotification MEDIASHARE");

                String mItemId = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    mItemId = obj.getString("ItemId");
                    pendingItemId = mItemId;


                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }

                Log_D("callNotification mItemId " + mItemId);
                if (mItemId != null && mItemId.length() > 0) {
                    MediaItem mediaItem = databaseHelper.getMediaItemById(mItemId);
                    Log_D("callNotification getItemId " + mediaItem.getItemId());
                    if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
                        Log_D("callNotification callMsItemDetails mediaItem " + mediaItem);
                        // Media share uses checkActiveMsItem with the share-specific licence and
                        // enable values instead of the library ones.
                        boolean bCheckActive = N21MobileAppInfo.checkActiveMsItem(mediaItem.getIsActive(), mediaItem.getMsLicensed(), mediaItem.getMsEnabled());
                        Log_D("callNotification bCheckActive " + bCheckActive);
                        if (bCheckActive) {
                            callMsDetailScreen(mediaItem);
                        } else {
                            callMediaShare();
                        }
                    } else {
                        callMLItemDetailsApi(mItemId);
                    }
                } else {
                    callMediaShare();
                }
            } else if (mType.equalsIgnoreCase(FcmConstants.MSG_TYPE_ADMIN)) {

                // An admin notification with more info opens NotificationDetailActivity with the
                // row's item id and the source constant; without it only the JSON is parsed. A
                // null more-info value throws here and the catch in rowClickAction logs it.
                if (notification_more_info.equalsIgnoreCase("Y")) {
                    Log_D("callNotification detail screen with type: " + mType);
                    Bundle bundle = new Bundle();
                    bundle.putString("N21NotificationId", notificationItemId);
                    bundle.putInt("source", AppConstants.NOTIFICATION_ACTIVITY);
                    Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Log_D("callNotification else mType " + mType);
                    try {
                        String notificationContent = notifications.get(position).getNotificationContent();
                        JSONObject obj = new JSONObject(notificationContent);
                        String titleValue = obj.getString("Title");
                        String messageValue = obj.getString("Message");

                    } catch (JSONException e) {
                        Log_E("rlInner onClick  JSONException position " + position + " JSONException " + e);

                    }
                }

            } else if (mType.equalsIgnoreCase(FcmConstants.MSG_TYPE_LIVE_STREAM)) {
                Log_D("callNotification NOTIFLIVESTREAM");
                String mStreamType = "", mLiveStreamCounId = "", mLSHotLinkId = "";

                try {
                    JSONObject obj = new JSONObject(mContent);

                    mStreamType = CheckValues.checkJson(obj, "StreamType");
                    mLiveStreamCounId = CheckValues.checkJson(obj, "LiveStreamCounId");
                    mLSHotLinkId = CheckValues.checkJson(obj, "LSHotLinkId");

                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }
                Log_D("callNotification mStreamType: " + mStreamType + "mLiveStreamCounId: " + mLiveStreamCounId + "mLSHotLinkId: " + mLSHotLinkId);

                // The parsed live stream values are only logged. The static HomeScreen flag is
                // set, LiveStreamsActivity opens with a request to sync its details, and this
                // activity finishes.
                FcmConstants.HomeScreen = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("enableLsDetailsSync", true);

                Intent intent = new Intent(NotificationActivity.this, LiveStreamsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            } else if (mType.equalsIgnoreCase("MEDIAPACK")) {
                Log_D("callNotification MEDIAPACK");

                String mItemId = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    mItemId = obj.getString("MPackId");
                    pendingItemId = mItemId;


                } catch (JSONException e) {
                    Log_E("callNotification JSONException " + e);
                }

                Log_D("callNotification mItemId " + mItemId);
                // Every path with a non-empty pack id calls the MP details API, whether or not the
                // pack or its items are stored locally; onMPDetailsResponse then opens the pack.
                // An empty id shows the not-available toast.
                FcmConstants.HomeScreen = true;
                if (mItemId != null && mItemId.length() > 0) {
                    MediaPack mediaPack = databaseHelper.getMediaPackById(mItemId);
                    Log_D("callNotification getItemId " + mediaPack.getMPackId());
                    if (mediaPack.getMPackId() != null && mediaPack.getMPackId().length() > 0) {
                        Log_D("callNotification callMPItemDetails mediaItem " + mediaPack);
                        List subItemList = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
                        Log_D("callNotification getMpItem " + mediaPack.getMpItem());
                        Log_D("callNotification before MpSortNum subItemList " + subItemList.size() + " " + subItemList);

                        if (subItemList.size() > 0) {
                            Log_D("callNotification from db---->getMPackId " + mediaPack.getMPackId());
                            callMPDetailsApi(mItemId);

                        } else {
                            callMPDetailsApi(mItemId);
                        }
                    } else {
                        callMPDetailsApi(mItemId);
                    }
                } else {
                    callMediapack();
                }
            } else if (mType.equalsIgnoreCase(FcmConstants.TypeTools)) {
                String ContentValue = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    ContentValue = obj.getString(FcmConstants.ToolCounId);


                } catch (JSONException e) {
                    Log_E("onCreate JSONException1 " + e);
                }
                callSSOSignApi(1, ContentValue);

            } else if (mType.equalsIgnoreCase(FcmConstants.TypeSupport)) {
                String ContentValue = "";
                try {

                    JSONObject obj = new JSONObject(mContent);
                    ContentValue = obj.getString(FcmConstants.SupportId);


                } catch (JSONException e) {
                    Log_E("onCreate JSONException1 " + e);
                }
                callSSOSignApi(2, ContentValue);

            } else {
                Log_D("callNotification else mType " + mType);
                try {
                    String notificationContent = notifications.get(position).getNotificationContent();
                    JSONObject obj = new JSONObject(notificationContent);
                    String titleValue = obj.getString("Title");
                    String messageValue = obj.getString("Message");

                } catch (JSONException e) {
                    Log_E("rlInner onClick  JSONException position " + position + " JSONException " + e);

                }
            }
        }

        /**
         * Opens CepFileActivity in membership mode with an empty SubCepMonth and an empty file
         * list; the title comes from resources loaded for the user's language code rather than the
         * device default.
         */
        private void callMemCepFiles(MemCepMonth memCepMonth) {

            List<CepFiles> cepFileList = new ArrayList<>();
            Log_D("callMemCepFiles getCepId " + memCepMonth.getCepId() + "  getCepMonth " + memCepMonth.getCepMonth() + "  getCepMonthId " + memCepMonth.getCepMonthId() + "  getMemTransId " + memCepMonth.getMemTransId() + "  getFileLastUpdatedDate " + memCepMonth.getFileLastUpdatedDate() + "  getTitleLastUpdatedDate " + memCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + memCepMonth.getCepMonthUpdated());
            Bundle bundle = new Bundle();
            bundle.putBoolean("Membership", true);

            Resources resLang = N21MobileAppInfo.getResourcesLang(NotificationActivity.this, languageCode);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("search", false);
            bundle.putString("searchText", "");
            bundle.putString("Title", resLang.getString(R.string.cep_membership));
            bundle.putString("CepId", memCepMonth.getCepId());
            Intent intent_activity = new Intent(NotificationActivity.this, CepFileActivity.class);
            intent_activity.putExtra("MemCepMonth", memCepMonth);
            intent_activity.putExtra("SubCepMonth", new SubCepMonth());
            intent_activity.putExtra("CepFileList", (Serializable) cepFileList);
            intent_activity.putExtras(bundle);
            startActivity(intent_activity);
        }

        /**
         * The subscription version of callMemCepFiles: Membership false, an empty MemCepMonth, a
         * title taken from N21MobileAppInfo for the month and sub-month ids, and the market id
         * passed under the CepId key.
         */
        private void callSubCepFiles(SubCepMonth subCepMonth, String mCepMarketId) {

            List<CepFiles> cepFileList = new ArrayList<>();
            Log_D("callSubCepFiles CepId " + subCepMonth.getCepId() + "  getCepMonth " + subCepMonth.getCepMonth() + "  getCepMonthId " + subCepMonth.getCepMonthId() + "  getCepSubMonthId " + subCepMonth.getCepSubMonthId() + "  getFileLastUpdatedDate " + subCepMonth.getFileLastUpdatedDate() + "  getTitleLastUpdatedDate " + subCepMonth.getTitleLastUpdatedDate() + "  getCepMonthUpdated " + subCepMonth.getCepMonthUpdated());
            Bundle bundle = new Bundle();
            bundle.putBoolean("Membership", false);
            bundle.putBoolean("Cep", false);
            bundle.putBoolean("search", false);
            bundle.putString("searchText", "");

            String Title = N21MobileAppInfo.getSubCepTitleNotification(getApplicationContext(), subCepMonth.getCepMonthId(), subCepMonth.getCepSubMonthId());

            bundle.putString("Title", Title);
            bundle.putString("CepId", mCepMarketId);
            Intent intent_activity = new Intent(NotificationActivity.this, CepFileActivity.class);
            intent_activity.putExtra("MemCepMonth", new MemCepMonth());
            intent_activity.putExtra("SubCepMonth", subCepMonth);
            intent_activity.putExtra("CepFileList", (Serializable) cepFileList);
            intent_activity.putExtras(bundle);
            startActivity(intent_activity);
        }

        private void callCepSubScreen() {

            Intent intent = new Intent(NotificationActivity.this, CepSubActivity.class);
            // SINGLE_TOP reuses CepSubActivity when it is already on top; NEW_TASK is set together
            // with it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Calls deleteNotificationsBeforeLimitedDays with 30 before reading, then replaces
     * notificationList with the list the helper returns and attaches a new adapter, so rows
     * removed there never appear.
     */
    private void getDbNotifications() {
        databaseHelper.deleteNotificationsBeforeLimitedDays(30);
        notificationList = databaseHelper.getNotificationData();
        Log_D("getDbNotifications notificationDataList " + notificationList.size());
        notificationAdapter = new NotificationAdapter(this, notificationList);
        listView.setAdapter(notificationAdapter);
        if (notificationList.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When online, shows a blocking progress dialog and starts the sync from the stored last sync
     * date. With no stored date, the current time formatted in UTC as yyyy-MM-dd'T'HH:mm:ss is
     * used. When offline, the stored list is shown with a connectivity toast.
     */
    private void callNotificationsSyncApi() {

        if (isOnline()) {
            Log_D("Call the NotificationsSyncApi isOnline true");
            showProgressDialog(getResources().getString(R.string.loading));
            UserData mUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE);
            // The helper is closed right after the read; later database calls in this class go
            // through the same helper object.
            databaseHelper.closeDB();

            if (CheckValues.checkNull(mUserData.getValue())) {
                lastSyncDate = mUserData.getValue();
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                lastSyncDate = df.format(Calendar.getInstance().getTime());
            }

            new NotificationsSyncApi(this, installationId, languageCode, lastSyncDate, "").execute("");

        } else {
            Log_D("isOnline false");
            getDbNotifications();
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    private void callMLItemDetailsApi(String mItemId) {

        if (isOnline()) {
            Log_D("callMLItemDetailsApi isOnline true");
            new MLItemDetailsApi(this, installationId, languageCode, mItemId).execute("");


        } else {
            Log_D("isOnline false");
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * A null response or the literal IOException shows the timeout toast. AJ01 reloads
     * pendingItemId from the database and opens the library or share screen chosen by
     * notificationType. AJ02 to AJ05 show the not-available toast, and any other status does
     * nothing. A null status throws, which is caught and logged.
     */
    @Override
    public void onMLItemDetailsResponse(String mResponse, String mStatus) {

        try {
            Log_E("onMLItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);

            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mStatus.equalsIgnoreCase("AJ01")) {
                if (notificationType.equalsIgnoreCase("MEDIALIBRARY")) {
                    callMlDetailScreenForNewAttachItem(pendingItemId);
                } else if (notificationType.equalsIgnoreCase("MEDIASHARE")) {
                    callMsDetailScreenForNewAttachItem(pendingItemId);
                }
            } else if (mStatus.equalsIgnoreCase("AJ02")) {
                callMsOrMlForInvalidId();

            } else if (mStatus.equalsIgnoreCase("AJ03")) {
                callMsOrMlForInvalidId();

            } else if (mStatus.equalsIgnoreCase("AJ04")) {
                callMsOrMlForInvalidId();
            } else if (mStatus.equalsIgnoreCase("AJ05")) {
                callMsOrMlForInvalidId();

            }

        } catch (Exception e) {
            Log_E("onMLItemDetailsResponse Exception " + e);
        }
    }

    /**
     * Chooses the message for the type of the last tapped row; all three branches show the same
     * toast, and any other type shows nothing.
     */
    private void callMsOrMlForInvalidId() {

        if (notificationType.equalsIgnoreCase("MEDIALIBRARY")) {
            callMediaLibrary();
        } else if (notificationType.equalsIgnoreCase("MEDIASHARE")) {
            callMediaShare();
        } else if (notificationType.equalsIgnoreCase("MEDIAPACK")) {
            callMediapack();
        }

    }

    /**
     * A stored download path is passed on, and the Download flag is true only when the path is
     * empty; for example an item with a saved path opens with Download false.
     */
    private void callMlDetailScreen(MediaItem mediaItem) {

        String mDownPath = "";
        Downloads downloads = databaseHelper.getDownloadsById(mediaItem.getItemId());
        if (downloads.getDownloadPath() != null) {
            mDownPath = downloads.getDownloadPath();
        }
        Log_D("callMLDetailScreen callItemDetails mDownPath " + mDownPath);

        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", installationId);
        bundle.putString("cat_title", getResources().getString(R.string.media_library));
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, mDownPath);

        if (mDownPath.length() > 0) {
            bundle.putBoolean("Download", false);
        } else {
            bundle.putBoolean("Download", true);
        }
        CepFiles files = new CepFiles();
        Intent intent_activity = new Intent(NotificationActivity.this, DetailActivity.class);
        intent_activity.putExtra("ItemDetail", mediaItem);
        intent_activity.putExtra("FileDetail", files);
        intent_activity.putExtras(bundle);
        startActivity(intent_activity);

    }

    /**
     * Called after the details API reported AJ01: the item is read from the database again and
     * opened only if it now exists and passes checkActiveMediaItem, otherwise the not-available
     * toast is shown.
     */
    private void callMlDetailScreenForNewAttachItem(String mItemID) {

        MediaItem mediaItem = databaseHelper.getMediaItemById(mItemID);
        Log_D("callMlDetailScreenForNewAttachItem getItemId " + mediaItem.getItemId());
        if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
            Log_D("callMlDetailScreenForNewAttachItem callItemDetails mediaItem " + mediaItem);
            boolean bCheckActive = N21MobileAppInfo.checkActiveMediaItem(mediaItem.getIsActive(), mediaItem.getBought(), mediaItem.getMlEnabled());
            Log_D("callMlDetailScreenForNewAttachItem bCheckActive " + bCheckActive);
            if (bCheckActive) {
                callMlDetailScreen(mediaItem);
            } else {
                callMediaLibrary();
            }
        } else {
            callMediaLibrary();
        }
    }

    /**
     * callMediaLibrary, callMediaShare and callMediapack each log their name and show the same
     * not-available toast.
     */
    private void callMediaLibrary() {
        Log_E("callMediaLibrary ");
        String mMessage = getResources().getString(R.string.sorry_this_media_not_available);
        DisplayToast(mMessage);
    }

    private void callMediaShare() {
        Log_E("callMediaShare ");
        String mMessage = getResources().getString(R.string.sorry_this_media_not_available);
        DisplayToast(mMessage);
    }

    private void callMediapack() {
        Log_E("callMediapack ");
        String mMessage = getResources().getString(R.string.sorry_this_media_not_available);
        DisplayToast(mMessage);
    }

    /**
     * The progress dialog is dismissed and the list reloaded from the database before the status
     * is checked, so stored rows appear even when the sync fails. BG01 saves the current UTC time
     * as the next last sync date; other known codes show the error text with the status put in
     * place of {{XXXX}}, and an unknown status also resets the in-app update check date.
     */
    @Override
    public void notificationsSyncApiResponse(String mResponse, String mStatus) {

        try {
            Log_E("on NotificationsSyncApiResponse mStatus " + mStatus + " mResponse " + mResponse);
            dismissProgressDialog();
            getDbNotifications();

            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
                dismissProgressDialog();
            } else if (mStatus.equalsIgnoreCase("BG01")) {

                String mLastSyncDate = N21MobileAppInfo.getCurrentUTC();
                Log_D("notificationSyn mLastSyncDate[current date]" + mLastSyncDate);
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_NOTIFICATIONS_LAST_SYNC_DATE, mLastSyncDate));
                dismissProgressDialog();

            } else if (mStatus.equalsIgnoreCase("BG02")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();

            } else if (mStatus.equalsIgnoreCase("BG03")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();

            } else if (mStatus.equalsIgnoreCase("BF04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();

            } else if (mStatus.equalsIgnoreCase("BG04")) {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                dismissProgressDialog();

            } else {
                DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus));
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                dismissProgressDialog();
            }
        } catch (Exception e) {
            Log_E("on NotificationsSyncApiResponse Exception " + e);
            dismissProgressDialog();
        }
    }

    /**
     * Refills the shared notificationList in place from the database, so an adapter still holding
     * that list sees the same rows, then attaches a new adapter and updates the empty view.
     */
    final void refreshNotificationsList() {

        notificationList.clear();
        List nDataList = databaseHelper.getNotificationData();
        notificationList.addAll(nDataList);

        Log_D("refreshNotificationsList notificationDataList " + notificationList.size());
        notificationAdapter = new NotificationAdapter(this, notificationList);
        listView.setAdapter(notificationAdapter);
        if (notificationList.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each call creates a new non-cancellable dialog and keeps only the latest in the field, which
     * dismissProgressDialog acts on.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Runs only when type, target and content are all present. Type and target must match as a
     * pair to choose link type 1 or 2. When neither pair matches, LinkType stays -1 and
     * callSSOSignApi does nothing.
     */
    private void callSupportAndPhysicalTools(String mType, String mTarget, String mContent) {

        int LinkType = -1;
        String ContentValue = "";
        if (CheckValues.checkNull(mType) && CheckValues.checkNull(mTarget) && CheckValues.checkNull(mContent)) {
            if (mType.equalsIgnoreCase(FcmConstants.TypeTools) && mTarget.equalsIgnoreCase(FcmConstants.TargetTools)) {
                LinkType = 1;
                try {

                    JSONObject obj = new JSONObject(mContent);
                    ContentValue = obj.getString(FcmConstants.ToolCounId);


                } catch (JSONException e) {
                    Log_E("onCreate JSONException1 " + e);
                }
            }
            if (mType.equalsIgnoreCase(FcmConstants.TypeSupport) && mTarget.equalsIgnoreCase(FcmConstants.TargetSupport)) {
                LinkType = 2;
                try {

                    JSONObject obj = new JSONObject(mContent);
                    ContentValue = obj.getString(FcmConstants.SupportId);


                } catch (JSONException e) {
                    Log_E("onCreate JSONException1 " + e);
                }
            }

            callSSOSignApi(LinkType, ContentValue);
        }

    }

    /**
     * Link type 1 also needs the profile's physicalToolsEnabled value to be Y, and is skipped
     * silently otherwise; type 2 has no such check. Both need a network and show progressLayout
     * while the request runs.
     */
    private void callSSOSignApi(int linkType, String mValue) {

        Log_D("callSSOSignApi mPhysicalTools " + physicalToolsEnabled + " linkType " + linkType + " mValue " + mValue);

        if (linkType == 1) {
            if (CheckValues.checkNull(physicalToolsEnabled) && physicalToolsEnabled.equalsIgnoreCase("Y")) {
                if (isOnline()) {
                    Log_D("Call the NotificationsSyncApi isOnline true");
                    progressLayout.setVisibility(View.VISIBLE);
                    getSSOSign(linkType, mValue);
                } else {
                    Log_D("isOnline false");
                    DisplayToast(getResources().getString(R.string.check_internet));
                }
            }
        } else if (linkType == 2) {
            if (isOnline()) {
                Log_D("Call the NotificationsSyncApi isOnline true");
                progressLayout.setVisibility(View.VISIBLE);
                getSSOSign(linkType, mValue);
            } else {
                Log_D("isOnline false");
                DisplayToast(getResources().getString(R.string.check_internet));
            }
        }
    }

    /**
     * The request runs on a new thread, and its result is handed to a Handler on the main looper,
     * because the views and toasts touched by the result may only be used on the main thread.
     */
    private void getSSOSign(int linkType, String mValue) {

        final Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // A null response from a failed request makes equalsIgnoreCase throw; the catch
                // hides the progress layout, so the user sees no toast in that case.
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSign msgString " + msgString);
                    progressLayout.setVisibility(View.INVISIBLE);
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));

                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        if (jsonObj.has("Status")) {
                            String mStatus = jsonObj.getString("Status");
                            Log_D("getSSOSign status " + mStatus);
                            // AE01 stores MobAppSigID in user data and opens the tools or support
                            // page for linkType. Other statuses show the error with the code
                            // substituted, and an unknown status also resets the in-app update
                            // check date.
                            if (mStatus.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                Log_D("getSSOSign mMobAppSigID " + mMobAppSigID);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));

                                if (linkType == 1) {
                                    callPhysicalToolsLink(mMobAppSigID, mValue);
                                } else if (linkType == 2) {
                                    callSupportLink(mMobAppSigID, mValue);
                                }
                            } else if (mStatus.equalsIgnoreCase("AE02")) {
                                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mMessage);

                            } else if (mStatus.equalsIgnoreCase("AE03")) {
                                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mMessage);

                            } else if (mStatus.equalsIgnoreCase("AE04")) {
                                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mMessage);

                            } else {
                                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                                DisplayToast(mMessage);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }

                            progressLayout.setVisibility(View.INVISIBLE);

                        }
                    }
                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }

            }
        };

        Thread t = new Thread() {
            public void run() {
                String response = null;
                MyHttpSecureConnection mhsc = new MyHttpSecureConnection(getApplicationContext());
                try {
                    // Any exception from the request is logged and leaves response null, which is
                    // still sent so the handler always runs and hides the progress layout.
                    response = mhsc.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, installationId);

                } catch (Exception e) {
                    Log_E("getSSOSign Exception " + e);
                }
                Message msg = handler.obtainMessage(1, response);
                handler.sendMessage(msg);
            }
        };
        t.start();

    }

    private void callPhysicalToolsLink(String mMobAppSigID, String mValue) {
        try {

            Log_D("callPhysicalToolsLink mCounUrl " + countUrl + " mMobAppSigID " + mMobAppSigID + " mValue " + mValue);
            // The link joins the web link constants, the profile's country URL, the signature id,
            // the tools product code and the tool id from the notification; only the product code
            // differs from callSupportLink.
            String strLinkURl = ApiConstants.web_link1 + countUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.PhysicalTools_PCode + "&" + ApiConstants.web_P1 + mValue;
            Log_D("callPhysicalToolsLink url " + strLinkURl);

            callWebLink(strLinkURl);

        } catch (Exception e) {
            Log_E("callPhysicalToolsLink url Exception " + e);
        }
    }

    private void callSupportLink(String mMobAppSigID, String mValue) {
        try {

            Log_D("callSupportLink mCounUrl " + countUrl + " mMobAppSigID " + mMobAppSigID + " mValue " + mValue);
            String strLinkURl = ApiConstants.web_link1 + countUrl + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode + ApiConstants.Support_PCode + "&" + ApiConstants.web_P1 + mValue;
            Log_D("callSupportLink url " + strLinkURl);

            callWebLink(strLinkURl);

        } catch (Exception e) {
            Log_E("callSupportLink url Exception " + e);
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; if no app can handle it, the exception is logged
     * and nothing else happens.
     */
    private void callWebLink(String strLinkURl) {

        try {
            Log_D("callWebLink strLinkURl " + strLinkURl);
            Uri webpage = Uri.parse(strLinkURl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);

        } catch (Exception e) {
            Log_E("callWebLink url Exception " + e);
        }
    }

    /**
     * Shows progressLayout, which onMPDetailsResponse hides; offline calls show a connectivity
     * toast and start no request.
     */
    private void callMPDetailsApi(String mValue) {

        if (isOnline()) {
            Log_D("callMPDetailsApi isOnline true");
            progressLayout.setVisibility(View.VISIBLE);
            new MPDetailsApi(this, installationId, languageCode, mValue).execute("");


        } else {
            Log_D("isOnline false");
            DisplayToast(getResources().getString(R.string.check_internet));
        }
    }

    /**
     * AM01 opens the pack in pendingItemId, but only while the tapped type is MEDIAPACK. AM02 to
     * AM05 show the error code and then the not-available toast. Any other status shows the error
     * and resets the in-app update check date. A null or IOException response gives the timeout
     * toast.
     */
    @Override
    public void onMPDetailsResponse(String mResponse, String mStatus) {

        try {
            Log_E("onMPItemDetailsResponse mStatus " + mStatus + " mResponse " + mResponse);
            progressLayout.setVisibility(View.INVISIBLE);
            if (mResponse == null) {
                DisplayToast(getResources().getString(R.string.internet_timeout));

            } else if (mResponse.equalsIgnoreCase("IOException")) {
                DisplayToast(getResources().getString(R.string.internet_timeout));
            } else if (mStatus.equalsIgnoreCase("AM01")) {
                if (notificationType.equalsIgnoreCase("MEDIAPACK")) {
                    callMpDetailScreenForNewAttachItem(pendingItemId);
                }
            } else if (mStatus.equalsIgnoreCase("AM02")) {
                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(mMessage);
                callMsOrMlForInvalidId();

            } else if (mStatus.equalsIgnoreCase("AM03")) {
                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(mMessage);
                callMsOrMlForInvalidId();
            } else if (mStatus.equalsIgnoreCase("AM04")) {
                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(mMessage);
                callMsOrMlForInvalidId();
            } else if (mStatus.equalsIgnoreCase("AM05")) {
                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(mMessage);
                callMsOrMlForInvalidId();

            } else {
                String mMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", mStatus);
                DisplayToast(mMessage);
                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
            }

        } catch (Exception e) {
            Log_E("onMPDetailsResponse Exception " + e);
            progressLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the pack by id after the details API and opens it when found; an empty id or a pack
     * missing from the database shows the not-available toast.
     */
    private void callMpDetailScreenForNewAttachItem(String mPackID) {
        Log_D("callAttachmentDetailScreen MP");

        if (mPackID != null && mPackID.length() > 0) {
            MediaPack mediaPack = databaseHelper.getMediaPackById(mPackID);
            Log_D("callAttachmentDetailScreen getItemId " + mediaPack.getMPackId());
            if (mediaPack.getMPackId() != null && mediaPack.getMPackId().length() > 0) {
                Log_D("callAttachmentDetailScreen callMPItemDetails mediaItem " + mediaPack);
                Log_D("callMpDetailScreenForNewAttachItem from Mp details api ---->getMPackId " + mediaPack.getMPackId());
                callMpDetailScreen(mediaPack);
            } else {
                String mMessage = getResources().getString(R.string.sorry_this_media_not_available);
                DisplayToast(mMessage);
            }
        } else {
            String mMessage = getResources().getString(R.string.sorry_this_media_not_available);
            DisplayToast(mMessage);
        }

    }

    private void callMpDetailScreen(MediaPack mediaPack) {

        // The pack's items are read from the database and sorted with
        // MediaPackAdapter.SortByMpSortNum; if sorting throws, the error is logged and the list is
        // passed on in database order.
        List subItemList = databaseHelper.getMediaItemListByMediaPack(mediaPack.getMpItem());
        Log_D("callMpDetailScreen getMpItem " + mediaPack.getMpItem());
        Log_D("callMpDetailScreen before MpSortNum subItemList " + subItemList.size() + " " + subItemList);

        try {
            Collections.sort(subItemList, new MediaPackAdapter.SortByMpSortNum());
        } catch (IllegalArgumentException e) {
            Log_E("callItemDetails title sort IllegalArgumentException " + e);
        } catch (Exception e) {
            Log_E("callItemDetails title sort Exception " + e);
        }

        Log_D("callItemDetails after MpSortNum subItemList " + subItemList.size() + " " + subItemList);

        String mCredits = mediaPack.getCrAmt();
        String mBought = mediaPack.getMpBought();
        String mPackType = mediaPack.getMpPackType();

        Log_D("callItemDetails mCredits " + mCredits + " mBought " + mBought + " mPackType " + mPackType);

        // Bought Y gives purchase true and free false. Credits 0 with pack type ON or BO sets both
        // flags true. Credits 0 with another type, such as OF, gives free only, and nonzero
        // credits give neither; for example credits 0 and type OF end with bMediaPack false.
        boolean bFreePack = false, bPurchase = false;
        if (mBought.equalsIgnoreCase("Y") || mBought.equalsIgnoreCase("y")) {
            bFreePack = false;
            bPurchase = true;
        } else if (mCredits.equalsIgnoreCase("0")) {
            if (mPackType.equalsIgnoreCase("ON") || mPackType.equalsIgnoreCase("BO")) {
                bPurchase = true;
                bFreePack = true;
            } else {
                // "OF" and any other pack type are treated as free
                bPurchase = false;
                bFreePack = true;
            }
        } else {
            bFreePack = false;
            bPurchase = false;
        }

        // the pack is offered as a media pack only when it is neither bought nor free
        boolean bMediaPack = true;
        if (bPurchase || bFreePack) {
            bMediaPack = false;
        } else {
            bMediaPack = true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", installationId);
        bundle.putString("cat_title", getResources().getString(R.string.media_pack));
        bundle.putBoolean("Cep", false);
        bundle.putBoolean("Download", true);
        bundle.putBoolean("search", false);
        bundle.putBoolean("Purchase", bPurchase);
        bundle.putBoolean("media_pack_free", bFreePack);

        bundle.putString("item_desc", mediaPack.getMpDesc());
        Intent intent_activity = new Intent(NotificationActivity.this, MpDetailActivity.class);
        intent_activity.putExtra("PackDetail", mediaPack);
        intent_activity.putExtra("MediaList", (Serializable) subItemList);
        intent_activity.putExtra("bMediaPack", bMediaPack);
        intent_activity.putExtras(bundle);
        // NEW_TASK is set on this intent, unlike the library and share detail screens.
        intent_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_activity);

    }

    /**
     * Media share details always start with an empty download path and Download true, with no
     * lookup of stored downloads.
     */
    private void callMsDetailScreen(MediaItem mediaItem) {
        Bundle bundle = new Bundle();
        bundle.putString("InstallationID", installationId);
        bundle.putString("cat_title", getResources().getString(R.string.media_share));
        bundle.putBoolean("Cep", false);
        bundle.putString(AppConstants.DownFilePath, "");
        bundle.putBoolean("Download", true);
        bundle.putBoolean("MediaShare", true);

        Intent intent_activity = new Intent(NotificationActivity.this, MsDetailActivity.class);
        intent_activity.putExtra("ItemDetail", mediaItem);
        intent_activity.putExtras(bundle);
        startActivity(intent_activity);
    }

    /**
     * Called after the details API reported AJ01 for a share item; it reloads the item and opens
     * it only if it exists and passes checkActiveMsItem, otherwise it shows the not-available
     * toast.
     */
    private void callMsDetailScreenForNewAttachItem(String mItemID) {

        MediaItem mediaItem = databaseHelper.getMediaItemById(mItemID);
        Log_D("callMsDetailScreenForNewAttachItem getItemId " + mediaItem.getItemId());
        if (mediaItem.getItemId() != null && mediaItem.getItemId().length() > 0) {
            Log_D("callMsDetailScreenForNewAttachItem callMsItemDetails mediaItem " + mediaItem);
            boolean bCheckActive = N21MobileAppInfo.checkActiveMsItem(mediaItem.getIsActive(), mediaItem.getMsLicensed(), mediaItem.getMsEnabled());
            Log_D("callMsDetailScreenForNewAttachItem bCheckActive " + bCheckActive);
            if (bCheckActive) {
                callMsDetailScreen(mediaItem);
            } else {
                callMediaShare();
            }
        } else {
            callMediaShare();
        }
    }

    /**
     * A network that is still connecting already counts as online; no active network returns
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Toast failures are ignored so that a message can never break the calling flow.
     */
    public void DisplayToast(String strMessage) {
        try {

            Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
        }
    }

    public void Log_D(String strMsg) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + strMsg);
    }

    public void Log_E(String strMsg) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + strMsg);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeControls();
    }

    /**
     * Runs in a fixed order: stored values are read first, then the locale is applied, because the
     * resources must use the new configuration before setContentView inflates the layout and its
     * strings. The views are bound next, then the intent extras are read, and only then are the
     * network calls started.
     */
    private void initializeControls() {

        databaseHelper = new DatabaseHelper(getApplicationContext());


        UserData mUserLangCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData mUserCountryCode = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData mUserCountryId = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
        Profile profile = databaseHelper.getProfile();

        languageCode = mUserLangCode.getValue();
        String mCountryCode = mUserCountryCode.getValue();
        String mCountryId = mUserCountryId.getValue();
        installationId = profile.getInstallationId();
        countUrl = profile.getCounUrl();
        physicalToolsEnabled = profile.getPhysicalTools();
        dateFormat = profile.getDateFormat();

        Log_D("initializeControls mLanguageCode " + languageCode + " mCountryCode " + mCountryCode + " mCountryId " + mCountryId + " mInstallationID " + installationId + " mCounUrl " + countUrl + " mPhysicalTools " + physicalToolsEnabled);

        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("initializeControls mNewLanguageCode " + mNewLanguageCode);
        // An empty or null mapped language code leaves the device locale unchanged; otherwise the
        // code sets both the JVM default locale and the base context's resource configuration.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale locale = new Locale(mNewLanguageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("initializeControls mNewLanguageCode is null");
        }

        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.notification_toolbar);
        toolbar.inflateMenu(R.menu.menu_notifications_list);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        // The toolbar back icon follows the same path as the hardware back button, including the
        // MoreActivity return.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });

        progressLayout = findViewById(R.id.notification_relay_progress);
        noDataView = (TextView) findViewById(R.id.notification_text_no_data);
        // Hidden until a list load shows whether there are entries.
        noDataView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.notification_listview);

        // Intent extras are present when the screen opens from a notification; a missing key
        // yields null, which callSupportAndPhysicalTools treats as absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            notificationType = bundle.getString("Type");
            notificationContent = bundle.getString("Content");
            notificationTarget = bundle.getString("Target");

        } else {
            Log_D("onCreate bundle is null ");
        }

        // A tools or support notification passed in the intent may open its web link first; the
        // sync then starts and loads the list in any case.
        callSupportAndPhysicalTools(notificationType, notificationTarget, notificationContent);
        callNotificationsSyncApi();

    }


}
