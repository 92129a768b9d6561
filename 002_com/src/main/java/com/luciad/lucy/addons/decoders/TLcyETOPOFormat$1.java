/*
 * ETOPO model decoder subclass that brackets each decode. A begin message built from the source
 * goes to a helper together with the environment and this decoder. The returned object receives
 * the end message.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdETOPOModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;

import java.io.IOException;

class TLcyETOPOFormat$1 extends TLcdETOPOModelDecoder {
  final ILcyLucyEnv lucyEnv;
  final EtopoFormat format;

  TLcyETOPOFormat$1(EtopoFormat format, com.luciad.util.m aModel, ILcyLucyEnv env) {
    super(aModel);
    this.format = format;
    lucyEnv = env;
  }


  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    com.luciad.util.bh beginStatus = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.getBeginMessage(aSource));
    try {
      return super.decode(aSource);
    }
    finally {
      // Placed in finally so the end message is passed whether decoding returns or throws.
      beginStatus.ZN(TLinStatusSourceModelDecoder.getEndMessage(aSource));
    }
  }
}
