package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wfs.client.WFSModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * This filter returns true for models that have a WFS model descriptor.
 */
class WfsModelFilter implements ILcdFilter<ILcdModel> {
  /**
   * @return true if the model's descriptor is a WFS model descriptor
   */
  public boolean isWfsModel(ILcdModel model) {
    return model.getModelDescriptor() instanceof WFSModelDescriptor;
  }

  public boolean accept(Object object) {
    // Throws ClassCastException for objects that are not a Model.
    return isWfsModel((ILcdModel) object);
  }
}
