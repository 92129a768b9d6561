/*
 * Decodes a model from a path with the inherited decoder, then gives the path and resulting model
 * to the add-on before returning the model.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIModelDecoder;

import java.io.IOException;

class CachingModelDecoder extends TLcdASDIModelDecoder {

  final o addOn;

  CachingModelDecoder( o aAddOn ) {
    addOn = aAddOn;
  }

  @Override
  public com.luciad.model.ILcdModel decode( String aPath ) throws IOException {
    com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) super.decode_2( aPath );
    addOn.BTT.h( aPath, model );
    return model;
  }
}
