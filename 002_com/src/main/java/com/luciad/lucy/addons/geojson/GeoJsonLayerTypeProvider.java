package com.luciad.lucy.addons.geojson;

import com.luciad.lucy.map.GXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class GeoJsonLayerTypeProvider implements GXYLayerTypeProvider {
  final GeoJsonFormat format;

  GeoJsonLayerTypeProvider(GeoJsonFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // The same layer type for every layer, whatever its content.
    return 1;
  }
}
