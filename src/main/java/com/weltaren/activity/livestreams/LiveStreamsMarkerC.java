package com.weltaren.activity.livestreams;

/**
 * Declares no members; subclasses inherit nothing from it.
 */
public abstract class LiveStreamsMarkerC {
}
