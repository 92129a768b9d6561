package com.luciad.view;

import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Filter that accepts mouse events that are move, enter or exit events, or that involve the middle mouse button.
 */
class FXMiddleMouseFilter implements ILcdFilter {

  final FXEventFilterBuilder builder;

  FXMiddleMouseFilter(FXEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  public boolean matches(Event aEvent) {
    // Motion events pass whatever button they report. Scroll events are not MouseEvents, so they
    // never match.
    return aEvent instanceof MouseEvent && (FXEventFilterBuilder.isMouseMotion(aEvent) || ((MouseEvent) aEvent).getButton() == MouseButton.MIDDLE);
  }

  @Override
  public String toString() {
    return "MMOUSE";
  }

  @Override
  public boolean accept(Object aObject) {
    // Objects that are not Events make this cast throw ClassCastException.
    return matches((Event) aObject);
  }
}
