/*
 * Model filter given to both NetCDF workspace codecs; accept returns true for every model, so it
 * excludes none.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class NetCDFModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyNetCDFFormat fFormat;

  NetCDFModelFilter(TLcyNetCDFFormat aFormat) {
    fFormat = aFormat;
  }

  @Override
  public boolean accept(ILcdModel aModelContext) {
    return true;
  }
}
