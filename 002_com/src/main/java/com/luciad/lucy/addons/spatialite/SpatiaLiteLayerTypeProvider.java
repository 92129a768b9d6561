package com.luciad.lucy.addons.spatialite;

import com.luciad.lucy.map.LayerItem;
import com.luciad.view.gxy.ILcdGXYLayer;

class SpatiaLiteLayerTypeProvider implements LayerItem {

  final SpatiaLiteVectorFormat format;

  SpatiaLiteLayerTypeProvider(SpatiaLiteVectorFormat aSpatiaLiteFormat) {
    format = aSpatiaLiteFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayersGXYLayer) {
    // Every layer gets type 1. The layer argument is never read.
    return 1;
  }
}
