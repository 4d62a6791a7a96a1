/*
 * Declares an empty final class with no fields or methods.
 */
package com.longtailvideo.jwplayer.vast.tracking;

public final class VastMarkerOne {
    // No implementation
}
