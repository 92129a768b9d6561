/*
 * Accepts a model only when its descriptor's type name equals "BUFR"; a null model or a null
 * descriptor is rejected instead of failing.
 */
package com.luciad.lucy.addons.bufr.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class BufrModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspBUFRFormatAddOn addOn;

  BufrModelFilter(TLcyLspBUFRFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isBufrModel(ILcdModel model) {
    return model != null && model.getModelDescriptor() != null && "BUFR".equals(model.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean accept(Object object) {
    // The cast is unchecked, so any argument that is not an ILcdModel throws ClassCastException.
    return this.isBufrModel((ILcdModel) object);
  }
}
