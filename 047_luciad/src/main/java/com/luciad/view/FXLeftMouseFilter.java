package com.luciad.view;

import com.luciad.internal.fx.input.FXMouseEventUtil;
import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Filter that accepts mouse events that are move, enter or exit events, or that involve the left mouse button.
 */
class FXLeftMouseFilter implements ILcdFilter {

  final FXEventFilterBuilder builder;

  FXLeftMouseFilter(FXEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  public boolean matches(Event aEvent) {
    // ScrollEvent is not a MouseEvent, so no wheel exclusion is needed. A ctrl-left-click is
    // rejected here and left to FXRightMouseFilter.
    return aEvent instanceof MouseEvent && (FXEventFilterBuilder.isMouseMotion(aEvent) || ((MouseEvent) aEvent).getButton() == MouseButton.PRIMARY && !FXMouseEventUtil.isCtrlLeftClick(aEvent));
  }

  @Override
  public String toString() {
    return "LMOUSE";
  }

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not Events make this cast throw ClassCastException.
    return matches((Event) aObject);
  }
}
