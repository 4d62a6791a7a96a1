/*
 * Watches device rotation through an OrientationEventListener and reports the hosting Activity's
 * orientation to the callback only when it changes. The listener is enabled in the constructor and
 * disabled when the lifecycle dispatcher reports ON_DESTROY.
 */
package com.longtailvideo.jwplayer.telemetry;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.LifecycleObserver;
import com.longtailvideo.jwplayer.util.OrientationUtils;

public final class OrientationObserver implements LifecycleObserver {

  private Context context;
  private OrientationCallback callback;
  private OrientationEventListener orientationListener;
  /**
   * Starts at -1, so the first reading is sent unless it is also -1.
   */
  private int lastOrientation = -1;

  public OrientationObserver(
      Context context,
      LifecycleEventDispatcher lifecycleEventDispatcher,
      OrientationCallback callback
  ) {
    this.context = context;
    this.callback = callback;
    lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
    orientationListener = new OrientationEventListener(context,
        SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public final void onOrientationChanged(int orientation) {
        // The sensor angle passed in is ignored and the Activity's current display rotation is
        // read instead; a context that is not an Activity never reports.
        if (OrientationObserver.this.context instanceof Activity) {
          int newOrientation = OrientationUtils
              .toOrientation(
                  OrientationUtils.getRotation((Activity) OrientationObserver.this.context));
          // The sensor fires often for small movements, and comparing with the last value keeps
          // repeated readings from reaching the callback.
          if (newOrientation != OrientationObserver.this.lastOrientation) {
            OrientationObserver.this.lastOrientation = newOrientation;
            OrientationObserver.this.callback.sendOrientation(OrientationObserver.this.lastOrientation);
          }
        }
      }
    };
    orientationListener.enable();
  }


  @Override
  public final void onDestroy() {
    orientationListener.disable();
  }

}
