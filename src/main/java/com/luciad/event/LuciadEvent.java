package com.luciad.event;

import java.awt.AWTEvent;

/**
 * Base class for custom AWT events.
 */
public class LuciadEvent extends AWTEvent {
  /**
   * id becomes the AWT event id. AWT reserves ids up to AWTEvent.RESERVED_ID_MAX for its own
   * events.
   */
  public LuciadEvent(Object o, int id) {
    super(o, id);
  }
}
