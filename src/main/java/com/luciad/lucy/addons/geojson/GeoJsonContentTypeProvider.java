/*
 * Reports content type 2 for every model without inspecting it, the same code GeoPackage vector
 * models get.
 */
package com.luciad.lucy.addons.geojson;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class GeoJsonContentTypeProvider implements ILcyModelContentTypeProvider {
  final GeoJsonFormat format;

  GeoJsonContentTypeProvider(GeoJsonFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
