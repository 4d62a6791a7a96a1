/*
 * Binds a list of live-stream events to recycled rows and handles what each row's buttons and
 * icons do. For each event type (MyLS, UpcomingLS, PastLS) it picks which date, price, play button
 * and info icons show. When three or more icons would show, they are folded behind an options
 * button that opens an animated vertical menu. Tapping a MyLS or UpcomingLS row fetches an SSO
 * sign on a worker thread; the reply arrives on a main-looper handler, which opens a web link.
 * Tapping a PastLS row opens the video player or a file-list screen. Each row holder owns a
 * countdown runnable posted on the adapter's shared handler, and clearAll removes those posts.
 */
package com.weltaren.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.BuildConfig;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.livestreams.LiveStreamsFilesActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.custom.TimerRunnable;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.LsEvent;
import com.weltaren.model.LsFile;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.utilities.CheckValues;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row shows one LsEvent from mediaItemList. The URL segment _mCounUrl, the installation ID
 * and the date pattern given to the constructor are shared by every row and by every dialog and
 * link the adapter builds.
 */
public class LsEventChildAdapter extends RecyclerView.Adapter<LsEventChildAdapter.SingleItemRowHolder> {
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = LsEventChildAdapter.class.getSimpleName();
    private ArrayList<String> downIdList;
    private ArrayList<Downloads> downList;
    private List<LsEvent> mediaItemList;
    private Context mContext;
    DatabaseHelper databaseHelper;
    /**
     * _mDateFormat is the display pattern getFormattedDate applies to the date part. Any lowercase
     * "mm" in it is turned into "MM" before use.
     */
    private String mInstallationID, _mCounUrl, catTitle, _mDateFormat;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * adapter. Every row holder posts its TimerRunnable here, which is why clearAll can cancel all
     * row timers with one call.
     */
    private final Handler handler = new Handler();
    /**
     * Owned by the hosting screen. lsEventChildClick shows it before an SSO request, and the SSO
     * reply handler hides it again on every path it handles.
     */
    RelativeLayout progressLayout;

