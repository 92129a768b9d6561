/*
 * Accepts a model only when its descriptor is an ECRGModelDescriptor or an
 * ECRGProductModelDescriptor. A null descriptor fails both instanceof checks, so that model is
 * rejected.
 */
package com.luciad.lucy.addons.ecrg.lightspeed;

import com.luciad.format.ecrg.ECRGModelDescriptor;
import com.luciad.format.ecrg.ECRGProductModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class ECRGModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspECRGFormatAddOn addOn;

  ECRGModelFilter(TLcyLspECRGFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isEcrgModel(ILcdModel aModelContext) {
    ILcdModelDescriptor modelDescriptor = aModelContext.getModelDescriptor();
    return (modelDescriptor instanceof ECRGModelDescriptor
            || (modelDescriptor instanceof ECRGProductModelDescriptor));
  }

  @Override
  public boolean accept(Object aO) {
    // The argument is cast to ILcdModel, so any other object throws a ClassCastException.
    return isEcrgModel((ILcdModel) aO);
  }
}
