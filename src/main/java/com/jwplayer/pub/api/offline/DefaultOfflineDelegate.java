/*
 * Default offline delegate. It hands out the shared download cache data source factory and looks
 * up stored downloads through the process-wide offline manager.
 */
package com.jwplayer.pub.api.offline;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.offline.Download;

import com.longtailvideo.jwplayer.offline.OfflineManager;
import com.longtailvideo.jwplayer.offline.storage.DownloadSupport;

public class DefaultOfflineDelegate extends OfflineDelegate {
    public DefaultOfflineDelegate(Context context) {
        super(context);
    }

    @Override
    public DataSource.Factory getCacheDataSourceFactory(String filePath) {
        return DownloadSupport.getCacheDataSourceFactory(context);
    }

    @Override
    public Download getDownload(String filePath) {
        // Calling this creates the shared offline manager if none exists yet, including its
        // download manager and notification controller. The cast holds because the factory only
        // builds OfflineManager instances.
        OfflineManager offlineDownloadManager = (OfflineManager) OfflineDownloadFactory.getOfflineDownloadManager(context);
        if (offlineDownloadManager != null) {
            return offlineDownloadManager.downloadStore.getDownload(filePath);
        }
        return null;
    }
}
