/*
 * Accepts a model only when its descriptor is an ECWModelDescriptor, so a null descriptor is
 * rejected. accept casts its argument to ILcdModel, so any other object throws a
 * ClassCastException.
 */
package com.luciad.lucy.addons.ecw.lightspeed;

import com.luciad.format.ecw.ECWModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ECWModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspECWFormatAddOn addOn;

  ECWModelFilter(TLcyLspECWFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isEcwModel(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof ECWModelDescriptor;
  }

  @Override
  public boolean accept(Object aO) {
    return isEcwModel((ILcdModel) aO);
  }
}
