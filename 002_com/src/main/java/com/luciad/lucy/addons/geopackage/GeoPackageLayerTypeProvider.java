/*
 * Assigns a GXY layer an integer type based on its model, using the static model tests of
 * GeoPackageFormat. The provider keeps the format it is given at construction.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

class GeoPackageLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final GeoPackageFormat format;

  GeoPackageLayerTypeProvider(GeoPackageFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Tile models map to layer type 1, vector models to 2, anything else to 0
    if (aLayer != null) {
      ILcdModel model = aLayer.getModel();
      // The tile tests run first, so a model that passes a tile test and also the vector test gets
      // 1. A null layer skips all tests and yields 0.
      if (GeoPackageFormat.isTileModelEarth(model) || GeoPackageFormat.isTileModelPlanar(model)) {
        return 1;
      } else if (GeoPackageFormat.isVectorModel(model)) {
        return 2;
      }
    }
    return 0;
  }
}
