/*
 * Adapts an AWT mouse-wheel event to the shared wheel API, reading the extended modifier bits for
 * key state and the precise rotation to tell whole notches from fractional scrolls.
 */
package com.luciad.internal.view.lightspeed.controller.javafx;

import com.luciad.internal.samples.common.ModifierKeys;

import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;

public class AwtWheelEvent extends AbstractWheelEvent<MouseWheelEvent> {
  public AwtWheelEvent(MouseWheelEvent aAWTEvent) {
    super(aAWTEvent);
  }

  @Override
  public boolean isShiftDown() {
    // Tests the extended modifier mask, which holds the key state at the time of the event.
    return (getEvent().getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
  }

  @Override
  public int getID() {
    return getEvent().getID();
  }

  @Override
  public int getScrollAmount() {
    return getEvent().getScrollAmount();
  }

  @Override
  public int getWheelRotation() {
    return getEvent().getWheelRotation();
  }

  @Override
  public boolean isShortcutDown() {
    // Which key counts as the shortcut depends on the mask that ModifierKeys returns for the
    // platform.
    return (getEvent().getModifiersEx() & ModifierKeys.getPlatformModifierMask()) != 0;
  }

  @Override
  public boolean isDiscreteScroll() {
    // A notch of a mouse wheel turns by a whole, non-zero amount; a trackpad gives fractions.
    double precise = getEvent().getPreciseWheelRotation();
    // For example 1.0 or -2.0 count as discrete, while 0.25 or 0.0 do not.
    return precise != 0 && precise == Math.rint(precise);
  }
}
