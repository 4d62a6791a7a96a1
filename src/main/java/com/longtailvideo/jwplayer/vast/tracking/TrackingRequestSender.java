/*
 * Sends VAST tracking pings through a Volley queue that instances share via a static field, and
 * stops that queue when the lifecycle dispatcher reports destroy.
 */
package com.longtailvideo.jwplayer.vast.tracking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.OnDestroyObserver;
import com.jwplayer.setup.RequestQueueHolder;

public final class TrackingRequestSender implements OnDestroyObserver {

    private RequestQueueHolder config;
    private RequestQueue requestQueue;

    public TrackingRequestSender(Context context, RequestQueueHolder httpClientConfig, LifecycleEventDispatcher eventDispatcher) {
        this.config = httpClientConfig;
        // The first instance creates the process-wide queue (again after a destroy); later ones reuse it.
        if (RequestQueueHolder.queue == null) {
            RequestQueueHolder.queue = Volley.newRequestQueue(context);
        }
        requestQueue = RequestQueueHolder.queue;
        eventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
    }

    public final void sendTracking(String vastTag, int reason) {
        // Clearing the cache first makes a repeat of the same URL go out again instead of being
        // answered from cache.
        requestQueue.getCache().clear();
        // Fills the [REASON] macro, e.g. reason 3 makes every [REASON] in the tag read 3.
        String trackingUrl = vastTag.replace("[REASON]", String.valueOf(reason));

        requestQueue.add(RequestQueueHolder.newStringRequest(trackingUrl));
    }

    // Lifecycle event method
    @Override
    public final void onDestroy() {
        requestQueue.stop();
        // Clear the shared field only if it still points at this queue, so a queue created later
        // is not dropped.
        if (RequestQueueHolder.queue == requestQueue) {
            RequestQueueHolder.queue = null;
        }
    }
}
