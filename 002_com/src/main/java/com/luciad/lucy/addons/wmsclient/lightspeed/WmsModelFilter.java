/*
 * Accepts only non-null models whose model descriptor is a WmsModelDescriptor.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.wms.client.model.WmsModelDescriptor;

/**
 * Filter for the WMS {@link Model models}.
 */
class WmsModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * A null model gives false rather than an exception.
   */
  public boolean isWmsModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof WmsModelDescriptor;
  }

  @Override
  public boolean accept(Object o) {
    // A null argument passes the cast and is rejected; a non-model object makes the cast throw
    // ClassCastException.
    return isWmsModel((ILcdModel) o);
  }
}
