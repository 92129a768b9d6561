/*
 * Adapts an AWT KeyEvent to KeyboardEvent, passing its id through and checking its key code for
 * Escape.
 */
package com.luciad.internal.view.event.common;

import java.awt.event.KeyEvent;

public class AwtKeyboardEvent extends KeyboardEvent<KeyEvent> {

  public AwtKeyboardEvent(KeyEvent event) {
    super(event, EventToolkit.AWT);
  }

  @Override
  public int getID() {
    return getEvent().getID();
  }

  @Override
  public boolean isEscapeKey() {
    return (getEvent().getKeyCode() == KeyEvent.VK_ESCAPE);
  }
}
