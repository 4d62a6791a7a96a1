/*
 * Turns Media3 caption cues into the player's CaptionText objects. It produces one object per cue,
 * in the same order, copying the cue's text, layout, window and size fields.
 */
package com.jwplayer.pub.api.media.captions;

import androidx.media3.common.text.Cue;

import java.util.ArrayList;
import java.util.List;

public class CaptionTextConverter {
    /**
     * An empty input list gives an empty list. A null list throws NullPointerException when the
     * loop starts.
     */
    public List<CaptionText> convertCues(List<Cue> cueList) {
        List<CaptionText> captionTextList = new ArrayList<>();
        for (Cue cue : cueList) {
            // The fields are passed positionally, so this order must match the CaptionText
            // constructor parameter by parameter.
            CaptionText captionText = new CaptionText(
                    cue.text,
                    cue.textAlignment,
                    cue.multiRowAlignment,
                    cue.line,
                    cue.lineType,
                    cue.lineAnchor,
                    cue.position,
                    cue.positionAnchor,
                    cue.size,
                    cue.windowColorSet,
                    cue.windowColor,
                    cue.textSizeType,
                    cue.textSize,
                    cue.verticalType,
                    cue.shearDegrees
            );

            captionTextList.add(captionText);
        }

        return captionTextList;
    }
}
