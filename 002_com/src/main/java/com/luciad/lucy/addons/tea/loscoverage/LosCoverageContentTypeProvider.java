package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Gives every model the same content type, 2.
 */
class LosCoverageContentTypeProvider implements ILcyModelContentTypeProvider {
  final LosCoverageFormat format;

  LosCoverageContentTypeProvider( LosCoverageFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public int getModelContentType( ILcdModel aModel ) {
    // every LOS coverage model has the same content type
    return 2;
  }
}
