package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Defers factory.createTreeCellRenderers for the given properties until run is called.
 */
class ApplyLayerTask implements Runnable {

  final AbstractProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  ApplyLayerTask(TLcyLspMapLayerControlFactory aFactory, AbstractProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createTreeCellRenderers(layer);
  }
}
