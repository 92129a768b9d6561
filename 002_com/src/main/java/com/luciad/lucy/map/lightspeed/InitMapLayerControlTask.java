package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class InitMapLayerControlTask implements Runnable {

  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * Stores the factory and properties, and defers the layer control setup to run.
   */
  InitMapLayerControlTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initMapLayerControl(target);
  }
}
