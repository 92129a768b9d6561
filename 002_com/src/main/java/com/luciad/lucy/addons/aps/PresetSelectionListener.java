/*
 * Forwards each newly selected combo box item to selectPreset, which makes it current and loads it
 * into the editor; deselection events are ignored.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PresetSelectionListener
    implements ItemListener {
  final AircraftSettingsAction owner;

  PresetSelectionListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      owner.selectPreset((AircraftPerformanceSettings) e.getItem());
    }
  }
}
