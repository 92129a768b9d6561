/*
 * Tags a JavaFX event with the FX toolkit in its EventWrapper base.
 */
package com.luciad.internal.view.event.common;

import javafx.event.Event;

/**
 * Wraps a JavaFX event.
 */
public class FxEventWrapper extends EventWrapper<Event> {

  public FxEventWrapper(Event aEvent) {
    super(aEvent, EventToolkit.FX);
  }
}
