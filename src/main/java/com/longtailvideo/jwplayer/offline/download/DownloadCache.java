/*
 * Keeps an in-memory map from download request id to the latest Download. The map is filled from
 * the manager's download index and kept current by the manager's change and removal events. The
 * constructor registers this object as a listener and then loads the index, and getDownload
 * reloads the index on every lookup.
 */
package com.longtailvideo.jwplayer.offline.download;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadCursor;
import androidx.media3.exoplayer.offline.DownloadManager;

import java.io.IOException;
import java.util.HashMap;

public final class DownloadCache implements DownloadManager.Listener {
    public final DownloadManager downloadManager;
    public final HashMap<String, Download> downloads;

    public DownloadCache(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
        this.downloads = new HashMap<>();
        downloadManager.addListener(this);
        reload();
    }

    @Nullable
    public final Download getDownload(String id) {
        reload();
        return this.downloads.get(id);
    }

    @Override
    public final void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception error) {
        downloads.put(download.request.id, download);
    }

    @Override
    public final void onDownloadRemoved(DownloadManager manager, Download download) {
        downloads.remove(download.request.id);
    }

    /**
     * Reads every download in the index and stores it under its request id. It only adds or
     * replaces entries, so an id that has left the index stays until onDownloadRemoved drops it,
     * and an IOException leaves the map as far as it got.
     */
    public final void reload() {
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.id, download);
            }
        } catch (IOException ignored) {}
    }
}
