package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class InitLayerIndexProviderTask implements Runnable {
  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * The factory and properties are held as given and only used once run is called.
   */
  InitLayerIndexProviderTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initLayerIndexProvider(target);
  }
}
