/*
 * Decodes CADRG sources with the library decoder and surrounds each decode with two calls, both
 * given values built from the source. It also makes canDecodeSource stricter: a source passes only
 * if it actually decodes, so a positive answer costs one full decode.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;

import java.io.IOException;

class CADRGSourceDecoder extends TLcdCADRGModelDecoder {

  private final com.luciad.lucy.d lucyEnv;
  private final CADRGFormat owner;

  CADRGSourceDecoder(final CADRGFormat owner,
                     com.luciad.util.m aMRUStringsIDL,
                     final com.luciad.lucy.d lucyEnv) {
    super(aMRUStringsIDL);
    this.owner = owner;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    boolean _rResult = super.canDecodeSource(aSource);
    if (_rResult) {
      // Additional check: the source must really decode.
      try {
        // A source the superclass accepts is decoded once here. Any Exception from decode turns
        // the answer into false.
        decode(aSource);
      } catch (Exception e) {
        _rResult = false;
      }
    }

    return _rResult;
  }

  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    com.luciad.util.bh delegate = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.EK(aSource));
    try {
      return (com.luciad.model.ILcdModel) super.decode_2(aSource);
    } finally {
      // This is in finally, so the closing call on the handle runs whether decode_2 returns or
      // throws.
      delegate.Tg(TLinStatusSourceModelDecoder.EL(aSource));
    }
  }
}
