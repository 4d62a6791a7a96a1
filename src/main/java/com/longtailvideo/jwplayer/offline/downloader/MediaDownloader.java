/*
 * Holds the state for downloading one media item: the prepared DownloadHelper, the media item, the
 * result listener and, for DRM content, the offline key set. MediaDownloadCallback fills this
 * state after preparation and either calls startDownload directly or hands track options to the
 * listener. After that, applyTrackSelection narrows the helper's selection to the chosen tracks
 * and queues the request through OfflineDownloadService. As a DownloadManager listener, it also
 * runs a ProgressTimer while a download is active and reports completion.
 */
package com.longtailvideo.jwplayer.offline.downloader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.DownloadService;

import com.google.common.collect.ImmutableList;
import com.jwplayer.api.json.PlaylistItemJson;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.offline.MediaDownloadOption;
import com.jwplayer.pub.api.offline.MediaDownloadResultListener;
import com.jwplayer.pub.api.offline.OfflineDownloadService;
import com.longtailvideo.jwplayer.offline.drm.DrmDownloadState;
import com.longtailvideo.jwplayer.offline.format.TrackFormats;
import com.longtailvideo.jwplayer.offline.format.TrackOptionFactory;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class MediaDownloader implements DownloadManager.Listener {

    /**
     * A period containing a group of one of these types makes MediaDownloadCallback offer options
     * instead of downloading the whole stream, so text groups alone never do.
     */
    static final ImmutableList<Integer> supportedTrackTypes = ImmutableList.of(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO);
    public final RenderersFactory renderersFactory;
    public final DataSource.Factory dataSourceFactory;
    final TrackFormats trackFormats;
    public final DrmDownloadState drmDownloadState;
    @NonNull
    public final DownloadManager downloadManager;
    public DownloadHelper downloadHelper;
    public MediaDownloadResultListener resultListener;
    public MediaItem mediaItem;
    /**
     * Offline license key set id, left null for clear content. startDownload passes it to
     * copyWithKeySetId either way, so clear-content requests carry no key set id.
     */
    byte[] keySetData;
    final TrackOptionFactory trackOptionFactory;
    public ProgressTimer progressTimer;
    private final PlaylistItemJson jsonConverter;
    private boolean downloading;

    public MediaDownloader(RenderersFactory renderersFactory, DataSource.Factory dataSourceFactory,
        TrackFormats trackFormats, DrmDownloadState drmDownloadState, DownloadManager downloadManager,
        PlaylistItemJson jsonConverter, TrackOptionFactory trackOptionFactory) {
        this.renderersFactory = renderersFactory;
        this.dataSourceFactory = dataSourceFactory;
        this.trackFormats = trackFormats;
        this.drmDownloadState = drmDownloadState;
        this.downloadManager = downloadManager;
        this.jsonConverter = jsonConverter;
        this.trackOptionFactory = trackOptionFactory;
        this.downloadManager.addListener(this);
    }

    @Override
    public final void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception error) {
        // download.state holds Media3 Download state constants: 0 queued, 1 stopped, 2
        // downloading, 3 completed, 4 failed, 5 removing, 7 restarting. Every state other than
        // downloading cancels the timer, so progress reports stop.
        switch (download.state) {
            case 0:
            case 1: {
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                downloading = false;
                break;
            }
            // Any earlier timer is cancelled before the new one starts, so at most one timer
            // reports progress at a time.
            case 2: {
                downloading = true;
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new ProgressTimer(download, resultListener);
                progressTimer.start();
                break;
            }
            // Sends 100 first, so the listener's last progress value is full even if the timer
            // last saw less, and then signals completion. resultListener must be set by the time a
            // download completes.
            case 3: {
                resultListener.onDownloadUpdate(download.request.id, 100.0F);
                resultListener.onDownloadComplete(download.request.id);
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                downloading = false;
                break;
            }
            case 4:
            case 5:
            case 7: {
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                downloading = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every option is cast to TrackDownloadOption, so all of them must come from
     * TrackOptionFactory. The selection becomes the single downloadOption plus every audio and
     * text option passed in, so callers pass only the tracks they want.
     */
    public final void applyTrackSelection(Context context, MediaDownloadOption downloadOption, List<MediaDownloadOption> audioOptions, List<MediaDownloadOption> textOptions) {
        // Returns with nothing queued when either argument is null; textOptions has no such check
        // and must be non-null.
        if (downloadOption == null || audioOptions == null) {
            return;
        }
        TrackDownloadOption trackDownloadOption = (TrackDownloadOption) downloadOption;

        TrackSelectionParameters.Builder parametersBuilder =
                DownloadHelper.getDefaultTrackSelectorParameters(context).buildUpon();

        // Starts from the helper's default parameters with all three types enabled and their
        // overrides cleared, so only the overrides added below decide which tracks are taken.
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false);
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false);
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_AUDIO);
        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_VIDEO);
        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_TEXT);

        // Each override pins one track by its index within its group.
        parametersBuilder.addOverride(new TrackSelectionOverride(trackDownloadOption.trackGroup, trackDownloadOption.trackIndex));

        for (MediaDownloadOption option : audioOptions) {
            TrackDownloadOption audioOption = (TrackDownloadOption) option;
            parametersBuilder.addOverride(new TrackSelectionOverride(audioOption.trackGroup, audioOption.trackIndex));
        }

        for (MediaDownloadOption option : textOptions) {
            TrackDownloadOption textOption = (TrackDownloadOption) option;
            parametersBuilder.addOverride(new TrackSelectionOverride(textOption.trackGroup, textOption.trackIndex));
        }
        TrackSelectionParameters parameters = parametersBuilder.build();

        // Every period gets the same parameters, and any earlier selection for that period is
        // cleared first.
        for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
            downloadHelper.clearTrackSelections(periodIndex);
            downloadHelper.addTrackSelection(periodIndex, parameters);
        }

        // The media item's local configuration tag must be a PlaylistItem, and it is stored as
        // UTF-8 JSON in the request data.
        PlaylistItem playlistItemTag = (PlaylistItem) mediaItem.localConfiguration.tag;
        DownloadRequest downloadRequest = downloadHelper.getDownloadRequest(mediaItem.mediaId, jsonConverter.toJson(playlistItemTag).toString().getBytes(StandardCharsets.UTF_8));

        // This request is used only to check the selection. With no stream keys nothing is queued;
        // otherwise startDownload builds a fresh request and adds the key set.
        if (downloadRequest.streamKeys.isEmpty()) {
            return;
        }
        startDownload(context);
    }

    /**
     * Needs downloadHelper still unreleased and mediaItem tagged with a PlaylistItem, so callers
     * release the helper only after this returns. The request id is the media item's mediaId.
     */
    final void startDownload(Context context) {
        DownloadRequest downloadRequest = downloadHelper
                .getDownloadRequest(mediaItem.mediaId,
                        jsonConverter.toJson((PlaylistItem) mediaItem.localConfiguration.tag).toString().getBytes(StandardCharsets.UTF_8))
                .copyWithKeySetId(keySetData);

        // The final false asks the service not to start in the foreground.
        DownloadService.sendAddDownload(context, OfflineDownloadService.class, downloadRequest, false);
    }

    /**
     * Queues removal of the download with this id through the same service; the manager then
     * reports it to listeners through onDownloadRemoved.
     */
    public static void removeDownload(Context context, String id) {
        DownloadService.sendRemoveDownload(context, OfflineDownloadService.class, id, false);
    }
}
