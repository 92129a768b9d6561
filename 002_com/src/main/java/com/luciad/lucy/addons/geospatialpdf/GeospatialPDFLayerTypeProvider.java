package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class GeospatialPDFLayerTypeProvider implements d_2 {

  final TLcyGeospatialPDFFormat format;

  GeospatialPDFLayerTypeProvider(TLcyGeospatialPDFFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(A aGXYLayer) {
    // Every layer gets layer type 1, whatever kind of layer it is.
    return 1;
  }
}
