/*
 * Recognizes GeoTIFF models by their descriptor class alone. A model is accepted when its
 * descriptor is an at or an aM from the raster format package. Any other descriptor is rejected,
 * including null, since instanceof is false for null.
 */
package com.luciad.lucy.addons.geotiff.lightspeed;

import com.luciad.format.raster.aM;
import com.luciad.format.raster.at;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Model filter for GeoTiff models.
 */
class GeoTiffModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGeoTIFFFormatAddOn addOn;

  GeoTiffModelFilter(TLcyLspGeoTIFFFormatAddOn aAddOn) {
    super();
    addOn = aAddOn;
  }

  public boolean isGeoTiffModel(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    return (modelDescriptor instanceof at) || (modelDescriptor instanceof aM);
  }

  @Override
  public boolean accept(Object aO) {
    // The cast means accept must only receive ILcdModel instances.
    return isGeoTiffModel((ILcdModel) aO);
  }
}
