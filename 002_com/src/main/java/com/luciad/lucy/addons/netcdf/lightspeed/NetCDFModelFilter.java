/*
 * Accepts a model when its descriptor's type name is exactly "NetCDF" or "Grib". accept casts its
 * argument to ILcdModel, so any other object throws ClassCastException.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class NetCDFModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspNetCDFFormatAddOn addOn;

  NetCDFModelFilter(TLcyLspNetCDFFormatAddOn aLcyLspNetCDFFormatAddOn) {
    addOn = aLcyLspNetCDFFormatAddOn;
  }

  public boolean isNetCDFOrGrib(ILcdModel aModel) {
    return "NetCDF".equals(aModel.getModelDescriptor().getTypeName()) ||
           "Grib".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(Object o) {
    return isNetCDFOrGrib((ILcdModel) o);
  }
}
