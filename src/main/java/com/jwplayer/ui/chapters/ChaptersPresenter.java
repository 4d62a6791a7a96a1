/*
 * Turns the chapter tracks of each playlist item into a LiveData list of VTT cues and publishes
 * the text of the cue that covers the playback position. The constructor subscribes this object to
 * playlist item, time, seek and setup events. A new item or a setup clears the cues. Each chapters
 * track is then either fetched over the network with Volley or read from a cached file or an
 * asset, and parsed by VttParser into `cues`. Time and seek events call updateActiveCue, which
 * scans `cues` and updates `cueText` and `cueActive`; `currentItem` lets late network replies for
 * an older item be dropped.
 */
package com.jwplayer.ui.chapters;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jwplayer.provider.UrlNormalizer;
import com.jwplayer.player.setup.events.SetupEvent;
import com.jwplayer.player.setup.events.SetupEvents.SetupListener;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnPlaylistItemListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnSeekListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnTimeListener;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.ui.util.ResourceReader;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.bridge.events.SetupEventSource;
import com.longtailvideo.jwplayer.bridge.events.TimeEventSource;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.TimeEventType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presents chapter data based on playlist item events and player time.
 */
public final class ChaptersPresenter implements SetupListener, OnPlaylistItemListener, OnSeekListener, OnTimeListener {

    /**
     * Set true when a cue matches the position; resetCues instead sets it to whether any cues are
     * loaded, so it can read true while `cueText` is empty.
     */
    public MutableLiveData<Boolean> cueActive = new MutableLiveData<>(false);
    public MutableLiveData<String> cueText = new MutableLiveData<>("");
    public MutableLiveData<List<VttCue>> cues = new MutableLiveData<>(Collections.emptyList());

    private RequestQueue requestQueue;
    private PlaylistEventSource playlistEvents;
    private TimeEventSource eventEmitter;
    private SetupEventSource setupEvents;
    private VttParser vttParser;
    private final UrlNormalizer urlResolver;
    private final ResourceReader assetReader;
    /**
     * Last matched cue; null forces updateActiveCue to scan the whole list on the next time or
     * seek event.
     */
    private VttCue activeCue;
    /**
     * Compared by reference inside the Volley callbacks, so only replies for the item that is
     * still current are applied.
     */
    private PlaylistItem currentItem;

    public ChaptersPresenter(RequestQueue requestQueue, PlaylistEventSource playlistEventSource, TimeEventSource timeEventSource, SetupEventSource setupEventSource, VttParser vttParser, UrlNormalizer urlResolver, ResourceReader assetResolver) {
        this.requestQueue = requestQueue;
        this.playlistEvents = playlistEventSource;
        this.eventEmitter = timeEventSource;
        this.setupEvents = setupEventSource;
        this.vttParser = vttParser;
        this.urlResolver = urlResolver;
        this.assetReader = assetResolver;

        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.eventEmitter.addListener(TimeEventType.TIME, this);
        this.eventEmitter.addListener(TimeEventType.SEEK, this);
        this.setupEvents.addListener(SetupEventType.SETUP, this);

        // An empty list is stored before resetCues so that `cueActive` starts out false.
        cues.setValue(new ArrayList<>());
        resetCues();
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        // Clearing first drops the previous item's chapters and makes resetCues set `cueActive` to
        // false until new cues load.
        cues.setValue(new ArrayList<>());
        resetCues();

        PlaylistItem playlistItem = event.getPlaylistItem();
        currentItem = playlistItem;
        List<Caption> captions = playlistItem.getTracks();
        // Every chapters track with a file is loaded; each loadChapters call replaces `cues`, so
        // with several tracks the last one to finish wins.
        for (Caption caption: captions) {
            if (caption.getKind() == CaptionType.CHAPTERS && caption.getFile() != null) {
                if (ResourceReader.getSourceType(caption.getFile()) == ResourceReader.SourceType.EXTERNAL) {
                    String normalizedUrl = urlResolver.normalizeUrl(caption.getFile());
                    // The response arrives asynchronously, so it is applied only if its item is
                    // still the current one.
                    requestQueue.add(new StringRequest(Request.Method.GET, normalizedUrl, response -> {
                        if (playlistItem == currentItem) {
                            loadChapters(response);
                        }
                    }, error -> {
                        if (playlistItem == currentItem) {
                            onChapterError(error);
                        }
                    }));
                } else {
                    String content;
                    if (ResourceReader.getSourceType(caption.getFile()) == ResourceReader.SourceType.CACHE) {
                        String path = caption.getFile().replace("file://", "");
                        content = ResourceReader.readFile(path);
                    } else {
                        String assetName = caption.getFile().replace("asset:///", "");
                        content = assetReader.readAsset(assetName);
                    }
                    // Local sources are read and parsed synchronously on the thread that delivered
                    // the playlist item event.
                    loadChapters(content);
                }
            }
        }
    }

    @Override
    public void onSeek(SeekEvent event) {
        // The seek target is used, so the chapter text follows the seek before time events catch
        // up.
        updateActiveCue(event.getOffset());
    }

    @Override
    public void onTime(TimeEvent event) {
        updateActiveCue(event.getPosition());
    }

    private void onChapterError(VolleyError error) {
        new StringBuilder("Error loading chapter data: ").append(error.getLocalizedMessage());
        // A failed download leaves the current item with no chapters and clears any shown cue
        // text.
        cues.setValue(new ArrayList<>());
        resetCues();
    }

    private void loadChapters(String vttString) {
        List<VttCue> vttCues = vttParser.parseVtt(vttString.getBytes(StandardCharsets.UTF_8));
        cues.setValue(vttCues);
    }

    /**
     * For example, with cues [0,30] and [30,60] and [0,30] active, 45 lies past its end, so the
     * scan picks [30,60]; while the position stays inside the active cue, no scan runs. Bounds are
     * inclusive, so at 30 the earlier cue in list order wins.
     */
    private void updateActiveCue(double seconds) {
        List<VttCue> availableCues = cues.getValue();
        boolean hasCues = availableCues != null && !availableCues.isEmpty();
        boolean shouldReplaceCurrent = activeCue == null
                || (activeCue != null && ((seconds > activeCue.getEndTime() || seconds < activeCue.getStartTime())));

        // With no cues loaded nothing changes, so text from a previous state is cleared only by
        // resetCues elsewhere.
        if (hasCues && shouldReplaceCurrent) {
            for (VttCue cue: availableCues) {
                if (seconds >= cue.getStartTime() && seconds <= cue.getEndTime()) {
                    this.activeCue = cue;
                    this.cueText.setValue(cue.getText());
                    cueActive.setValue(true);
                    return;
                }
            }
            // The position falls in a gap between chapters, so the text is cleared and the next
            // event scans again.
            resetCues();
        }
    }

    private void resetCues() {
        activeCue = null;
        cueText.setValue("");
        List<VttCue> cuesList = cues.getValue();
        cueActive.setValue(cuesList != null && !cuesList.isEmpty());
    }

    @Override
    public void onSetup(SetupEvent event) {
        // A new setup discards all chapter state, just as a new playlist item does.
        cues.setValue(new ArrayList<>());
        resetCues();
    }
}
