/*
 * Decodes GML with the library decoder, then records in the format's source registry which source
 * each model came from; if decoding throws, nothing is recorded.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.gmlcommon.xml.TLcdGMLModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class GMLFormatModelDecoder extends TLcdGMLModelDecoder {
  final TLcyGMLFormat format;

  GMLFormatModelDecoder( TLcyGMLFormat aFormat ) {
    this.format = aFormat;
  }

  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    ILcdModel lModel = super.decode( aSource );
    // Remember the source the model was decoded from
    format.sourceRegistry.register( aSource, lModel );
    return lModel;
  }
}
