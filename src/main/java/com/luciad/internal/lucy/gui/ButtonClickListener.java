/*
 * Forwards clicks on the panel's button to ColorButtonPanel.openColorChooser, passing the event so
 * the dialog can find its parent frame.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonClickListener implements ActionListener {
  final ColorButtonPanel panel;

  ButtonClickListener(ColorButtonPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.openColorChooser(e);
  }
}
