/*
 * Runnable that holds the factory's initControllers step so it can run later on the properties
 * passed in; both references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class InitControllersTask implements Runnable {
  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitControllersTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initControllers(target);
  }
}
