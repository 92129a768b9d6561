/*
 * Supplies the selectable flag to the property-toggling base class. supportsLayer leaves out
 * layers that cannot be made selectable, and the flag is read and written through the layer's own
 * selectable accessors. The constructor passes up the "selectable" name and the selectable icon.
 */
package com.luciad.internal.samples.common.layerControls.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

/**
 * Toggles whether the layers this action works on are selectable.
 */
public class LayerSelectableAction extends AbstractLayerPropertyAction {

  public LayerSelectableAction(ILcdLayered aLayered) {
    super(aLayered, "selectable", TLcdIconFactory.create(TLcdIconFactory.SELECTABLE_ICON));
    setShortDescription("Toggle layer selectable");
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    return aLayer.isSelectableSupported();
  }

  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    aLayer.setSelectable(aNewValue);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return aLayer.isSelectable();
  }
}
