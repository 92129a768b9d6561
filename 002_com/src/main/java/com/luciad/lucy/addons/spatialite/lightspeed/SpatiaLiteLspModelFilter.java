package com.luciad.lucy.addons.spatialite.lightspeed;

import com.luciad.model.ModelContext;
import com.luciad.util.LayerFilter;

class SpatiaLiteLspModelFilter implements LayerFilter<ModelContext> {

  final TLcyLspSpatiaLiteFormatAddOn addOn;

  SpatiaLiteLspModelFilter(TLcyLspSpatiaLiteFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isSpatiaLiteModel(ModelContext aModelContext) {
    // Relies on plugInto having set spatiaLiteDecoderAddOn. Before that, the field is null.
    return addOn.spatiaLiteDecoderAddOn.getFormat().isModelOfFormat(aModelContext);
  }

  @Override
  public boolean accept(Object aModel) {
    return isSpatiaLiteModel((ModelContext) aModel);
  }
}
