/*
 * Public contract for offline playback. It prepares a playlist item, reports results to a
 * registered listener, and downloads chosen video, audio and caption options. It also answers
 * URL-keyed queries, removes downloads and starts the download service.
 */
package com.jwplayer.pub.api.offline;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;
import java.util.Set;

public interface OfflineDownloadManager {
    /**
     * Starts prepping the argument media item to be downloaded
     *
     * @param item the media item to be prepared for download
     */
    void prepareMediaDownload(Context context, PlaylistItem item);

    void setMediaDownloadResultListener(MediaDownloadResultListener listener);

    /**
     * The overloads differ in how many audio options, and whether caption options, are passed
     * along with the video option.
     */
    void downloadMedia(Context context, MediaDownloadOption videoOption, MediaDownloadOption audioOption);

    void downloadMedia(Context context, MediaDownloadOption videoOption, List<MediaDownloadOption> audioOption);

    void downloadMedia(Context context, MediaDownloadOption videoOption, List<MediaDownloadOption> audioOption, List<MediaDownloadOption> captionOption);

    /**
     * Downloads are removed and looked up by the same URL string used as the key by isDownloaded
     * and getDownloadedPlaylistItem.
     */
    void removeDownload(Context context, String urlString);

    boolean isDownloaded(String urlString);

    /**
     * May return null, for example when no stored item matches the URL.
     */
    @Nullable PlaylistItem getDownloadedPlaylistItem(String urlString);

    void startService(Context context);

    Set<String> getAllDownloads();
}
