package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

// Factory task: init tool bars
class InitToolBarsTask implements Runnable {
  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  /**
   * The factory and properties are held as given and used only when run is called, not at
   * construction.
   */
  InitToolBarsTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.initToolBars(target);
  }
}
