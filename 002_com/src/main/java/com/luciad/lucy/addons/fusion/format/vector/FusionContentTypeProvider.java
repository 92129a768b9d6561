package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.lucy.model.ModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Reports content type 2 for every model, whatever its content.
 */
class FusionContentTypeProvider implements ModelContentTypeProvider {

  final FusionVectorFormat format;

  FusionContentTypeProvider(FusionVectorFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