    /**
     * Stores the shared row settings and opens the database helper. The helper is only read later,
     * for the profile currency of CC-priced upcoming streams and for resetting a stored user value
     * after an unknown SSO status.
     */
    public LsEventChildAdapter(Context context, String mInstID, String mCounUrl, String mCatTitle, List<LsEvent> items, String mDateFormat, RelativeLayout progressLayout) {
        this.mContext = context;
        this.mInstallationID = mInstID;
        this._mCounUrl = mCounUrl;
        this.catTitle = mCatTitle;
        this.mediaItemList = items;
        this._mDateFormat = mDateFormat;
        this.progressLayout = progressLayout;

        // If DatabaseHelper construction throws a NullPointerException, it is only logged in debug
        // builds and databaseHelper stays null for the adapter's lifetime.
        try {
            databaseHelper = new DatabaseHelper(mContext);
        } catch (NullPointerException npe) {
            Log_E("MediaChildAdapter db NullPointerException " + npe);
        }
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView itself does the attaching.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_live_streams_child, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        // Every value is read fresh from the event at this position on each bind. Because holders
        // are recycled, the listeners set below capture these locals so a tap always acts on the
        // event currently shown.
        LsEvent mLsEvent = mediaItemList.get(i);
        String mLsCounID = mLsEvent.getLsCounId();
        final String type = mLsEvent.getLsType();
        String mLsTransID = mLsEvent.getLsTransId();
        String mLsTitle = mLsEvent.getLsTitle();
        String mStreamType = mLsEvent.getStreamType();
        final String mLsDateUTC = mLsEvent.getLsDateUTC();
        String mLsImage = mLsEvent.getLsImage();
        String mLsLastUpdated = mLsEvent.getLsLastUpdated();
        final String mLsHotLinkId = mLsEvent.getLsHotLinkId();
        String mLsPaymentMode = mLsEvent.getLsPaymentMode();
        String mLsPrice = mLsEvent.getLsPrice();
        final String mLsDesc = mLsEvent.getLsDesc();
        String mLsSessionType = mLsEvent.getLsSessionType();
        final String mLsSessionDetail = mLsEvent.getLsSessionDetail();
        String mPromoFileType = mLsEvent.getLsPromoFileType();
        String mPromoMediaId = mLsEvent.getLsPromoMediaFileId();
        String mPromoSubtitles = mLsEvent.getLsPromoSubTitles();
        final String mLsQualDiscount = mLsEvent.getLsQualDiscount();
        // Stays empty when the event has no files. For a PastLS row with exactly one file, this
        // first file's date becomes the "streamed on" date in updateViews.
        String mlsMulFileDate = "";
        int mPastLsCount = mLsEvent.getLs_event_files().size();
        if (mLsEvent.getLs_event_files().size() > 0) {
            mlsMulFileDate = mLsEvent.getLs_event_files().get(0).getDate_utc();
        }
        Log_D("mPastLsCount: " + mPastLsCount);
        // Sets every visibility and enabled state before the image load and timer start. Recycled
        // views keep the state of their previous event unless a branch in updateViews resets it.
        updateViews(holder.titleView, holder.dateView, holder.creditsLayout,
                holder.creditsView, holder.liveDot, holder.mediaFlag,
                holder.playButton, holder.mediaImage, type, mLsTitle,
                mLsDateUTC, mLsHotLinkId, mLsPaymentMode, mLsPrice, holder.timerView,
                holder.descImage, mLsDesc, holder.timerLayout,
                holder.multiSessionImage,
                mLsSessionType, mlsMulFileDate, mPastLsCount,
                holder.promoImage, mPromoMediaId, holder.optionsImage,
                holder.verticalIconsLayout,
                holder.qualDiscountImage, mLsQualDiscount,
                holder.verticalPromoImage,
                holder.verticalMultiSessionImage,
                holder.verticalDescImage);

        // The "?ver=" query carries the event's last-updated value. When that value changes, the
        // URL changes, so Glide's URL-keyed disk cache (DiskCacheStrategy.ALL) fetches the new
        // image instead of the cached one.
        String mMediaImageUrl = ApiConstants.web_link1 + _mCounUrl
                + mLsImage + "?ver=" + mLsLastUpdated;
        Log_D("lsEventThumbnailUrl: " + mMediaImageUrl);
        // Uses the application context, so the load is tied to the application lifecycle rather
        // than to a single screen.
        Glide.with(mContext.getApplicationContext())
                .load(mMediaImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ml_landing_thumbnail)
                .into(holder.mediaImage);

        // Restarts this holder's countdown with the new event's UTC date and type. This must run
        // on each bind so a recycled row stops counting for its old event.
        holder.bind(mLsDateUTC, type);

        // The play button, image and credits area share one action. What the action does depends
        // only on the event type, as routed by lsEventChildClick.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsEventChildClick(mLsEvent, type);
            }
        });
        holder.mediaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsEventChildClick(mLsEvent, type);
            }
        });
        holder.creditsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsEventChildClick(mLsEvent, type);
            }
        });
        holder.descImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescriptionDialog(mLsDesc);
            }
        });
        // Past streams list their stored files. Other types parse the session-detail JSON string,
        // and only when CheckValues.checkNull accepts it.
        holder.multiSessionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValues.checkNull(type)) {
                    if (type.equalsIgnoreCase("PastLS")) {
                        if (mLsEvent.getLs_event_files() != null) {
                            showMultiSessionDialogForPastLs(mLsEvent);
                        }
                    } else {
                        if (CheckValues.checkNull(mLsSessionDetail)) {
                            showMultiSessionDialog(mLsSessionDetail);
                        }
                    }
                }
            }
        });
        // A promo plays only for MyLS and UpcomingLS events. updateViews also hides the promo icon
        // for PastLS rows, so this type check repeats that rule.
        holder.promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValues.checkNull(type)) {
                    if (type.equalsIgnoreCase("MyLS")
                            || type.equalsIgnoreCase("UpcomingLS")) {
                        checkOnlinePlayerPromo(mLsEvent);
                    }
                }
            }
        });
        // menuOpen decides the direction. The icon animation and the container's visibility change
        // together, so the vertical layout is gone whenever the menu is closed.
        holder.optionsImage.setOnClickListener( view -> {
            if (holder.menuOpen) {
                holder.closeMenu();
                holder.verticalIconsLayout.setVisibility(View.GONE);
            } else {
                holder.openMenu();
                holder.verticalIconsLayout.setVisibility(View.VISIBLE);
            }
        });
        // The three vertical menu icons repeat the actions of their inline counterparts. This lets
        // the actions stay reachable after updateViews hides the inline icons.
        holder.verticalPromoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValues.checkNull(type)) {
                    if (type.equalsIgnoreCase("MyLS")
                            || type.equalsIgnoreCase("UpcomingLS")) {
                        checkOnlinePlayerPromo(mLsEvent);
                    }
                }
            }
        });
        holder.verticalMultiSessionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValues.checkNull(type)) {
                    if (type.equalsIgnoreCase("PastLS")) {
                        if (mLsEvent.getLs_event_files() != null) {
                            showMultiSessionDialogForPastLs(mLsEvent);
                        }
                    } else {
                        if (CheckValues.checkNull(mLsSessionDetail)) {
                            showMultiSessionDialog(mLsSessionDetail);
                        }
                    }
                }
            }
        });
        holder.verticalDescImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescriptionDialog(mLsDesc);
            }
        });
        // The dialog opens only when a discount string is present. The icon itself is shown only
        // for values that parse above zero.
        holder.qualDiscountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckValues.checkNull(mLsQualDiscount)) {
                    showQualDiscountDialog(mLsQualDiscount);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return (null != mediaItemList ? mediaItemList.size() : 0);
    }

    /**
     * Inner (non-static) class, so it can reach the adapter's shared handler and context. It holds
     * the row views, the per-row TimerRunnable and the open or closed state of the vertical icon
     * menu.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView titleView, dateView, creditsView, timerView;
        protected ImageView playButton, mediaImage, descImage, multiSessionImage,
                liveDot, promoImage;
        protected ImageView mediaFlag, optionsImage;
        protected RelativeLayout creditsLayout, timerLayout;
        TimerRunnable timer;
        String timerPrefix, timerSuffix;
        LinearLayout verticalIconsLayout;
        ImageView qualDiscountImage;
        ImageView verticalDescImage, verticalMultiSessionImage, verticalPromoImage;
        /**
         * Pixel distance the vertical icons sit below their rest position while hidden. openMenu
         * animates them up by this amount, to translationY 0.
         */
        Float hiddenOffset = 100f; // adjust based on your design
        OvershootInterpolator interpolator = new OvershootInterpolator();
        /**
         * The listener reads this flag to choose between openMenu and closeMenu, and each of those
         * methods flips it. Starting false matches the transparent, shifted-down state set in the
         * constructor.
         */
        Boolean menuOpen = false;

        public SingleItemRowHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.row_live_streams_child_textView_title);
            dateView = v.findViewById(R.id.row_live_streams_child_textView_date);
            mediaImage = v.findViewById(R.id.row_live_streams_child_imagevMedia);
            playButton = v.findViewById(R.id.row_live_streams_child_imagevPlay);
            mediaFlag = v.findViewById(R.id.row_live_streams_child_imageView_media_flag);
            creditsLayout = v.findViewById(R.id.row_live_streams_child_relay_credits);
            creditsView = v.findViewById(R.id.row_live_streams_child_textView_credits);
            timerView = v.findViewById(R.id.row_live_streams_child_textView_timer);
            descImage = v.findViewById(R.id.row_live_streams_child_imageView_desc);
            liveDot = v.findViewById(R.id.row_live_streams_child_imageView_live_red_dot);
            timerLayout = v.findViewById(R.id.row_live_streams_child_rl_timer_with_icon);
            multiSessionImage = v.findViewById(R.id.row_live_streams_child_imageView_multi_session);
            promoImage = v.findViewById(R.id.row_live_streams_child_imageView_live_promo);
            optionsImage = v.findViewById(R.id.row_live_streams_child_imageView_options_menu);
            verticalIconsLayout = v.findViewById(R.id.row_live_streams_ll_vertical_icons);
            qualDiscountImage = v.findViewById(R.id.row_live_streams_child_imageView_qual_discount);

            // Built once per holder and reused across binds; bind only swaps its date, type and
            // start value. The 10 * 1000 argument equals 10000 ms.
            timer = new TimerRunnable(mContext, handler, timerView, timerPrefix, 10 * 1000, liveDot, timerLayout, timerSuffix);

            // hooks
            verticalDescImage = v.findViewById(R.id.ivVerticalDesc);
            verticalMultiSessionImage = v.findViewById(R.id.ivVerticalMultiSession);
            verticalPromoImage = v.findViewById(R.id.ivVerticalPromo);
            // set initial states invisible
            verticalDescImage.setAlpha(0f);
            verticalMultiSessionImage.setAlpha(0f);
            verticalPromoImage.setAlpha(0f);
            verticalDescImage.setTranslationY(hiddenOffset);
            verticalMultiSessionImage.setTranslationY(hiddenOffset);
            verticalPromoImage.setTranslationY(hiddenOffset);
        }

        /**
         * Flips menuOpen and fades each vertical icon out over 300 ms while sliding it down by
         * hiddenOffset. The overshoot interpolator makes the slide pass its target briefly before
         * settling.
         */
        private void closeMenu() {
            menuOpen = !menuOpen;
            // animate all to hidden position and zero alpha
            verticalDescImage.animate().translationY(hiddenOffset).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
            verticalMultiSessionImage.animate().translationY(hiddenOffset).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
            verticalPromoImage.animate().translationY(hiddenOffset).alpha(0f).setInterpolator(interpolator).setDuration(300).start();
        }

        /**
         * Flips menuOpen and animates each vertical icon to translationY 0 and alpha 1 over 300
         * ms, using the same overshoot interpolator as closeMenu.
         */
        private void openMenu() {
            menuOpen = !menuOpen;
            // animate all to visible position and full alpha
            verticalDescImage.animate().translationY(0f).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
            verticalMultiSessionImage.animate().translationY(0f).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
            verticalPromoImage.animate().translationY(0f).alpha(1f).setInterpolator(interpolator).setDuration(300).start();
        }

        public void bind(String mDateUTC, String mLsType) {
            // Removes any pending post of this holder's runnable first. Without this, rebinding a
            // recycled holder would leave an earlier post queued, so the same timer would run
            // twice as often.
            handler.removeCallbacks(timer);
            timer.tvTimeStamp = timerView;
            timer.mDateUTC = mDateUTC;
            timer.mLsType = mLsType;
            // The start value grows with the row position. For example, position 3 gives 3 * 10 *
            // 1000 = 30000 ms, and position 0 gives 0.
            timer.millisUntilFinished = getAdapterPosition() * 10 * 1000;
            // The first tick runs 100 ms after binding. Later scheduling is left to TimerRunnable,
            // which was given the same handler.
            handler.postDelayed(timer, 100);
        }
    }

    /**
     * Sets the row's text and view states from the event fields in four stages: the date line, the
     * session and description icons, a type-specific block, and finally the icon count that
     * decides whether the options menu is used. Its only side effects are on the passed views.
     */
    private void updateViews(TextView titleView, TextView dateView,
                             RelativeLayout creditsLayout, TextView creditsView,
                             ImageView liveDot, ImageView mediaFlag, ImageView playButton,
                             ImageView mediaImage, final String type,
                             String titleStr, String dateUTC, String hotLinkId,
                             String paymentMode, String creditValue, TextView timerView,
                             ImageView descImage, String lsDesc,
                             RelativeLayout timerLayout, ImageView multiSessionImage,
                             String sessionType, String firstFileDate, int pastLsCount,
                             ImageView promoImage, String PromoMediaFileId,
                             ImageView optionsImage, LinearLayout verticalIconsLayout,
                             ImageView qualDiscountImage, String lsQualDiscount,
                             ImageView verticalPromoImage,
                             ImageView verticalMultiSessionImage,
                             ImageView verticalDescImage) {
        titleView.setText(titleStr);
        // A PastLS row shows "streamed on" plus the formatted first-file date, but only with
        // exactly one file. With no files or several files, the date line is hidden, because
        // several sessions have no single date.
        if (type.equalsIgnoreCase("PastLS")) {
            if (pastLsCount == 1) {
                String streamedOn = mContext.getResources().getString(R.string.streamed_on);
                String formattedDate = getFormattedDate(firstFileDate);
                if (CheckValues.checkNull(formattedDate)) {
                    dateView.setText(streamedOn.concat(" ").concat(formattedDate));
                } else {
                    dateView.setVisibility(View.GONE);
                }
            } else {
                dateView.setVisibility(View.GONE);
            }
        } else {
            if (CheckValues.checkNull(dateUTC)) {
                dateView.setVisibility(View.VISIBLE);
                String formattedDate = getFormattedDate(dateUTC);
                dateView.setText(formattedDate);
            } else {
                dateView.setVisibility(View.GONE);
            }
        }

        // The multi-session icons appear only when the session type is "M", compared ignoring
        // case. Any other value, or a value rejected by CheckValues.checkNull, hides both the
        // inline and the vertical copy.
        if (CheckValues.checkNull(sessionType)) {
            if (sessionType.equalsIgnoreCase("M")) {
                multiSessionImage.setVisibility(View.VISIBLE);
                verticalMultiSessionImage.setVisibility(View.VISIBLE);
            } else {
                multiSessionImage.setVisibility(View.GONE);
                verticalMultiSessionImage.setVisibility(View.GONE);
            }
        } else {
            multiSessionImage.setVisibility(View.GONE);
            verticalMultiSessionImage.setVisibility(View.GONE);
        }

        // The description icons follow whether a description exists. The inline and vertical
        // copies are always set together so the options menu offers the same actions.
        if (CheckValues.checkNull(lsDesc)) {
            descImage.setVisibility(View.VISIBLE);
            verticalDescImage.setVisibility(View.VISIBLE);
        } else {
            descImage.setVisibility(View.GONE);
            verticalDescImage.setVisibility(View.GONE);
        }

        // MyLS rows never show price, live dot or timer layout. The row is playable only when a
        // hot-link ID exists: without one, the play button becomes INVISIBLE (keeping its space)
        // and the image and title are disabled.
        if (type.equalsIgnoreCase("MyLS")) {
            if (CheckValues.checkNull(dateUTC)) {
                timerView.setVisibility(View.VISIBLE);
            } else {
                timerView.setVisibility(View.GONE);
            }
            creditsLayout.setVisibility(View.GONE);
            liveDot.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);

            if (CheckValues.checkNull(hotLinkId)) {
                playButton.setVisibility(View.VISIBLE);
                mediaImage.setEnabled(true);
                titleView.setEnabled(true);
            } else {
                playButton.setVisibility(View.INVISIBLE);
                mediaImage.setEnabled(false);
                titleView.setEnabled(false);
            }

            if (CheckValues.checkNull(PromoMediaFileId)) {
                promoImage.setVisibility(View.VISIBLE);
                verticalPromoImage.setVisibility(View.VISIBLE);
            } else {
                promoImage.setVisibility(View.GONE);
                verticalPromoImage.setVisibility(View.GONE);
            }
            // The discount string is parsed as a float. The icon appears only above zero, so "0"
            // and "0.0" hide it.
            if (CheckValues.checkNull(lsQualDiscount)) {
                if (Float.parseFloat(lsQualDiscount) > 0) {
                    qualDiscountImage.setVisibility(View.VISIBLE);
                } else {
                    qualDiscountImage.setVisibility(View.GONE);
                }
            } else {
                qualDiscountImage.setVisibility(View.GONE);
            }
        } else if (type.equalsIgnoreCase("UpcomingLS")) {
            playButton.setVisibility(View.INVISIBLE);
            creditsLayout.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
            titleView.setEnabled(false);
            mediaImage.setEnabled(false);
            liveDot.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);

            // "CR" labels the price with the credits string. "CC" appends the currency read from
            // the stored profile through databaseHelper.
            if (CheckValues.checkNull(paymentMode)) {
                if (paymentMode.equalsIgnoreCase("CR")) {
                    creditsView.setText(creditValue + " " + mContext.getResources().getString(R.string.credits));
                } else if (paymentMode.equalsIgnoreCase("CC")) {
                    creditsView.setText(creditValue + " " + databaseHelper.getProfile().getCurrency());
                }
            }
            if (CheckValues.checkNull(PromoMediaFileId)) {
                promoImage.setVisibility(View.VISIBLE);
                verticalPromoImage.setVisibility(View.VISIBLE);
            } else {
                promoImage.setVisibility(View.GONE);
                verticalPromoImage.setVisibility(View.GONE);
            }

            if (CheckValues.checkNull(lsQualDiscount)) {
                if (Float.parseFloat(lsQualDiscount) > 0) {
                    qualDiscountImage.setVisibility(View.VISIBLE);
                } else {
                    qualDiscountImage.setVisibility(View.GONE);
                }
            } else {
                qualDiscountImage.setVisibility(View.GONE);
            }
        } else if (type.equalsIgnoreCase("PastLS")) {
            playButton.setVisibility(View.VISIBLE);
            creditsLayout.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);
            liveDot.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);
            promoImage.setVisibility(View.GONE);
            qualDiscountImage.setVisibility(View.GONE);
        }
        // Counts the visible inline icons among promo, multi-session, discount and description.
        // Their visibility was set just above for this event.
        int iconCount = 0;
        if (promoImage.getVisibility() == View.VISIBLE) {
            iconCount++;
        }
        if (multiSessionImage.getVisibility() == View.VISIBLE) {
            iconCount++;
        }
        if (qualDiscountImage.getVisibility() == View.VISIBLE) {
            iconCount++;
        }

        if (descImage.getVisibility() == View.VISIBLE) {
            iconCount++;
        }
        // With three or four icons, promo, multi-session and description move into the options
        // menu, while the discount icon keeps its current visibility. Example: a MyLS row with a
        // promo, a description and a discount above zero counts 3, so the options button appears.
        if (iconCount == 3 || iconCount == 4) {
            promoImage.setVisibility(View.GONE);
            multiSessionImage.setVisibility(View.GONE);
            descImage.setVisibility(View.GONE);
            if (qualDiscountImage.getVisibility() == View.VISIBLE) {
                qualDiscountImage.setVisibility(View.VISIBLE);
            } else {
                qualDiscountImage.setVisibility(View.GONE);
            }
            optionsImage.setVisibility(View.VISIBLE);
        }else {
            optionsImage.setVisibility(View.GONE);
            verticalIconsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a row tap by event type. MyLS and UpcomingLS both show the progress layout and
     * request an SSO sign, with action 1 or 2 deciding which web link opens once it arrives.
     * PastLS plays or lists its files. Any other type does nothing.
     */
    private void lsEventChildClick(LsEvent mLsEvent, String type) {
        if (type.equalsIgnoreCase("MyLS")) {
            progressLayout.setVisibility(View.VISIBLE);
            getSSOSign(mLsEvent, 1);
        } else if (type.equalsIgnoreCase("UpcomingLS")) {
            progressLayout.setVisibility(View.VISIBLE);
            getSSOSign(mLsEvent, 2);
        } else if (type.equalsIgnoreCase("PastLS")) {
            // A null or empty file list does nothing. Exactly one file goes straight to the player
            // after the connectivity check. More than one opens LiveStreamsFilesActivity, where
            // the user picks a file.
            if (mLsEvent.getLs_event_files() != null && mLsEvent.getLs_event_files().size() != 0) {
                if (mLsEvent.getLs_event_files().size() == 1) {
                    checkOnlinePlayer(mLsEvent.getLs_event_files().get(0));
                } else if (mLsEvent.getLs_event_files().size() > 1) {
                    Bundle bInfo = new Bundle();
                    bInfo.putString("lsTitle", mLsEvent.getLsTitle());
                    Intent lsFilesIntent = new Intent(mContext,
                            LiveStreamsFilesActivity.class);
                    lsFilesIntent.putExtras(bInfo);
                    // The file list is cast to Serializable to fit in the intent extra. This
                    // requires the list instance the event returns to be serializable.
                    lsFilesIntent.putExtra("LSFileList", (Serializable) mLsEvent.getLs_event_files());
                    mContext.startActivity(lsFilesIntent);
                }
            }
        }
    }

    /**
     * Checks connectivity before playback. When offline, a short toast replaces the player launch.
     */
    private void checkOnlinePlayer(LsFile mLsEventFile) {
        if (isOnline()) {
            callPdfPlayer(mLsEventFile);
        } else {
            DisplayToast(mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Same connectivity gate as checkOnlinePlayer, but for an event's promo video.
     */
    private void checkOnlinePlayerPromo(LsEvent mLsEvent) {
        if (LsEventChildAdapter.this.isOnline()) {
            callPlayerPromo(mLsEvent);
        } else {
            DisplayToast(mContext.getResources().getString(R.string.check_internet));
        }
    }

    /**
     * Launches the video player for the event's promo. Only promo file type "V" (ignoring case)
     * starts it; a missing or other type does nothing. The player gets an empty MediaItem apart
     * from the promo media ID and title, an empty CepFiles, and the live-stream and promo flags.
     */
    private void callPlayerPromo(LsEvent mLsEvent) {
        Bundle bInfo = new Bundle();
        bInfo.putString("InstallationID", mInstallationID);
        bInfo.putBoolean("Cep", false);
        bInfo.putString(AppConstants.DownFilePath, "");
        bInfo.putBoolean("Download", true);
        if (CheckValues.checkNull(mLsEvent.getLsPromoFileType())) {
            if (mLsEvent.getLsPromoFileType().equalsIgnoreCase("V")) {
                MediaItem mMediaItem = new MediaItem();
                mMediaItem.setMediaUUID(mLsEvent.getLsPromoMediaFileId());
                mMediaItem.setItemTitle(mLsEvent.getLsTitle());
                CepFiles mCepFile = new CepFiles();

                // The returned flag is taken before the intent is built. When it is false, the
                // intent gets SINGLE_TOP and NEW_TASK flags.
                boolean isOldPlayerStopped = N21MobileAppInfo.stopOldVideoPlayer(mContext, mLsEvent.getLsPromoMediaFileId());
                Intent viewIntent = new Intent(mContext, JWPlayerVideoActivity.class);
                viewIntent.putExtra("ItemDetail", mMediaItem);
                viewIntent.putExtra("FileDetail", mCepFile);
                viewIntent.putExtra("isLiveStream", true);
                viewIntent.putExtra("isLsPromo", true);
                viewIntent.putExtra("subtitles", mLsEvent.getLsPromoSubTitles());
                if (!isOldPlayerStopped) {
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                viewIntent.putExtras(bInfo);
                mContext.startActivity(viewIntent);
            }
        }
    }

    /**
     * Message choice: a value of exactly 100 uses the free-benefit text. Any other value above
     * zero uses the discount text with {{Discount}} replaced by the raw string, so "25.0" appears
     * as "25.0". Zero or a negative value leaves the message empty.
     */
    private void showQualDiscountDialog(String lsQualDiscount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String discount_text = "";
        if (Float.parseFloat(lsQualDiscount) == 100) {
            discount_text = mContext.getResources().getString(R.string.qual_free_text)
                    .replace("{{BenefitType}}", "" + mContext.getResources().getString(R.string.qual_live_stream));
        } else if (Float.parseFloat(lsQualDiscount) > 0) {
            discount_text = mContext.getResources().getString(R.string.qual_discount_text)
                    .replace("{{Discount}}", "" + lsQualDiscount)
                    .replace("{{BenefitType}}", "" + mContext.getResources().getString(R.string.qual_live_stream));
        }
        // The dialog cannot be cancelled from outside; only its OK button closes it.
        builder.setTitle("");
        builder.setMessage(discount_text)
                .setCancelable(false)
                .setNegativeButton(mContext.getResources().getString(R.string.ok),
                        (dialog, id) -> dialog.cancel()
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the session list from the event's stored files, with title and formatted date per
     * file, then shows it with the UTC note. The separator layout matches showMultiSessionDialog,
     * so both kinds of session list look the same.
     */
    private void showMultiSessionDialogForPastLs(LsEvent lsEvent) {
        StringBuilder sessionDetails = new StringBuilder();
        List<LsFile> list_lsevent_files = lsEvent.getLs_event_files();
        for (int i = 0; i < list_lsevent_files.size(); i++) {
            StringBuilder individualSessionDetail = new StringBuilder();
            String sessionTitle = list_lsevent_files.get(i).getFile_title();
            String sessionDate = list_lsevent_files.get(i).getDate_utc();
            sessionDate = getFormattedDate(sessionDate);

            // A single entry gets no separator. With several entries, each one except the last
            // ends in a dash line. For three files: file 1 is "\n title \n date \n\n ---", file 2
            // is "\n\n title \n date \n\n ---", and file 3 is "\n\n title \n date \n".
            if (list_lsevent_files.size() == 1) {
                individualSessionDetail.append("\n");
                individualSessionDetail.append(sessionTitle);
                individualSessionDetail.append("\n");
                individualSessionDetail.append(sessionDate);
                individualSessionDetail.append("\n");
            } else {
                if(i == 0) {
                    individualSessionDetail.append("\n");
                    individualSessionDetail.append(sessionTitle);
                    individualSessionDetail.append("\n");
                    individualSessionDetail.append(sessionDate);
                    individualSessionDetail.append("\n\n");
                    individualSessionDetail.append("-------------------------");
                }else if (i == list_lsevent_files.size() - 1){
                    individualSessionDetail.append("\n\n");
                    individualSessionDetail.append(sessionTitle);
                    individualSessionDetail.append("\n");
                    individualSessionDetail.append(sessionDate);
                    individualSessionDetail.append("\n");
                }
                else{
                    individualSessionDetail.append("\n\n");
                    individualSessionDetail.append(sessionTitle);
                    individualSessionDetail.append("\n");
                    individualSessionDetail.append(sessionDate);
                    individualSessionDetail.append("\n\n");
                    individualSessionDetail.append("-------------------------");
                }
            }
            sessionDetails.append(individualSessionDetail);
        }
        showAlertPopUp(sessionDetails);
    }

    /**
     * Parses the session-detail JSON array and formats each element's Title and DateUTC with the
     * same separator rules as the past-stream list. SessionId and SessionNo are read but not
     * shown.
     */
    private void showMultiSessionDialog(String lsSessionDetail) {
        StringBuilder sessionDetails = new StringBuilder();
        try {
            JSONArray jsonNodes = new JSONArray(lsSessionDetail);
            for (int j = 0; j < jsonNodes.length(); j++) {
                StringBuilder individualSessionDetail = new StringBuilder();
                JSONObject jObj = jsonNodes.getJSONObject(j);
                String sessionTitle = CheckValues.checkJson(jObj, "Title");
                String sessionDate = CheckValues.checkJson(jObj, "DateUTC");
                String sessionId = CheckValues.checkJson(jObj, "SessionId");
                String sessionNo = CheckValues.checkJson(jObj, "SessionNo");
                sessionDate = getFormattedDate(sessionDate);
                if (jsonNodes.length() == 1) {
                    individualSessionDetail.append("\n");
                    individualSessionDetail.append(sessionTitle);
                    individualSessionDetail.append("\n");
                    individualSessionDetail.append(sessionDate);
                    individualSessionDetail.append("\n");
                } else {
                    if (j == 0) {
                        individualSessionDetail.append("\n");
                        individualSessionDetail.append(sessionTitle);
                        individualSessionDetail.append("\n");
                        individualSessionDetail.append(sessionDate);
                        individualSessionDetail.append("\n\n");
                        individualSessionDetail.append("-------------------------");
                    } else if (j == jsonNodes.length() - 1) {
                        individualSessionDetail.append("\n\n");
                        individualSessionDetail.append(sessionTitle);
                        individualSessionDetail.append("\n");
                        individualSessionDetail.append(sessionDate);
                        individualSessionDetail.append("\n");
                    } else {
                        individualSessionDetail.append("\n\n");
                        individualSessionDetail.append(sessionTitle);
                        individualSessionDetail.append("\n");
                        individualSessionDetail.append(sessionDate);
                        individualSessionDetail.append("\n\n");
                        individualSessionDetail.append("-------------------------");
                    }
                }
                sessionDetails.append(individualSessionDetail);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        showAlertPopUp(sessionDetails);
    }

    /**
     * Shared popup for both session lists. It appends the UTC note from resources, styled in the
     * red_free colour at the text_size_12 pixel size, after the session text.
     */
    private void showAlertPopUp(StringBuilder sessionDetails) {
        Log_D("final session detail text: " + sessionDetails);
        String note_text = mContext.getResources().getString(R.string.live_streams_utc_alert);
        int textColor = mContext.getResources().getColor(R.color.red_free);
        int fontSize = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_12);
        SpannableString modifiedAlertText = new SpannableString(note_text);
        // All three spans cover the whole note and no session text, because the note is its own
        // SpannableString before it is concatenated.
        modifiedAlertText.setSpan(new AbsoluteSizeSpan(fontSize), 0, note_text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        modifiedAlertText.setSpan(new ForegroundColorSpan(textColor), 0, note_text.length(), 0);
        modifiedAlertText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, note_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextUtils.concat keeps the spans of its pieces. The session text therefore stays in the
        // TextView's default style, and only the note is recoloured and resized.
        CharSequence chartText = TextUtils.concat(sessionDetails, "\n", modifiedAlertText);

        AlertDialog alertDialog;
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LsEventChildAdapter.this.mContext);
        LayoutInflater li = LayoutInflater.from(LsEventChildAdapter.this.mContext);
        // Inflated with a null parent because the view is handed to the dialog builder, which
        // places it.
        View promptsView = li.inflate(R.layout.dialog_multi_session_detail, null);
        TextView tvSessionDetail = promptsView.findViewById(R.id.txt_session_detail);
        // The helper is applied before the text is set, so a long list of sessions can presumably
        // scroll inside the fixed dialog view.
        N21MobileAppInfo.enableScroll(tvSessionDetail);
        tvSessionDetail.setText(chartText);
        alertDialogBuilder.setView(promptsView).
                setCancelable(false).
                setNegativeButton(LsEventChildAdapter.this.mContext.getResources().getString(R.string.close),
                        (dialog, id) -> dialog.cancel());
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showDescriptionDialog(String lsDesc) {
        // The description is placed inside a font tag and passed to Html.fromHtml. Any HTML markup
        // in the description is therefore rendered, with #333333 as the default text colour.
        String text_content = "<font color='#333333'>" + lsDesc + "</font>";
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setMessage(Html.fromHtml(text_content));
        builder.setCancelable(false)
                .setNegativeButton(mContext.getResources().getString(R.string.close),
                        (dialog, id) -> dialog.cancel()
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the purchase page for an upcoming stream in whatever app handles ACTION_VIEW. The URL
     * joins web_link1, _mCounUrl, "/", web_link2, the SSO sign ID, "&", and the web_Pcode key with
     * the live-stream code.
     */
    private void callUpcomingPurchaseWebLink(String mMobAppSigID, LsEvent mLsEvent) {
        try {
            Log_D("callUpcomingPurchaseWebLink mCounUrl "
                    + _mCounUrl + " mMobAppSigID" + mMobAppSigID);

            String url = ApiConstants.web_link1 + _mCounUrl
                    + "/" + ApiConstants.web_link2 + mMobAppSigID + "&" + ApiConstants.web_Pcode
                    + ApiConstants.LiveStream_PCode;

            Log_D("callUpcomingPurchaseWebLink url " + url);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);

        } catch (Exception e) {
            // Any failure, including the case where no app can handle the view intent, is only
            // logged in debug builds, so the tap silently does nothing.
            Log_E("callUpcomingPurchaseWebLink url Exception " + e);
        }
    }

    /**
     * Opens the MyLS viewing page with the SSO sign ID, the event's hot-link ID and its stream
     * type as query values. The values are appended as they are, without URL encoding.
     */
    private void callMyLsWebLink(String mMobAppSigID, LsEvent mLsEvent) {
        try {
            String lsHotLinkId = mLsEvent.getLsHotLinkId();
            String lsStreamType = mLsEvent.getStreamType();

            Log_D("callMyLsWebLink mCounUrl "
                    + _mCounUrl + " mMobAppSigID" + mMobAppSigID
                    + " lsHotLinkId" + lsHotLinkId
                    + " lsStreamType" + lsStreamType);

            // Unlike the purchase link, this URL does not include _mCounUrl; it joins web_link1,
            // lsWebLink1 and lsWebLink2 directly before the sign ID.
            String url = ApiConstants.web_link1 + ApiConstants.lsWebLink1 + ApiConstants.lsWebLink2 + mMobAppSigID
                    + "&" + ApiConstants.lsHotLinkId + lsHotLinkId + "&" + ApiConstants.lsStreamType
                    + lsStreamType;

            Log_D("callMyLsWebLink url " + url);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);

        } catch (Exception e) {
            Log_E("callMyLsWebLink url Exception " + e);
        }
    }

    /**
     * Gets the SSO sign for LIVE Streams
     *
     * @param actionType 1 for MyLS and 2 for UpcomingLS
     */
    @SuppressLint("HandlerLeak")
    private void getSSOSign(final LsEvent mLsEvent, final int actionType) {

        // This local handler shadows the adapter's handler field. Its messages are therefore not
        // removed by clearAll. Tying it to the main looper lets the reply touch views and show
        // toasts even though the request runs on a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSignLs msgString " + msgString);

                    // The HTTP helper's reply is either the literal "IOException", which maps to
                    // the timeout toast, or a JSON body.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(mContext.getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject rootObject = new JSONObject(msgString);
                        if (rootObject.has("Status")) {
                            final String status = rootObject.getString("Status");

                            Log_D("getSSOSignLs status " + status);

                            // Only status "AE01" carries a MobAppSigID. The actionType fixed by
                            // lsEventChildClick then picks the MyLS link (1) or the purchase link
                            // (2).
                            if (status.equalsIgnoreCase("AE01")) {

                                String mMobAppSigID = rootObject.getString("MobAppSigID");

                                Log_D("getSSOSignLs mMobAppSigID " + mMobAppSigID);

                                try {

                                    if (actionType == 1) {
                                        callMyLsWebLink(mMobAppSigID, mLsEvent);
                                    } else if (actionType == 2) {
                                        callUpcomingPurchaseWebLink(mMobAppSigID, mLsEvent);
                                    }

                                } catch (Exception e) {
                                    Log_E("getSSOSignLs url Exception " + e);
                                    progressLayout.setVisibility(View.INVISIBLE);
                                }
                            } else if (status.equalsIgnoreCase("AE02")) {
                                String toastMessage = mContext.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(toastMessage);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                String toastMessage = mContext.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(toastMessage);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                String toastMessage = mContext.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(toastMessage);
                            } else {
                                // An unlisted status shows the same toast and also stores an empty
                                // value for the in-app update last-check date key in the user data
                                // table.
                                String toastMessage = mContext.getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
                                DisplayToast(toastMessage);
                                databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }

                    // Reached after every handled reply, including JSON without a Status key, so
                    // the progress layout never stays up after a completed request.
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    // JSON errors, a missing MobAppSigID, or a null reply all end here. A null
                    // reply throws at the string comparison above. The progress layout is hidden
                    // here as well.
                    Log_E("getSSOSignLs Exception " + e);
                    progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        // A plain thread runs the blocking HTTP call off the main thread. Its only way back is the
        // message sent to the main-looper handler.
        new Thread() {
            @Override
            public void run() {

                MyHttpSecureConnection myHttpConnection = new MyHttpSecureConnection(mContext);
                // Stays null when the request throws, and that null is still sent to the handler,
                // so the reply path always runs once per request.
                String msgToSend = null;
                try {
                    msgToSend = myHttpConnection.getSSOSign(ApiConstants.mainLiveURL + ApiConstants.SSOSign, mInstallationID);
                } catch (Exception e) {
                    Log_E("getSSOSignMpPurchase Exception " + e);
                }
                // Message what-code 1 is not read by the handler; only msg.obj, the reply string,
                // is used.
                Message m = handler.obtainMessage(1, msgToSend);
                handler.sendMessage(m);
            }
        }.start();
    }

    /**
     * Cancels every pending row-timer post and message on the shared adapter handler. The host
     * screen can call it to stop all countdowns at once; the per-request SSO handlers are not
     * affected.
     */
    public void clearAll() {
        Log_E("clear timer by removeCallbacksAndMessages");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Any exception from building or showing the toast is swallowed, so a message that cannot be
     * shown is dropped without an error.
     */
    public void DisplayToast(String msg) {
        try {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Starts the video player for one past-stream file. Only file type "V" (ignoring case)
     * launches it; any other type does nothing. The intent carries the file's media ID, subtitles
     * and live-stream file ID, plus the same bundle flags as the promo launch.
     */
    private void callPdfPlayer(LsFile mLsEventFile) {
        Bundle bInfo = new Bundle();
        bInfo.putString("InstallationID", mInstallationID);
        bInfo.putBoolean("Cep", false);
        bInfo.putString(AppConstants.DownFilePath, "");
        bInfo.putBoolean("Download", true);

        if (mLsEventFile.getFile_type().equalsIgnoreCase("V")) {
            MediaItem mMediaItem = new MediaItem();
            mMediaItem.setMediaUUID(mLsEventFile.getMedia_file_Id());

            CepFiles mCepFile = new CepFiles();

            boolean isOldPlayerStopped =
                    N21MobileAppInfo.stopOldVideoPlayer(mContext, mLsEventFile.getMedia_file_Id());
            Intent viewIntent = new Intent(mContext, JWPlayerVideoActivity.class);
            viewIntent.putExtra("ItemDetail", mMediaItem);
            viewIntent.putExtra("FileDetail", mCepFile);
            viewIntent.putExtra("isLiveStream", true);
            viewIntent.putExtra("subtitles", mLsEventFile.getSubTitles());
            viewIntent.putExtra("LiveStreamFileId", mLsEventFile.getLiveStreamFileId());

            // When the flag is false, the activity is started with SINGLE_TOP and NEW_TASK flags;
            // when true, no extra flags are set.
            if (!isOldPlayerStopped) {
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            viewIntent.putExtras(bInfo);
            mContext.startActivity(viewIntent);

        }
    }

    // Device is online if there is connectivity
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as online, so playback may be attempted before
        // the connection is fully up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Writes under the class's simple name, and only in debug builds; release builds log nothing
     * from this adapter.
     */
    public void Log_D(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(LOGTAG, msg);
        }
    }

    public void Log_E(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(LOGTAG, msg);
        }
    }

    /**
     * Returns "<date> / <time> (UTC)", or "" when either the input or the stored pattern is
     * rejected by CheckValues.checkNull, or when parsing fails. The input is expected as
     * yyyy-MM-ddTHH:mm:ss.
     */
    private String getFormattedDate(String dateUTC) {
        String date = "";
        try {
            if (CheckValues.checkNull(dateUTC)
                    && CheckValues.checkNull(_mDateFormat)) {
                Log_D("Created date from db: " + dateUTC);
                Log_D("Date format from Db: " + _mDateFormat);

                // The date part before "T" is split on "-" and rebuilt as year-month-day. This
                // assumes a "T" is present; the time fields split here only feed the log.
                String[] expDateArr = dateUTC.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");
                String[] expTimeArrVal = expDateArr[1].split(":");

                Log_D("getDaysFromCurrentDate expDateArr " + expDateArr + " expDateArrVal " + expDateArrVal + " mInputDate " + dateUTC);

                SimpleDateFormat sdfInputDate = new SimpleDateFormat("yyyy-MM-dd");
                sdfInputDate.setTimeZone(TimeZone.getTimeZone("UTC"));

                String tempDate = expDateArrVal[0] + "-" + expDateArrVal[1] + "-"
                        + expDateArrVal[2];
                String hour = expTimeArrVal[0];
                String minutes = expTimeArrVal[1];

                String inputDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
                DateFormat timeFormatCompare = new SimpleDateFormat(inputDateFormat);
                // The time is parsed and formatted with the device's default zone on both sides.
                // The shown clock time therefore equals the input's: a time part of 14:30:00
                // becomes "2:30 PM".
                Date dtCompare = timeFormatCompare.parse(dateUTC);
                SimpleDateFormat displayTimeFormat = new SimpleDateFormat("h:mm a");
                String timeInAmPm = displayTimeFormat.format(dtCompare);

                DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date expiryTime = timeFormat.parse(tempDate);

                // In SimpleDateFormat, lowercase mm means minutes, so a stored pattern such as
                // dd/mm/yyyy is changed to dd/MM/yyyy to print the month. Patterns already using
                // MM are left unchanged.
                SimpleDateFormat sdfExpiryDate = new SimpleDateFormat(_mDateFormat.replace("mm", "MM"));

                String displayDateFormatted = sdfExpiryDate.format(expiryTime);
                date = displayDateFormatted + " / " + timeInAmPm + " (UTC)";
            }
        } catch (ParseException e) {
            // Only ParseException is caught, and it leaves the result at its initial empty string.
            Log_E("LsEventChildAdapter JSONException " + e);
        }
        return date;
    }
}
