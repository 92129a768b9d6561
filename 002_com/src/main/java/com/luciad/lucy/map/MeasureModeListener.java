/*
 * Applies the mode chosen in a MeasurePanel's combo box to the panel's ruler controller.
 */
package com.luciad.lucy.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeasureModeListener implements ActionListener {

  final MeasurePanel owner;

  MeasureModeListener(MeasurePanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The combo index picks the mode through MODE_VALUES, so the name and value arrays must stay
    // aligned.
    owner.measurement.setMeasureMode(MeasurePanel.MODE_VALUES[owner.modeCombo.getSelectedIndex()]);
  }
}
