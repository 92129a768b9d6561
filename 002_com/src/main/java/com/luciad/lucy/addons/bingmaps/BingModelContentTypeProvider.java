/*
 * Reports the constant content type 1 for every model, whatever model is passed in.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class BingModelContentTypeProvider implements ILcyModelContentTypeProvider {

  final BingMapsFileFormat format;

  BingModelContentTypeProvider(BingMapsFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 1;
  }
}
