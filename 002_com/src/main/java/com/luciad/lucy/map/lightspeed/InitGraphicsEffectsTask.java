/*
 * Runnable that holds the factory's initGraphicsEffects step so it can run later on the properties
 * passed in; both references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class InitGraphicsEffectsTask implements Runnable {
  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitGraphicsEffectsTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initGraphicsEffects(target);
  }
}
