/*
 * Handles the progress dialog's cancel button: it sets the cancelled flag before hiding and
 * disposing the dialog, so status events that arrive later are dropped.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
  final ProgressDialog dialog;

  CancelListener(ProgressDialog progressDialog) {
    dialog = progressDialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.cancelled = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
