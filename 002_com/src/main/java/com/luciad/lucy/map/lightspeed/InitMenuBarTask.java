package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class InitMenuBarTask implements Runnable {
  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * Stores the factory and properties, and defers the menu bar setup to run.
   */
  InitMenuBarTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initMenuBar(target);
  }
}
