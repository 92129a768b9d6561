/*
 * Filters models for the BIL add-on: accept delegates to isBilModel, which passes a model only
 * when its model descriptor is an instance of H.
 */
package com.luciad.lucy.addons.bil.lightspeed;

import com.luciad.format.raster.H;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class BilModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspBILFormatAddOn addOn;

  BilModelFilter(TLcyLspBILFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isBilModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof H;
  }

  @Override
  public boolean accept(ILcdModel obj) {
    return isBilModel(obj);
  }
}
