package com.luciad.lucy.addons.gee.raster;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class GeeLayerTypeProvider implements d_2 {

  final TLcyGEEFormat format;

  GeeLayerTypeProvider( TLcyGEEFormat aFormat ) {
    format = aFormat;
  }

  public int getGXYLayerType( A aLayer ) {
    // Every layer gets 1; the argument is not inspected.
    return 1;
  }
}
