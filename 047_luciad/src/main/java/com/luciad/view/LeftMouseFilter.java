package com.luciad.view;

import com.luciad.internal.view.MouseEventRetargeter;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Filter that accepts mouse events other than wheel events that are move, enter or exit events,
 * or that involve the left mouse button.
 */
class LeftMouseFilter implements ILcdFilter {

  final AWTEventFilterBuilder builder;

  LeftMouseFilter(AWTEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  /**
   * Wheel events are excluded by ID because MouseWheelEvent extends MouseEvent. A ctrl-left-click
   * is rejected here and accepted by RightMouseFilter.
   */
  public boolean matches(AWTEvent aEvent) {
    return aEvent instanceof MouseEvent && aEvent.getID() != MouseEvent.MOUSE_WHEEL && (
            AWTEventFilterBuilder.isMouseMotion(aEvent)
            || SwingUtilities.isLeftMouseButton((MouseEvent) aEvent) && !MouseEventRetargeter.isCtrlLeftClick(aEvent));
  }

  @Override
  public String toString() {
    return "LMOUSE";
  }

  /**
   * Any object that is not an AWTEvent makes this cast throw ClassCastException.
   */
  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
