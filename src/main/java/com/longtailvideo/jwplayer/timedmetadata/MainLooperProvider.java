package com.longtailvideo.jwplayer.timedmetadata;

import android.os.Looper;

/**
 * Supplies the main looper through a factory, so where main-thread Handlers run depends on this
 * field.
 */
public final class MainLooperProvider {

    /**
     * Interface for providing a {@link android.os.Looper}.
     */
    public interface LooperFactory {

        /**
         * Returns the desired {@link android.os.Looper}.
         *
         * @return The desired {@link android.os.Looper}.
         */
        android.os.Looper getLooper();
    }

    /** The {@link LooperFactory} used to provide {@link android.os.Looper} instances. */
    private static LooperFactory mainLooperFactory = new DefaultLooperFactory();

    /** Returns the device's main {@link android.os.Looper}. */
    public static android.os.Looper getMainLooper() {
        // Returns whatever the current factory yields; the default returns the platform main
        // looper.
        return mainLooperFactory.getLooper();
    }

    /**
     * A default {@link LooperFactory} implementation that returns the device's default main thread
     * {@link android.os.Looper}.
     */
    static final class DefaultLooperFactory implements LooperFactory {

        @Override
        public android.os.Looper getLooper() {
            return Looper.getMainLooper();
        }
    }


}
