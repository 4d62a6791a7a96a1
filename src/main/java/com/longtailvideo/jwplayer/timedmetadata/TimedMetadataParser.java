/*
 * Scans HLS playlist lines for #EXT-X-DATERANGE and #EXT-X-PROGRAM-DATE-TIME tags and turns each
 * into an event placed on the playback timeline. parseAsync runs the scan on a new thread.
 * parseInternal keeps a running timestamp that starts at the playlist offset and grows by each
 * #EXTINF duration, stamps every tag with it, and asks computeEndTime for the tag's end.
 * parseDateRangeEvent reads attribute lists and parseDate reads date strings. The finished list is
 * posted to the main-thread Handler from MainHandlerProvider, so the callback runs there and not
 * on the worker thread.
 */
package com.longtailvideo.jwplayer.timedmetadata;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.DateRangeEvent;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.jwplayer.pub.api.events.ProgramDateTimeEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimedMetadataParser {
    /**
     * Captures the digits and dots after "#EXTINF:", so "#EXTINF:9.009," yields 9.009. An EXTINF
     * line with no number fails to match and counts as zero.
     */
    private static final Pattern extinfPattern = Pattern.compile("#EXTINF:([\\d\\.]+)\\b");
    private static final Pattern daterangePattern = Pattern.compile("#EXT-X-DATERANGE:(.+)");
    private static final Pattern programDateTimePattern = Pattern.compile("#EXT-X-PROGRAM-DATE-TIME:(.+)");

    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");
    /**
     * Used only by parseDate: a dot or comma followed by three or more digits becomes a dot and
     * exactly three digits, which is the length the SSS millisecond patterns read.
     */
    private static String fractionRegex = "[.,]([\\d]{3})[\\d]*";
    private static String zSuffixRegex = "Z$";
    private static String zeroOffset = "+0000";
    private static String offsetRegex = "([-+][\\d]{2}):([\\d]{2})";

    public interface ResultCallback<T> {
        void onResult(T parserResult);
    }

    public static void parseAsync(
            List<String> sourceLines, JWPlayer player, double playlistOffset, ResultCallback<List<InPlaylistTimedMetadataEvent>> callback) {
        // Each call starts its own thread, and sourceLines is read on that thread after this
        // method has returned.
        new Thread(() -> parseInternal(sourceLines, player, playlistOffset, callback))
                .start();
    }

    private static void parseInternal(List<String> sourceLines, JWPlayer player, double playlistOffset, ResultCallback<List<InPlaylistTimedMetadataEvent>> callback) {
        List<InPlaylistTimedMetadataEvent> resultEvents = new ArrayList<>();
        // Running timeline position: it starts at playlistOffset and gains each #EXTINF duration
        // as that line is passed, so a tag is stamped with the end of the segments listed before
        // it. Example: offset 10, then #EXTINF:4.0, a segment URI, a DATERANGE tag and #EXTINF:6.0
        // gives the tag a start of 14 and an end of 20.
        double currentTimestamp = playlistOffset;

        for (int i = 0; i < sourceLines.size(); i++) {
            String line = sourceLines.get(i);

            // The three prefix checks are separate ifs, and a line matching none of them, such as
            // a segment URI, only advances the loop.
            if (line.startsWith("#EXTINF")) {
                double segmentDuration = 0;

                Matcher matcher = extinfPattern.matcher(line);
                if (matcher.find()) {
                    segmentDuration = Double.parseDouble(matcher.group(1));
                }

                currentTimestamp += segmentDuration;
            }

            if (line.startsWith("#EXT-X-DATERANGE")) {
                DateRangeEvent dateRangeEvent = parseDateRangeEvent(line, sourceLines, i, currentTimestamp, player);
                resultEvents.add(dateRangeEvent);
            }

            if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                // Falls back to the current time when the tag carries no value or parseDate
                // returns null, so an event is still emitted.
                Date programDateTime = new Date();
                Matcher matcher = programDateTimePattern.matcher(line);

                if (matcher.find()) {
                    String programDateTimeString = matcher.group(1);
                    @Nullable Date parsedDate = parseDate(programDateTimeString);

                    if (parsedDate != null) {
                        programDateTime = parsedDate;
                    }
                }

                ProgramDateTimeEvent programDateTimeEvent = new ProgramDateTimeEvent(
                        player,
                        line,
                        currentTimestamp,
                        computeEndTime(sourceLines, i, currentTimestamp),
                        programDateTime
                );

                resultEvents.add(programDateTimeEvent);
            }
        }

        // parsing done, return to main thread
        Handler handler = MainHandlerProvider.getMainHandler();
        // Handler.post queues delivery on the main looper, so the callback sees the complete list
        // only after the scan has finished.
        handler.post(() -> deliverResult(callback, resultEvents));
    }

    /**
     * The raw ResultCallback type accepts the list directly. The list is empty when no tags were
     * found.
     */
    private static void deliverResult(ResultCallback callback, List<InPlaylistTimedMetadataEvent> resultEvents) {
        callback.onResult(resultEvents);
    }

    /**
     * Builds one DateRangeEvent. Every attribute goes into parsedLine, and ID, START-DATE and
     * PLANNED-DURATION are also pulled out, with defaults of an empty id, the current time and -1
     * when they are absent. Timing comes from the running timestamp and computeEndTime.
     */
    private static DateRangeEvent parseDateRangeEvent(String rawStringLine, List<String> allLines, int currentLineIndex, double currentTimestamp, JWPlayer player) {
        Date startDate = new Date();
        String id = "";
        double plannedDuration = -1;

        Map<String, String> parsedLine = new HashMap<>();
        Matcher matcher = daterangePattern.matcher(rawStringLine);

        if (matcher.find()) {
            String patternMatch = matcher.group(1);
            // Splits on commas that are followed by an even number of double quotes, that is,
            // commas outside quoted values. Example: ID="ad,1",PLANNED-DURATION=30 gives ID="ad,1"
            // and PLANNED-DURATION=30.
            String[] keyvalPairs = patternMatch.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

            for (String keyvalString : keyvalPairs) {
                // The same quote-aware rule applies to '='. Only the text between the first
                // unquoted '=' and any second one becomes the value, and a key with no '=' maps to
                // an empty string.
                String[] keyval = keyvalString.split("=(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String key = keyval[0];

                String value = "";
                if (keyval.length > 1) {
                    // Strips one leading and one trailing double quote, so "ad,1" becomes ad,1,
                    // while unquoted numbers pass through unchanged.
                    value = keyval[1].replaceAll("^\"", "");
                    value = value.replaceAll("\"$", "");
                }

                // A repeated key overwrites the earlier map entry, and for ID, START-DATE and
                // PLANNED-DURATION the last occurrence wins as well.
                parsedLine.put(key, value);

                if (key.equals("ID")) {
                    id = value;
                }

                if (key.equals("START-DATE")) {
                    startDate = parseDate(value);

                }

                if (key.equals("PLANNED-DURATION")) {
                    // A non-numeric PLANNED-DURATION is ignored; -1 means the attribute was absent
                    // or not a number.
                    try {
                        plannedDuration = Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        plannedDuration = -1;
                    }
                }
            }
        }

        return new DateRangeEvent(
                player,
                parsedLine,
                rawStringLine,
                currentTimestamp,
                computeEndTime(allLines, currentLineIndex, currentTimestamp),
                id,
                startDate,
                plannedDuration
        );
    }

    /**
     * The end is the start plus the duration of the first #EXTINF at or after currentIndex. That
     * duration is 0 if the EXTINF has no number, and 1.0 when no EXTINF follows, as for a tag at
     * the end of the list.
     */
    private static double computeEndTime(List<String> sourceLines, int currentIndex, double currentTimestamp) {
        double segmentDuration = 1.0;

        for (int j = currentIndex; j < sourceLines.size(); j++) {
            String nextLine = sourceLines.get(j);

            if (nextLine.startsWith("#EXTINF")) {
                Matcher matcher = extinfPattern.matcher(nextLine);

                segmentDuration = 0;
                if (matcher.find()) {
                    segmentDuration = Double.parseDouble(matcher.group(1));
                }

                break;
            }
        }

        return currentTimestamp + segmentDuration;
    }

    @Nullable
    private static Date parseDate(String dateString) {
        // normalize
        dateString = dateString.replaceAll(fractionRegex, ".$1");

        List<DateFormat> dateFormats = new ArrayList<>();

        // Fresh formatters are built on every call because SimpleDateFormat is not thread-safe and
        // this runs on worker threads.
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX"));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
        dateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

        for (DateFormat dateFormat : dateFormats) {
            dateFormat.setTimeZone(utcZone);
        }

        // Formats are tried in order and the first that parses wins. DateFormat.parse need not
        // consume the whole string, so the order matters, and the last pattern, which has no zone,
        // reads the time as UTC.
        for (DateFormat dateFormat : dateFormats) {
            try {
                return dateFormat.parse(dateString);
            } catch (ParseException e) {
                // no-op
            }
        }

        // Reached only when every format throws ParseException, and each caller chooses its own
        // fallback.
        return null;
    }
}
