package com.luciad.lucy.addons.dted.lightspeed;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

/**
 * Accepts every raster model, whatever its format.
 */
class DtedModelFilter implements LayerFilter<ModelContext> {

  final TLcyLspDTEDFormatAddOn owner;

  DtedModelFilter(TLcyLspDTEDFormatAddOn aOwner) {
    owner = aOwner;
  }

  public boolean isRasterModel(ModelContext aModelContext) {
    return aModelContext.getModelDescriptor() instanceof RasterModelDescriptor;
  }

  @Override
  public boolean accept(Object o) {
    // A non-ModelContext argument throws ClassCastException.
    return isRasterModel((ModelContext) o);
  }
}
