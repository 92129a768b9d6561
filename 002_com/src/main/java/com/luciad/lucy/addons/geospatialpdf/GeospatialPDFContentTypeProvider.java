/*
 * Supplies the model content type for this format, answering 1 for any model passed in without
 * inspecting it.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.model.ILcdModel;

class GeospatialPDFContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final TLcyGeospatialPDFFormat format;

  GeospatialPDFContentTypeProvider(TLcyGeospatialPDFFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModelContext) {
    return 1;
  }
}
