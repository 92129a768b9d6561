/*
 * Wraps the factory's initMapComponent call with fixed settings as a Runnable, so the call happens
 * only when some caller runs the task.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class ComponentInitTask implements Runnable {

  final ALcyProperties settings;
  final TLcyLspMapComponentFactory factory;

  ComponentInitTask(TLcyLspMapComponentFactory factory, ALcyProperties settings) {
    this.factory = factory;
    this.settings = settings;
  }

  @Override
  public void run() {
    factory.initMapComponent(settings);
  }

}
