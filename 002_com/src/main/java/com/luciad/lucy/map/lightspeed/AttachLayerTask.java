package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

/**
 * Defers factory.createActionBars for the given properties until run is called.
 */
class AttachLayerTask implements Runnable {

  final AbstractProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  AttachLayerTask(TLcyLspMapLayerControlFactory aFactory, AbstractProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createActionBars(layer);
  }
}
