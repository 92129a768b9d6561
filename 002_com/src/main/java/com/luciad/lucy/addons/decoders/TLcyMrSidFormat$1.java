/*
 * Decodes MrSID sources with the library decoder, using the given input stream factory and model
 * reference decoder. Each decode call is bracketed by a status tracker on the Lucy environment, so
 * progress is shown per source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mrsid.TLcdMrSIDModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.InputStreamFactory;
import com.luciad.util.StatusTracker;
import com.luciad.util.StatusTrackers;

import java.io.IOException;

// Override the decode method to report the decoding status.
class TLcyMrSidFormat$1 extends TLcdMrSIDModelDecoder {
  final MrSIDFormat format;
  final ILcyLucyEnv lucyEnv;

  TLcyMrSidFormat$1(MrSIDFormat format, InputStreamFactory iInputStreamFactory,
                    ILcdModelReferenceDecoder modelReferenceDecoder, ILcyLucyEnv lucyEnv) {
    super(iInputStreamFactory, modelReferenceDecoder);
    this.format = format;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcdModel decode(String sSource) throws IOException {
    // Started before delegating, so errors raised in the superclass decode fall inside the tracked
    // span.
    StatusTracker savedState = StatusTrackers.start(lucyEnv, this, TLinStatusSourceModelDecoder.getStatusSource(sSource));
    try {
      return super.decode(sSource);
    } finally {
      // Finished in finally, so the tracker closes on both success and IOException.
      savedState.finish(TLinStatusSourceModelDecoder.getStatusTarget(sSource));
    }
  }
}
