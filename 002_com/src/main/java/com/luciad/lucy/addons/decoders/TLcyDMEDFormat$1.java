/*
 * Extends the DMED model decoder, built from a configuration and a flag passed straight to the
 * superclass, so each decode is wrapped by two calls derived from the source string.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDMEDModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Load the Model
 */
class TLcyDMEDFormat$1 extends TLcdDMEDModelDecoder {
  TLcyDMEDFormat$1(TLcyDMEDFormat aFormat, com.luciad.util.m aDecoderConfiguration, boolean aDecoderFlag, ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    lucyEnv = aLucyEnv;
    super(aDecoderConfiguration, aDecoderFlag);
  }

  @Override
  public ILcdModel decode(String aTypeName)
      throws IOException {
    com.luciad.util.bh task = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.Ks(aTypeName));
    try {
      return super.decode(aTypeName);
    } finally {
      // In finally, so this call happens whether super.decode returns or throws, and any exception
      // still propagates after it.
      task.ZN(TLinStatusSourceModelDecoder.Kt(aTypeName));
    }
  }

  final ILcyLucyEnv lucyEnv;

  final TLcyDMEDFormat format;
}
