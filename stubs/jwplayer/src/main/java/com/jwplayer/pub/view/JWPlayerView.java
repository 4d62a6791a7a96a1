package com.jwplayer.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

/**
 * Part of the stand-in for the video player SDK's public API (the registry lacks the SDK): no
 * decoding, no real player; see com.jwplayer.pub.api.JWPlayer. The view shows the current item's
 * title on black; a tap plays or pauses.
 */
public class JWPlayerView extends FrameLayout {
    private final TextView titleView;
    private JWPlayer player;

    public JWPlayerView(Context context) {
        this(context, null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (player == null) return;
            if (player.getState() == PlayerState.PLAYING) {
                player.pause();
            } else {
                player.play();
            }
        });
    }

    /** The view's player, made on the first call; it stops when owner is destroyed. */
    public JWPlayer getPlayer(LifecycleOwner owner) {
        if (player == null) {
            player = new JWPlayer(this, owner);
            player.addListener(EventType.PLAYLIST_ITEM, (VideoPlayerEvents.OnPlaylistItemListener)
                    event -> titleView.setText(event.getPlaylistItem().getTitle()));
        }
        return player;
    }
}
