package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class InitControllersTask implements Runnable {
  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * Stores the factory and properties, and defers the controller setup to run.
   */
  InitControllersTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initControllers(target);
  }
}
