package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Defers factory.createTreeModels for the given properties until run is called.
 */
class ClearLayerTask implements Runnable {

  final AbstractProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  ClearLayerTask(TLcyLspMapLayerControlFactory aFactory, AbstractProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createTreeModels(layer);
  }
}
