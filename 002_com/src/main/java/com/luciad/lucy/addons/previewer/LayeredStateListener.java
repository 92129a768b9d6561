/*
 * Keeps PreviewLayerManager's layersByModel in step with the map's layers. An event with ID 5
 * drops that layer from every model's list, and an event with ID 17 empties the whole map.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayer;

import java.util.List;

class LayeredStateListener implements com.luciad.view.ILcdLayeredListener {

  final PreviewLayerManager owner;

  LayeredStateListener(PreviewLayerManager aPreviewLayerManager) {
    owner = aPreviewLayerManager;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    if (aEvent.getID() == 5) {
      for (List<ILcdLayer> layers : owner.layersByModel.values()) {
        layers.remove(aEvent.getLayer());
      }
    } else if (aEvent.getID() == 17) {
      owner.layersByModel.clear();
    }
  }
}
