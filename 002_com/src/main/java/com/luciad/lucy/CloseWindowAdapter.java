/*
 * Turns a window-closing event into a call of the application's close action, which is created on
 * the first close and then reused.
 */
package com.luciad.lucy;

import com.luciad.gui.ILcdAction;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * WindowListener that triggers the close action when the window is closing.
 *
 * @see TLcyMain
 */
class CloseWindowAdapter extends WindowAdapter {
  private ILcdAction closeAction;

  final TLcyMain app;

  CloseWindowAdapter(TLcyMain app) {
    this.app = app;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    if (closeAction == null) {
      closeAction = app.createMainFrameAction();
    }
    // A disabled action means the close request is ignored here.
    if (closeAction.isEnabled()) {
      closeAction.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "Close"));
    }
  }
}
