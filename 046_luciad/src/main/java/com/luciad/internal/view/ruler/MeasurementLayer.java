/*
 * Measurement layer that reports itself visible only while its base flag is set and the separate
 * view-layer model holds at least one element.
 */
package com.luciad.internal.view.ruler;

import com.luciad.model.ElementsModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.lock.Lock;
import com.luciad.util.lock.Locks;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;

class MeasurementLayer extends ManagedPaintLayer {

  MeasurementLayer(RulerController aLspRulerManager, ILcdModel aModel, String aLabel, LayerType aType, ElementsModel aViewLayerModel) {
    super(aModel, aLabel, aType);
    owner = aLspRulerManager;
    model = aViewLayerModel;
  }

  @Override
  public boolean isVisible() {
    // Checked first, so a hidden layer never takes the read lock.
    if (!super.isVisible()) {
      return false;
    }
    try (Lock ignored = Locks.readLock(model)) {
      return model.elements().hasMoreElements();
    }
  }

  final RulerController owner;
  final ElementsModel model;
}
