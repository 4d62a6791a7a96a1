/*
 * Binds a list of Ticket objects to recycled row_ticket rows for a list view and wires each row's
 * taps to actions. getView reuses rows through a ViewHolder, then calls updateViews, which shows
 * either the buyer's order details or the purchase price, depending on the ticket type. The promo
 * button checks connectivity and starts the video player, and the thumbnail and order area open
 * the detail and order screens. The price area shows loadingLayout, requests an SSO signature on a
 * worker thread, and passes the reply to a main-looper Handler. That Handler opens a browser
 * purchase URL or shows an error toast, then hides loadingLayout again.
 */
package com.weltaren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.activity.tickets.TicketDetailActivity;
import com.weltaren.activity.tickets.TicketOrderActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CepFiles;
import com.weltaren.model.MediaItem;
import com.weltaren.model.UserData;
import com.weltaren.model.tickets.Ticket;
import com.weltaren.player.JWPlayerVideoActivity;
import com.weltaren.utilities.CheckValues;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class TicketAdapter extends BaseAdapter {
    private static final String LOGTAG = "TicketAdapter ";
    private static final String TAG = "N21Mobile";
    /**
     * The constructor stores the caller's list reference as is, and getCount and getView index it
     * directly.
     */
    private List<Ticket> ticketsList;
    Context context;
    DatabaseHelper databaseHelper;
    private LayoutInflater inflater;
    /**
     * Passed as "InstallationID" in every launched screen's extras and sent with the SSO signature
     * request.
     */
    String installationId = "";
    /**
     * Path segment placed between ApiConstants.web_link1 and each event image name when the
     * thumbnail URL is built.
     */
    String imageBaseUrl = "";
    private boolean bSearch, isAvailableTicket;
    String searchText = "";
    Activity activity;
    /**
     * Owned by the hosting screen; the price-area tap makes it visible and the SSO Handler sets it
     * INVISIBLE once the reply is handled or fails.
     */
    RelativeLayout loadingLayout;

    public TicketAdapter(Context context, List<Ticket> ticketsList, String installationId, String imageBaseUrl,
                         RelativeLayout loadingLayout, boolean bSearch, String searchText, boolean isAvailableTicket) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // The cast throws ClassCastException unless the adapter is built with an Activity context.
        activity = (Activity) context;
        this.ticketsList = ticketsList;
        this.installationId = installationId;
        this.imageBaseUrl = imageBaseUrl;
        this.loadingLayout = loadingLayout;
        this.bSearch = bSearch;
        this.searchText = searchText;
        this.isAvailableTicket = isAvailableTicket;
        Log_E("TicketAdapter bSearch " + bSearch + " searchText " + searchText + " isAvailableTicket " + isAvailableTicket);

        // If DatabaseHelper construction throws NullPointerException, it is only logged and
        // databaseHelper stays null.
        try {
            databaseHelper = new DatabaseHelper(this.context);
        } catch (NullPointerException ex) {
            Log_E("TicketAdapter NullPointerException " + ex);
        }
    }

    @Override
    public int getCount() {
        return ticketsList.size();
    }

    /**
     * Returns the position as an Integer rather than the Ticket, so callers needing the ticket
     * must read ticketsList themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Rows are inflated only when none is recycled; view lookups happen once and the holder is
        // kept in the view's tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_ticket, parent, false);
            holder = new ViewHolder();

            holder.thumbnailImage = (ImageView) convertView.findViewById(R.id.rowTicket_iv_thumbnail);
            holder.venueCityText = (TextView) convertView.findViewById(R.id.rowTicket_tv_venueCity);
            holder.limitedSeatsImage = (ImageView) convertView.findViewById(R.id.rowTicket_iv_limitedSeats);
            holder.playImage = (ImageView) convertView.findViewById(R.id.rowTicket_iv_Play);
            holder.titleText = (TextView) convertView.findViewById(R.id.rowTicket_tv_title);
            holder.eventDateText = (TextView) convertView.findViewById(R.id.rowTicket_tv_eventDate);
            holder.orderLayout = (ConstraintLayout) convertView.findViewById(R.id.rowTicket_cl_order);
            holder.creditsLayout = (ConstraintLayout) convertView.findViewById(R.id.rowTicket_cl_credits);
            holder.relayCredits = (RelativeLayout) convertView.findViewById(R.id.rowTicket_relay_credits);
            holder.creditsText = (TextView) convertView.findViewById(R.id.rowTicket_textView_credits);
            holder.noteText = (TextView) convertView.findViewById(R.id.rowTicket_tv_note);
            holder.orderIdText = (TextView) convertView.findViewById(R.id.rowTicket_tv_orderId);
            holder.ticketCountText = (TextView) convertView.findViewById(R.id.rowTicket_tv_ticketCount);
            holder.orderDateText = (TextView) convertView.findViewById(R.id.rowTicket_tv_orderDate);
            holder.totalOrderCountLayout = (LinearLayout) convertView.findViewById(R.id.rowTicket_ll_totalOrderCount);
            holder.totalOrderCountText = (TextView) convertView.findViewById(R.id.rowTicket_tv_totalOrderCount);
            holder.spaceBottomText = (TextView) convertView.findViewById(R.id.rowTicket_textView_space_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row shows the bottom spacer; every other row hides it explicitly, because
        // a recycled view may still have it visible from a previous last position.
        if (position == ticketsList.size() - 1) {
            holder.spaceBottomText.setVisibility(View.VISIBLE);
        } else {
            holder.spaceBottomText.setVisibility(View.GONE);
        }
        // Binding runs on every call, new or recycled, so all visibility choices in updateViews
        // must set both states.
        updateViews(ticketsList.get(position), holder.thumbnailImage, holder.venueCityText, holder.limitedSeatsImage, holder.playImage,
                holder.titleText, holder.eventDateText, holder.orderLayout, holder.creditsLayout, holder.creditsText, holder.noteText, holder.orderIdText,
                holder.ticketCountText, holder.orderDateText, holder.totalOrderCountLayout, holder.totalOrderCountText);

        // Listeners are replaced on every bind so each one captures the current position; a
        // recycled row would otherwise act on the ticket it showed before.
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //play promo video
                checkOnlinePlayerPromo(ticketsList.get(position));
            }
        });

        holder.limitedSeatsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showLimitedSeatsDialog();
            }
        });

        holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle appDataBundle = new Bundle();
                appDataBundle.putString("InstallationID", installationId);
                Intent intent = new Intent(context, TicketDetailActivity.class);
                intent.putExtra("ticket", (Serializable) ticketsList.get(position));
                intent.putExtras(appDataBundle);
                context.startActivity(intent);
            }
        });

        // The loading overlay is shown before the asynchronous SSO request starts, and only the
        // Handler in getSSOSignTicketPurchase hides it.
        holder.relayCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingLayout.setVisibility(View.VISIBLE);
                getSSOSignTicketPurchase(ticketsList.get(position));
            }
        });

        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle appDataBundle = new Bundle();
                appDataBundle.putString("InstallationID", installationId);
                Intent intent = new Intent(context, TicketOrderActivity.class);
                intent.putExtra("ticket", (Serializable) ticketsList.get(position));
                intent.putExtras(appDataBundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private void updateViews(Ticket ticket, ImageView thumbnailImage, TextView venueCityText,
                             ImageView limitedSeatsImage, ImageView playImage, TextView titleText, TextView eventDateText,
                             ConstraintLayout orderLayout, ConstraintLayout creditsLayout, TextView creditsText, TextView noteText,
                             TextView orderIdText, TextView ticketCountText, TextView orderDateText,
                             LinearLayout totalOrderCountLayout, TextView totalOrderCountText) {
        //thumbnail
        try {
            // The "?ver=" suffix makes the URL change when the event's last-updated value changes,
            // and Glide keys its cache on the URL. For example, image "a.jpg" with version "5"
            // ends in "a.jpg?ver=5", so a new version bypasses the disk-cached copy.
            String ticketThumbnailUrl = ApiConstants.web_link1 + imageBaseUrl + ticket.getEventImage()
                    + "?ver=" + ticket.getEvtLastUpdated();
            Log_D("ticketThumbnailUrl: " + ticketThumbnailUrl);
            Glide.with(context).load(ticketThumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ml_landing_thumbnail).into(thumbnailImage);

        } catch (Exception e) {
            Log_E("ticketThumbnailUrl Exception " + e);
        }

        //venueCity
        if (CheckValues.checkNull(ticket.getVenueCity())) {
            venueCityText.setVisibility(View.VISIBLE);
            venueCityText.setText(ticket.getVenueCity());
        } else {
            venueCityText.setVisibility(View.GONE);
        }

        // The promo play button appears only when the ticket has a video file id.
        if (CheckValues.checkNull(ticket.getVideoFileId())) {
            playImage.setVisibility(View.VISIBLE);
        } else {
            playImage.setVisibility(View.GONE);
        }

        // The limited-seats badge needs a value equal to "Y", ignoring case; an absent value or
        // any other value hides it.
        if (CheckValues.checkNull(ticket.getLimitedSeats())) {
            if (ticket.getLimitedSeats().equalsIgnoreCase("Y")) {
                limitedSeatsImage.setVisibility(View.VISIBLE);
            } else {
                limitedSeatsImage.setVisibility(View.GONE);
            }
        } else {
            limitedSeatsImage.setVisibility(View.GONE);
        }
        //title
        titleText.setText(ticket.getEvtTitle());

        //eventDate
        String evtSessDateLocalFirst = N21MobileAppInfo.getFormattedDate(context, ticket.getEvtSessDateLocalFirst());
        String evtSessDateLocalLast = N21MobileAppInfo.getFormattedDate(context, ticket.getEvtSessDateLocalLast());
        String evtSessDateLocalTZFirst = ticket.getEvtSessDateLocalTZFirst();
        // When the first and last formatted session dates are equal, one date plus the first
        // session's time zone is shown, as in "first (TZ)". Different dates show "first - last"
        // without the zone. If either date is missing, the text is cleared so a recycled row shows
        // nothing stale.
        if (CheckValues.checkNull(evtSessDateLocalFirst) && CheckValues.checkNull(evtSessDateLocalLast)) {
            if (evtSessDateLocalFirst.equalsIgnoreCase(evtSessDateLocalLast)) {
                eventDateText.setText(evtSessDateLocalFirst + " (" + evtSessDateLocalTZFirst + ")");
            } else {
                eventDateText.setText(evtSessDateLocalFirst + " - " + evtSessDateLocalLast);
            }
        } else {
            eventDateText.setText("");
        }

        // Tickets of type MY_TICKETS are already bought: the price area is hidden and the first
        // entry of getOrderDet supplies the order id, attendee count and order date.
        if (ticket.getTicketType().equalsIgnoreCase(AppConstants.MY_TICKETS)) {
            orderLayout.setVisibility(View.VISIBLE);
            creditsLayout.setVisibility(View.GONE);
            orderIdText.setText(ticket.getOrderDet().get(0).getDispOrderId());
            if (ticket.getOrderDet().get(0).getAttendeeInfo() != null) {
                // One attendee uses the singular ticket string and more than one the plural; for
                // example, three attendees show "3 " followed by R.string.tickets.
                if (ticket.getOrderDet().get(0).getAttendeeInfo().size() == 1) {
                    ticketCountText.setText(ticket.getOrderDet().get(0).getAttendeeInfo().size()
                            + " " + context.getResources().getString(R.string.ticket));
                } else if (ticket.getOrderDet().get(0).getAttendeeInfo().size() > 1) {
                    ticketCountText.setText(ticket.getOrderDet().get(0).getAttendeeInfo().size()
                            + " " + context.getResources().getString(R.string.tickets));
                }
            }

            orderDateText.setText(N21MobileAppInfo.getFormattedDate(context, ticket.getOrderDet().get(0).getOrderDate()));

            if (ticket.getOrderDet() != null) {
                // The badge counts orders beyond the first one shown; for example, three orders
                // display "+2", while zero or one order hides it.
                if (ticket.getOrderDet().size() == 1 || ticket.getOrderDet().size() == 0) {
                    totalOrderCountLayout.setVisibility(View.GONE);
                } else if (ticket.getOrderDet().size() > 1) {
                    totalOrderCountLayout.setVisibility(View.VISIBLE);
                    totalOrderCountText.setText("+" + (ticket.getOrderDet().size() - 1));
                }
            } else {
                totalOrderCountLayout.setVisibility(View.GONE);
            }
        } else {
            orderLayout.setVisibility(View.GONE);
            /*price*/
            if (CheckValues.checkNull(ticket.getFullPrice()) && CheckValues.checkNull(ticket.getCurrency())) {
                creditsLayout.setVisibility(View.VISIBLE);

                if (CheckValues.checkNull(ticket.getIsMemPriceAvailable())) {
                    // A member-price flag of "Y" adds an asterisk to the price and a matching
                    // footnote; every other case clears the footnote so a recycled row keeps no
                    // old note.
                    if (ticket.getIsMemPriceAvailable().equalsIgnoreCase("Y")) {
                        creditsText.setText(ticket.getFullPrice() + " " + ticket.getCurrency() + "*");
                        noteText.setText("* " + context.getResources().getString(R.string.cart_discount_text));
                    } else {
                        creditsText.setText(ticket.getFullPrice() + " " + ticket.getCurrency());
                        noteText.setText("");
                    }
                } else {
                    creditsText.setText(ticket.getFullPrice() + " " + ticket.getCurrency());
                    noteText.setText("");
                }
            } else {
                creditsLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Any exception from building or showing the toast is caught and dropped.
     */
    public void DisplayToast(String msg) {
        try {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Playback is attempted only when a network is active; otherwise only the no-internet toast
     * appears.
     */
    private void checkOnlinePlayerPromo(Ticket ticket) {
        //check online or not
        if (isOnline()) {
            //if online
            callPlayerPromo(ticket);
        } else {
            DisplayToast(context.getResources().getString(R.string.check_internet));
        }
    }

    private void callPlayerPromo(Ticket ticket) {
        //play promo video
        Bundle appDataBundle = new Bundle();
        appDataBundle.putString("InstallationID", installationId);
        appDataBundle.putBoolean("Cep", false);
        appDataBundle.putString(AppConstants.DownFilePath, "");
        appDataBundle.putBoolean("Download", true);

        MediaItem catItem = new MediaItem();
        catItem.setMediaUUID(ticket.getVideoFileId());
        catItem.setItemTitle(ticket.getEvtTitle());
        // stopOldVideoPlayer is handed the ticket's video id. When it returns false, the player
        // starts with SINGLE_TOP and NEW_TASK flags; when it returns true, default flags are used.
        boolean sameItem = N21MobileAppInfo.stopOldVideoPlayer(context, ticket.getVideoFileId());

        Intent intent = new Intent(context, JWPlayerVideoActivity.class);
        intent.putExtra("ItemDetail", catItem);
        // The player receives an empty CepFiles and the "isTicket" flag, and the bundle marks the
        // item as not Cep with an empty download path.
        intent.putExtra("FileDetail", new CepFiles());
        intent.putExtra("isTicket", true);
        intent.putExtra("subtitles", ticket.getSubTitles());
        if (!sameItem) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(appDataBundle);
        context.startActivity(intent);
    }

    public boolean isOnline() {
        // A null active network, or one neither connected nor connecting, counts as offline; a
        // network still connecting counts as online.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Callers still build their concatenated message strings before this call discards them.
     */
    public void Log_E(String inDebug) {
        // logging is disabled in this build
    }

    public void Log_D(String inDebug) {
        // logging is disabled in this build
    }

    private void showLimitedSeatsDialog() {
        // The dialog has an empty title and cannot be cancelled by tapping outside; only the Close
        // button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("");

        builder.setMessage(context.getResources().getString(R.string.limited_seats_available))
                .setCancelable(false).setNegativeButton(context.getResources().getString(R.string.close),
                (dialog, which) -> dialog.cancel());

        builder.create().show();
    }

    private void getSSOSignTicketPurchase(Ticket ticket) {
        //Create handler to display result of web service in UI thread
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                try {
                    Log_D("getSSOSignTicketPurchase msgString " + msgString);

                    // A reply equal to the literal "IOException" is treated as a network timeout,
                    // not as JSON.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(context.getResources().getString(R.string.internet_timeout));
                    } else {
                        JSONObject jsonObj = new JSONObject(msgString);
                        // A JSON reply without a "Status" key shows nothing and just hides the
                        // loading overlay.
                        if (jsonObj.has("Status")) {
                            String status = jsonObj.getString("Status");
                            Log_D("getSSOSignTicketPurchase status " + status);
                            // Status AE01 means success. The returned MobAppSigID is saved in the
                            // database first, then combined with the stored profile's CounUrl and
                            // the event id into the purchase URL.
                            if (status.equalsIgnoreCase("AE01")) {
                                String mMobAppSigID = jsonObj.getString("MobAppSigID");
                                Log_D("getSSOSignTicketPurchase mMobAppSigID " + mMobAppSigID);
                                databaseHelper.InsertUpdateUserData
                                        (new UserData(AppConstants.COL_VALUE_MobAppSigID, mMobAppSigID));
                                try {
                                    String mCounUrl = databaseHelper.getProfile().getCounUrl();
                                    Log_D("getSSOSignTicketPurchase mCounUrl " + mCounUrl);

                                    // The URL is web_link1, the profile's CounUrl, "/", web_link2
                                    // and the signature id, then "&", web_Pcode and
                                    // tickets_PCodeCC, then "&", web_P1 and the event id. For
                                    // example, CounUrl "de", signature "S1" and event "42" give
                                    // web_link1 + "de/" + web_link2 + "S1&…" ending in web_P1 +
                                    // "42".
                                    String url = ApiConstants.web_link1 + mCounUrl + "/" + ApiConstants.web_link2 + mMobAppSigID
                                            + "&" + ApiConstants.web_Pcode + ApiConstants.tickets_PCodeCC + "&"
                                            + ApiConstants.web_P1 + ticket.getEventId();
                                    Log_D("getSSOSignTicketPurchase url " + url);
                                    Uri uri = Uri.parse(url);
                                    Intent callIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    // The URL is opened with ACTION_VIEW, so whatever app handles
                                    // the link, typically a browser, completes the purchase.
                                    context.startActivity(callIntent);
                                } catch (Exception e) {
                                    // A failure reading the profile or opening the URL only hides
                                    // the overlay; the signature id is already saved.
                                    Log_E("getSSOSignTicketPurchase url Exception " + e);
                                    loadingLayout.setVisibility(View.INVISIBLE);
                                }
                            } else if (status.equalsIgnoreCase("AE02")) {
                                String unexpectedError = context.getResources().getString(R.string.api_unexpected_error);
                                //replace text
                                String finalUnexpectedError = unexpectedError.replace("{{XXXX}}", status);
                                DisplayToast(finalUnexpectedError);
                            } else if (status.equalsIgnoreCase("AE03")) {
                                String unexpectedError = context.getResources().getString(R.string.api_unexpected_error);
                                //replace text
                                String finalUnexpectedError = unexpectedError.replace("{{XXXX}}", status);
                                DisplayToast(finalUnexpectedError);
                            } else if (status.equalsIgnoreCase("AE04")) {
                                String unexpectedError = context.getResources().getString(R.string.api_unexpected_error);
                                //replace text
                                String finalUnexpectedError = unexpectedError.replace("{{XXXX}}", status);
                                DisplayToast(finalUnexpectedError);
                            } else {
                                String unexpectedError = context.getResources().getString(R.string.api_unexpected_error);
                                //replace text
                                String finalUnexpectedError = unexpectedError.replace("{{XXXX}}", status);
                                DisplayToast(finalUnexpectedError);

                                // Only statuses outside AE01–AE04 also reset the stored in-app
                                // update last-check date to an empty string.
                                databaseHelper.InsertUpdateUserData
                                        (new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, ""));
                            }
                        }
                    }
                    // Reached after every handled reply; exceptions skip it, so the catch hides
                    // the overlay as well.
                    loadingLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log_E("getSSOSignTicketPurchase Exception " + e);
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
            }
        };

        // The HTTP call runs on a new thread because network access is not allowed on the main
        // thread. One thread is started per tap.
        new Thread() {
            public void run() {
                String results = null;
                //Get data using HTTP
                MyHttpSecureConnection httpConnection = new MyHttpSecureConnection(context);
                try {
                    String serviceUrl = ApiConstants.mainLiveURL + ApiConstants.SSOSign;
                    // If the request throws, results stays null and null is still delivered to the
                    // Handler.
                    results = httpConnection.getSSOSign(serviceUrl, installationId);
                } catch (Exception ex) {
                    Log_E("getSSOSignTicketPurchase Exception " + ex);
                }
                //Pass data to handler on the UI thread
                Message msg = handler.obtainMessage(1, results);
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Holds each row's view references so rebinding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        TextView venueCityText, titleText, eventDateText, creditsText, noteText,
                orderIdText, ticketCountText, orderDateText, totalOrderCountText, spaceBottomText;
        ImageView thumbnailImage, limitedSeatsImage, playImage;
        ConstraintLayout orderLayout, creditsLayout;
        RelativeLayout relayCredits;
        LinearLayout totalOrderCountLayout;
    }
}
