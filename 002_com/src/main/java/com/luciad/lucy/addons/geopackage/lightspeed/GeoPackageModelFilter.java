/*
 * Accepts a model only when its descriptor is a d. accept casts its argument to ILcdModel, so an
 * object that is not a model throws ClassCastException, while null gives false.
 */
package com.luciad.lucy.addons.geopackage.lightspeed;

import com.luciad.format.sqlite.geopackage.d;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GeoPackageModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspGeoPackageFormatAddOn addOn;

  GeoPackageModelFilter(TLcyLspGeoPackageFormatAddOn aAddon) {
    addOn = aAddon;
  }

  public boolean isGeoPackageModel(ILcdModel aModel) {
    return (aModel != null && aModel.getModelDescriptor() instanceof d);
  }

  @Override
  public boolean accept(Object aObject) {
    return isGeoPackageModel((ILcdModel) aObject);
  }
}
