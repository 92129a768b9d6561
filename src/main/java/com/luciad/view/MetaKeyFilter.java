/*
 * Accepts an AWT input event only when the platform shortcut modifier's state matches the down
 * flag. The mask comes from ModifierKeys.
 */
package com.luciad.view;

import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.util.ILcdFilter;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;

/**
 * Filter that accepts only input events with the indicated state of the shortcut modifier key.
 */
class MetaKeyFilter implements ILcdFilter {

  final boolean down;
  final TLcdAWTEventFilterBuilder builder;

  MetaKeyFilter(TLcdAWTEventFilterBuilder aBuilder, boolean aDown) {
    builder = aBuilder;
    down = aDown;
  }

  public boolean matches(AWTEvent aEvent) {
    if (aEvent instanceof InputEvent) {
      // If any bit of the mask is set in the extended modifiers, the key counts as pressed, so a
      // mask with several bits matches when any one of them is held.
      int modifiers = ((InputEvent) aEvent).getModifiersEx() & ModifierKeys.getPlatformModifierMask();
      return down == (modifiers != 0);
    }
    // A non-input event is rejected even when down is false.
    return false;
  }

  @Override
  public String toString() {
    return "META " + down;
  }

  @Override
  public boolean accept(Object aObject) {
    return matches((AWTEvent) aObject);
  }
}
