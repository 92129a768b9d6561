package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeListener that removes its ILspLayer from the layerModels map once it is no longer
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
    if ("currentViews".equals(aEvent.getPropertyName()) && _source instanceof ILspLayer) {
      owner.layerModels.remove(_source);
      ((ILspLayer) _source).removePropertyChangeListener(this);
    }
  }
}
