/*
 * Decides whether a JavaFX input event's Alt-modifier state equals a fixed expected state, so it
 * can serve as an ILcdFilter; accept forwards to matches, which reads the modifier from the
 * concrete event type.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import javafx.event.Event;
import javafx.scene.input.GestureEvent;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;

class AltKeyFilter  implements ILcdFilter {
  final boolean altDown;
  final View2 view;

  AltKeyFilter(View2 view, boolean altDown){
    this.view = view;
    this.altDown = altDown;
  }

  public boolean matches(Event ev) {
    if (!(ev instanceof InputEvent)) {
      return false;
    }

    boolean down = false;

    if (ev instanceof MouseEvent) {
      down = ((MouseEvent) ev).isAltDown();
    }
    else if (ev instanceof KeyEvent) {
      down = ((KeyEvent) ev).isAltDown();
    }
    else if (ev instanceof TouchEvent) {
      down = ((TouchEvent) ev).isAltDown();
    }
    else if (ev instanceof GestureEvent) {
      down = ((GestureEvent) ev).isAltDown();
    }

    // A filter built with altDown false also accepts an InputEvent of any other subtype, since
    // down stays false for it.
    return down == altDown;
  }

  @Override
  public String toString() {
    return "ALT " + altDown;
  }

  @Override
  public boolean accept(Object input) {
    return matches((Event) input);
  }
}
