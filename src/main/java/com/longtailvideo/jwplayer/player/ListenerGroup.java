/*
 * Groups a JsEvaluator owner with a raw list of registrations and one public current registration,
 * and has no behavior of its own.
 */
package com.longtailvideo.jwplayer.player;

import java.util.ArrayList;
import java.util.List;

public final class ListenerGroup{
    public ListenerRegistration registration;
    final List registrations = new ArrayList();
    public final JsEvaluator owner;

    public ListenerGroup(JsEvaluator jsEvaluator) {
        owner = jsEvaluator;
    }
}
