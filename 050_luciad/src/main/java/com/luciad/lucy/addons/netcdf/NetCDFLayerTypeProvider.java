package com.luciad.lucy.addons.netcdf;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

/**
 * The GXY layer type for NetCDF layers is always 2.
 *
 */
class NetCDFLayerTypeProvider implements d_2 {

  final TLcyNetCDFFormat format;

  NetCDFLayerTypeProvider(TLcyNetCDFFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(A aLayer) {
    // Every layer gets type 2, independent of the layer.
    return 2;
  }
}
