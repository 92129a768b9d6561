/*
 * Makes the plugin re-pick its current layer, forced, on event ID 5 for that layer, on event ID
 * 17, or on event ID 3 while none is set.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayerStateListener implements ILcdLayeredListener {
  final SelectedLayerPlugin plugin;

  LayerStateListener(SelectedLayerPlugin aPlugin) {
    plugin = aPlugin;
  }

  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    if ((aEvent.getID() == 5 && aEvent.getLayer() == plugin.currentLayer)
        || aEvent.getID() == 17) {
      plugin.updateCurrentLayer(true);
    } else if (aEvent.getID() == 3 && plugin.currentLayer == null) {
      plugin.updateCurrentLayer(true);
    }
  }
}
