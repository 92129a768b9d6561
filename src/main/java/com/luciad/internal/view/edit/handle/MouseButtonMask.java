/*
 * Maps LEFT, MIDDLE and RIGHT to AWT extended button-down masks, with ANY as a -1 wildcard, and
 * tests AWT or JavaFX mouse events against them.
 */
package com.luciad.internal.view.edit.handle;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javafx.scene.input.MouseButton;

public enum MouseButtonMask {
  LEFT(InputEvent.BUTTON1_DOWN_MASK),
  MIDDLE(InputEvent.BUTTON2_DOWN_MASK),
  RIGHT(InputEvent.BUTTON3_DOWN_MASK),
  ANY(-1);

  private int buttonMask;

  MouseButtonMask(int mask) {
    buttonMask = mask;
  }

  boolean matches(MouseEvent aEvent) {
    // Only this constant's bits are checked, so LEFT still matches while the right button is also
    // held.
    return (buttonMask == -1) || ((aEvent.getModifiersEx() & buttonMask) == buttonMask);
  }

  boolean matches2(javafx.scene.input.MouseEvent aEvent) {
    switch (buttonMask) {
      case InputEvent.BUTTON1_DOWN_MASK:
        return aEvent.getButton() == MouseButton.PRIMARY;
      case InputEvent.BUTTON2_DOWN_MASK:
        return aEvent.getButton() == MouseButton.MIDDLE;
      case InputEvent.BUTTON3_DOWN_MASK:
        return aEvent.getButton() == MouseButton.SECONDARY;
      case -1:
        return true;
      default:
        // None of the four constants reaches this branch.
        throw new IllegalArgumentException("Unexpected button mask");
    }
  }

  public int getButtonMask() {
    return buttonMask;
  }
}
