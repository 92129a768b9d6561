package com.luciad.lucy.addons.openflight;

import com.luciad.lucy.model.f;
import com.luciad.model.m;

class OpenFlightModelContentTypeProvider implements f{

  final OpenFlightFormat format;

  OpenFlightModelContentTypeProvider(OpenFlightFormat aFormat) {
    format = aFormat;
  }

  /**
   * Gives the same content type for every model, whatever its content.
   */
  @Override
  public int getModelContentType( m aModel ) {
    return 2;
  }
}
