package com.luciad.view.lightspeed.edit.handle;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Wrapper to transfer raw JavaFX events between handles.
 */
public class NextCreateStepEvent extends Event {

  /**
   * One shared event type, so all instances match the same handlers.
   */
  private static final EventType<NextCreateStepEvent> EVENT_TYPE = new EventType<>("NextCreateStep");
  private final Event fxEvent;
  /**
   * False lets a receiver stop the wrapped event from being passed further.
   */
  private final boolean propagate;

  public NextCreateStepEvent(Object source, Event fxEvent) {
    this(source, fxEvent, true);
  }

  public NextCreateStepEvent(Object source, Event fxEvent, boolean propagate) {
    // The target is left null; only the source is set.
    super(source, null, EVENT_TYPE);
    this.fxEvent = fxEvent;
    this.propagate = propagate;
  }

  /**
   * Get the JavaFX event being transferred.
   *
   * @return the JavaFX event being transferred.
   */
  public Event getFxEvent() {
    return fxEvent;
  }

  public boolean isPropagate() {
    return propagate;
  }
}
