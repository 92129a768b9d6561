/*
 * Whenever the field fires an action event, pushes the panel's field text into its angle control
 * through commitText.
 */
package com.luciad.internal.lucy.gui.anglecontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AngleInputActionListener implements ActionListener {
  final AngleInputPanel panel;

  AngleInputActionListener(AngleInputPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.commitText();
  }
}
