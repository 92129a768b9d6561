package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.LayerEvent;
import com.luciad.view.LayerListener;

class LayerStateListener implements LayerListener {
  final SelectedLayerPlugin plugin;

  LayerStateListener(SelectedLayerPlugin aPlugin) {
    plugin = aPlugin;
  }

  /**
   * Forces a recomputation for ID 5 on the current layer, for ID 17 on any layer, and for ID 3
   * only when no layer is current.
   */
  public void layeredStateChanged(LayerEvent aEvent) {
    if ((aEvent.getID() == 5 && aEvent.getLayer() == plugin.currentLayer)
        || aEvent.getID() == 17) {
      plugin.updateCurrentLayer(true);
    } else if (aEvent.getID() == 3 && plugin.currentLayer == null) {
      plugin.updateCurrentLayer(true);
    }
  }
}
