/*
 * Handles a new choice in the corner combo box by storing that corner in the customizer.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class CornerSelectionListener implements ActionListener {
  final RectangleCustomizer customizer;

  CornerSelectionListener(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    JComboBox cornerCombo = (JComboBox) aEvent.getSource();
    customizer.corner = (Integer) cornerCombo.getSelectedItem();
    // Refreshes every editor so that the location and the distances are measured from the newly
    // chosen corner.
    customizer.updateEditors();

    customizer.setChangesPending(true);
  }
}
