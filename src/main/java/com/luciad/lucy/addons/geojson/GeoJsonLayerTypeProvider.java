/*
 * Returns layer type 1 for every layer given, without inspecting the layer or the stored format.
 */
package com.luciad.lucy.addons.geojson;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class GeoJsonLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final GeoJsonFormat format;

  GeoJsonLayerTypeProvider(GeoJsonFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    return 1;
  }
}
