package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.lucy.map.e_2;
import com.luciad.model.ai;
import com.luciad.model.w;

class MagneticNorthModelListener implements w {
  final MagneticNorthGui gui;

  MagneticNorthModelListener(MagneticNorthGui aGui) {
    this.gui = aGui;
  }

  @Override
  public void modelProduced(ai aProducerEvent) {
    e_2 mapComponent = gui.getLucyEnv().dlp().dyf();
    // With no map component, the produced model is dropped.
    if (mapComponent != null) {
      mapComponent.dAh().am(aProducerEvent.getModel());
    }
  }
}
