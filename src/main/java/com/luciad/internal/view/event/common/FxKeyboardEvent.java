/*
 * Adapts a JavaFX KeyEvent to KeyboardEvent, translating its event type into the matching AWT
 * KeyEvent id so callers can compare ids against AWT constants whichever toolkit produced the
 * event.
 */
package com.luciad.internal.view.event.common;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class FxKeyboardEvent extends KeyboardEvent<javafx.scene.input.KeyEvent> {

  public FxKeyboardEvent(javafx.scene.input.KeyEvent event) {
    super(event, EventToolkit.FX);
  }

  @Override
  public int getID() {
    KeyEvent keyEvent = getEvent();

    if (keyEvent.getEventType() == KeyEvent.KEY_PRESSED) {
      return java.awt.event.KeyEvent.KEY_PRESSED;
    } else if (keyEvent.getEventType() == KeyEvent.KEY_TYPED) {
      return java.awt.event.KeyEvent.KEY_TYPED;
    } else if (keyEvent.getEventType() == KeyEvent.KEY_RELEASED) {
      return java.awt.event.KeyEvent.KEY_RELEASED;
    }

    // Any other type yields 0, which is no AWT key id.
    return 0;
  }

  @Override
  public boolean isEscapeKey() {
    return getEvent().getCode() == KeyCode.ESCAPE;
  }
}
