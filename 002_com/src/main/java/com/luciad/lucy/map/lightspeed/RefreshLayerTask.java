package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Defers factory.createTrees for the given properties until run is called.
 */
class RefreshLayerTask implements Runnable {

  final AbstractProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  RefreshLayerTask(TLcyLspMapLayerControlFactory aFactory, AbstractProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createTrees(layer);
  }
}
