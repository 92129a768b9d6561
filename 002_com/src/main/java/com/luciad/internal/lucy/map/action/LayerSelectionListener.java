/*
 * Keeps a MapLayerAction's layers in step with its map component's selection: on a
 * "selectedLayers" event or a null event, it reads the current selection and passes it to
 * setLayers, which copies it and refreshes.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
 * This listener is registered to the "selectedLayers" event from a map component...
 */
class LayerSelectionListener implements PropertyChangeListener {
  final MapLayerAction owner;

  LayerSelectionListener(MapLayerAction mapLayerAction) {
    owner = mapLayerAction;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt == null || "selectedLayers".equals(evt.getPropertyName())) {
      ILcdGXYLayer[] layers = owner.mapComponent.getSelectedLayers();
      owner.setLayers(Arrays.asList(layers));
    }
  }
}
