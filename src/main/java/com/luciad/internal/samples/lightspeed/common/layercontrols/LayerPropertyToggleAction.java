/*
 * Passes the tree layered, property name and icon to the base and fills in the three layer hooks
 * with constant results, so the named property is never read from or written to any layer.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

/**
 * Layer property action that supports no layer: it reports false and ignores new values.
 */
public class LayerPropertyToggleAction extends AbstractLayerPropertyAction {
  public LayerPropertyToggleAction(ILcdTreeLayered aLayered, String aLayerPropertyName, ILcdIcon aIcon) {
    super(aLayered, aLayerPropertyName, aIcon);
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    return false;
  }

  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return false;
  }
}
