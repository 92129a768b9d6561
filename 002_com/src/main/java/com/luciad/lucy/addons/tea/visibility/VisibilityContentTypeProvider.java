package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Provides the model content type of visibility models.
 */
class VisibilityContentTypeProvider
  implements ILcyModelContentTypeProvider {

  final VisibilityFormatAddOn format;

  /**
   * Constructor.
   *
   * @param aFormat the visibility format.
   */
  VisibilityContentTypeProvider( VisibilityFormatAddOn aFormat ) {
    format = aFormat;
  }

  @Override
  public int getModelContentType( ILcdModel aModelContext ) {
    // The same content type, 2, is returned for every model context.
    return 2;
  }
}
