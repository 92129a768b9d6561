/*
 * Answers every model content-type query with the constant 2, regardless of the model passed; the
 * owning format is kept in a field.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Provides the content type of LVDB models.
 */
class ModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final LvdbFileFormat format;

  ModelContentTypeProvider(LvdbFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
