package com.luciad.view.gxy.controller;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Tracks the most recent values of the mouse event modifiers.
 * <p/>
 * The keyboard modifiers seen on mouse press and drag events are remembered and reused
 * for the subsequent release and click events.
 */

class ModifierTracker {

  /**
   * Only keyboard modifier bits are replaced; mouse button bits always come from the current
   * event.
   */
  private static final int MODIFIER_MASK = MouseEvent.SHIFT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK | MouseEvent.META_DOWN_MASK | MouseEvent.ALT_DOWN_MASK | MouseEvent.ALT_GRAPH_DOWN_MASK;

  private int savedModifiers = 0;

  public boolean isAltDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & MouseEvent.ALT_DOWN_MASK) != 0;
  }

  public boolean isControlDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & MouseEvent.CTRL_DOWN_MASK) != 0;
  }

  public boolean isShiftDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & MouseEvent.SHIFT_DOWN_MASK) != 0;
  }

  public boolean isMetaDown(MouseEvent aMouseEvent) {
    return (fixedModifiersEx(aMouseEvent) & MouseEvent.META_DOWN_MASK) != 0;
  }

  /**
   * Release and click events report the keyboard modifiers of the last press or drag instead of
   * their own. A key released before the mouse button therefore still counts for that gesture.
   * Other event types pass through unchanged.
   */
  public int fixedModifiersEx(MouseEvent aMouseEvent) {
    int id = aMouseEvent.getID();

    if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED) {
      // remember current modifiers
      savedModifiers = aMouseEvent.getModifiersEx();
    }

    int modEx = aMouseEvent.getModifiersEx();

    if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED) {
      // replace the keyboard modifier bits with the remembered ones
      modEx &= ~MODIFIER_MASK;
      modEx |= savedModifiers & MODIFIER_MASK;
    }

    return modEx;
  }

  /**
   * Uses the old modifier bits. For these events BUTTON1_MASK matches the button that caused the
   * event, including on release.
   */
  @SuppressWarnings("deprecation")
  public boolean isLeftButtonDown(MouseEvent me) {
    return (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0;
  }


  @SuppressWarnings("deprecation")
  public boolean isRightButtonDown(MouseEvent me) {
    return (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
  }
}
