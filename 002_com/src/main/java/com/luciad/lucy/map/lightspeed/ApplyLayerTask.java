/*
 * Runnable that, when run, passes its stored properties to the factory's createTreeCellRenderers.
 * Both references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class ApplyLayerTask implements Runnable {

  final ALcyProperties layer;
  final TLcyLspMapLayerControlFactory factory;

  ApplyLayerTask(TLcyLspMapLayerControlFactory aFactory, ALcyProperties aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  @Override
  public void run() {
    factory.createTreeCellRenderers(layer);
  }
}
