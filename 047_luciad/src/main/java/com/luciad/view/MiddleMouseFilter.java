package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Filter that accepts mouse events other than wheel events that are move, enter or exit events,
 * or that involve the middle mouse button.
 */
class MiddleMouseFilter implements ILcdFilter {

  final AWTEventFilterBuilder builder;

  MiddleMouseFilter(AWTEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  /**
   * Motion events are accepted whatever button they report. Wheel events are excluded by ID
   * because MouseWheelEvent extends MouseEvent.
   */
  public boolean matches(AWTEvent aEvent) {
    return aEvent instanceof MouseEvent && aEvent.getID() != MouseEvent.MOUSE_WHEEL && (
            AWTEventFilterBuilder.isMouseMotion(aEvent)
            || SwingUtilities.isMiddleMouseButton((MouseEvent) aEvent));
  }

  @Override
  public String toString() {
    return "MMOUSE";
  }

  /**
   * Throws ClassCastException for objects that are not AWTEvents.
   */
  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
