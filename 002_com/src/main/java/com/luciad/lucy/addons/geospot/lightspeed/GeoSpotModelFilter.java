package com.luciad.lucy.addons.geospot.lightspeed;

import com.luciad.model.m;
import com.luciad.model.r;
import com.luciad.util.G;

/**
 * Model filter for GeoSPOT models.
 */
class GeoSpotModelFilter implements G<m> {

  final TLcyLspGeoSPOTFormatAddOn addOn;

  GeoSpotModelFilter(TLcyLspGeoSPOTFormatAddOn aAddOn) {
    super();
    addOn = aAddOn;
  }

  public boolean isGeoSpotModel(m aModelContext) {
    r modelDescriptor = aModelContext.getModelDescriptor();
    // Only the descriptor class is checked. Type names are ignored.
    return (modelDescriptor instanceof com.luciad.format.geospot.a);
  }

  @Override
  public boolean accept(Object aO) {
    // Callers must pass m instances, or the cast fails.
    return isGeoSpotModel((m) aO);
  }
}
