/*
 * Maps a GeoPackage model to a content-type code: 1 for earth or planar tile models, 2 for vector
 * feature models, and 8 for anything else, including dataset tree models.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class GeoPackageContentTypeProvider implements ILcyModelContentTypeProvider {

  final GeoPackageFormat format;

  GeoPackageContentTypeProvider(GeoPackageFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    if (GeoPackageFormat.isTileModelEarth(aModel) || GeoPackageFormat.isTileModelPlanar(aModel)) {
      return 1;
    } else if (GeoPackageFormat.isVectorModel(aModel)) {
      return 2;
    } else {
      return 8;
    }
  }
}
