/*
 * Returns content type 2 for every model, without looking at the argument. The format it is built
 * with is only stored.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Specifies associated content types for model descriptors.
 */
class ModelContentTypeProvider
        implements ILcyModelContentTypeProvider {

  final MultilevelTiledFormat fFormat;

  ModelContentTypeProvider(MultilevelTiledFormat aMultilevelTiledFormat) {
    fFormat = aMultilevelTiledFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
