/*
 * Accepts a model only when its model descriptor is a RasterModelDescriptor, so it can be used to
 * pick raster models out of a set of models.
 */
package com.luciad.lucy.addons.etopo.lightspeed;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class RasterModelFilter implements ILcdFilter<ILcdModel> {
  // Instance Members
  final TLcyLspETOPOFormatAddOn addOn;

  // Instance Constructors, initializers.
  RasterModelFilter(TLcyLspETOPOFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isRasterModel(ILcdModel ctx) {
    // A model whose descriptor is null fails the instanceof test and is rejected.
    return ctx.getModelDescriptor() instanceof RasterModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel object) {
    return isRasterModel(object);
  }
}
