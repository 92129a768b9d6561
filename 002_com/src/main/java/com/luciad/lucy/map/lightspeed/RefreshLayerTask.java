/*
 * Runnable that, when run, hands its stored properties to the factory's createTrees. Both
 * references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class RefreshLayerTask implements Runnable {

  final ALcyProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  RefreshLayerTask(TLcyLspMapLayerControlFactory aFactory, ALcyProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createTrees(layer);
  }
}
