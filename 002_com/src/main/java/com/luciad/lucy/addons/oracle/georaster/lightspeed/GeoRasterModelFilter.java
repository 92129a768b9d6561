/*
 * Tests models by whether their model descriptor is a TLcdOracleGeoRasterModelDescriptor, and
 * keeps a reference to the Lightspeed GeoRaster format add-on that created the filter.
 */
package com.luciad.lucy.addons.oracle.georaster.lightspeed;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GeoRasterModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspOracleGeoRasterFormatAddOn format;

  GeoRasterModelFilter(TLcyLspOracleGeoRasterFormatAddOn format) {
    this.format = format;
  }

  public boolean isGeoRasterModel(ILcdModel aModel) {
    // A model with a null descriptor is rejected, because instanceof is false on null.
    return aModel.getModelDescriptor() instanceof TLcdOracleGeoRasterModelDescriptor;
  }

  @Override
  public boolean accept(Object aObject) {
    // Callers must pass an ILcdModel, because any other object fails the cast with
    // ClassCastException.
    return isGeoRasterModel((ILcdModel)aObject);
  }
}
