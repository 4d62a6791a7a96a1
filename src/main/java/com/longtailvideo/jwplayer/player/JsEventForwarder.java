/*
 * Implements PlayerConfig2 by turning each player event into a call to
 * PlaybackController.dispatchJsEvent, with the event name first and then its arguments, all
 * written as JavaScript literal text. The event name, the id and enum names are wrapped in single
 * quotes. Numbers go through String.valueOf without quotes, and JSON arrays or objects are passed
 * as their toString text. The only state is the bridge and a QualityLevelJson converter.
 */
package com.longtailvideo.jwplayer.player;

import com.jwplayer.api.json.QualityLevelJson;
import com.jwplayer.pub.api.errors.ExceptionKey;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import org.json.JSONArray;

public final class JsEventForwarder implements PlayerConfig2 {
    /**
     * Used only by sendVisualQuality, to turn a QualityLevel into a JSON object before it is
     * written as text.
     */
    private final QualityLevelJson qualityConverter = new QualityLevelJson();
    private final PlaybackController bridge;

    public JsEventForwarder(PlaybackController playerBridge) {
        bridge = playerBridge;
    }

    @Override
    public final void sendStartTimers(String id) {
        // Example: sendStartTimers("p1") dispatches the two strings 'startTimers' and 'p1', quotes
        // included.
        bridge.dispatchJsEvent(String.format("'%s'", "startTimers"), String.format("'%s'", id));
    }

    @Override
    public final void sendSeeking(String id) {
        bridge.dispatchJsEvent(String.format("'%s'", "seeking"), String.format("'%s'", id));
    }

    @Override
    public final void sendItemLoaded(String id) {
        bridge.dispatchJsEvent(String.format("'%s'", "itemLoaded"), String.format("'%s'", id));
    }

    @Override
    public final void sendError(String id, ExceptionKey exKey, int header, int contents) {
        // The error key is sent by its enum name in quotes and header as a bare number, but
        // contents is quoted, so a contents of 3 arrives as the string '3'.
        bridge.dispatchJsEvent(String.format("'%s'", "error"), String.format("'%s'", id), String.format("'%s'", exKey.name()), String.valueOf(header), String.format("'%s'", String.valueOf(contents)));
    }

    @Override
    public final void sendVolume(String id, float volume) {
        // Example: a volume of 0.5f becomes the bare text 0.5.
        bridge.dispatchJsEvent(String.format("'%s'", "volume"), String.format("'%s'", id), String.valueOf(volume));
    }

    @Override
    public final void sendAudioTracks(String id, JSONArray data, int index) {
        bridge.dispatchJsEvent(String.format("'%s'", "audioTracks"), String.format("'%s'", id), data.toString(), String.valueOf(index));
    }

    @Override
    public final void sendMetadata(String id, String data) {
        // data is passed as is, without the quotes that wrap the id, so it reaches the script as
        // whatever literal text it already holds.
        bridge.dispatchJsEvent(String.format("'%s'", "metadata"), String.format("'%s'", id), data);
    }

    @Override
    public final void sendSeekableRangeChanged(String id, double start, double end) {
        // Both bounds are sent as bare doubles, for example 0.0 and 120.5.
        bridge.dispatchJsEvent(String.format("'%s'", "seekableRangeChanged"), String.format("'%s'", id), String.valueOf(start), String.valueOf(end));
    }

    @Override
    public final void sendState(String id, PlayerState2 state) {
        // Relies on PlayerState2.toString, so PLAYING is sent as 'playing'.
        bridge.dispatchJsEvent(String.format("'%s'", "state"), String.format("'%s'", id), String.format("'%s'", state.toString()));
    }

    @Override
    public final void sendPlaybackRateChanged(String id, float playbackRate) {
        bridge.dispatchJsEvent(String.format("'%s'", "playbackRateChanged"), String.format("'%s'", id), String.valueOf(playbackRate));
    }

    @Override
    public final void sendSeeked(String id, double position) {
        bridge.dispatchJsEvent(String.format("'%s'", "seeked"), String.format("'%s'", id), String.valueOf(position));
    }

    @Override
    public final void sendVisualQuality(String id, boolean automatic, QualityLevel level, String source) {
        String qualityMode;
        // automatic selects 'auto', otherwise 'manual'. The level is sent as JSON object text and
        // source in quotes.
        if (automatic) {
            qualityMode = "auto";
        } else {
            qualityMode = "manual";
        }
        bridge.dispatchJsEvent(String.format("'%s'", "visualQuality"), String.format("'%s'", id), String.format("'%s'", qualityMode), qualityConverter.toJson(level).toString(), String.format("'%s'", source));
    }

    @Override
    public final void sendQualityChanged(String id, JSONArray levels, int newLevel) {
        bridge.dispatchJsEvent(String.format("'%s'", "qualityChanged"), String.format("'%s'", id), levels.toString(), String.valueOf(newLevel));
    }

    @Override
    public final void sendQualityLevels(String id, JSONArray levels) {
        // No current index is known here, so the fixed text 0 fills the slot that
        // sendQualityChanged uses for newLevel.
        bridge.dispatchJsEvent(String.format("'%s'", "qualityLevels"), String.format("'%s'", id), levels.toString(), "0");
    }
}
