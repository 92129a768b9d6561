/*
 * Adapts a JavaFX scroll event to the AWT-style wheel API, turning the vertical delta into a step
 * count and a direction.
 */
package com.luciad.internal.view.lightspeed.controller.javafx;

import java.awt.event.MouseWheelEvent;

import javafx.event.EventType;
import javafx.scene.input.ScrollEvent;

public class FxScrollEvent extends AbstractWheelEvent<ScrollEvent> {


  public FxScrollEvent(ScrollEvent aFXEvent) {
    super(aFXEvent);
  }

  @Override
  public boolean isShiftDown() {
    return getEvent().isShiftDown();
  }

  @Override
  public int getID() {
    ScrollEvent scrollEvent = getEvent();
    EventType<ScrollEvent> type = scrollEvent.getEventType();
    if (type == ScrollEvent.SCROLL) {
      return MouseWheelEvent.MOUSE_WHEEL;
    } else {
      // Other types, such as scroll started or finished, map to 0 instead of MOUSE_WHEEL.
      return 0;
    }
  }

  @Override
  public int getScrollAmount() {
    // Each 10 units of deltaY count as one step, rounded up: 40 gives 4, -25 gives 3, 0 gives 0.
    return (int) Math.ceil(Math.abs(getEvent().getDeltaY() / 10));
  }

  @Override
  public int getWheelRotation() {
    // Only the sign survives: a positive deltaY gives -1, and zero or negative gives 1.
    return getEvent().getDeltaY() > 0 ? -1 : 1;
  }

  @Override
  public boolean isShortcutDown() {
    return getEvent().isShortcutDown();
  }

  @Override
  public boolean isDiscreteScroll() {
    // Scrolls made with fingers on a touch surface, and their inertia, are continuous.
    return getEvent().getTouchCount() == 0 && !getEvent().isInertia();
  }
}
