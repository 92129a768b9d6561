/*
 * Labelled Swing action behind the Remove selected button; it delegates to the dialog, which
 * collects the selected rows and removes them in one call.
 */
package com.luciad.internal.lucy.addons.favorites;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveSelectedAction extends AbstractAction {
  final ConnectionCacheDialog dialog;

  RemoveSelectedAction(ConnectionCacheDialog aCacheDialog, String aText) {
    super(aText);
    dialog = aCacheDialog;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    dialog.removeSelected();
  }
}
