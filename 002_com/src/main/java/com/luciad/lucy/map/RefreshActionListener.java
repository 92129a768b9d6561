/*
 * Timer callback for ScaleComboBox: when the delay expires, the combo re-reads the view's current
 * scale.
 */
package com.luciad.lucy.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
  final ScaleComboBox owner;

  RefreshActionListener(ScaleComboBox owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.refreshSelection();
  }
}
