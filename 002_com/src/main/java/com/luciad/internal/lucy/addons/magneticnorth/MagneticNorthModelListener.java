/*
 * For each produced model, looks up the currently active map component and passes the model to its
 * main view's am method. When no map is active, the model is dropped.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ai;
import com.luciad.model.w;

class MagneticNorthModelListener implements w {
  final MagneticNorthGui gui;

  MagneticNorthModelListener(MagneticNorthGui aGui) {
    this.gui = aGui;
  }

  @Override
  public void modelProduced(ai aProducerEvent) {
    ILcyGenericMapComponent mapComponent = gui.getLucyEnv().getCombinedMapManager().getActiveMapComponent();
    if (mapComponent != null) {
      mapComponent.getMainView().am(aProducerEvent.getModel());
    }
  }
}
