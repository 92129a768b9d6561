/*
 * Accepts GeoPackage vector models and earth or planar tile models, and rejects dataset tree
 * models and null. GeoPackageFormat gives it to the single-model workspace codec.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GeoPackageModelFilter implements ILcdFilter<ILcdModel> {

  final GeoPackageFormat format;

  GeoPackageModelFilter(GeoPackageFormat aFormat) {
    format = aFormat;
  }

  public boolean isGeoPackageModel(ILcdModel aModel) {
    return GeoPackageFormat.isTileModelEarth(aModel) || GeoPackageFormat.isVectorModel(aModel) || GeoPackageFormat.isTileModelPlanar(aModel);
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isGeoPackageModel(aObject);
  }
}
