/*
 * Reports a model content type for OpenFlight models, returning the constant 2 for any model
 * without inspecting it or the stored format.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class OpenFlightModelContentTypeProvider implements ILcyModelContentTypeProvider{

  final OpenFlightFormat format;

  OpenFlightModelContentTypeProvider(OpenFlightFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType( ILcdModel aModel ) {
    return 2;
  }
}
