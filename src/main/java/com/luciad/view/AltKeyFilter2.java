/*
 * Accepts an AWT input event only when the ALT modifier state matches the down flag given at
 * construction.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;

/**
 * Filter that accepts only events with the indicated state of the ALT modifier key.
 */
class AltKeyFilter2 implements ILcdFilter {

  final boolean down;
  final TLcdAWTEventFilterBuilder builder;

  AltKeyFilter2(TLcdAWTEventFilterBuilder aBuilder, boolean aDown) {
    builder = aBuilder;
    down = aDown;
  }

  public boolean matches(AWTEvent aEvent) {
    // A non-input event is rejected whatever the value of down.
    if (!(aEvent instanceof InputEvent)) {
      return false;
    }
    // Only the ALT bit is kept. For example, with down false, a Shift+Alt event keeps a nonzero
    // value and is rejected, while a Shift-only event leaves 0 and is accepted.
    int modifiers = ((InputEvent) aEvent).getModifiersEx() & InputEvent.ALT_DOWN_MASK;
    return down == (modifiers != 0);
  }

  @Override
  public String toString() {
    return "ALT " + down;
  }

  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
