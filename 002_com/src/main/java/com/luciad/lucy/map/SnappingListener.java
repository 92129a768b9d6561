package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Invalidates the cache of AutoLayerSubsetManager whenever the snappingOn
 * property of a single layer changes.
 */
class SnappingListener implements PropertyChangeListener {

  final AutoLayerSubsetManager manager;

  SnappingListener(AutoLayerSubsetManager aManager) {
    manager = aManager;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // The name match is case-insensitive. Other layer properties are ignored so they do not force
    // a new pick.
    if ("snappingOn".equalsIgnoreCase(event.getPropertyName())) {
      manager.invalidateCache();
    }
  }
}
