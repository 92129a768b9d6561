package com.luciad.view;

import com.luciad.internal.view.MouseEventRetargeter;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Filter that accepts mouse events other than wheel events that are move, enter or exit events,
 * or that involve the right mouse button.
 */
class RightMouseFilter implements ILcdFilter {

  final AWTEventFilterBuilder builder;

  RightMouseFilter(AWTEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  public boolean matches(AWTEvent aEvent) {
    // A ctrl-left-click counts as a right click here, mirroring its rejection in LeftMouseFilter.
    // Wheel events are excluded by ID, and motion events pass regardless of button.
    return aEvent instanceof MouseEvent && aEvent.getID() != MouseEvent.MOUSE_WHEEL && (
            AWTEventFilterBuilder.isMouseMotion(aEvent)
            || SwingUtilities.isRightMouseButton((MouseEvent) aEvent) || MouseEventRetargeter.isCtrlLeftClick(aEvent)
    );
  }

  @Override
  public String toString() {
    return "RMOUSE";
  }

  /**
   * Throws ClassCastException for objects that are not AWTEvents.
   */
  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
