package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * Model content type provider for the CGM format.
 * This provider returns the same content type for every CGM model.
 */
class CgmContentTypeProvider implements ILcyModelContentTypeProvider {

  /**
   * Returns the fixed content type 2 for every model; the model argument is ignored.
   */
  final CgmFormat cgmFormat;

  CgmContentTypeProvider(CgmFormat aCgmFormat) {
    cgmFormat = aCgmFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
