/*
 * Listener that forwards every property change to the owning action's updateStepStates; it is
 * registered on the texture selection's repository-selection property.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TextureRepositoryListener implements PropertyChangeListener {
  final TerrainLayerAction owner;

  TextureRepositoryListener(TerrainLayerAction aOwner) {
    owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    owner.updateStepStates();
  }
}
