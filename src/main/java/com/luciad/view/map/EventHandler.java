package com.luciad.view.map;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener interface for map events, delivered as plain EventObject instances.
 */
public interface EventHandler extends EventListener {
  /**
   * Handle a map event.
   *
   * @param event the event
   */
  void handleEvent(EventObject event);
}
