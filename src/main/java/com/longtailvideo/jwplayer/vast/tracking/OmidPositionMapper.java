/*
 * Maps the player's ad position to the OMID one: PRE, MID and POST become PREROLL, MIDROLL and
 * POSTROLL, and any other value falls back to STANDALONE.
 */
package com.longtailvideo.jwplayer.vast.tracking;

import com.iab.omid.library.jwplayer.adsession.media.Position;
import com.jwplayer.pub.api.media.ads.AdPosition;

public final class OmidPositionMapper {
    public static Position toOmidPosition(AdPosition position) {
        Position result = Position.STANDALONE;
        switch (position) {
            case PRE:
                result = Position.PREROLL;
                break;
            case MID:
                result = Position.MIDROLL;
                break;
            case POST:
                result = Position.POSTROLL;
                break;
        }
        return result;
    }
}
