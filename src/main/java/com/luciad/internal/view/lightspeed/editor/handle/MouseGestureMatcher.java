/*
 * Decides whether mouse events start, continue or end a drag gesture for a configurable button, in
 * two modes. With translate-on-drag the gesture runs press, drag, release. Without it, the gesture
 * starts on a release of the chosen button and follows later presses, moves and drags.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Helper which tests whether mouse events represent a sequence of events useful for a drag (press, drag, release) operation
 */
public class MouseGestureMatcher {
  // Local static fields/enums
  public enum MouseButton2 {
    LEFT(InputEvent.BUTTON1_DOWN_MASK),
    MIDDLE(InputEvent.BUTTON2_DOWN_MASK),
    RIGHT(InputEvent.BUTTON3_DOWN_MASK),
    ANY(-1);

    private int modifierMask;

    MouseButton2(int aMask) {
      modifierMask = aMask;
    }

    boolean matchesButton(MouseEvent aEvent) {
      // A mask of -1 means ANY; otherwise every bit of the mask must be set among the buttons held
      // down.
      return (modifierMask == -1) || ((aEvent.getModifiersEx() & modifierMask) == modifierMask);
    }
  }

  // Instance fields
  private MouseButton2 button = MouseButton2.ANY;

  public void setButton(MouseButton2 aButton) {
    button = aButton;
  }

  public boolean matchesPress(MouseEvent aEvent, boolean aIsTranslateOnDrag) {
    if (aIsTranslateOnDrag) {
      return button.matchesButton(aEvent) && (aEvent.getID() == MouseEvent.MOUSE_PRESSED);
    } else {
      // On a release the button is no longer reported as held in getModifiersEx, so the released
      // button is read from getButton instead.
      return (matchesReleasedButton(aEvent) && (aEvent.getID() == MouseEvent.MOUSE_RELEASED));
    }
  }

  private boolean matchesReleasedButton(MouseEvent aEvent) {
    switch (button) {
      case LEFT: return aEvent.getButton() == MouseEvent.BUTTON1;
      case MIDDLE: return aEvent.getButton() == MouseEvent.BUTTON2;
      case RIGHT: return aEvent.getButton() == MouseEvent.BUTTON3;
      default: return true;
    }
  }

  /**
   * Any release ends the gesture in both modes, whatever the button.
   */
  public boolean matchesRelease(MouseEvent aEvent, boolean aIsTranslateOnDrag) {
    if (aIsTranslateOnDrag) {
      return (aEvent.getID() == MouseEvent.MOUSE_RELEASED);
    } else {
      return (aEvent.getID() == MouseEvent.MOUSE_RELEASED);
    }
  }

  public boolean matchesDrag(MouseEvent aEvent, boolean aIsTranslateOnDrag) {
    if (aIsTranslateOnDrag) {
      return (aEvent.getID() == MouseEvent.MOUSE_DRAGGED);
    } else {
      return (aEvent.getID() == MouseEvent.MOUSE_PRESSED)
             || (aEvent.getID() == MouseEvent.MOUSE_MOVED)
             || (aEvent.getID() == MouseEvent.MOUSE_DRAGGED);
    }
  }

}
