package com.weltaren.player;

import com.weltaren.N21MobileAppInfo;

public class Utilities {
    private static final String LOG_TAG = "Utilities ";
    /* Shared log tag */
    private static final String TAG = "MediaPlayerApp";

    /**
     * Both values are in ms and are truncated to whole seconds before dividing. For example, 30500
     * of 120000 gives 30/120, which returns 25.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }
    /**
     * Works like getProgressPercentage but takes doubles. Each value is cast to int, so durations
     * above about 24 days overflow.
     */
    public int getProgressPercentageDouble(double currentDuration, double totalDuration){
        Double percentage = (double) 0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }
    /**
     * Formats as hh:mm:ss. For example, 3725000 ms gives "01:02:05". At 100 hours or more, the
     * hours field grows past two digits.
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // The casts make minutes and seconds the remainders after whole hours and after whole
        // minutes.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Hours are always shown with two digits
        if (hours < 10) {
            finalTimerString = "0"+hours+":";
        } else {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = 0 + "" + seconds;
        }else{
            secondsString = "" + seconds;
        }

        if(minutes < 10){
            finalTimerString = finalTimerString + 0+minutes+":"+secondsString;
        } else {
            finalTimerString = finalTimerString + minutes+":"+secondsString;
        }

        //return timer string
        return finalTimerString;
    }

    /**
     * Function to get Timer Display
     * @param milliseconds ms
     * @return timer value hh:mm:ss
     * */
    public String milliSecondsToTimerDouble(double milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // On a double, % keeps the fraction, and the int casts then truncate it.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Hours are always shown with two digits
        if (hours < 10) {
            finalTimerString = "0"+hours+":";
        } else {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = 0 + "" + seconds;
        }else{
            secondsString = "" + seconds;
        }

        if(minutes < 10){
            finalTimerString = finalTimerString + 0+minutes+":"+secondsString;
        } else {
            finalTimerString = finalTimerString + minutes+":"+secondsString;
        }

        //return timer string
        return finalTimerString;
    }

    /**
     * Function to change progress to timer
     * @param progress      progress in percent
     * @param totalDuration total duration in milliseconds
     * returns current duration in milliseconds
     * */

    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * No rounding to seconds is done here. For example, 50% of 125500 returns 62750.0.
     */
    public double progressToTimerExo(int progress, long totalDuration) {
        double currentDuration = 0;
        currentDuration = (double) ((progress / 100.0) *  (double)totalDuration);

        N21MobileAppInfo.N21Log_D(TAG, "progressToTimerExo"
                +" progress "+progress
                +" totalDuration "+totalDuration
                +" currentDuration "+currentDuration
                );
        // return current duration in milliseconds
        return currentDuration;
    }
    /**
     * Works like progressToTimerExo but takes the total as a double. The units of the result are
     * those of totalDuration.
     */
    public double progressToTimerJw(int progress, double totalDuration) {
        double currentDuration = 0;
        currentDuration = (double) ((progress / 100.0) *  totalDuration);

        // return current duration in milliseconds
        return currentDuration;
    }
}
