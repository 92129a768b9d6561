/*
 * OK button action of the CSV import dialog. It sets the shared confirmed flag to true before
 * hiding the modal dialog, so CsvImportDialogTask reads the panel's settings once setVisible
 * returns.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;

class ConfirmAction extends ALcdAction {
  final AtomicBoolean confirmed;
  final JDialog dialog;
  final CsvImportDialogTask owner;

  ConfirmAction(CsvImportDialogTask owner, AtomicBoolean confirmed, JDialog dialog) {
    this.owner = owner;
    this.confirmed = confirmed;
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    confirmed.set(true);
    dialog.setVisible(false);
  }
}
