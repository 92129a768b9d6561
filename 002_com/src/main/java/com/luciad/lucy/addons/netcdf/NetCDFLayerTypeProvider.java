package com.luciad.lucy.addons.netcdf;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class NetCDFLayerTypeProvider implements d_2 {

  final TLcyNetCDFFormat fFormat;

  NetCDFLayerTypeProvider(TLcyNetCDFFormat aFormat) {
    fFormat = aFormat;
  }

  @Override
  public int getGXYLayerType(A aGXYLayer) {
    // Every layer reports type 2, without inspecting the layer.
    return 2;
  }
}
