/*
 * Sets the same visibility on every OverlayView in a list, in list order.
 */
package com.jwplayer.ui;

import java.util.Iterator;
import java.util.List;

public final class ViewVisibilityUtils {
    /**
     * An empty list does nothing, and the list itself is not modified.
     */
    public static void setVisibilityForAll(List<OverlayView> views, boolean visible) {
        Iterator<OverlayView> iterator = views.iterator();

        while(iterator.hasNext()) {
            (iterator.next()).setVisible(visible);
        }

    }
}
