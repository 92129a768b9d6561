/*
 * Map layer that reports editing as supported, keeps a reference to the factory that made it, and
 * always prints as "Track layer".
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.model.ILcdModel;

class TrackLayer extends MapLayer {

  final SimulatorASTERIXLayerFactory factory;

  TrackLayer(SimulatorASTERIXLayerFactory factory, ILcdModel aModel, String aDisplayName) {
    super(aModel, aDisplayName);
    this.factory = factory;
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
