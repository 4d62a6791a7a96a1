/*
 * Handles the end of preparation of the main DownloadHelper. For clear content it either offers
 * per-type track options to the result listener or, when there is nothing to choose, queues the
 * whole stream at once. For DRM content whose scheme data sits in the manifest, it first prepares
 * a second helper for the same media item and fetches an offline license on a background task.
 * Once the key set arrives it stores it on the MediaDownloader and runs the same
 * option-or-download step. Failures from either preparation or from the license fetch end at the
 * listener's onMediaDownloadFailed, and the shared DrmDownloadState carries the media item and
 * callback between these steps.
 */
package com.longtailvideo.jwplayer.offline.downloader;

import android.content.Context;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.offline.DownloadHelper;

import com.jwplayer.pub.api.offline.MediaDownloadOption;
import com.longtailvideo.jwplayer.offline.drm.DrmDownloadState;
import com.longtailvideo.jwplayer.offline.drm.LicenseCallback;
import com.longtailvideo.jwplayer.offline.drm.OfflineLicenseTask;
import com.longtailvideo.jwplayer.offline.format.TrackFormats;

import java.io.IOException;
import java.util.List;

public final class MediaDownloadCallback implements DownloadHelper.Callback {
    final MediaDownloader mediaDownloader;
    final Context context;

    public MediaDownloadCallback(MediaDownloader mediaDownloader, Context context) {
        this.mediaDownloader = mediaDownloader;
        this.context = context;
    }

    @Override
    public final void onPrepareError(DownloadHelper helper, IOException e) {
        Log.e("MediaDownloader", e instanceof DownloadHelper.LiveContentUnsupportedException ? "Downloading live content unsupported" : "Failed to start download", e);
        mediaDownloader.resultListener.onMediaDownloadFailed(e);
    }

