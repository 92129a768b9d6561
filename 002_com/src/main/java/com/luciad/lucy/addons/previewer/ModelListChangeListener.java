/*
 * Bridges change events from the model filter list to SimulatorModelManager.refresh, so any change
 * to the filters resyncs the manager's visible models.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

class ModelListChangeListener implements ILcdChangeListener {
  final SimulatorModelManager manager;

  ModelListChangeListener(SimulatorModelManager manager) {
    this.manager = manager;
  }

  @Override
  public void stateChanged(TLcdChangeEvent event) {
    manager.refresh();
  }
}
