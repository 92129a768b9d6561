/*
 * OK button handler for TextInputDialog: it marks the dialog confirmed and hides it, which ends
 * the modal showDialog call with true.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

  final TextInputDialog dialog;

  OkListener(TextInputDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent aEvent) {
    dialog.confirmed = true;
    dialog.setVisible(false);
  }

}
