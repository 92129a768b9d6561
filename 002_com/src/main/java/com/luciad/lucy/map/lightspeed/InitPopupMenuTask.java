/*
 * Runnable that holds the factory's initPopupMenu step so it can run later on the properties
 * passed in; both references are fixed at construction.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class InitPopupMenuTask implements Runnable {

  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  InitPopupMenuTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initPopupMenu(target);
  }
}
