/*
 * Provides one shared event source object for style change events that come from no styler.
 */
package com.luciad.internal.view.lightspeed.style;

/**
 * Support for style change events.
 */
public final class EventCollector {

  /**
   * A single instance, so all such events share a source that compares equal by identity, and its
   * toString gives readable text.
   */
  private static final Object DEFAULT_SOURCE = new Object() {
    @Override
    public String toString() {
      return "Unknown styler";
    }
  };

  private EventCollector() {
  }

  /**
   * The source of a style change event that has no styler: java.util.EventObject needs one.
   */
  public static Object getDefaultSource() {
    return DEFAULT_SOURCE;
  }
}
