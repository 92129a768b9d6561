/*
 * Turns a close request on the full screen frame into leaving full screen mode and then closing
 * the former owner window.
 */
package com.luciad.lucy.gui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FullScreenWindowCloseListener
    extends WindowAdapter {
  final FullScreenAction fullScreenAction;

  FullScreenWindowCloseListener(FullScreenAction aFullScreenAction) {
    fullScreenAction = aFullScreenAction;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Read first, since exitFullScreen clears owner.
    Window dummyOwner = fullScreenAction.owner;
    fullScreenAction.exitFullScreen();
    if (dummyOwner != null) {
      dummyOwner.dispatchEvent(new WindowEvent(dummyOwner, WindowEvent.WINDOW_CLOSING));
    }
  }
}
