/*
 * Implements MetadataLoader by passing the lines, player, offset and callback straight to
 * TimedMetadataParser.parseAsync. Parsing runs on a new thread, and the callback runs on the main
 * looper.
 */
package com.longtailvideo.jwplayer.timedmetadata;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;

import java.util.List;

public final class DefaultMetadataLoader implements MetadataLoader {

    @Override
    public void load(List<String> sourceLines, JWPlayer player, double playlistOffset,
                     TimedMetadataParser.ResultCallback<List<InPlaylistTimedMetadataEvent>> callback) {
        TimedMetadataParser.parseAsync(sourceLines, player, playlistOffset, callback);
    }
}
