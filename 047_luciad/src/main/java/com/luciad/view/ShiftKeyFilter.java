/*
 * Decides whether a JavaFX input event's Shift-modifier state equals a fixed expected state, for
 * use as an ILcdFilter through accept.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.GestureEvent;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;

class ShiftKeyFilter implements ILcdFilter {
  final boolean shiftDown;
  final View2 view;

  ShiftKeyFilter(View2 view, boolean shiftDown){
    this.view = view;
    this.shiftDown = shiftDown;
  }

  public boolean matches(Event ev) {
    if (!(ev instanceof InputEvent)) {
      return false;
    }

    // Stays false for input events outside the four handled types, so those match only a filter
    // built with shiftDown false.
    boolean down = false;

    if (ev instanceof MouseEvent) {
      down = ((MouseEvent) ev).isShiftDown();
    }
    else if (ev instanceof KeyEvent) {
      down = ((KeyEvent) ev).isShiftDown();
    }
    else if (ev instanceof TouchEvent) {
      down = ((TouchEvent) ev).isShiftDown();
    }
    else if (ev instanceof GestureEvent) {
      down = ((GestureEvent) ev).isShiftDown();
    }

    // Example: with shiftDown true, a KeyEvent typed while Shift is held gives true == true and
    // matches.
    return down == shiftDown;
  }

  @Override
  public String toString() {
    return "SHIFT " + shiftDown;
  }
  
  @Override
  public boolean accept(Object input) {
    return matches((Event) input);
  }

}
