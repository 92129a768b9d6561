package com.luciad.internal.lightspeed.view.draping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to property change events and forwards them to the TerrainDrapingManager;
 * an XYZ world reference change also updates the terrain layer.
 */
class WorldReferenceListener implements PropertyChangeListener {

  final TerrainDrapingManager owner;

  WorldReferenceListener(TerrainDrapingManager aOwner) {
    owner = aOwner;
  }

  /**
   * The name is matched ignoring case. The terrain layer is updated before the draping state.
   * Every other property only refreshes the draping state.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("XYZWorldReference".equalsIgnoreCase(evt.getPropertyName())) {
      owner.updateTerrainLayer();
    }
    owner.updateDrapingState();
  }
}
