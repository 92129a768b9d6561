/*
 * Runnable that registers the owner's listener again for activeWindow changes on the current
 * keyboard focus manager. Removing it first avoids a second registration of the same listener.
 */
package com.luciad.internal.lucy.gui;

import java.awt.KeyboardFocusManager;

class ActiveWindowListenerRefresher implements Runnable {
  final VisibilityListener owner;

  ActiveWindowListenerRefresher(VisibilityListener aOwner) {
    owner = aOwner;
  }

  public void run() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
        removePropertyChangeListener("activeWindow", owner.listener);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
        addPropertyChangeListener("activeWindow", owner.listener);
  }
}
