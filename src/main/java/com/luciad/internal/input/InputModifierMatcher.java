/*
 * Answers modifier questions about mouse events. Alt, shift and control read the extended modifier
 * bits, with control going through the platform mask from ModifierKeys, while button 1 and meta
 * read the older modifier bits.
 */
package com.luciad.internal.input;

import com.luciad.internal.samples.common.ModifierKeys;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class InputModifierMatcher {
  /**
   * Matched by value in matches, not used as a mask bit.
   */
  public static final int NO_MODIFIER = -2;

  public boolean matches(int aModifier, MouseEvent aMouseEvent) {
    // Exactly one mask is expected; a combined value such as SHIFT_DOWN_MASK | ALT_DOWN_MASK hits
    // no case and yields false.
    switch (aModifier) {
      case InputEvent.SHIFT_DOWN_MASK:
        return isShiftDown(aMouseEvent);
      case InputEvent.ALT_DOWN_MASK:
        return isAltDown(aMouseEvent);
      case InputEvent.CTRL_DOWN_MASK:
      case InputEvent.META_DOWN_MASK:
        // Both control and meta are tested through the platform modifier mask.
        return isCtrlDown(aMouseEvent);
      case NO_MODIFIER:
        return !isAltDown(aMouseEvent) && !isCtrlDown(aMouseEvent) && !isShiftDown(aMouseEvent);
    }
    return false;
  }

  public boolean isAltDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0;
  }

  public boolean isCtrlDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) != 0;
  }

  public boolean isShiftDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
  }

  public boolean isControlDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) != 0;
  }

  public boolean isButton1Down(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiers() & MouseEvent.BUTTON1_MASK) != 0;
  }

  public boolean isMetaDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiers() & InputEvent.META_MASK) != 0;
  }
}
