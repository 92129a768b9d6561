/*
 * Filter that accepts models whose descriptor is a RasterModelDescriptor.
 */
package com.luciad.lucy.addons.dted.lightspeed;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class DtedModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspDTEDFormatAddOn owner;

  DtedModelFilter(TLcyLspDTEDFormatAddOn aOwner) {
    owner = aOwner;
  }

  public boolean isRasterModel(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof RasterModelDescriptor;
  }

  @Override
  public boolean accept(Object o) {
    // Non-model arguments make the cast throw ClassCastException.
    return isRasterModel((ILcdModel) o);
  }
}
