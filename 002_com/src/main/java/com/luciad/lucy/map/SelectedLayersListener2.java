/*
 * Makes LayerSyncManager push its layers again whenever the map component reports a change of its
 * selected layers.
 */
package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectedLayersListener2 implements PropertyChangeListener {

  final LayerSyncManager owner;

  SelectedLayersListener2(LayerSyncManager owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String property = evt.getPropertyName();

    // Both property names trigger a push, and they are compared case-sensitively.
    if ("selectedLayers".equals(property) ||
        "selectedLayersAsList".equals(property)) {
      owner.pushLayers();
    }
  }
}
