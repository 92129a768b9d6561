/*
 * Runnable that holds one factory step, initBalloonManager, so it can run later on the properties
 * given at construction; both fields are final.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class InitBalloonManagerTask implements Runnable {
  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitBalloonManagerTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initBalloonManager(target);
  }
}
