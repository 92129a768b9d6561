/*
 * Releases the location panel when its dialog starts closing, whether the user closes the window
 * or the cancel action dispatches WINDOW_CLOSING.
 */
package com.luciad.internal.lucy.util.connections;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

  final LocationDialogPanel panel;
  final ConnectionAction action;

  DialogCloseListener(ConnectionAction action, LocationDialogPanel panel) {
    this.action = action;
    this.panel = panel;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    panel.releaseLocationPanel();
  }
}
