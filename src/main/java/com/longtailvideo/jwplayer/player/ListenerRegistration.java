/*
 * A name, a sticky flag and the RegisteredListener varargs array, stored in final fields. The
 * array reference is kept as passed.
 */
package com.longtailvideo.jwplayer.player;

import com.longtailvideo.jwplayer.listeners.registry.RegisteredListener;

public final class ListenerRegistration{
    public final String name;
    public final RegisteredListener[] listeners;
    public final boolean sticky;

    ListenerRegistration(String listenerName, boolean isSticky, RegisteredListener... localListeners) {
        name = listenerName;
        listeners = localListeners;
        sticky = isSticky;
    }
}
