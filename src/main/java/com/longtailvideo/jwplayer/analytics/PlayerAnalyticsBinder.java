/*
 * Keeps the analytics listener attached to the player of whichever provider is current. On each
 * provider change it detaches the listener from the old player and attaches the currently held
 * analyticsListener to the new one. A listener assigned later therefore reaches a player only at
 * the next change.
 */
package com.longtailvideo.jwplayer.analytics;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.jwplayer.provider.ProviderSource;
import com.longtailvideo.jwplayer.core.provider.PlayerProvider;

public final class PlayerAnalyticsBinder implements ProviderSource.ProviderListener {

    public PlayerProvider currentPlayer;
    public AnalyticsListener analyticsListener;
    public ProviderSource source;

    public PlayerAnalyticsBinder(ProviderSource source) {
        this.source = source;
        source.addListener(this);
    }

    // ProviderSource.ProviderListener
    @Override
    public final void onProviderChanged(PlayerProvider provider) {
        if (currentPlayer != null) {
            currentPlayer.getPlayer().setAnalyticsListener((AnalyticsListener) null);
        }
        currentPlayer = provider;
        currentPlayer.getPlayer().setAnalyticsListener(analyticsListener);
    }
}
