/*
 * Accepts a model only when its descriptor is a TLcdOracleGeoRasterModelDescriptor. accept simply
 * delegates to isOracleGeoRasterModel, and the stored add-on plays no part in the decision.
 */
package com.luciad.lucy.addons.oracle.georaster.lightspeed;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter used to determine if the model is an Oracle GeoRaster model.
 */
class OracleGeoRasterModelFilter implements ILcdFilter<ILcdModel> {


  final TLcyLspOracleGeoRasterFormatAddOn addOn;

  OracleGeoRasterModelFilter(TLcyLspOracleGeoRasterFormatAddOn aOracleGeoRasterFormatAddOn) {
    addOn = aOracleGeoRasterFormatAddOn;
  }

  public boolean isOracleGeoRasterModel(ILcdModel aModel) {
    // A null model throws NullPointerException. A null descriptor, or one of another type, gives
    // false because instanceof is false for null.
    return aModel.getModelDescriptor() instanceof TLcdOracleGeoRasterModelDescriptor;
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isOracleGeoRasterModel(aObject);
  }
}
