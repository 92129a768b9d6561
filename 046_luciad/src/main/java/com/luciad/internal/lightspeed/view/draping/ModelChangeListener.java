package com.luciad.internal.lightspeed.view.draping;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to property change events and forwards them to the TerrainDrapingManager;
 * a "model" change also updates the terrain layer.
 */
class ModelChangeListener implements PropertyChangeListener {

  final TerrainDrapingManager owner;

  ModelChangeListener(TerrainDrapingManager aOwner) {
    owner = aOwner;
  }

  /**
   * The name is matched exactly, including case. The terrain layer is updated before the draping
   * state so the draping state sees the new layer. Every other property only refreshes the draping
   * state.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("model".equals(evt.getPropertyName())) {
      owner.updateTerrainLayer();
    }
    owner.updateDrapingState();
  }
}
