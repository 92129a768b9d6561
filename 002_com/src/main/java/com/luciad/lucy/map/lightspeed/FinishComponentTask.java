package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.AbstractProperties;

class FinishComponentTask implements Runnable {
  final AbstractProperties target;
  final TLcyLspMapComponentFactory factory;

  FinishComponentTask(TLcyLspMapComponentFactory factory, AbstractProperties target) {
    this.factory = factory;
    this.target = target;
  }

  /**
   * Runs four factory steps in a fixed order on the same properties; attachPanels always runs
   * last.
   */
  @Override
  public void run() {
    factory.verifySaveViewAction(target);
    factory.initNoOp(target);
    factory.attachComponents(target);
    factory.attachPanels(target);
  }
}
