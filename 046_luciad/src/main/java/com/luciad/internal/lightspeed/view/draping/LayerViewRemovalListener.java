package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.layer.ViewLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeListener that removes its ViewLayer from the layerModels map once it is no longer
 * used in any active views.
 */
class LayerViewRemovalListener implements PropertyChangeListener {
  final TerrainElevationFinder owner;

  LayerViewRemovalListener(TerrainElevationFinder aFinder) {
    owner = aFinder;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    Object _source = aEvent.getSource();
    // Any change of currentViews drops the layer's entry and detaches this listener. The next
    // updateLayerModels call that finds views re-adds both.
    if ("currentViews".equals(aEvent.getPropertyName()) && _source instanceof ViewLayer) {
      owner.layerModels.remove(_source);
      ((ViewLayer) _source).removePropertyChangeListener(this);
    }
  }
}
