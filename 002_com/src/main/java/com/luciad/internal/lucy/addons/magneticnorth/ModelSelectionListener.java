/*
 * On each combo box action, gives the date panel the range of the descriptor at the selected
 * index, and the panel then clamps its current date into that range.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelSelectionListener implements ActionListener {
  final MagneticNorthSettingsPanel settingsPanel;

  ModelSelectionListener(MagneticNorthSettingsPanel aSettingsPanel) {
    this.settingsPanel = aSettingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    settingsPanel.fDatePanel.setDateRange(settingsPanel.fModelDescriptors[settingsPanel.fModelComboBox.getSelectedIndex()].axq(),
                                          settingsPanel.fModelDescriptors[settingsPanel.fModelComboBox.getSelectedIndex()].axr());
  }
}
