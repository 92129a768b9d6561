/*
 * A Runnable that ActiveWindowListener.hideUntilActivated runs on the event thread. It creates an
 * ActiveWindowListener for the window and subscribes it to the current KeyboardFocusManager's
 * "activeWindow" property.
 */
package com.luciad.internal.lucy.gui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

class FocusListenerRegistration implements Runnable {

  final Window window;

  FocusListenerRegistration(Window window) {
    this.window = window;
  }

  @Override
  public void run() {
    // register the listener
    ActiveWindowListener awl = new ActiveWindowListener(window);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("activeWindow", awl);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("activeWindow", awl);
  }
}
