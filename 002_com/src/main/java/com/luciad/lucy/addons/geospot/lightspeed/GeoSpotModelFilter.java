/*
 * Accepts a model only when its descriptor is an instance of class a from the geospot format
 * package. Because accept casts its argument to ILcdModel, it must only receive models.
 */
package com.luciad.lucy.addons.geospot.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Model filter for GeoSPOT models.
 */
class GeoSpotModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGeoSPOTFormatAddOn addOn;

  GeoSpotModelFilter(TLcyLspGeoSPOTFormatAddOn aAddOn) {
    super();
    addOn = aAddOn;
  }

  public boolean isGeoSpotModel(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    // A null descriptor yields false, since instanceof is false for null.
    return (modelDescriptor instanceof com.luciad.format.geospot.a);
  }

  @Override
  public boolean accept(Object aO) {
    return isGeoSpotModel((ILcdModel) aO);
  }
}
