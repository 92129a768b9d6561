/*
 * Reports one fixed content type constant for every model handed to it, ignoring the model itself.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class FusionContentTypeProvider implements ILcyModelContentTypeProvider {

  final FusionVectorFormat format;

  FusionContentTypeProvider(FusionVectorFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
