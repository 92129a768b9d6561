/*
 * Cancel button handler for TextInputDialog: it marks the dialog unconfirmed and hides it, which
 * ends the modal showDialog call with false.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

  final TextInputDialog dialog;

  CancelListener(TextInputDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent aEvent) {
    dialog.confirmed = false;
    dialog.setVisible(false);
  }

}
