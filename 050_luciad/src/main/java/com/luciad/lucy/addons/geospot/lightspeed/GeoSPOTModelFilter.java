/*
 * Filter that accepts a model only when its descriptor is a TLcdGeoSPOTModelDescriptor; a null
 * descriptor fails the instanceof test and is rejected.
 */
package com.luciad.lucy.addons.geospot.lightspeed;

import com.luciad.format.geospot.TLcdGeoSPOTModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

 class GeoSPOTModelFilter implements G<ILcdModel> {

  final TLcyLspGeoSPOTFormatAddOn addOn;

  GeoSPOTModelFilter(TLcyLspGeoSPOTFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isGeoSPOTModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdGeoSPOTModelDescriptor;
  }

  @Override
  public boolean accept(Object object) {
    // The cast is unchecked, so a non-model argument throws ClassCastException.
    return isGeoSPOTModel((ILcdModel) object);
  }
}