    @Override
    public final void onPrepared(DownloadHelper helper) {
        // Only the first format carrying DRM init data is checked, and finding none means the
        // content is clear. From here on the code reads mediaDownloader.downloadHelper rather than
        // helper, so that field must hold the helper whose preparation this is.
        Format drmFormat = mediaDownloader.trackFormats.findDrmFormat(helper);
        if (drmFormat == null) {
            // With no periods there are no tracks to offer, so the whole stream is queued. The
            // helper is released only after startDownload has built its request from it.
            if (mediaDownloader.downloadHelper.getPeriodCount() == 0) {
                Log.d("MediaDownloader", "No periods found. Downloading entire stream.");
                mediaDownloader.startDownload(context);
                mediaDownloader.downloadHelper.release();
                return;
            }
            // Only the first period's tracks are inspected here, while applyTrackSelection later
            // applies the chosen selection to every period.
            Tracks tracks = mediaDownloader.downloadHelper.getTracks(0);

            for (Tracks.Group group : tracks.getGroups()) {
                // One video or audio group is enough to offer a choice: a stream with one audio
                // group and one text group yields an empty video list plus the audio and text
                // options. The helper stays unreleased on this path because applyTrackSelection
                // still reads it.
                if (MediaDownloader.supportedTrackTypes.contains(group.getType())) {
                    List<MediaDownloadOption> videoOptions = mediaDownloader.trackOptionFactory.createOptions(tracks, C.TRACK_TYPE_VIDEO);
                    List<MediaDownloadOption> audioOptions = mediaDownloader.trackOptionFactory.createOptions(tracks, C.TRACK_TYPE_AUDIO);
                    List<MediaDownloadOption> textOptions = mediaDownloader.trackOptionFactory.createOptions(tracks, C.TRACK_TYPE_TEXT);

                    mediaDownloader.resultListener.onDownloadOptionsAvailable(videoOptions, audioOptions, textOptions);
                    return;
                }
            }
            // Reached when every group has another type, for example text only, so there is
            // nothing to pick and everything is downloaded.
            Log.d("MediaDownloader", "No dialog content. Downloading entire stream.");
            mediaDownloader.startDownload(context);
            mediaDownloader.downloadHelper.release();
            return;
        }
        // Content whose DRM scheme data is not in the manifest fails here, before any license
        // request is made.
        boolean hasDrmData = mediaDownloader.trackFormats.hasDrmData(drmFormat.drmInitData);
        if (!hasDrmData) {
            Log.e("MediaDownloader", "Downloading content where DRM scheme data is not located in the manifest is not supported");
            mediaDownloader.resultListener.onMediaDownloadFailed(new UnsupportedOperationException("Downloading content where DRM scheme data is not located in the manifest is not supported"));
            return;
        }

        // Fetch the offline license first, then offer the track options as for clear content.
        DrmDownloadState drmDownloadState = mediaDownloader.drmDownloadState;
        LicenseCallback callback = new LicenseCallback() {
            @Override
            public final void onLicenseReceived(byte[] keySetData) {
                // Stored before any download is queued so that startDownload attaches it with
                // copyWithKeySetId. The rest repeats the clear-content path above.
                mediaDownloader.keySetData = keySetData;

                if (mediaDownloader.downloadHelper.getPeriodCount() == 0) {
                    Log.d("MediaDownloader", "No periods found. Downloading entire stream.");
                    mediaDownloader.startDownload(context);
                    mediaDownloader.downloadHelper.release();
                    return;
                }
                Tracks tracks = mediaDownloader.downloadHelper.getTracks(0);
                for (Tracks.Group trackGroup : tracks.getGroups()) {
                    int type = trackGroup.getType();
                    if (MediaDownloader.supportedTrackTypes.contains(type)) {
                        List<MediaDownloadOption> videoOptions = mediaDownloader.trackOptionFactory.createOptions(tracks, C.TRACK_TYPE_VIDEO);
                        List<MediaDownloadOption> audioOptions = mediaDownloader.trackOptionFactory.createOptions(tracks, C.TRACK_TYPE_AUDIO);
                        List<MediaDownloadOption> textOptions = mediaDownloader.trackOptionFactory.createOptions(tracks, C.TRACK_TYPE_TEXT);

                        mediaDownloader.resultListener.onDownloadOptionsAvailable(videoOptions, audioOptions, textOptions);
                        return;
                    }
                }
                Log.d("MediaDownloader", "No dialog content. Downloading entire stream.");
                mediaDownloader.startDownload(context);
                mediaDownloader.downloadHelper.release();
            }

            @Override
            public final void onLicenseError(Exception e) {
                // A license or license-helper preparation failure ends the flow at the listener,
                // and no download is queued.
                mediaDownloader.resultListener.onMediaDownloadFailed(e);
            }
        };
        // Both fields must be set before preparing, because the inner callbacks read them from the
        // shared state only when their events arrive. A later preparation that replaces the
        // callback therefore also redirects these results.
        drmDownloadState.mediaItem = mediaDownloader.mediaItem;
        drmDownloadState.callback = callback;
        // This separate helper, built with the DRM state's own factories, is prepared only to find
        // the DRM format again and start the license request.
        DownloadHelper downloadHelper = DownloadHelper.forMediaItem(context, drmDownloadState.mediaItem, drmDownloadState.renderersFactory, drmDownloadState.dataSourceFactory);
        downloadHelper.prepare(new DownloadHelper.Callback() {
            @Override
            public final void onPrepareError(DownloadHelper helper, IOException e) {
                Log.e("LicenseFetcher", e instanceof DownloadHelper.LiveContentUnsupportedException ? "Downloading live content unsupported" : "Failed to start download", e);
                drmDownloadState.callback.onLicenseError(e);
            }

            @Override
            public final void onPrepared(DownloadHelper helper) {
                Format drmFormat = TrackFormats.findDrmFormat(helper);
                if (drmFormat == null) {
                    Log.e("LicenseFetcher", "No DRM init data found");
                    drmDownloadState.callback.onLicenseError(new UnsupportedOperationException("No DRM init data found"));
                    return;
                }

                boolean hasDrmData = TrackFormats.hasDrmData(drmFormat.drmInitData);
                if (!hasDrmData) {
                    Log.e("LicenseFetcher", "Downloading content where DRM scheme data is not located in the manifest is not supported");
                    drmDownloadState.callback.onLicenseError(new UnsupportedOperationException("Downloading content where DRM scheme data is not located in the manifest is not supported"));
                    return;
                }
                // Requires the media item to have a local configuration with a DRM configuration.
                // The task's result returns through the shared callback.
                drmDownloadState.fetchTask = new OfflineLicenseTask(drmFormat, drmDownloadState.mediaItem.localConfiguration.drmConfiguration, drmDownloadState.dataSourceFactory, drmDownloadState.callback);
                drmDownloadState.fetchTask.execute();
            }
        });
    }
}
