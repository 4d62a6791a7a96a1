package com.jwplayer.ui.util;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;

/**
 * Helper class to format time.
 */
public final class TimeFormatter {
    /**
     * Formats from seconds to "MM:SS" or "HH:MM:SS" format. While "MM" is the number of elapsed
     * complete minutes that aren't part of hour block, "SS" is the number of elapsed complete
     * seconds that aren't part of any minutes or hours block. "HH" is the number of elapsed complete
     * hours.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(final double timeMilliseconds) {
        // The argument is treated as seconds despite its name, and fractions are truncated. For
        // example, 3725.9 gives 1 h, 2 min, 5 s, which prints "01:02:05".
        long seconds = (long) timeMilliseconds;
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (hours * 60);
        long secondsElapsed = seconds - (minutes * 60) - (hours * 3600);
        // The hours field is printed only when it is non-zero, so callers can tell the two formats
        // apart by their part count.
        return hours == 0
                ? String.format("%02d:%02d", minutes, secondsElapsed)
                : String.format("%02d:%02d:%02d", hours, minutes, secondsElapsed);
    }

    /**
     * Formats from seconds to a text like "1 hr 2 min 3 sec" followed by the suffix,
     * with applicable label parts
     */
    @SuppressLint("DefaultLocale")
    public static String formatDurationText(final int timeMilliseconds, String suffix, com.longtailvideo.jwplayer.localization.strings.LocalizedStrings locales) {
        // This reuses the "MM:SS" or "HH:MM:SS" output: three parts means hours are present.
        String[] timeParts = formatDuration(timeMilliseconds).split(":");
        boolean hasHours = timeParts.length == 3;
        int hours = hasHours ? Integer.parseInt(timeParts[0]) : 0;
        int minutes = hasHours ? Integer.parseInt(timeParts[1]) : Integer.parseInt(timeParts[0]);
        int seconds = hasHours ? Integer.parseInt(timeParts[2]) : Integer.parseInt(timeParts[1]);
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            String hr = hours == 1 ? locales.getHourLabel() : locales.getHoursLabel();
            // Each part adds a space on both sides, so the result has doubled and leading spaces.
            // For example, 65 with suffix "left" gives " 1 min  5 sec  left".
            sb.append(String.format(" %1$d %2$s ", hours, hr));
        }
        if (minutes > 0) {
            String min = minutes == 1 ? locales.getMinuteLabel() : locales.getMinutesLabel();
            sb.append(String.format(" %1$d %2$s ", minutes, min));
        }
        // Zero-valued parts are dropped, so an input of 0 gives only " " plus the suffix.
        if (seconds > 0) {
            String sec = seconds == 1 ? locales.getSecondLabel() : locales.getSecondsLabel();
            sb.append(String.format(" %1$d %2$s ", seconds, sec));
        }
        sb.append(" ").append(suffix);
        return sb.toString();
    }
}
