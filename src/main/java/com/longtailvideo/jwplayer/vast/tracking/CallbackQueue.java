/*
 * Holds Runnables and runs them in insertion order on runAll, iterating over a copy, then empties
 * the list, including any added during the run.
 */
package com.longtailvideo.jwplayer.vast.tracking;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CallbackQueue {
    final List callbacks;

    public CallbackQueue() {
        this.callbacks = new ArrayList();
    }

    public final void runAll() {
        Iterator iterator = new ArrayList(this.callbacks).iterator();

        while(iterator.hasNext()) {
            ((Runnable)iterator.next()).run();
        }

        this.callbacks.clear();
    }
}
