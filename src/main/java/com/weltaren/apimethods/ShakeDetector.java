/*
 * Counts shakes from accelerometer events and passes the running count to a listener. Each reading
 * is converted to g units, and a magnitude above 1.6 g counts as a shake unless it comes within
 * 500 ms of the previous counted one. The count restarts after 3 s without a counted shake.
 * Nothing is counted until a listener is set.
 */
package com.weltaren.apimethods;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weltaren.N21MobileAppInfo;

public class ShakeDetector implements SensorEventListener {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "ShakeDetector ";

    private static final float SHAKE_THRESHOLD_GRAVITY = 1.6f;

    private static final int SHAKE_SLOP_TIME_MS = 500;

    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    /**
     * Time in ms of the last counted shake; it starts at 0, so the first shake is never skipped
     * and starts a fresh count.
     */
    private long mShakeTimestamp;
    private int mShakeCount;

    public void Log_E(String message)
    {
        N21MobileAppInfo.N21Log_E(TAG,LOGTAG+message);
    }

    public void setOnShakeListener(ShakeDetector.OnShakeListener listener) {
        this.mListener = listener;
    }

    public interface OnShakeListener {

        void onShake(int count);
    }

    @Override public void onSensorChanged(SensorEvent event) {
        if (mListener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            
            // Dividing by standard gravity makes a device at rest read about 1; for example, (0,
            // 0, 9.81) gives a gForce of about 1.0, so a shake needs more than about 15.7 m/s² in
            // total.
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            double gForce = Math.sqrt((gX * gX) + (gY * gY) + (gZ * gZ));

            if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                long now = System.currentTimeMillis();
                // ignore shake events too close to each other (500ms)
                if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                    return;
                }

                // reset the shake count after 3 seconds of no shakes
                if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                    mShakeCount = 0;
                }

                // For example, shakes at 0, 300, 800 and 4000 ms give counts 1, skipped, 2, then 1
                // after the reset.
                mShakeTimestamp = now;
                mShakeCount++;
                mListener.onShake(mShakeCount);
            }
        }
    }

    /**
     * Accuracy changes do not affect shake counting.
     */
    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
