/*
 * Keeps the rotation panel's view in step with the combo box: on each selection change the panel
 * shows the selected map's main GXY view, or no view.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.luciad.lucy.map.ILcyMapComponent;

class MapSelectorListener implements ItemListener {
  final MapSelectorPanel panel;

  MapSelectorListener(MapSelectorPanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // mapSelector is set to null by the panel's dispose, so events that arrive later are ignored.
    if (panel.mapSelector != null) {
      ILcyMapComponent vmc = panel.mapSelector.getSelectedMapComponent();
      if (vmc != null) {
        panel.view.setGXYView(vmc.getMainGXYView());
      }
      else {
        panel.view.setGXYView(null);
      }
    }
  }
}
