/*
 * Contract for turning playlist lines into timed metadata events for a player and a time offset,
 * with the results delivered through a callback.
 */
package com.longtailvideo.jwplayer.timedmetadata;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;

import java.util.List;

public interface MetadataLoader {
    void load(List<String> sourceLines, JWPlayer player, double playlistOffset,
              TimedMetadataParser.ResultCallback<List<InPlaylistTimedMetadataEvent>> callback);
}
