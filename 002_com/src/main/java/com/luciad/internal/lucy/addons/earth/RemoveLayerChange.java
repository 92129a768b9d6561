/*
 * Queues a removal whose prepare takes the stored layer out of the owner's EarthLayerModel.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.view.ILcdLayer;

class RemoveLayerChange
  extends DeferredPanel {

  final ILcdLayer layer;
  final LayerList owner;

  RemoveLayerChange(LayerList pOwner, ILcdLayer removed) {
    owner = pOwner;
    layer = removed;
  }

  public void prepare() {
    owner.layerModel.removeLayer(layer);
  }

}
