/*
 * Accepts a model when the format of the SpatiaLite decoder add-on recognizes it. It looks that
 * add-on up through the owning Lightspeed add-on on each call, so it depends on that add-on's
 * plugInto having already set it.
 */
package com.luciad.lucy.addons.spatialite.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class SpatiaLiteLspModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspSpatiaLiteFormatAddOn addOn;

  SpatiaLiteLspModelFilter(TLcyLspSpatiaLiteFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isSpatiaLiteModel(ILcdModel aModelContext) {
    return addOn.spatiaLiteDecoderAddOn.getFormat().isModelOfFormat(aModelContext);
  }

  @Override
  public boolean accept(Object aModel) {
    return isSpatiaLiteModel((ILcdModel) aModel);
  }
}
