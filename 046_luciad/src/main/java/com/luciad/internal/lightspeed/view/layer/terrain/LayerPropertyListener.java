/*
 * Forwards changes to a layer's type or style, with property names compared without regard to
 * case, to the tracker, which re-evaluates that layer at its current view position.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerPropertyListener implements PropertyChangeListener {
  final TerrainLayerTracker tracker;

  LayerPropertyListener(TerrainLayerTracker aTracker) {
    tracker = aTracker;
  }

  // called when layer type or style change
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("layerType".equalsIgnoreCase(evt.getPropertyName()) || "layerStyle".equalsIgnoreCase(evt.getPropertyName())) {
      tracker.updateLayer((ILspLayer) evt.getSource());
    }
  }
}
