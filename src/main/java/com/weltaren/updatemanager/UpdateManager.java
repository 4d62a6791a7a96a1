package com.weltaren.updatemanager;

import android.app.Activity;

import com.weltaren.BuildConfig;

/**
 * The app's wrapper of the app store's in-app update. No store is part of this build, so the
 * version code that it reports is the installed one: there is never a new version to start.
 */
public class UpdateManager {

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);

        void onReceiveStalenessDays(int days);
    }

    public interface FlexibleUpdateDownloadListener {
        void onDownloadProgress(long bytesDownloaded, long totalBytes);
    }

    /**
     * The activity is not kept: there is no store to bind it to.
     */
    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager();
    }

    // Chooses the kind of update that start runs.
    public UpdateManager mode(int mode) {
        // The mode is dropped, since start does nothing whatever it is.
        return this;
    }

    // Starts the update of the given mode; without a store there is none to start.
    public void start() {
    }

    public void addUpdateInfoListener(UpdateInfoListener listener) {
        // Reports the installed version code at once and never a staleness, so a caller comparing
        // versions never sees a newer one.
        listener.onReceiveVersionCode(BuildConfig.VERSION_CODE);
    }

    // Gets the progress of a flexible update's download; without a store none runs.
    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
    }
}
