package com.jwplayer.pub.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.EventListener;
import com.jwplayer.pub.api.events.listeners.PipPluginEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video player SDK's public API (the registry lacks the SDK): a player that
 * decodes nothing. It keeps the playlist, the current index, the state and the position, which
 * moves on with the main looper's clock (SystemClock.uptimeMillis) while playing. An item's
 * duration is read from its file's metadata (off the main thread for http(s) files); an item
 * whose duration can't be read plays on until paused, like a live stream. It fires the listeners
 * given to addListener on play, pause, an item's end (COMPLETE; then the next item loads and
 * plays, or after the last PLAYLIST_COMPLETE), on each item loaded (PLAYLIST_ITEM), and when
 * the view's activity enters or leaves picture-in-picture (PIP_OPEN, PIP_CLOSE).
 */
public class JWPlayer {
    private final JWPlayerView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable itemEnd = this::onItemEnd;
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private List<PlaylistItem> playlist = new ArrayList<>();
    private int index;
    private PlayerState state = PlayerState.IDLE;
    /** Seconds played when the clock last started (startedAt) or stopped. */
    private double basePosition;
    private long startedAt;
    private double duration;
    private boolean backgroundAudio;
    private boolean pip;

    /** Made by JWPlayerView.getPlayer. The player stops when owner is destroyed. */
    public JWPlayer(JWPlayerView view, LifecycleOwner owner) {
        this.view = view;
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_STOP && !backgroundAudio) pause();
            if (event == Lifecycle.Event.ON_DESTROY) stop();
        });
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (isInPictureInPictureMode() != pip) {
                pip = !pip;
                if (pip) {
                    fire(EventType.PIP_OPEN, PipPluginEvents.OnPipOpenListener.class, x -> x.onPipOpen(new PipOpenEvent(this)));
                } else {
                    fire(EventType.PIP_CLOSE, PipPluginEvents.OnPipCloseListener.class, x -> x.onPipClose(new PipCloseEvent(this)));
                }
            }
        });
    }

    public void addListener(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) listeners.put(type, list = new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    /** Whether playback goes on when the lifecycle owner stops. */
    public void allowBackgroundAudio(boolean allow) {
        backgroundAudio = allow;
    }

    /** Loads the config's playlist at its index, and plays it when it autostarts. */
    public void setup(PlayerConfig config) {
        stop();
        playlist = new ArrayList<>(config.getPlaylist());
        if (playlist.isEmpty()) return;
        load(Math.max(0, Math.min(config.getPlaylistIndex(), playlist.size() - 1)));
        if (config.getAutostart()) play();
    }

    /** Plays on from the position; from COMPLETE, the current item plays again from its start. */
    public void play() {
        if (playlist.isEmpty() || state == PlayerState.PLAYING) return;
        if (state == PlayerState.COMPLETE && basePosition >= duration) basePosition = 0;
        state = PlayerState.PLAYING;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        fire(EventType.PLAY, VideoPlayerEvents.OnPlayListener.class, x -> x.onPlay(new PlayEvent(this)));
    }

    public void pause() {
        if (state != PlayerState.PLAYING) return;
        basePosition = getPosition();
        state = PlayerState.PAUSED;
        handler.removeCallbacks(itemEnd);
        fire(EventType.PAUSE, VideoPlayerEvents.OnPauseListener.class, x -> x.onPause(new PauseEvent(this)));
    }

    public void stop() {
        handler.removeCallbacks(itemEnd);
        basePosition = 0;
        state = PlayerState.IDLE;
    }

    /** Moves to position (seconds) in the current item, within its duration when known. */
    public void seek(double position) {
        // Unlike the SDK, this stub fires no seek event when the position moves.
        basePosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    /** Loads and plays the next item, if there is one. */
    public void next() {
        playlistItem(index + 1);
    }

    /** Loads and plays the item at index. */
    public void playlistItem(int index) {
        if (index < 0 || index >= playlist.size()) return;
        handler.removeCallbacks(itemEnd);
        state = PlayerState.IDLE;
        load(index);
        play();
    }

    public PlayerState getState() {
        return state;
    }

    /** Seconds played in the current item. */
    public double getPosition() {
        if (state != PlayerState.PLAYING) return basePosition;
        // Unlike the SDK, this stub fires no time events as the position moves, so callers have to
        // poll this method.
        double position = basePosition + (SystemClock.uptimeMillis() - startedAt) / 1000.0;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** The current item's length in seconds, 0 while unknown. */
    public double getDuration() {
        return duration;
    }

    public int getPlaylistIndex() {
        return index;
    }

    public boolean isInPictureInPictureMode() {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return Build.VERSION.SDK_INT >= 24 && context instanceof Activity && ((Activity) context).isInPictureInPictureMode();
    }

    private void load(int index) {
        this.index = index;
        basePosition = 0;
        duration = 0;
        PlaylistItem item = playlist.get(index);
        String file = item.getFile();
        if (file != null && file.matches("(?i)https?://.*")) {
            new Thread(() -> {
                double found = readDuration(file);
                handler.post(() -> {
                    if (this.index < playlist.size() && playlist.get(this.index) == item && duration == 0) {
                        basePosition = getPosition();
                        startedAt = SystemClock.uptimeMillis();
                        duration = found;
                        scheduleEnd();
                    }
                });
            }).start();
        } else if (file != null) {
            duration = readDuration(file.startsWith("file://") ? file.substring(7) : file);
        }
        fire(EventType.PLAYLIST_ITEM, VideoPlayerEvents.OnPlaylistItemListener.class,
                x -> x.onPlaylistItem(new PlaylistItemEvent(this, item)));
    }

    private static double readDuration(String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (file.startsWith("/")) {
                retriever.setDataSource(file);
            } else {
                retriever.setDataSource(file, new HashMap<>());
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000.0;
        } catch (RuntimeException e) {
            // An unreadable file gives duration 0 here and no error event, unlike the SDK, which
            // reports such a file through its error event.
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(itemEnd);
        if (state == PlayerState.PLAYING && duration > 0) {
            handler.postAtTime(itemEnd, startedAt + Math.round((duration - basePosition) * 1000));
        }
    }

    private void onItemEnd() {
        basePosition = duration;
        state = PlayerState.COMPLETE;
        fire(EventType.COMPLETE, VideoPlayerEvents.OnCompleteListener.class, x -> x.onComplete(new CompleteEvent(this)));
        // A listener may have stopped the player or picked another item meanwhile.
        if (state != PlayerState.COMPLETE) return;
        if (index + 1 < playlist.size()) {
            playlistItem(index + 1);
        } else {
            fire(EventType.PLAYLIST_COMPLETE, VideoPlayerEvents.OnPlaylistCompleteListener.class,
                    x -> x.onPlaylistComplete(new PlaylistCompleteEvent(this)));
        }
    }

    private interface Call<L> {
        void on(L listener);
    }

    private <L> void fire(EventType type, Class<L> listenerClass, Call<L> call) {
        List<EventListener> list = listeners.get(type);
        if (list == null) return;
        for (EventListener listener : new ArrayList<>(list)) {
            if (listenerClass.isInstance(listener)) call.on(listenerClass.cast(listener));
        }
    }
}
