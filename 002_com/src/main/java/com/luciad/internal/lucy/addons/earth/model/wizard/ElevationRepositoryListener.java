/*
 * Listener that forwards every property change to the owning action's updateStepStates; it is
 * registered on the elevation selection's repository-selection property.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ElevationRepositoryListener implements PropertyChangeListener {
  final TerrainLayerAction owner;

  ElevationRepositoryListener(TerrainLayerAction aOwner) {
    owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    owner.updateStepStates();
  }
}
