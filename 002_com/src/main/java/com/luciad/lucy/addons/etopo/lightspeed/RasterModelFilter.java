package com.luciad.lucy.addons.etopo.lightspeed;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class RasterModelFilter implements LayerFilter<ModelContext> {
  // Instance Members
  final TLcyLspETOPOFormatAddOn addOn;

  // Instance Constructors, initializers.
  RasterModelFilter(TLcyLspETOPOFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isRasterModel(ModelContext ctx) {
    // Accepts only contexts whose model descriptor is a RasterModelDescriptor. A null descriptor
    // fails instanceof and is rejected.
    return ctx.getModelDescriptor() instanceof RasterModelDescriptor;
  }

  @Override
  public boolean accept(ModelContext object) {
    return isRasterModel(object);
  }
}
