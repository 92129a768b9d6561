/*
 * Decides whether a JavaFX input event's Control-modifier state equals a fixed expected state;
 * accept casts its input to Event and forwards to matches.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.GestureEvent;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;

class ControlKeyFilter implements ILcdFilter {
  final boolean controlDown;
  final View2 view;

  ControlKeyFilter(View2 view, boolean controlDown){
    this.view = view;
    this.controlDown = controlDown;
  }

  public boolean matches(Event ev) {
    // Non-input events are rejected whatever controlDown is; a null input also ends here because
    // instanceof is false for null.
    if (!(ev instanceof InputEvent)) {
      return false;
    }

    boolean down = false;

    if (ev instanceof MouseEvent) {
      down = ((MouseEvent) ev).isControlDown();
    }
    else if (ev instanceof KeyEvent) {
      down = ((KeyEvent) ev).isControlDown();
    }
    else if (ev instanceof TouchEvent) {
      down = ((TouchEvent) ev).isControlDown();
    }
    else if (ev instanceof GestureEvent) {
      down = ((GestureEvent) ev).isControlDown();
    }

    return down == controlDown;
  }

  @Override
  public String toString() {
    return "META " + controlDown;
  }
  
  @Override
  public boolean accept(Object input) {
    return matches((Event) input);
  }
}
