package com.luciad.lucy.addons.netcdf;

/**
 * The model content type for NetCDF models is always 1.
 *
 */
class NetCDFContentTypeProvider implements com.luciad.lucy.model.f {

  /**
   * Kept for reference only; the result does not depend on it.
   */
  final TLcyNetCDFFormat format;

  NetCDFContentTypeProvider(TLcyNetCDFFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(com.luciad.model.ILcdModel aModel) {
    // Every model gets content type 1, independent of the model.
    return 1;
  }
}
