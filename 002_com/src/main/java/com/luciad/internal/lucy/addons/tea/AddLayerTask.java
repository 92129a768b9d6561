package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.map.ILcyMapComponent;

/**
 * Runnable that puts a layer into a target layer, then the target layer into the view's root
 * layer. Each addition is guarded by a check on that pair.
 */
class AddLayerTask implements Runnable {
  private ILcyMapComponent map;
  private com.luciad.view.gxy.ILcdGXYLayer layer;
  private com.luciad.view.ILcdLayerTreeNode targetLayer;

  public AddLayerTask(ILcyMapComponent map, com.luciad.view.ILcdLayerTreeNode targetLayer, com.luciad.view.gxy.ILcdGXYLayer layer) {
    this.map = map;
    this.layer = layer;
    this.targetLayer = targetLayer;
  }

  @Override
  public void run() {
    // add the layer to the target layer
    if (!targetLayer.b(layer)) {
      targetLayer.l(layer);
    }
    // add the target layer to the root layer of the view
    com.luciad.view.ILcdLayerTreeNode rootLayer = map.getMainGXYView().getRootNode();
    if (!com.luciad.view.aB.e(targetLayer, rootLayer)) {
      rootLayer.l(targetLayer);
    }
  }
}
