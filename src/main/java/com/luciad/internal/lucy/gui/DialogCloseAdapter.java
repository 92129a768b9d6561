/*
 * Sends a window-close request on the dialog to the given action, so closing the window frame
 * behaves like invoking the action.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JDialog;

class DialogCloseAdapter extends WindowAdapter {

  final Action closeAction;
  final JDialog dialog;

  DialogCloseAdapter(Action aAction, JDialog aDialog) {
    closeAction = aAction;
    dialog = aDialog;
  }

  @Override
  public void windowClosing(WindowEvent aEvent) {
    // The event uses the dialog as its source and "Close dialog" as its command.
    closeAction.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "Close dialog"));
  }
}
