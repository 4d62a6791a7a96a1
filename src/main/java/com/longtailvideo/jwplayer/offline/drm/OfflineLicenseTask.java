/*
 * Downloads a Widevine offline license for one DRM format on an AsyncTask background thread. When
 * done, it hands the key set id or the error back through a LicenseCallback. MediaDownloadCallback
 * creates and runs one task per DRM download, after confirming that the format's DRM data is in
 * the manifest.
 */
package com.longtailvideo.jwplayer.offline.drm;

import android.os.AsyncTask;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

public final class OfflineLicenseTask extends AsyncTask {
    private final Format format;
    private final MediaItem.DrmConfiguration drmConfiguration;
    private final DataSource.Factory dataSourceFactory;
    private final LicenseCallback callback;
    private byte[] licenseData;
    private DrmSession.DrmSessionException exception;

    public OfflineLicenseTask(Format format, MediaItem.DrmConfiguration drmConfiguration, DataSource.Factory dataSourceFactory, LicenseCallback callback) {
        this.format = format;
        this.drmConfiguration = drmConfiguration;
        this.dataSourceFactory = dataSourceFactory;
        this.callback = callback;
    }

    /**
     * Builds a helper from the media item's license URI, force-default flag and request headers,
     * downloads the license, and releases the helper even when the download fails. Only a
     * DrmSessionException is recorded, and onPostExecute reports it.
     */
    private Void fetchLicense() {
        OfflineLicenseHelper licenseHelper = OfflineLicenseHelper.newWidevineInstance(drmConfiguration.licenseUri.toString(), drmConfiguration.forceDefaultLicenseUri, dataSourceFactory, drmConfiguration.licenseRequestHeaders, new DrmSessionEventListener.EventDispatcher());
        try {
            this.licenseData = licenseHelper.downloadLicense(format);
        } catch (DrmSession.DrmSessionException e) {
            this.exception = e;
        } finally {
            licenseHelper.release();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchLicense();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // A cancelled task never reaches onPostExecute, so the callback hears the outcome here
        // instead.
        callback.onLicenseError(new InterruptedException("Offline license download was interrupted"));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs after doInBackground; a recorded exception is reported instead of the key set.
        if (exception != null) {
            callback.onLicenseError(exception);
        } else {
            callback.onLicenseReceived(licenseData);
        }
    }
}
