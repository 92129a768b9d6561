/*
 * Answers model content-type queries with one fixed code whatever model is passed, keeping the
 * format given at construction.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class PolModelContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLcyPOLFormat format;

  PolModelContentTypeProvider( TLcyPOLFormat tLcyPOLFormat ) {
    format = tLcyPOLFormat;
  }

  /**
   * Every POL model reports content type code 2.
   */
  public int getModelContentType( ILcdModel model ) {
    // The model is not read, so null or any other model also gets 2.
    return 2;
  }
}
