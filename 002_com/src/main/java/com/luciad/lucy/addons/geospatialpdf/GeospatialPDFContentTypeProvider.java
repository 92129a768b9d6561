package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.model.m;

class GeospatialPDFContentTypeProvider implements com.luciad.lucy.model.f {

  final TLcyGeospatialPDFFormat format;

  GeospatialPDFContentTypeProvider(TLcyGeospatialPDFFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(m aModelContext) {
    // Every model gets content type 1, whatever its contents.
    return 1;
  }
}
