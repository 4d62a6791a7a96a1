package com.longtailvideo.jwplayer.timedmetadata;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands out Handlers bound to the main looper so work finished on other threads can be posted back
 * to the main thread.
 */
public final class MainHandlerProvider {

    /**
     * Interface for creating {@link Handler} instances.
     */
    public interface HandlerFactory {

        /**
         * Returns a {@link Handler} for the given {@link Looper}.
         *
         * @param looper The {@link Looper} that the {@link Handler} runs on.
         * @return The corresponding {@link Handler} instance.
         */
        Handler createHandler(Looper looper);
    }

    /** The {@link HandlerFactory} used to create {@link Handler} instances. */
    private static HandlerFactory handlerFactory = new DefaultHandlerFactory();

    /**
     * Returns a {@link Handler} on the {@linkplain MainLooperProvider#getMainLooper() main thread}.
     */
    public static Handler getMainHandler() {
        // Creates a new Handler on every call; the looper comes from MainLooperProvider, so both
        // factories decide where posted work runs.
        return handlerFactory.createHandler(MainLooperProvider.getMainLooper());
    }

    /**
     * A default {@link HandlerFactory} implementation that returns a standard
     * {@link Handler android.os.Handler} created using one of its public constructors.
     */
    static final class DefaultHandlerFactory implements HandlerFactory {

        @Override
        public Handler createHandler(Looper looper) {
            // Messages posted to this Handler run on the thread that owns the given looper.
            return new Handler(looper);
        }
    }
}
