package com.luciad.view;

import com.luciad.internal.fx.input.FXMouseEventUtil;
import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Filter that accepts mouse events that are move, enter or exit events, or that involve the right mouse button.
 */
class FXRightMouseFilter implements ILcdFilter {

  final FXEventFilterBuilder builder;

  FXRightMouseFilter(FXEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  public boolean matches(Event aEvent) {
    // A ctrl-left-click counts as a right click, mirroring its rejection in FXLeftMouseFilter.
    // Motion events pass regardless of button.
    return aEvent instanceof MouseEvent && (FXEventFilterBuilder.isMouseMotion(aEvent) || ((MouseEvent) aEvent).getButton() == MouseButton.SECONDARY || FXMouseEventUtil.isCtrlLeftClick(aEvent));
  }

  @Override
  public String toString() {
    return "RMOUSE";
  }

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not Events make this cast throw ClassCastException.
    return matches((Event) aObject);
  }
}
