package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.luciad.lucy.map.MapComponent2;

class MapSelectorListener implements ItemListener {
  final MapSelectorPanel panel;

  MapSelectorListener(MapSelectorPanel panel) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Null once the panel is disposed; events after that are ignored.
    if (panel.mapSelector != null) {
      MapComponent2 vmc = panel.mapSelector.getSelectedMapComponent();
      // With nothing selected, the panel's view is cleared.
      if (vmc != null) {
        panel.view.setGXYView(vmc.getGXYView());
      }
      else {
        panel.view.setGXYView(null);
      }
    }
  }
}
