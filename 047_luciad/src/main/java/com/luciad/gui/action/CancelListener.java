/*
 * Closes the owning dialog button panel's window whenever the Cancel button fires an action.
 */
package com.luciad.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
  final DialogButtonPanel panel;

  CancelListener(DialogButtonPanel panel) {
    this.panel = panel;
  }

public void actionPerformed(ActionEvent ae) {
    panel.closeWindow();
  }
}
