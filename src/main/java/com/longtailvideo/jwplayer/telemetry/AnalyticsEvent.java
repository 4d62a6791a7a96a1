/*
 * A named event with string attributes; integers are stored as their decimal text, and adding an
 * existing key replaces its value.
 */
package com.longtailvideo.jwplayer.telemetry;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

  protected String name;
  protected Map attributes;

  public AnalyticsEvent(String eventName) {
    name = eventName;
    attributes = new HashMap();
  }

  public final void addAttribute(String key, String value) {
    attributes.put(key, value);
  }

  public final void addIntAttribute(String key, int value) {
    String valueString = String.valueOf(value);
    attributes.put(key, valueString);
  }

  public final String getName() {
    return name;
  }
}
