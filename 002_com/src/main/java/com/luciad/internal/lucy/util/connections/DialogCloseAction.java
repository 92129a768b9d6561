/*
 * Closes a connection dialog when the cancel action that ConnectionAction binds to it fires.
 */
package com.luciad.internal.lucy.util.connections;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class DialogCloseAction extends AbstractAction {

  final JDialog dialog;
  final ConnectionAction action;

  DialogCloseAction(ConnectionAction action, JDialog dialog) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Dispatching WINDOW_CLOSING, rather than disposing directly, routes the close through the
    // window listeners, so DialogCloseListener still releases the panel.
    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
  }
}
