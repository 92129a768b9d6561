/*
 * Calls refreshAll on its MapSnapshot whenever a property change named mapName arrives; events for
 * any other property are ignored.
 */
package com.luciad.internal.lucy.map.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * When the Map name changes, all labels are updated.
 */
class MapNameListener implements PropertyChangeListener {
  final MapSnapshot owner;

  MapNameListener(MapSnapshot mapSnapshot) {
    owner = mapSnapshot;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("mapName".equals(evt.getPropertyName())) {
      owner.refreshAll();
    }
  }
}
