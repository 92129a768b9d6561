/*
 * Accepts a GXY layer only when its model is a GeoPackage vector model; tile and dataset models
 * are rejected. GeoPackageFormat uses it to limit label placement.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class GeoPackageLayerFilter implements ILcdFilter<ILcdGXYLayer> {

  final GeoPackageFormat format;

  GeoPackageLayerFilter(GeoPackageFormat aFormat) {
    format = aFormat;
  }

  public boolean isGeoPackageLayer(ILcdGXYLayer aLayer) {
    return GeoPackageFormat.isVectorModel(aLayer.getModel());
  }

  @Override
  public boolean accept(ILcdGXYLayer aObject) {
    return isGeoPackageLayer(aObject);
  }
}
