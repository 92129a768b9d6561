package com.luciad.internal.input;

import com.luciad.internal.samples.common.ModifierKeys;

import java.awt.event.MouseEvent;

/**
 * Modifier key tests read the extended modifiers (getModifiersEx). The button tests read the older
 * getModifiers.
 */
public class TLinMouseEventTester {

  /**
   * Returns <code>true</code> if the specified modifier
   * key combination is held in the given mouse event.
   *
   * @param aKeyId           The modifier mask that needs to be
   *                         tested, or -2 to test that no modifier is held.
   * @param aMouseEvent      The <code>MouseEvent</code> that is being
   *                         processed.
   * @return <code>true</code> if the given modifier combination
   *         is held. Otherwise, return <code>false</code>.
   */
  public boolean keyPressed( int aKeyId, MouseEvent aMouseEvent ) {
    // aKeyId must be exactly one mask or -2. A combination such as CTRL and SHIFT together reaches
    // the default branch and returns false.
    switch (aKeyId) {
      case MouseEvent.CTRL_DOWN_MASK: {
        return isControlDown(aMouseEvent);
      }
      case MouseEvent.ALT_DOWN_MASK: {
        return isAltDown(aMouseEvent);
      }
      case MouseEvent.SHIFT_DOWN_MASK: {
        return isShiftDown(aMouseEvent);
      }
      case -2: {
        // Only alt, the platform modifier and shift are checked; other modifiers may still be
        // held.
        return !isAltDown(aMouseEvent) && !isControlDown(aMouseEvent) && !isShiftDown(aMouseEvent);
      }
      case MouseEvent.META_DOWN_MASK: {
        return isControlDown(aMouseEvent);
      }
      default:
        return false;
    }
  }

  /**
   * Returns whether the ALT key is down in this event.
   * Uses <code>getModifiersEx()&MouseEvent.ALT_DOWN_MASK</code>.
   */
  public boolean isAltDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiersEx() & MouseEvent.ALT_DOWN_MASK) != 0;
  }

  /**
   * Returns whether the CONTROL key is down in this event.
   * Uses <code>getModifiersEx()</code> with the platform modifier mask.
   */
  public boolean isControlDown(MouseEvent aMouseEvent) {
    // Tests the mask from ModifierKeys.getPlatformModifierMask rather than CTRL_DOWN_MASK.
    return (aMouseEvent.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) != 0;
  }

  /**
   * Returns whether the SHIFT key is down in this event.
   * Uses <code>getModifiersEx()&MouseEvent.SHIFT_DOWN_MASK</code>.
   */
  public boolean isShiftDown(MouseEvent aMouseEvent) {
    return (aMouseEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0;
  }

  /**
   * Returns <code>true</code> if the left button is held by the user.
   *
   * @return <code>true</code> if the left button is held by the user.
   */
  public boolean leftButton(MouseEvent me) {
    // Reads the older modifiers, which also report the button that changed state on press and
    // release events.
    return (me.getModifiers() & MouseEvent.BUTTON1_MASK) != 0;
  }

  /**
   * Tells whether or not the right mouse button is currently held down.
   *
   * @param me the MouseEvent in question
   * @return <code>true</code> if the right button is held by the user.
   */
  public boolean rightButton(MouseEvent me) {
    return (me.getModifiers() & MouseEvent.BUTTON3_MASK) != 0;
  }
}
