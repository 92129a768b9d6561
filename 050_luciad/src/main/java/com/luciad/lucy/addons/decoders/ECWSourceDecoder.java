/*
 * Decodes ECW sources with the library decoder. Each decode sits between a call to
 * com.luciad.util.bg.b and a later Tg call on the handle it returns, both given values built from
 * the source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.ecw.TLcdECWModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;

import java.io.IOException;

class ECWSourceDecoder
    extends TLcdECWModelDecoder {

  private final com.luciad.lucy.d lucyEnv;
  private final ECWFormat owner;

  ECWSourceDecoder(final ECWFormat owner,
                   com.luciad.util.m aMRUStringsIDL,
                   ILcdModelReferenceDecoder aModelReferenceDecoder,
                   final com.luciad.lucy.d lucyEnv) {
    // Both of these arguments go unchanged to the library ECW decoder.
    super(aMRUStringsIDL, aModelReferenceDecoder);
    this.owner = owner;
    this.lucyEnv = lucyEnv;
  }

  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    com.luciad.util.bh delegate = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.EK(aSource));
    try {
      return (com.luciad.model.ILcdModel) super.decode_2(aSource);
    } finally {
      // This is in finally, so the closing call runs even when decode_2 throws.
      delegate.Tg(TLinStatusSourceModelDecoder.EL(aSource));
    }
  }
}
