/*
 * Swing action that disposes the cache dialog; initGUI passes it, with the dialog, to a helper.
 */
package com.luciad.internal.lucy.addons.favorites;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {

  final ConnectionCacheDialog dialog;

  CloseAction(ConnectionCacheDialog aCacheDialog) {
    dialog = aCacheDialog;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    dialog.dispose();
  }
}
