/*
 * Layer for simulator track models. It keeps the SimulatorASTERIXLayerFactory that created it,
 * reports editing as supported and prints as "Track layer".
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.internal.lucy.map.ad;
import com.luciad.model.ILcdModel;

class TrackLayer extends ad {

  final SimulatorASTERIXLayerFactory layerFactory;

  TrackLayer(SimulatorASTERIXLayerFactory aLayerFactory, ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
    layerFactory = aLayerFactory;
  }

  @Override
  public boolean isEditableSupported() {
    return true;
  }

  @Override
  public String toString() {
    return "Track layer";
  }
}
