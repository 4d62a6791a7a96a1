/*
 * Owns the single process-wide offline manager. getOfflineDownloadManager builds it lazily on
 * first use and then returns the same instance. destroyAll tears it down and clears the shared
 * cache state so that the next get builds a fresh set. Both methods synchronize on the class, so a
 * build and a teardown never overlap. One DownloadManager built here is passed to the download
 * store, the tracker and the notification controller, tying them to the same download database and
 * cache.
 */
package com.jwplayer.pub.api.offline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import androidx.core.app.NotificationManagerCompat;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import com.jwplayer.api.json.JsonHelperProvider;
import com.jwplayer.api.json.PlaylistItemJson;
import com.longtailvideo.jwplayer.offline.OfflineManager;
import com.longtailvideo.jwplayer.offline.data.DownloadCache;
import com.longtailvideo.jwplayer.offline.data.NetworkPolicy;
import com.longtailvideo.jwplayer.offline.notification.NotificationController;
import com.longtailvideo.jwplayer.offline.storage.DownloadStore;
import com.longtailvideo.jwplayer.offline.storage.DownloadSupport;
import com.longtailvideo.jwplayer.offline.storage.tasks.DownloadTaskHolder;
import com.longtailvideo.jwplayer.offline.storage.tracking.DownloadTracker;
import com.longtailvideo.jwplayer.system.connectivity.ConnectionInfo;
import com.longtailvideo.jwplayer.system.connectivity.ConnectionInfoImpl;

import java.util.concurrent.Executors;

public final class OfflineDownloadFactory {
    /**
     * Null before the first get and again after destroyAll. Otherwise it holds the instance every
     * caller receives.
     */
    private static OfflineManager offlineManager;

    private OfflineDownloadFactory() {}

    /**
     * Does nothing if called before getOfflineDownloadManager or twice in a row,
     * because there is no offlineManager to tear down.
     */
    public static synchronized void destroyAll() {
        // Read into a local so the whole teardown works on one instance, even though the field is
        // cleared partway through.
        OfflineManager manager = offlineManager;
        if (manager == null) {
            return;
        }
        // Releasing the store's download manager first stops its download work before the
        // listeners, helpers and cache it uses are dismantled.
        manager.downloadStore.downloadManager.release();
        DownloadTracker tracker = manager.tracker;
        DownloadManager trackerDownloadManager = tracker.downloadManager;
        // The tracker's fields are checked for null because they may never have been filled if no
        // download was prepared.
        if (trackerDownloadManager != null) {
            trackerDownloadManager.removeListener(tracker);
        }
        DownloadHelper downloadHelper = tracker.downloadHelper;
        if (downloadHelper != null) {
            downloadHelper.release();
        }
        DownloadTaskHolder taskHolder = tracker.taskHolder;
        if (taskHolder != null) {
            AsyncTask task = taskHolder.task;
            if (task != null) {
                // cancel(true) also interrupts a task that is already running, not only one still
                // queued.
                task.cancel(true);
            }
        }
        CountDownTimer timer = tracker.timer;
        if (timer != null) {
            // CountDownTimer.cancel does not run onFinish, so it is called directly to run the
            // timer's completion work one last time.
            timer.cancel();
            tracker.timer.onFinish();
        }
        // Dropped so no result callbacks reach the app's listener after teardown.
        tracker.resultListener = null;
        NotificationController notificationController = manager.notificationController;
        notificationController.downloadManager.removeListener(notificationController);
        // Dismisses the foreground notification using whatever id OfflineNotificationUtil holds at
        // this moment.
        NotificationManagerCompat.from(notificationController.context).cancel(OfflineNotificationUtil.getForegroundNotificationId());
        // Cleared before the cache is released, so the next get builds a new manager instead of
        // returning this dismantled one.
        offlineManager = null;
        // The cache is released only after the download manager that wrote to it has been
        // released. Its static references are then dropped.
        DownloadSupport.cache.release();
        DownloadSupport.cache = null;
        DownloadSupport.databaseProvider = null;
    }

    /**
     * Later calls return the existing instance and ignore the context passed in. Only the first
     * call's context is used to build the graph.
     */
    public static synchronized OfflineDownloadManager getOfflineDownloadManager(Context context) {
        if (offlineManager != null) {
            return offlineManager;
        }

        DownloadCache cache = new DownloadCache();
        ConnectionInfo connectionInfo = new ConnectionInfoImpl(context);
        PlaylistItemJson playlistItemJson = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        // Downloads run on a fixed pool of six threads. The pool is created once per manager
        // build.
        DownloadManager downloadManager = new DownloadManager(context,
                                                              DownloadSupport.getDatabaseProvider(context),
                                                              DownloadSupport.getCache(context),
                                                              DownloadSupport.getUpstreamDataSourceFactory(),
                                                              Executors.newFixedThreadPool(6));
        // Extension renderers are switched off, so only the built-in renderers are offered when
        // the task holder inspects media.
        DownloadTaskHolder taskHolder = new DownloadTaskHolder(DownloadSupport.getUpstreamDataSourceFactory(),
                                                               new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(
                                                                       DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), cache);
        //region Notification Controller
        NotificationController notificationController = new NotificationController(context.getApplicationContext(),
                                                                                   new DownloadNotificationHelper(
                                                                                           context.getApplicationContext(),
                                                                                           OfflineNotificationUtil.getChannelId()),
                                                                                   downloadManager);
        //endregion

        //region Offline Manager
        DownloadTracker tracker = new DownloadTracker(new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF),
                                                      DownloadSupport.getUpstreamDataSourceFactory(),
                                                      cache,
                                                      taskHolder,
                                                      downloadManager,
                                                      playlistItemJson,
                                                      new NetworkPolicy(connectionInfo.getNetworkType(), connectionInfo.getNetworkState()));

        // Assigned before returning, so concurrent callers waiting on the class lock get this same
        // instance.
        offlineManager = new OfflineManager(taskHolder, tracker, new DownloadStore(downloadManager), playlistItemJson, notificationController);
        //endregion
        return offlineManager;
    }
}
