/*
 * Decodes GeoSPOT sources through the inherited library decoder and reports status for each decode
 * call on the Lucy environment. A status tracker is started for the source, the decode is
 * delegated to the superclass, and the tracker is then finished.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.geospot.TLcdGeoSPOTModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.InputStreamFactory;
import com.luciad.util.StatusTracker;
import com.luciad.util.StatusTrackers;

import java.io.IOException;

/**
 * Overrides the default decoder to report the decoding status of each source.
 */
class TLcyGeoSPOTFormat$1 extends TLcdGeoSPOTModelDecoder {
  final ILcyLucyEnv lucyEnv;
  final GeoSPOTFileFormat format;

  TLcyGeoSPOTFormat$1(GeoSPOTFileFormat format, InputStreamFactory iInputStreamFactory, ILcyLucyEnv lucyEnv) {
    super(iInputStreamFactory);
    this.format = format;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcdModel decode(String sSource) throws IOException {
    StatusTracker savedState = StatusTrackers.start(lucyEnv, this, TLinStatusSourceModelDecoder.getStatusSource(sSource));
    try {
      return super.decode(sSource);
    } finally {
      // Because this runs in finally, the tracker is closed even when the decode throws an
      // IOException. The target is derived from the same source string that opened it.
      savedState.finish(TLinStatusSourceModelDecoder.getStatusTarget(sSource));
    }
  }
}
