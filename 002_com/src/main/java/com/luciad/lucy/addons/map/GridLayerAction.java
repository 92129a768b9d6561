/*
 * Shows or hides one grid layer in a GXY view, with the action's active state read from whether
 * the view currently contains the layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * An action to show/hide a grid layer.
 */
class GridLayerAction extends BaseAction {

  protected ILcdGXYLayer layer;
  protected ILcdGXYView layerControl;

  public GridLayerAction(String aLabel, ILcdGXYLayer aLayer, ILcdGXYView aLayerControl) {
    super(aLabel);
    layer = aLayer;
    layerControl = aLayerControl;

    // The listener fires an active property change whenever this layer is added or removed, so the
    // action stays in sync with changes made elsewhere.
    layerControl.addLayerListener(new GridLayerStateListener(this));
  }

  @Override
  public boolean isActive() {
    // Removing the layer from the view is the only way the action becomes inactive.
    return layerControl.containsLayer(layer);
  }

  @Override
  public void setActive(boolean active) {
    if (active) {
      // Make sure it is visible before adding it.
      //
      layer.setVisible(true);
      layerControl.addGXYLayer(layer);
    }
    else {
      layerControl.removeLayer(layer);
    }
  }

}
