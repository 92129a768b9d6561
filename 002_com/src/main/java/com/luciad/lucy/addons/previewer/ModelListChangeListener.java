package com.luciad.lucy.addons.previewer;

import com.luciad.util.ChangeEvent;
import com.luciad.util.ChangeListener;

class ModelListChangeListener implements ChangeListener {
  final SimulatorModelManager manager;

  ModelListChangeListener(SimulatorModelManager manager) {
    this.manager = manager;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Fired when the filters change.
    manager.refresh();
  }
}
