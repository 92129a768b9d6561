/*
 * A CADRG model decoder that accepts a source only if the superclass accepts it and a trial decode
 * of it also succeeds; decode itself is wrapped by a call before and a call in finally, both
 * derived from the source string.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Same as the plain CADRG model decoder, but this decoder only accepts a source
 * when decoding that source actually succeeds.
 */
class TLcyCADRGFormat$2 extends TLcdCADRGModelDecoder {
  TLcyCADRGFormat$2(TLcyCADRGFormat aFormat, com.luciad.util.m aDecoderConfiguration, ILcyLucyEnv aLucyEnv) {
    format = aFormat;
    lucyEnv = aLucyEnv;
    super(aDecoderConfiguration);
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    boolean encode = super.canDecodeSource(aSource);
    if(encode) {
      try {
        // The trial decode goes through the overridden decode, so both wrapping calls run here
        // too. Its model is dropped, and any Exception, for example an IOException, turns the
        // answer to false.
        decode(aSource);
      } catch (Exception e) {
        encode = false;
      }
    } 
    return encode;
  }

  @Override
  public ILcdModel decode(String aTypeName)
      throws IOException {
    com.luciad.util.bh task = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.Ks(aTypeName));
    try {
      return super.decode(aTypeName);
    } finally {
      task.ZN(TLinStatusSourceModelDecoder.Kt(aTypeName));
    }
  }

  final ILcyLucyEnv lucyEnv;

  final TLcyCADRGFormat format;
}
