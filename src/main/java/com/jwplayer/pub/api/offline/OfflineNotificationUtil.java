/*
 * Holds mutable static settings for download notifications: the icons, the progress message, the
 * tap intent, the channel id, name and description, and the foreground notification id. The
 * download service reads them when it is constructed and when it builds notifications. Factory
 * teardown reads the foreground id to dismiss the notification. No field is synchronized, so
 * setters are expected to run before downloads begin.
 */
package com.jwplayer.pub.api.offline;

import android.app.PendingIntent;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.longtailvideo.jwplayer.common.R;

import java.lang.ref.WeakReference;

public class OfflineNotificationUtil {
    /**
     * Held weakly, so the app must keep its own reference; otherwise getPendingIntent can return
     * null once the intent is garbage collected.
     */
    private static WeakReference<PendingIntent> pendingIntentRef;

    //region Icon Customization
    @DrawableRes
    private static int downloadIconRes = R.drawable.ic_download;
    @DrawableRes
    private static int downloadCompleteIconRes = R.drawable.ic_download_complete;
    @DrawableRes
    private static int downloadFailIconRes = R.drawable.ic_download_fail;

    public static void setCustomDownloadIcon(@DrawableRes int iconResource) {
        downloadIconRes = iconResource;
    }

    public static void setDownloadNotificationCompleteIcon(@DrawableRes int iconResource) {
        downloadCompleteIconRes = iconResource;
    }

    public static void setDownloadNotificationFailIcon(@DrawableRes int iconResource) {
        downloadFailIconRes = iconResource;
    }

    @DrawableRes
    public static int getDownloadIconRes() {
        return downloadIconRes;
    }

    @DrawableRes
    public static int getDownloadCompleteIconRes() {
        return downloadCompleteIconRes;
    }

    @DrawableRes
    public static int getDownloadFailIconRes() {
        return downloadFailIconRes;
    }
    //endregion

    //region Notification Message Customization
    private static String notificationMessage = "Currently downloading media...";

    /**
     * Replaces the text shown in the progress notification. It takes effect the next time the
     * service builds that notification.
     */
    public static void setCustomMessage(String message) {
        notificationMessage = message;
    }

    public static String getNotificationMessage() {
        return notificationMessage;
    }
    //endregion

    public static void setCustomPendingIntent(PendingIntent pendingIntent) {
        pendingIntentRef = new WeakReference<>(pendingIntent);
    }

    public static PendingIntent getPendingIntent() {
        // Returns null if no intent was ever set, or if the weakly held one has been collected.
        return pendingIntentRef != null ? pendingIntentRef.get() : null;
    }

    //region Notification Channel Customization
    private static int foregroundNotificationId = 1990;
    /**
     * No setter exists, so the factory's notification helper and the service always use this
     * channel id.
     */
    private static String channelId = "download_channel";
    @StringRes
    private static int channelNameRes = R.string.jwplayer_download;
    @StringRes
    private static int channelDescRes = R.string.jwplayer_drm_channel_description;

    @StringRes
    public static int getChannelDescRes() {
        return channelDescRes;
    }

    public static String getChannelId() {
        return channelId;
    }

    @StringRes
    public static int getChannelNameRes() {
        return channelNameRes;
    }

    public static int getForegroundNotificationId() {
        return foregroundNotificationId;
    }

    public static void setChannelDescription(@StringRes int resourceId) {
        channelDescRes = resourceId;
    }

    public static void setChannelName(@StringRes int resourceId) {
        channelNameRes = resourceId;
    }

    public static void setForegroundNotificationId(int notificationId) {
        foregroundNotificationId = notificationId;
    }
    //endregion
}
