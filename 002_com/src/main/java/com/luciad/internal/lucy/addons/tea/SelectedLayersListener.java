/*
 * When the selected-layers property changes, lets the plugin re-pick its current layer without
 * forcing, so a current layer that is still selected stays.
 */
package com.luciad.internal.lucy.addons.tea;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectedLayersListener implements PropertyChangeListener {
  final SelectedLayerPlugin plugin;

  SelectedLayersListener(SelectedLayerPlugin aPlugin) {
    plugin = aPlugin;
  }

  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("selectedLayers".equals(aEvt.getPropertyName())) {
      plugin.updateCurrentLayer(false);
    }
  }
}
