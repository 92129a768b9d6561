package com.luciad.lucy.addons.aps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;

/**
 * Loads a copy of the selected preset into the editor when the load button is pressed.
 */
class LoadPresetListener
    implements ActionListener {

  final AircraftPerformancePanel panel;


  LoadPresetListener(AircraftPerformancePanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A clone keeps editor changes out of the preset in the combo box, so a later save writes the
    // presets unchanged.
    panel.editedAircraft = (AircraftPerformanceSettings)panel.presetPanel.getSelectedPreset().clone();
    panel.editedAircraft.setDisplayName(panel.presetPanel.getSelectedPreset().getDisplayName());
    panel.editor.setObject(panel.editedAircraft);
    panel.revalidate();
    // The loaded preset reaches the model only when changes are applied.
    panel.setChangesPending(true);
  }
}
