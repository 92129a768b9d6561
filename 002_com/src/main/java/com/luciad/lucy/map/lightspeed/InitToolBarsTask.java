/*
 * Holds the factory and the properties target so that the factory's initToolBars step can run
 * later as a Runnable; both references are final and set once in the constructor.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

// Factory task: init tool bars
class InitToolBarsTask implements Runnable {
  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitToolBarsTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initToolBars(target);
  }
}
