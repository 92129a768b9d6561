/*
 * Decoder for Swiss DHM matrix data that wraps each decode in a handle from bg.b. The handle is
 * created from the Lucy environment, this decoder and Ks applied to the source. When decoding
 * ends, ZN is called on the handle with Kt applied to the source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.swissdhm.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcySwissDHMMatrixFormat$1 extends TLcdSwissDHMMatrixModelDecoder {

  final ILcyLucyEnv lucyEnv;
  final SwissDhmFormat format;

  TLcySwissDHMMatrixFormat$1(SwissDhmFormat formatObj, com.luciad.util.m aDecoderArgument, ILcyLucyEnv aLucyEnv) {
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
      // This call is in finally, so ZN is reached whether super.decode returns a model or throws
      // an IOException.
      handle.ZN(TLinStatusSourceModelDecoder.Kt(aSource));
    }
  }
}
