/*
 * Filter that recognises GRIB models by descriptor type first and, failing that, by whether
 * TLspGRIBLayerBuilder accepts the model.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.lightspeed.TLspGRIBLayerBuilder;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;

 class GRIBModelFilter implements G<ILcdModel> {

  final TLcyLspGRIBFormatAddOn addOn;

  GRIBModelFilter(TLcyLspGRIBFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isGRIBModel(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdGRIBBulletinModelDescriptor) {
      return true;
    } else { // Otherwise, try via the builder.
      try {
        // The builder is discarded, because only whether model throws IllegalArgumentException
        // matters. Other exceptions are not caught and reach the caller.
        TLspGRIBLayerBuilder.newBuilder().model(aModel);
        return true;
      } catch (IllegalArgumentException e) {
        return false;
      }
    }
  }

  @Override
  public boolean accept(Object object) {
    return isGRIBModel((ILcdModel) object);
  }
}
