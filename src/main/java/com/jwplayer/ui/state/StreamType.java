package com.jwplayer.ui.state;

/**
 * Stream types.
 */
public enum StreamType {
    /**
     * Live stream type.
     */
    LIVE,
    /**
     * Live DVR stream type.
     */
    DVR,
    /**
     * Video on demand stream type.
     */
    VOD,
    /**
     * Video ad stream type.
     */
    ADS,
    /**
     * Unknown stream type.
     */
    UNKNOWN,
}
