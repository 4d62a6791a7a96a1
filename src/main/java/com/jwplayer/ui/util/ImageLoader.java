package com.jwplayer.ui.util;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface to support loading images to a specific ImageView.
 */
public interface ImageLoader {

    /**
     * Loads an image from a provided image URL into the specified view. Falls back to a
     * 'no image' drawable if the image URL is empty or fails to load.
     * @param view the ImageView to set with the loaded image.
     * @param imageUrl the image URL to load.
     */
    void loadImage(@NonNull ImageView view, @Nullable String imageUrl);

    /**
     * Loads an image from a provided image URL into the specified view. Falls back to the
     * playlist placeholder image if the image URL is empty or fails to load.
     * @param view the ImageView to set with the loaded image.
     * @param imageUrl the image URL to load.
     */
    void loadNoImage(@NonNull ImageView view, @Nullable String imageUrl);
}
