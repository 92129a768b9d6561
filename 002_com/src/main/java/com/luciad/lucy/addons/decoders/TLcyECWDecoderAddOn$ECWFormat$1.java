/*
 * ECW model decoder subclass that brackets each decode. Before decoding, a begin message built
 * from the source is passed, with the environment and this decoder, to a helper. The object the
 * helper returns is then given the matching end message.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.ecw.TLcdECWModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReferenceDecoder;

import java.io.IOException;

class TLcyECWDecoderAddOn$ECWFormat$1 extends TLcdECWModelDecoder {
  final ILcyLucyEnv lucyEnv;
  final EcwFormat format;

  TLcyECWDecoderAddOn$ECWFormat$1(EcwFormat format, com.luciad.util.m aModel, ILcdModelReferenceDecoder aModelReferenceDecoder, ILcyLucyEnv env) {
    super(aModel, aModelReferenceDecoder);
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
      // This runs in finally, so the end message is passed even when the superclass decode throws.
      beginStatus.ZN(TLinStatusSourceModelDecoder.getEndMessage(aSource));
    }
  }
}
