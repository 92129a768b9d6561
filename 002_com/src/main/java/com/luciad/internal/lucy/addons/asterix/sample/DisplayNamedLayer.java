/*
 * Map layer that writes each new label into its model descriptor's display name, and reports
 * editing as supported.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.model.ILcdModel;

class DisplayNamedLayer extends MapLayer {

  DisplayNamedLayer(ILcdModel aModel, String aDisplayName) {
    super(aModel, aDisplayName);
  }

  @Override
  public void setLabel(String aLabel) {
    super.setLabel(aLabel);
    ILcdModel model = getModel();
    // With a null model, the label is still set but no display name is updated.
    if (model != null) {
      ((com.luciad.format.asterix.e) model.getModelDescriptor()).setDisplayName(aLabel);
    }
  }

  @Override
  public boolean isEditableSupported() {
    return true;
  }
}
