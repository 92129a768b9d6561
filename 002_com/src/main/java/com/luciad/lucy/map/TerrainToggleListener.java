/*
 * Turns terrain mode of a MeasurePanel's ruler on or off as the panel's checkbox is checked or
 * cleared.
 */
package com.luciad.lucy.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TerrainToggleListener implements ItemListener {
  final MeasurePanel owner;

  TerrainToggleListener(MeasurePanel owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    TerrainSupport.setTerrainEnabled(owner.measurement, e.getStateChange() == ItemEvent.SELECTED);
  }
}
