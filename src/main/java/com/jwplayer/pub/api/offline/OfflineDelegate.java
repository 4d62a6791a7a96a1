/*
 * Base for offline strategies. It keeps a Context for subclasses, which resolve a file path to a
 * cache data source factory and a Media3 Download record.
 */
package com.jwplayer.pub.api.offline;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.offline.Download;

public abstract class OfflineDelegate {
    /**
     * Set once in the constructor and shared with subclasses for building cache and manager
     * objects.
     */
    protected final Context context;

    public OfflineDelegate(Context context) {
        this.context = context;
    }

    public abstract DataSource.Factory getCacheDataSourceFactory(String filePath);
    public abstract Download getDownload(String filePath);
}
