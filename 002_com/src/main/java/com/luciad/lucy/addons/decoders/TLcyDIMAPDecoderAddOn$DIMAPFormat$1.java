/*
 * Extends the DIMAP model decoder so each decode is wrapped by two calls derived from the source
 * string, one before delegating to the superclass and one in a finally block.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dimap.TLcdDIMAPModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Decode the Model
 */
class TLcyDIMAPDecoderAddOn$DIMAPFormat$1 extends TLcdDIMAPModelDecoder {
  TLcyDIMAPDecoderAddOn$DIMAPFormat$1(TLcyDIMAPDecoderAddOn$DIMAPFormat format, ILcyLucyEnv aLucyEnv) {
    this.format = format;
    lucyEnv = aLucyEnv;
    // The superclass is built with its no-argument constructor, after both fields are set.
    super();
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
  final TLcyDIMAPDecoderAddOn$DIMAPFormat format;
}
