/*
 * Gives the GXY layer type for NetCDF format layers; TLcyNetCDFFormat builds a new instance in
 * createGXYLayerTypeProvider and passes itself in as fFormat.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class NetCDFLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyNetCDFFormat fFormat;

  NetCDFLayerTypeProvider(TLcyNetCDFFormat aFormat) {
    fFormat = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    // Every layer reports type 2, without inspecting the layer.
    return 2;
  }
}
