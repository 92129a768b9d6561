/*
 * Supplies the editable flag to the property-toggling base class. supportsLayer leaves out layers
 * that cannot be made editable, and the flag is read and written through the layer's own editable
 * accessors. The constructor passes up the "editable" name and the edit icon.
 */
package com.luciad.internal.samples.common.layerControls.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

/**
 * Toggles whether the layers this action works on are editable.
 */
public class LayerEditableAction extends AbstractLayerPropertyAction {

  public LayerEditableAction(ILcdLayered aLayered) {
    super(aLayered, "editable", TLcdIconFactory.create(TLcdIconFactory.EDIT_ICON));
    setShortDescription("Toggle layer editable");
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    return aLayer.isEditableSupported();
  }

  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    aLayer.setEditable(aNewValue);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return aLayer.isEditable();
  }
}
