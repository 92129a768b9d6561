/*
 * Decodes DIMAP sources with the library decoder. Each decode sits between a call to
 * com.luciad.util.bg.b and a later Tg call on the handle it returns, and both calls get values
 * built from the source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dimap.TLcdDIMAPModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;

import java.io.IOException;

class DIMAPSourceDecoder
    extends TLcdDIMAPModelDecoder {

  private final com.luciad.lucy.d lucyEnv;
  private final DIMAPFormat owner;

  DIMAPSourceDecoder(final DIMAPFormat owner,
                     final com.luciad.lucy.d lucyEnv) {
    this.owner = owner;
    this.lucyEnv = lucyEnv;
  }

  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    com.luciad.util.bh delegate = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.EK(aSource));
    try {
      return (com.luciad.model.ILcdModel) super.decode_2(aSource);
    } finally {
      // This is in finally, so the closing call runs even when decode_2 throws, before the
      // exception propagates.
      delegate.Tg(TLinStatusSourceModelDecoder.EL(aSource));
    }
  }
}
