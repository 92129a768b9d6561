/*
 * Decides in two stages whether a model is GRIB. A descriptor of class B is accepted at once.
 * Otherwise the model is passed to ax on the instance from arH, and it counts as GRIB unless that
 * call throws IllegalArgumentException.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.format.grib.B;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class GribModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspGRIBFormatAddOn addOn;


  GribModelFilter(TLcyLspGRIBFormatAddOn aAddOn) {
    super();
    addOn = aAddOn;
  }


  public boolean isGribModel(ILcdModel aModelContext) {
    if (aModelContext.getModelDescriptor() instanceof B) {
      return true;
    } else {
      try {
        com.luciad.format.grib.b.a.arH().ax(aModelContext);
        return true;
      } catch (IllegalArgumentException iae) {
        return false;
      }
    }
  }

  @Override
  public boolean accept(Object aO) {
    return isGribModel((ILcdModel) aO);
  }
}
