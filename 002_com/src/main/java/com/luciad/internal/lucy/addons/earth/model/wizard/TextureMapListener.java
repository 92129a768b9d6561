/*
 * Listener that forwards every property change to the owning action's updateStepStates; it is
 * registered on the texture selection's map-selection property.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TextureMapListener implements PropertyChangeListener {
  final TerrainLayerAction owner;

  TextureMapListener(TerrainLayerAction aOwner) {
    owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    owner.updateStepStates();
  }
}
