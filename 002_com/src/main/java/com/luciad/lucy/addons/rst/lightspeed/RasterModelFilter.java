/*
 * Filter that accepts a model only when its model descriptor is an instance of bj or aO.
 */
package com.luciad.lucy.addons.rst.lightspeed;

import com.luciad.format.raster.aO;
import com.luciad.format.raster.bj;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class RasterModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspRSTFormatAddOn addOn;

  RasterModelFilter(TLcyLspRSTFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isRasterModel(ILcdModel aModel) {
    // A null descriptor fails both instanceof tests, so such a model is rejected.
    ILcdModelDescriptor aDescriptor = aModel.getModelDescriptor();
    return (aDescriptor instanceof bj || aDescriptor instanceof aO);
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isRasterModel(aObject);
  }
}
