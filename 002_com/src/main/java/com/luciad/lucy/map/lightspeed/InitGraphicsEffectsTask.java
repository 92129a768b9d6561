package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class InitGraphicsEffectsTask implements Runnable {
  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * Stores the factory and properties, and defers the graphics effects setup to run.
   */
  InitGraphicsEffectsTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initGraphicsEffects(target);
  }
}
