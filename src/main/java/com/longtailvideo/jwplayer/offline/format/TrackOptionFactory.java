/*
 * Turns the tracks of one prepared period into the download options shown to the listener, one
 * option per track of the requested type, in group order and then track order. Video options are
 * labelled from height and bitrate. Audio and text options take the format's label, else a
 * language label from LabelFormatter, else the track id, else the default label given to the
 * constructor. Each option keeps its group and track index so that the chosen ones map back to
 * track selection overrides.
 */
package com.longtailvideo.jwplayer.offline.format;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;

import com.jwplayer.pub.api.offline.MediaDownloadOption;
import com.jwplayer.pub.api.offline.MediaDownloadType;
import com.longtailvideo.jwplayer.utils.LabelFormatter;
import com.longtailvideo.jwplayer.offline.downloader.TrackDownloadOption;

import java.util.ArrayList;
import java.util.List;

public final class TrackOptionFactory {

    private final String defaultAudioLabel;
    private final String defaultTextLabel;

    public TrackOptionFactory(String defaultAudioLabel, String defaultTextLabel) {
        this.defaultAudioLabel = defaultAudioLabel;
        this.defaultTextLabel = defaultTextLabel;
    }

    public final List<MediaDownloadOption> createOptions(Tracks tracks, int trackType) {
        List<MediaDownloadOption> options = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            // Every track of a matching group is offered, whether or not a renderer supports it.
            if (group.getType() == trackType) {
                for (int i = 0; i < group.length; i++) {
                    Format trackFormat = group.getTrackFormat(i);
                    // Video tracks of unknown height (Format.NO_VALUE, which is -1) are skipped,
                    // and a type other than video, audio or text adds nothing.
                    if (trackType == C.TRACK_TYPE_VIDEO && trackFormat.height >= 0) {
                        TrackGroup trackGroup = group.getMediaTrackGroup();
                        // Integer division gives whole kbps: height 720 and bitrate 2500000
                        // produce "720p (2500kbps)". An unknown bitrate of -1 shows as 0kbps while
                        // the bitrate string stays "-1".
                        String label = trackFormat.height + "p" + " (" + trackFormat.bitrate/1000 + "kbps)";
                        options.add(new TrackDownloadOption(label, String.valueOf(trackFormat.bitrate), MediaDownloadType.VIDEO, trackGroup, i));
                    } else if (trackType == C.TRACK_TYPE_AUDIO) {
                        TrackGroup trackGroup = group.getMediaTrackGroup();
                        // Falls to language only when the format has no label. LabelFormatter then
                        // receives the language together with the default audio label.
                        String label = defaultAudioLabel;
                        if (trackFormat.label != null) {
                            label = trackFormat.label;
                        } else if (trackFormat.language != null) {
                            label = LabelFormatter.formatLanguage(trackFormat.language, label);
                        } else if (trackFormat.id != null) {
                            label = trackFormat.id;
                        }
                        options.add(new TrackDownloadOption(label, String.valueOf(trackFormat.bitrate), MediaDownloadType.AUDIO, trackGroup, i));
                    } else if (trackType == C.TRACK_TYPE_TEXT) {
                        TrackGroup trackGroup = group.getMediaTrackGroup();
                        // Uses the same order as audio, with the default text label as the last
                        // fallback.
                        String label = defaultTextLabel;
                        if (trackFormat.label != null) {
                            label = trackFormat.label;
                        } else if (trackFormat.language != null) {
                            label = LabelFormatter.formatLanguage(trackFormat.language, label);
                        } else if (trackFormat.id != null) {
                            label = trackFormat.id;
                        }
                        options.add(new TrackDownloadOption(label, String.valueOf(trackFormat.bitrate), MediaDownloadType.TEXT, trackGroup, i));
                    }
                }
            }
        }
        return options;
    }
}
