package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Defers factory.createMapLayerControl for the given properties until run is called.
 */
class HideLayerTask implements Runnable {

  final AbstractProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  HideLayerTask(TLcyLspMapLayerControlFactory aFactory, AbstractProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createMapLayerControl(layer);
  }
}
