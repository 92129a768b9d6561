/*
 * Layer task that passes each batch of layers it receives to the manager's placeLabels2, which
 * runs one full placement pass.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.util.Collection;

class ViewPlacementScheduler extends WeakLayerTask {
  final LabelPlacementManager manager;

  ViewPlacementScheduler(LabelPlacementManager labelPlacer) {
    super();
    this.manager = labelPlacer;
  }

  @Override
  protected void onLayers(Collection<ILspInteractivePaintableLayer> layers) {
    manager.placeLabels2(layers);
  }
}
