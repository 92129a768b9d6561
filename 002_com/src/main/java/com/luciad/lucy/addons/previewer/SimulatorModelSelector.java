/*
 * Adds one restored simulator model to the add-on without creating layers; PreviewStateStore runs
 * it on the event dispatch thread.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.simulation.SimulatorModel;

class SimulatorModelSelector implements Runnable {
  final Object model;
  final PreviewStateStore owner;

  SimulatorModelSelector(PreviewStateStore owner, Object model) {
    this.owner = owner;
    this.model = model;
  }

  @Override
  public void run() {
    owner.addOn.addSimulatorModelNoLayers((SimulatorModel) model);
  }
}
