package com.luciad.lucy.addons.lvdb;

import com.luciad.lucy.model.ModelContentTypeResolver;
import com.luciad.model.ModelContext;

/**
 * Provides the content type of LVDB models.
 */
class ModelContentTypeProvider implements ModelContentTypeResolver {
  final LvdbFileFormat format;

  ModelContentTypeProvider(LvdbFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ModelContext aModel) {
    // Returns the same value for every model; the argument is not inspected.
    return 2;
  }
}
