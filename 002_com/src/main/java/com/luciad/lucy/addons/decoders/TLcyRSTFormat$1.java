/*
 * Raster decoder that wraps each decode in a handle from bg.b. The handle is created from the Lucy
 * environment, this decoder and Ks applied to the source. When decoding ends, ZN is called on the
 * handle with Kt applied to the source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdRasterModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcyRSTFormat$1 extends TLcdRasterModelDecoder {

  final ILcyLucyEnv lucyEnv;
  final RSTDecoderFormat format;

  TLcyRSTFormat$1(RSTDecoderFormat formatObj, com.luciad.util.m aDecoderArgument, ILcyLucyEnv aLucyEnv) {
    super(aDecoderArgument);
    this.format = formatObj;
    lucyEnv = aLucyEnv;
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    com.luciad.util.bh handle = com.luciad.util.bg.b(lucyEnv, this, TLinStatusSourceModelDecoder.Ks(aSource));
    try {
      return super.decode(aSource);
    } finally {
      // This call is in finally, so ZN runs whether super.decode returns a model or throws.
      handle.ZN(TLinStatusSourceModelDecoder.Kt(aSource));
    }
  }
}
