/*
 * Delegates recognition to the format of the GeoJSON add-on that TLcyLspGeoJsonFormatAddOn
 * retrieves, so that add-on's plugInto must have run before accept is called.
 */
package com.luciad.lucy.addons.geojson.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GeoJsonFormatFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGeoJsonFormatAddOn addOn;

  GeoJsonFormatFilter(TLcyLspGeoJsonFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isFormatModel(ILcdModel aModel) {
    return addOn.geoJsonAddOn.getFormat().isModelOfFormat(aModel);
  }

  @Override
  public boolean accept(ILcdModel aObject) {
    return isFormatModel(aObject);
  }
}
