/*
 * Copies the combo box's selected item into the owning QualityPanel's quality field each time the
 * combo fires an action.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class QualityListener implements ActionListener {

  final QualityPanel panel;

  QualityListener(QualityPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.quality = (Float) ((JComboBox)e.getSource()).getSelectedItem();
  }
}
