/*
 * On a MODEL_REMOVED event whose model is an X, calls fCV() on that model; added events and other
 * model types are ignored.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.k.e;

/**
 * Listener for Simulator Model events
 */
class SimulatorModelListener implements a {

  @Override
  public void a(SimulatorModelEvent sme) {
    e sourceModel = sme.getSimulatorModel();
    if (sourceModel instanceof X) {
      X sourceModel2 = (X) sourceModel;
      if (sme.getType() == SimulatorModelEvent.MODEL_REMOVED) {
        sourceModel2.fCV();
      }
    }
  }
}
