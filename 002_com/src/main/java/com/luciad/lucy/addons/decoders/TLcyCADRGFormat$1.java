/*
 * Extends the CADRG model decoder so each decode is wrapped by two calls derived from the source
 * string, one before delegating to the superclass and one in a finally block.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Decode the Model
 */
class TLcyCADRGFormat$1 extends TLcdCADRGModelDecoder {
  TLcyCADRGFormat$1(TLcyCADRGFormat aFormat, com.luciad.util.m aDecoderConfiguration, ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    lucyEnv = aLucyEnv;
    super(aDecoderConfiguration);
  }

  @Override
  public ILcdModel decode(String aTypeName)
      throws IOException {
    com.luciad.util.bh task = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.Ks(aTypeName));
    try {
      return super.decode(aTypeName);
    } finally {
      // Runs in finally, so ZN receives Kt's value whether decoding returns a model or throws.
      task.ZN(TLinStatusSourceModelDecoder.Kt(aTypeName));
    }
  }

  final ILcyLucyEnv lucyEnv;

  final TLcyCADRGFormat format;
}
