/*
 * Gives the content type of models handled by the NetCDF format, which builds a new instance in
 * createModelContentTypeProvider and passes itself in.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.model.ILcdModel;

class NetCDFContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final TLcyNetCDFFormat fFormat;

  NetCDFContentTypeProvider(TLcyNetCDFFormat aFormat) {
    fFormat = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModelContext) {
    // Every model reports content type 1, whatever it holds.
    return 1;
  }
}
