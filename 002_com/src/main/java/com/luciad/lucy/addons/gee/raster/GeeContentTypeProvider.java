/*
 * Keeps the format it was created for and reports content type 1 for any model, without inspecting
 * the model.
 */
package com.luciad.lucy.addons.gee.raster;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class GeeContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLcyGEEFormat format;

  GeeContentTypeProvider( TLcyGEEFormat aFormat ) {
    format = aFormat;
  }

  public int getModelContentType( ILcdModel aContext ) {
    return 1;
  }
}
