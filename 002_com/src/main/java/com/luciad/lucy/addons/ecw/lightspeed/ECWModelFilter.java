package com.luciad.lucy.addons.ecw.lightspeed;

import com.luciad.format.ecw.ECWModelDescriptor;
import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class ECWModelFilter implements LayerFilter<ModelContext> {
  final TLcyLspECWFormatAddOn addOn;

  ECWModelFilter(TLcyLspECWFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isEcwModel(ModelContext aModelContext) {
    // False for a null descriptor, while subclasses of ECWModelDescriptor match.
    return aModelContext.getModelDescriptor() instanceof ECWModelDescriptor;
  }

  @Override
  public boolean accept(Object aO) {
    // Arguments that are not a ModelContext throw ClassCastException.
    return isEcwModel((ModelContext) aO);
  }
}
