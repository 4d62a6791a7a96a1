/*
 * Implements ImageLoader with Picasso and posts each load to the view's message queue, so it runs
 * on the UI thread. loadImage falls back to the no-image drawable, and loadNoImage falls back to
 * the playlist placeholder drawable. A null or empty source loads the fallback drawable directly.
 * A relative name, one with no leading "/" and no "//", is treated as a path inside the app's
 * assets.
 */
package com.jwplayer.ui.util;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.R;
import com.squareup.picasso.Picasso;

/**
 * Image loading implementation using Picasso.
 */
public final class PicassoImageLoader implements ImageLoader {

    @Override
    public final void loadImage(@NonNull ImageView view, @Nullable String imageUrl) {
        view.post(() -> loadNoImageInto(imageUrl, view));
    }

    @Override
    public final void loadNoImage(@NonNull ImageView view, @Nullable String imageUrl) {
        view.post(() -> loadPlaceholderInto(imageUrl, view));
    }

    private static void loadPlaceholderInto(String imageSource, ImageView imageView) {
        if (imageSource == null) imageSource = "";
        if (imageSource.isEmpty()) {
            Picasso.get().load(R.drawable.bg_jw_playlist_placeholder_image).noPlaceholder().error(R.drawable.bg_jw_playlist_placeholder_image).into(imageView);
        } else {
            if (!imageSource.startsWith("/") && !imageSource.contains("//")) {
                imageSource = "file:///android_asset/" + imageSource;
            }
            // The view is made visible only when a real source is loaded; the empty case leaves
            // its visibility as it is.
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(imageSource).error(R.drawable.bg_jw_playlist_placeholder_image).noPlaceholder().into(imageView);
        }
    }

    private static void loadNoImageInto(String imageSource, ImageView imageView) {
        if (imageSource == null) imageSource = "";
        if (imageSource.isEmpty()) {
            // Unlike the placeholder path, this loads the fallback with Picasso's default
            // placeholder and error settings.
            Picasso.get().load(R.drawable.bg_jw_no_image).into(imageView);
        } else {
            if (!imageSource.startsWith("/") && !imageSource.contains("//")) {
                imageSource = "file:///android_asset/" + imageSource;
            }
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(imageSource).error(R.drawable.bg_jw_no_image).noPlaceholder().into(imageView);
        }
    }
}
