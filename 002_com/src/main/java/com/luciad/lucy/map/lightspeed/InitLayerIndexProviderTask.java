/*
 * Runnable that holds the factory's initLayerIndexProvider step so it can run later on the
 * properties passed in; both references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class InitLayerIndexProviderTask implements Runnable {
  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitLayerIndexProviderTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initLayerIndexProvider(target);
  }
}
