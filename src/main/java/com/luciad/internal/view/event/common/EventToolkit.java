package com.luciad.internal.view.event.common;

/**
 * The UI toolkit an event comes from.
 */
public enum EventToolkit {
  /**
   * AWT/Swing events.
   */
  AWT,
  /**
   * JavaFX events.
   */
  FX
}
