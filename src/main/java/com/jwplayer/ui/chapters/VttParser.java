/*
 * Parses WebVTT bytes into a list of VttCue objects, using media3's WebVTT helpers. parseVtt
 * checks the header line, skips the rest of the header block, and then loops over blocks.
 * readBlockType peeks at each block's first line; cue blocks go to WebvttCueParser and all other
 * blocks are skipped up to the next blank line. The `buffer` field holds the read position that
 * these helpers share, and it is reset on every call.
 */
package com.jwplayer.ui.chapters;

import android.text.TextUtils;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttCssStyle;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;
import androidx.media3.extractor.text.webvtt.WebvttCueParser;
import androidx.media3.extractor.text.webvtt.WebvttParserUtil;

import com.jwplayer.pub.ui.models.VttCue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Utility class to parse vtt data.
 */
public final class VttParser {
    /**
     * Block kinds used only inside this class; NONE means the input has run out and ends the parse
     * loop.
     */
    private static final int BLOCK_TYPE_UNKNOWN = -1;
    private static final int BLOCK_TYPE_NONE = 0;
    private static final int BLOCK_TYPE_COMMENT = 1;
    private static final int BLOCK_TYPE_STYLE = 2;
    private static final int BLOCK_TYPE_CUE = 3;

    private static final String STYLE_START = "STYLE";
    private static final String COMMENT_START = "NOTE";

    private final ParsableByteArray buffer = new ParsableByteArray();

    /**
     * Parses VTT data into a sorted list of {@link VttCue}s.
     *
     * @param bytes the vtt data bytes
     * @return list of cues
     */
    public List<VttCue> parseVtt(byte[] bytes) {
        List<VttCue> vttCues = new ArrayList<>();
        // Points the buffer at the whole array from position 0, so the buffer's contents from any
        // earlier call are replaced.
        buffer.reset(bytes, bytes.length);
        List<WebvttCssStyle> styles = new ArrayList<>();
        try {
            WebvttParserUtil.validateWebvttHeaderLine(buffer);
        } catch (ParserException e) {
            // An input without a valid WEBVTT header yields an empty list instead of an exception.
            return vttCues;
        }
        // Consumes any header metadata lines up to the first empty line.
        skipHeader(buffer);
        int blockType;
        while ((blockType = readBlockType(buffer)) != BLOCK_TYPE_NONE) {
            if (blockType == BLOCK_TYPE_CUE) {
                // `styles` stays empty because STYLE blocks are skipped, so no CSS is applied to
                // cues.
                WebvttCueInfo cueInfo = WebvttCueParser.parseCue(buffer, styles);
                if (cueInfo != null) {
                    VttCue cue = new VttCue(
                            cueInfo.cue.text != null ? cueInfo.cue.text.toString() : "",
                            TimeUnit.MICROSECONDS.toSeconds(cueInfo.startTimeUs),
                            TimeUnit.MICROSECONDS.toSeconds(cueInfo.endTimeUs)
                    );
                    vttCues.add(cue);
                }
            } else {
                // Comment and style blocks are skipped
                skipHeader(buffer);
            }
        }
        // Orders cues by VttCue's natural ordering before returning.
        Collections.sort(vttCues);
        return vttCues;
    }

    /**
     * Peeks at the next block's type without consuming its first line.
     */
    private static int readBlockType(ParsableByteArray input) {
        int blockType = BLOCK_TYPE_UNKNOWN;
        int currentPosition = 0;
        // The loop body runs once, because every branch assigns a known type.
        while (blockType == BLOCK_TYPE_UNKNOWN) {
            currentPosition = input.getPosition();
            String line = input.readLine();
            if (line == null) {
                blockType = BLOCK_TYPE_NONE;
            } else if (STYLE_START.equals(line)) {
                blockType = BLOCK_TYPE_STYLE;
            } else if (line.startsWith(COMMENT_START)) {
                blockType = BLOCK_TYPE_COMMENT;
            } else {
                blockType = BLOCK_TYPE_CUE;
            }
        }
        // Rewinding lets parseCue or skipHeader read the block's first line themselves.
        input.setPosition(currentPosition);
        return blockType;
    }

    private static void skipHeader(ParsableByteArray buffer) {
        // readLine returns null at the end of input, and isEmpty treats null as empty, so the loop
        // also stops there.
        while (!TextUtils.isEmpty(buffer.readLine())) {
            // Do nothing
        }
    }
}
