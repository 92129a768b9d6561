package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.luciad.lucy.map.ILcyMapComponent;

/**
 * A change in the map selector box.
 */
class MapSelectionListener implements ItemListener {
  final LayerSelectionPanel panel;

  MapSelectionListener(LayerSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // A deselected map's rows are removed. Rows of the now selected map are removed before being
    // added again, so repeated events do not duplicate them.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      panel.removeLayersOfMap((ILcyMapComponent) e.getItem());
    } else {
      panel.removeLayersOfMap((ILcyMapComponent) panel.mapSelector.getSelectedItem());
      panel.populateFromMap((ILcyMapComponent) panel.mapSelector.getSelectedItem());
    }
  }
}
