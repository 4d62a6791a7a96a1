/*
 * One selectable track offered to the listener. It carries the label, bitrate text and type for
 * the public MediaDownloadOption interface, plus the track group and index that
 * MediaDownloader.applyTrackSelection turns into a TrackSelectionOverride.
 */
package com.longtailvideo.jwplayer.offline.downloader;

import androidx.media3.common.TrackGroup;

import com.jwplayer.pub.api.offline.MediaDownloadOption;
import com.jwplayer.pub.api.offline.MediaDownloadType;

public final class TrackDownloadOption implements MediaDownloadOption {
    final TrackGroup trackGroup;
    /**
     * Position of the track inside trackGroup, for example 2 for the group's third track.
     */
    final int trackIndex;
    private final String label;
    private final String bitrate;
    private final MediaDownloadType type;

    public TrackDownloadOption(String label, String bitrate, MediaDownloadType type, TrackGroup trackGroup, int trackIndex) {
        this.label = label;
        this.bitrate = bitrate;
        this.type = type;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
    }

    @Override
    public final String getBitrate() {
        return bitrate;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final MediaDownloadType getType() {
        return type;
    }

    @Override
    public final String toString() {
        return "MediaDownloadOption{label='" + label + "', bitrate='" + bitrate + "', type=" + type + '}';
    }
}
