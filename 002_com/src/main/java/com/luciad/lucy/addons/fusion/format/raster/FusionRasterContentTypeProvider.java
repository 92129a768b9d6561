/*
 * Reports content type 1 for every model without inspecting it, and keeps the format it was built
 * with in a package-visible field.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class FusionRasterContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLcyFusionRasterFormat format;

  FusionRasterContentTypeProvider(TLcyFusionRasterFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel aModelContext) {
    return 1;
  }
}
