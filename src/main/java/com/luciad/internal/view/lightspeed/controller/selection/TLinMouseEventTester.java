/*
 * Checks which modifier keys were held during a mouse event, reading the extended modifier mask.
 * keyPressed maps a single key id onto these checks, and every check reads the mask through
 * fixedModifiersEx.
 */
package com.luciad.internal.view.lightspeed.controller.selection;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class TLinMouseEventTester {

  /**
   * This key id can be used for indicating that no key has to be pressed at all.
   */
  public static final int KEY_NONE = -2;

  /**
   * aKeyId must be exactly the CTRL, ALT or SHIFT down mask or KEY_NONE. Combined masks such as
   * CTRL|SHIFT, and META, fall to default and return false.
   */
  public boolean keyPressed(int aKeyId, MouseEvent aMouseEvent) {
    switch (aKeyId) {
      case MouseEvent.CTRL_DOWN_MASK:
        return isControlDown(aMouseEvent);
      case MouseEvent.ALT_DOWN_MASK:
        return isAltDown(aMouseEvent);
      case MouseEvent.SHIFT_DOWN_MASK:
        return isShiftDown(aMouseEvent);
      case KEY_NONE:
        // Meta is not checked here, so a meta-only press still counts as no key.
        return !isAltDown(aMouseEvent) && !isControlDown(aMouseEvent) && !isShiftDown(aMouseEvent);
      default:
        return false;

    }
  }

  public boolean isAltDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & InputEvent.ALT_DOWN_MASK) != 0;
  }

  public boolean isControlDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & InputEvent.CTRL_DOWN_MASK) != 0;
  }

  public boolean isShiftDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & InputEvent.SHIFT_DOWN_MASK) != 0;
  }

  public boolean isMetaDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & InputEvent.META_DOWN_MASK) != 0;
  }

  /**
   * Single source of the mask; overriding it changes every check above.
   */
  public int fixedModifiersEx(MouseEvent aMouseEvent) {
    return aMouseEvent.getModifiersEx();
  }
}
