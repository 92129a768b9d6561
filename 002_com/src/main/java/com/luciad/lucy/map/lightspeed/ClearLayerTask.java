/*
 * Runnable that, when run, hands its stored properties to the factory's createTreeModels. Both
 * references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class ClearLayerTask implements Runnable {

  final ALcyProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  ClearLayerTask(TLcyLspMapLayerControlFactory aFactory, ALcyProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createTreeModels(layer);
  }
}
