package com.luciad.lucy.addons.ogc.wcsclient.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wcs.client.WCSModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * This filter returns true for the WCS models.
 */
class WcsModelFilter implements ILcdFilter<ILcdModel>{
  final TLcyLspWCSClientAddOn addOn;

  WcsModelFilter(TLcyLspWCSClientAddOn addOn) {
    this.addOn = addOn;
  }

  /**
   * @return true if the model has a WCS model descriptor
   */
  public boolean isWcsModel(ILcdModel model) {
    return model.getModelDescriptor() instanceof WCSModelDescriptor;
  }

  public boolean accept(ILcdModel object) {
    // A null model fails with NullPointerException in isWcsModel.
    return isWcsModel(object);
  }
}
