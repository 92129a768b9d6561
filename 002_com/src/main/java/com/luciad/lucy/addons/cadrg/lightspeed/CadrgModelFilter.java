/*
 * Accepts a model when its descriptor is either a g or an h, and rejects every other model.
 */
package com.luciad.lucy.addons.cadrg.lightspeed;

import com.luciad.format.cadrg.g;
import com.luciad.format.cadrg.h;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

class CadrgModelFilter implements ILcdFilter<ILcdModel> {
  final TLcyLspCADRGFormatAddOn addOn;

  CadrgModelFilter(TLcyLspCADRGFormatAddOn addOn) {
    this.addOn = addOn;
  }

  public boolean isCadrgModel(ILcdModel model) {
    // There is no null guard on the model, so a null model throws; a null descriptor fails both
    // instanceof tests and is rejected.
    ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    return modelDescriptor instanceof g || modelDescriptor instanceof h;
  }

  @Override
  public boolean accept(Object object) {
    return this.isCadrgModel((ILcdModel) object);
  }
}
