package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.internal.lucy.map.ad;
import com.luciad.model.ILcdModel;

/**
 * Layer that passes its label on as the display name of its model descriptor.
 */
class DisplayNameLayer extends ad {

  /**
   * The descriptor is updated only through setLabel, not from this constructor.
   */
  DisplayNameLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);

  }

  @Override
  public void setLabel(String aLabel) {
    // Each label change is copied into the descriptor's display name. The model's descriptor must
    // be an ALcdASTERIXModelDescriptor or the cast throws.
    super.setLabel(aLabel);
    ILcdModel model = getModel();
    if (model != null) {
      ALcdASTERIXModelDescriptor descriptor = (ALcdASTERIXModelDescriptor) model.getModelDescriptor();
      descriptor.setDisplayName(aLabel);
    }
  }

  @Override
  public boolean isEditableSupported() {
    return true;
  }

}
