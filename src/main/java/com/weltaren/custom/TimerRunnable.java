/*
 * Runs a once-per-second countdown to a UTC event time, driven by a Handler. Each run parses the
 * stored event timestamp and a freshly fetched current UTC time with the same pattern. It then
 * either writes the remaining days and hh:mm:ss into the text view or changes which of the three
 * views are visible. The choice depends on whether the event is still ahead and on whether the
 * type is "MyLS". Every run ends by reposting itself, so ticking continues until this runnable is
 * removed from the handler's queue.
 */
package com.weltaren.custom;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.utilities.CheckValues;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerRunnable implements Runnable {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "TimerRunnable";
    Context context;
    Handler handler;
    public TextView tvTimeStamp;
    public String mDateUTC;
    /**
     * Only decremented by this class, once per tick while the event is ahead; the displayed time
     * comes from the parsed dates, not from this value.
     */
    public long millisUntilFinished;
    ImageView imageView;
    RelativeLayout relativeLayout;
    public String mLsType;

    // Logging is disabled in this class; the message is built and discarded.
    public void Log_D(String msg) {
        new StringBuilder().append(LOGTAG).append(msg);
    }

    public void Log_E(String msg) {
        new StringBuilder().append(LOGTAG).append(msg);
    }

    public TimerRunnable(Context mContext,Handler handler,TextView tvTimeStamp, String dayTimeUTC, long millisUntilFinished, ImageView imageView, RelativeLayout relativeLayout,String LsType) {
        this.context     = mContext;
        this.handler     = handler;
        this.tvTimeStamp = tvTimeStamp;
        this.mDateUTC    = dayTimeUTC;
        this.millisUntilFinished = millisUntilFinished;
        this.imageView       =imageView;
        this.relativeLayout = relativeLayout;
        this.mLsType        = LsType;
    }

    @Override
    public void run() {
        Log_D(" Timer Tick Run start");
        try {
            // The current time is fetched again on every tick, so the display follows the clock
            // even if a tick is delayed.
            String mCurrentUTC = N21MobileAppInfo.getCurrentUTC();
            // When either timestamp fails CheckValues.checkNull, the else branch hides all three
            // views.
            if (CheckValues.checkNull(mDateUTC) && CheckValues.checkNull(mCurrentUTC)) {

                // Both strings are parsed in the default time zone with the same pattern, so the
                // zone cancels out of the difference. DateFormat.parse ignores trailing text, such
                // as fractional seconds. A malformed string throws ParseException, which is caught
                // below.
                Date event_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(mDateUTC);

                Date current_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(mCurrentUTC);

                Log_D(" Timer Tick Data------------------------------------------------------------------------");
                Log_D(" Timer Tick Data- mDateUTC: " + mDateUTC +" mLsType:"+mLsType+" event_date:" +event_date+" current_date:"+mCurrentUTC);


                // Equal times count as not yet passed, so the last tick before the switch shows
                // 00:00:00.
                if (!current_date.after(event_date)) {

                    // Worked example: diff 90061000 ms gives 1 day (90061000 / 86400000), 25 % 24
                    // = 1 hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second, shown as "01
                    // <day>, 01:01:01".
                    long diff = event_date.getTime() - current_date.getTime();

                    long days = ((diff / (1000*60*60*24)) );
                    long hours = ((diff / (1000*60*60)) % 24);
                    long minutes = ((diff / (1000*60)) % 60);
                    long seconds = ((diff / 1000) % 60);

                    Log_D("diff: " + diff+"Days: " + days+"Hours: " + hours+"Minutes: " + minutes+"Seconds: " + seconds);



                    // Since diff is never negative here, days is at least 0, so the three branches
                    // cover every case: singular label for exactly one day, plural above that, and
                    // no day part below one day.
                    if (days == 1) {

                        // The extra modulo operations leave the already reduced values unchanged.
                        // %02d pads single digits, for example 5 becomes "05".
                        String timeLine = String.format("%02d", days)+" "+context.getResources().getString(R.string.day)+", "+
                                String.format("%02d", hours%24)
                                + ":" + String.format("%02d", minutes%60)
                                + ":" + String.format("%02d", seconds%60);

                        // A null mLsType throws here; the catch below swallows it and the tick
                        // still reposts.
                        if(mLsType.equalsIgnoreCase("MyLS")){
                            tvTimeStamp.setText(timeLine);
                            imageView.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }else{
                            // For any type other than "MyLS" the countdown text is hidden on every
                            // tick, so it is never shown.
                            tvTimeStamp.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }
                        Log_D(" Tick when Day==1: Time: " + timeLine);

                    } else if (days > 1) {

                        String timeLine = String.format("%02d", days)+" "+context.getResources().getString(R.string.days)+", "+
                                String.format("%02d", hours%24)
                                + ":" + String.format("%02d", minutes%60)
                                + ":" + String.format("%02d", seconds%60);

                        if(mLsType.equalsIgnoreCase("MyLS")){
                            tvTimeStamp.setText(timeLine);
                            imageView.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }else{
                            tvTimeStamp.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }
                        Log_D(" Tick when Days > 1, Time: " + timeLine);

                    } else if (days == 0) {

                        String timeLine =
                                String.format("%02d", hours%24)
                                        + ":" + String.format("%02d", minutes%60)
                                        + ":" + String.format("%02d", seconds%60);

                        if(mLsType.equalsIgnoreCase("MyLS")){
                            tvTimeStamp.setText(timeLine);
                            imageView.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }else{
                            tvTimeStamp.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }
                        Log_D(" Tick when Days = 0, Time: " + timeLine);

                    }
                    // The remaining-time counter is not decremented once the event has passed.
                    millisUntilFinished = millisUntilFinished - 1000;
                } else {

                    // Event time reached: "MyLS" swaps the countdown text for the image and
                    // layout, while other types hide everything.
                    if(mLsType.equalsIgnoreCase("MyLS")){
                        tvTimeStamp.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }else{
                        tvTimeStamp.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.GONE);
                    }
                    Log_D(" Tick when current_date is after event_date : current_date: " + mCurrentUTC + " event_date: " + event_date);
                }
            }else{
                tvTimeStamp.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the repost below always runs and one bad
            // tick does not stop the loop.
            e.printStackTrace();
        }

        // The views are changed inside run, so the handler must deliver on the main thread.
        handler.postDelayed(this, 1000);

    }
}
