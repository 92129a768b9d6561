package com.luciad.event;

import java.awt.AWTEvent;

/**
 * Listener for AWT events.
 */
public interface AWTEventListener2 {
  /**
   * Called synchronously, on the firing thread, by EventDispatcher.fireEvent.
   */
  void handleAWTEvent(AWTEvent e);
}
