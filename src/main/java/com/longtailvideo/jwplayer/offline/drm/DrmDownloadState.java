/*
 * Mutable state that MediaDownloader and MediaDownloadCallback share for one DRM license fetch. It
 * holds the factories used to build the license helper and to make the license requests, plus the
 * media item, callback and task that MediaDownloadCallback sets before preparing.
 */
package com.longtailvideo.jwplayer.offline.drm;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.RenderersFactory;

import com.longtailvideo.jwplayer.offline.format.TrackFormats;

public final class DrmDownloadState {
    public final DataSource.Factory dataSourceFactory;
    public final RenderersFactory renderersFactory;
    final TrackFormats trackFormats;
    public MediaItem mediaItem;
    public LicenseCallback callback;
    /**
     * The most recent license task, replaced on each DRM preparation.
     */
    public OfflineLicenseTask fetchTask;

    public DrmDownloadState(DataSource.Factory dataSourceFactory, RenderersFactory renderersFactory, TrackFormats trackFormats) {
        this.dataSourceFactory = dataSourceFactory;
        this.renderersFactory = renderersFactory;
        this.trackFormats = trackFormats;
    }
}
