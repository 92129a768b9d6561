/*
 * Reports model content type 1 for every model, whatever its contents.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class TLcyGDALModelContentTypeProvider implements ILcyModelContentTypeProvider {
  final TLcyGDALFormat format;

  TLcyGDALModelContentTypeProvider(TLcyGDALFormat format) {
    this.format = format;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 1;
  }
}
