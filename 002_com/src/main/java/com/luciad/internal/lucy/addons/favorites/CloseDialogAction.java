/*
 * Labelled Swing action that disposes the cache dialog; the dialog puts it on its Close button and
 * makes that button the root pane's default.
 */
package com.luciad.internal.lucy.addons.favorites;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {
  final ConnectionCacheDialog dialog;

  CloseDialogAction(ConnectionCacheDialog aCacheDialog, String aText) {
    super(aText);
    dialog = aCacheDialog;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    dialog.dispose();
  }

}
