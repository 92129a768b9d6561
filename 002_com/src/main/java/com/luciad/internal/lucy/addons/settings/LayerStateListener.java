/*
 * Keeps a BoundsFollower tied to the map's area of interest layer. On an event with ID 5 for the
 * tracked layer, its listeners are detached and the reference cleared. On ID 3 while nothing is
 * tracked, the current layer is fetched again, its listeners attached and the callback run.
 */
package com.luciad.internal.lucy.addons.settings;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayerStateListener implements ILcdLayeredListener {

  final BoundsFollower owner;

  LayerStateListener(BoundsFollower owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent event) {
    if (event.getID() == 5 && event.getLayer() == owner.currentLayer) {
      owner.detachListeners(owner.currentLayer);
      owner.currentLayer = null;
    } else if (event.getID() == 3 && owner.currentLayer == null) {
      owner.currentLayer = owner.layerMap.getAreaOfInterestLayer();
      owner.attachListeners();

      owner.refreshBounds();
    }
  }
}
