/*
 * Holds one process-wide Volley request queue in a public static field. The queue is created on
 * the first getRequestQueue call and reused afterwards. Lifecycle start and stop calls start or
 * stop the queue once it exists. newStringRequest builds uncached GET requests whose success and
 * error callbacks do nothing.
 */
package com.jwplayer.setup;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jwplayer.lifecycle.OnStartListener;
import com.jwplayer.lifecycle.OnStopListener;

public final class RequestQueueHolder implements OnStartListener, OnStopListener {
  public static RequestQueue queue;

  @Override
  public final void onStart() {
    // Before any getRequestQueue call the queue is null, so lifecycle callbacks have no effect.
    if (queue != null) {
      queue.start();
    }
  }

  @Override
  public final void onStop() {
    if (queue != null) {
      queue.stop();
    }
  }

  public static RequestQueue getRequestQueue(Context context) {
    if (queue == null) {
      queue = Volley.newRequestQueue(context);
    }
    return queue;
  }

  public static StringRequest newStringRequest(String url) {
    StringRequest request = new StringRequest(Method.GET, url,
        RequestQueueHolder::logResponse,
        RequestQueueHolder::logError);
    // Volley neither reads nor stores a cached response for this request.
    request.setShouldCache(false);
    return request;
  }

  private static void logResponse(String response) {
  }

  private static void logError(VolleyError errorResponse) {
  }

}
