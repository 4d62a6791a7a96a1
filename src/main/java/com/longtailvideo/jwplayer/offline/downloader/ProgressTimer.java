/*
 * MediaDownloader creates and starts a new ProgressTimer each time a download enters the
 * downloading state, and cancels it on every other state. The timer holds the Download and
 * listener until it finishes or finds them cleared.
 */
package com.longtailvideo.jwplayer.offline.downloader;

import android.os.CountDownTimer;

import androidx.media3.exoplayer.offline.Download;

import com.jwplayer.pub.api.offline.MediaDownloadResultListener;

// Reports the download's progress to the listener every 500 ms until cancelled.
public final class ProgressTimer extends CountDownTimer {

    private Download download;
    private MediaDownloadResultListener listener;

    public ProgressTimer(Download download, MediaDownloadResultListener listener) {
        // A total of Long.MAX_VALUE means onFinish is practically never reached, so the timer runs
        // until it is cancelled.
        super(Long.MAX_VALUE, 500L);
        this.download = download;
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
        download = null;
        listener = null;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        Download restoreDownload = download;
        MediaDownloadResultListener restoreListener = listener;
        // Fields cleared by onFinish stop the timer on the next tick instead of reporting.
        if (restoreDownload == null || restoreListener == null) {
            cancel();
            listener = null;
            download = null;
            return;
        }
        restoreListener.onDownloadUpdate(restoreDownload.request.id, restoreDownload.getPercentDownloaded());
    }
}
