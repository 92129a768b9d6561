/*
 * Close action for the import dialog. It disposes the dialog and leaves the confirmed flag false,
 * so the task treats closing as a cancel.
 */
package com.luciad.lucy.addons.csv;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

class CloseDialogAction extends AbstractAction {
  final JDialog dialog;
  final CsvImportDialogTask owner;

  CloseDialogAction(CsvImportDialogTask owner, JDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
