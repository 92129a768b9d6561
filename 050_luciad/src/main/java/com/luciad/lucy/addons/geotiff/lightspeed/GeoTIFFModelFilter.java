/*
 * Filter that accepts a model when its descriptor is an instance of either at or aM; any other
 * descriptor, null included, is rejected.
 */
package com.luciad.lucy.addons.geotiff.lightspeed;

import com.luciad.format.raster.aM;
import com.luciad.format.raster.at;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.G;

 class GeoTIFFModelFilter implements G<ILcdModel> {

  final TLcyLspGeoTIFFFormatAddOn addOn;

  GeoTIFFModelFilter(TLcyLspGeoTIFFFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isGeoTIFFModel(ILcdModel aModel) {
    ILcdModelDescriptor lDesc = aModel.getModelDescriptor();
    return lDesc instanceof at || lDesc instanceof aM;
  }

  @Override
  public boolean accept(Object object) {
    // The argument must be an ILcdModel: other types throw ClassCastException, and null throws
    // NullPointerException when its descriptor is read.
    return isGeoTIFFModel((ILcdModel) object);
  }
}
