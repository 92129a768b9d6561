package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Internal class, monitoring changes of the XYWorldReference property in the view.
 */
class WorldReferenceListener implements PropertyChangeListener {
  final WorldReferenceWatcher owner;

  WorldReferenceListener(WorldReferenceWatcher aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // The match is case-insensitive. Only a change of the view's world reference makes the owner
    // recompute whether it is active.
    if ("XYWorldReference".equalsIgnoreCase(event.getPropertyName())) {
      owner.updateActive();
    }
  }
}
