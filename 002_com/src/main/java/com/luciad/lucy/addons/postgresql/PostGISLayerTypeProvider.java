/*
 * Layer type provider that PostgreSQLFormat creates for itself; it keeps that format in a field
 * and answers the constant 1 for any layer without inspecting it.
 */
package com.luciad.lucy.addons.postgresql;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class PostGISLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final PostgreSQLFormat format;

  PostGISLayerTypeProvider(PostgreSQLFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Every PostGIS layer gets the same layer type.
    return 1;
  }
}
