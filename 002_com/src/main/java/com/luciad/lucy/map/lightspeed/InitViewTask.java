package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class InitViewTask implements Runnable {

  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * Holds the factory and properties until run is called, and does no work itself.
   */
  InitViewTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initView(target);
  }
}
