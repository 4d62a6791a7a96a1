/*
 * Media3 download service that runs downloads in the foreground. It takes its notification id,
 * channel and texts from OfflineNotificationUtil and its DownloadManager from the shared offline
 * manager, creating it on demand. It schedules restarts through the platform job scheduler and
 * builds its progress notification with the notification controller's helper.
 */
package com.jwplayer.pub.api.offline;

import android.app.Notification;

import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.PlatformScheduler;
import androidx.media3.exoplayer.scheduler.Scheduler;

import com.longtailvideo.jwplayer.offline.OfflineManager;

import java.util.List;

public class OfflineDownloadService extends DownloadService {

    public OfflineDownloadService() {
        // The notification settings are read when the service is constructed, so
        // OfflineNotificationUtil customisations must be set before the service starts. 1000L is
        // the progress notification update interval in milliseconds.
        super(OfflineNotificationUtil.getForegroundNotificationId(),
                1000L,
                OfflineNotificationUtil.getChannelId(),
                OfflineNotificationUtil.getChannelNameRes(),
                OfflineNotificationUtil.getChannelDescRes());
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // This is the same DownloadManager that the tracker and notification controller were built
        // with.
        OfflineManager offlineManager = (OfflineManager)OfflineDownloadFactory.getOfflineDownloadManager(this);
        return offlineManager.downloadStore.downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        // Job id 1 identifies the JobScheduler job used to resume downloads once their
        // requirements are met.
        return new PlatformScheduler(this, 1);
    }

    @Override
    protected Notification getForegroundNotification(List downloads, int notMetRequirements) {
        OfflineManager manager = (OfflineManager)OfflineDownloadFactory.getOfflineDownloadManager(this);
        return manager.notificationController.notificationHelper.buildProgressNotification(this,
                                                                    OfflineNotificationUtil.getDownloadIconRes(),
                                                                    OfflineNotificationUtil.getPendingIntent(),
                                                                    OfflineNotificationUtil.getNotificationMessage(),
                                                                    downloads,
                                                                    notMetRequirements);
    }
}
