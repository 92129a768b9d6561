/*
 * Decodes JPEG2000 sources with the library decoder, using the given input stream factory and
 * model reference decoder. Each decode call is wrapped in a status tracker on the Lucy
 * environment, so progress is reported per source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.InputStreamFactory;
import com.luciad.util.StatusTracker;
import com.luciad.util.StatusTrackers;

import java.io.IOException;

// Override the decode method to report the decoding status.
class TLcyJPEG2000Format$1 extends TLcdJPEG2000ModelDecoder {
  final TLcyJPEG2000Format format;
  final ILcyLucyEnv lucyEnv;

  TLcyJPEG2000Format$1(TLcyJPEG2000Format format, InputStreamFactory aInputStreamFactory, ILcdModelReferenceDecoder aModelReferenceDecoder,
                       ILcyLucyEnv aLucyEnv) {
    super(aInputStreamFactory, aModelReferenceDecoder);
    this.format = format;
    this.lucyEnv = aLucyEnv;
  }

  @Override
  public ILcdModel decode(String sSource) throws IOException {
    // The tracker is started before delegating, so it also covers failures inside the superclass
    // decode.
    StatusTracker savedState = StatusTrackers.start(lucyEnv, this, TLinStatusSourceModelDecoder.getStatusSource(sSource));
    try {
      return super.decode(sSource);
    } finally {
      // Runs in finally, so the tracker is finished whether decoding returns a model or throws.
      savedState.finish(TLinStatusSourceModelDecoder.getStatusTarget(sSource));
    }
  }
}
