/*
 * Accepts an AWT input event only when the SHIFT modifier state matches the down flag given at
 * construction.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;

/**
 * Filter that accepts only events with the indicated state of the SHIFT modifier key.
 */
class ShiftKeyFilter2 implements ILcdFilter {

  final boolean down;
  final TLcdAWTEventFilterBuilder builder;

  ShiftKeyFilter2(TLcdAWTEventFilterBuilder aBuilder, boolean aDown) {
    builder = aBuilder;
    down = aDown;
  }

  public boolean matches(AWTEvent aEvent) {
    // A non-input event is rejected whatever the value of down.
    if (!(aEvent instanceof InputEvent)) {
      return false;
    }
    // Only the SHIFT bit is kept. For example, with down true, a Ctrl+Shift event keeps a nonzero
    // value and is accepted, while a Ctrl-only event leaves 0 and is rejected.
    int modifiers = ((InputEvent) aEvent).getModifiersEx() & InputEvent.SHIFT_DOWN_MASK;
    return down == (modifiers != 0);
  }

  @Override
  public String toString() {
    return "SHIFT " + down;
  }

  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
