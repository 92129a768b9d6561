/*
 * Accepts a model whose descriptor type name is "json" or "geojson", ignoring case. A null model
 * or null descriptor throws NullPointerException.
 */
package com.luciad.lucy.addons.geojson;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GeoJsonModelFilter implements ILcdFilter<ILcdModel> {

  public boolean isGeoJsonModel(ILcdModel aModel) {
    return "json".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName()) ||
           "geojson".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isGeoJsonModel(aObject);
  }
}
