package com.luciad.internal.view.lightspeed.controller.javafx;

import java.util.EventObject;

/**
 * <p>A class that wraps the original event.</p>
 *
 * <p>Every listener is working with an event. This class enables using
 * JavaFX events and AWT events in a transparent manner. </p>
 *
 */
public class EventHolder<E extends EventObject> {
  /**
   * Set once at construction and never replaced. Subclasses read it only through getEvent().
   */
  private final E event;

  protected EventHolder(E aEvent) {
    event = aEvent;
  }

  public final E getEvent() {
    return event;
  }
}
