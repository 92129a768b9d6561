/*
 * Closes the owning dialog button panel's window whenever the OK button fires an action event.
 */
package com.luciad.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
  final DialogButtonPanel panel;

  OkListener(DialogButtonPanel panel) {
    this.panel = panel;
  }

public void actionPerformed(ActionEvent ae) {
    panel.closeWindow();
  }
}
