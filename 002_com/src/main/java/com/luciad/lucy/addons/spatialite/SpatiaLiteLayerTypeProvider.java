/*
 * Supplies the layer type for GXY layers of the SpatiaLite vector format: every layer gets the
 * same constant type, whatever layer is passed in.
 */
package com.luciad.lucy.addons.spatialite;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class SpatiaLiteLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final SpatiaLiteVectorFormat format;

  SpatiaLiteLayerTypeProvider(SpatiaLiteVectorFormat aSpatiaLiteFormat) {
    format = aSpatiaLiteFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayersGXYLayer) {
    return 1;
  }
}
