/*
 * Cancel button action of the CSV import dialog. It sets the shared confirmed flag to false and
 * hides the modal dialog, so CsvImportDialogTask resumes and reports no result.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;

class CancelAction extends ALcdAction {
  final AtomicBoolean confirmed;
  final JDialog dialog;
  final CsvImportDialogTask owner;

  CancelAction(CsvImportDialogTask owner, AtomicBoolean confirmed, JDialog dialog) {
    this.owner = owner;
    this.confirmed = confirmed;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    confirmed.set(false);
    dialog.setVisible(false);
  }
}
