package com.luciad.input;

import java.awt.AWTEvent;

/**
 * An event listener for AWT events.
 * @see ILcdAWTEventSource
 */
public interface ILcdAWTEventListener {

  /**
   * Signals the delivery of an AWT event to this listener.
   * @param aAWTEvent the event to be handled
   */
  void handleAWTEvent(AWTEvent aAWTEvent);

}
