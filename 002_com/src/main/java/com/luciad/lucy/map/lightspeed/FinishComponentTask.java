/*
 * Runnable that finishes a factory-built map component by running four factory steps on the stored
 * properties, in this fixed order: save-view check, no-op init, components, panels.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;

class FinishComponentTask implements Runnable {
  final ALcyProperties target;
  final TLcyLspMapComponentFactory factory;

  FinishComponentTask(TLcyLspMapComponentFactory factory, ALcyProperties target) {
    this.factory = factory;
    this.target = target;
  }

  @Override
  public void run() {
    factory.verifySaveViewAction(target);
    factory.initNoOp(target);
    factory.attachComponents(target);
    factory.attachPanels(target);
  }
}
