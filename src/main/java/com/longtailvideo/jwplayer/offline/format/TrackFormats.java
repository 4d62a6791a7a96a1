/*
 * Static checks that MediaDownloadCallback uses to decide whether prepared content is encrypted
 * and whether its DRM scheme data can be read from the manifest. An offline license request
 * depends on both.
 */
package com.longtailvideo.jwplayer.offline.format;

import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

public final class TrackFormats {

    // Returns the first format in any period that carries DRM init data, or null if none does.
    public static Format findDrmFormat(DownloadHelper downloadHelper) {
        // Searches by period, then renderer, then track group, then track, using the mapped track
        // info, so the helper must already be prepared. If two tracks carry DRM data, the one
        // under the lower-numbered renderer wins.
        for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex);
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                for (int trackGroupIndex = 0; trackGroupIndex < rendererTrackGroups.length; trackGroupIndex++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(trackGroupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        Format format = trackGroup.getFormat(trackIndex);
                        if (format.drmInitData != null) {
                            return format;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true as soon as one scheme entry carries init data bytes. Zero entries, or entries
     * holding only a scheme UUID, give false, and drmInitData itself must be non-null.
     */
    public static boolean hasDrmData(DrmInitData drmInitData) {
        for (int schemeIndex = 0; schemeIndex < drmInitData.schemeDataCount; schemeIndex++) {
            if (drmInitData.get(schemeIndex).hasData()) {
                return true;
            }
        }
        return false;
    }
}
