/*
 * Accepts an event only if it is a MouseWheelEvent. The builder given at construction is kept with
 * it.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Filter that accepts only mouse wheel events.
 */
class MouseWheelFilter implements ILcdFilter {

  final TLcdAWTEventFilterBuilder builder;

  MouseWheelFilter(TLcdAWTEventFilterBuilder aBuilder) {
    builder = aBuilder;
  }

  public boolean matches(AWTEvent aEvent) {
    // instanceof also accepts any subclass of MouseWheelEvent. Null fails the test and gives
    // false.
    return aEvent instanceof MouseWheelEvent;
  }

  @Override
  public String toString() {
    return "WHEEL";
  }

  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
