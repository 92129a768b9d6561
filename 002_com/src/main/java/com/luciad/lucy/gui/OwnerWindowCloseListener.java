package com.luciad.lucy.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// this class closes the full screen window if the owner window is closed
class OwnerWindowCloseListener
    extends WindowAdapter {
  final FullScreenAction fullScreenAction;

  OwnerWindowCloseListener(FullScreenAction aFullScreenAction) {
    fullScreenAction = aFullScreenAction;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // When the owner window closes, full screen ends first, so the component is returned to its
    // parent.
    fullScreenAction.exitFullScreen();
  }
}
