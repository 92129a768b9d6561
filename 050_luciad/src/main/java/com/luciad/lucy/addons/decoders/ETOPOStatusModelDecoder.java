package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdETOPOModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ServiceLookup;
import com.luciad.model.ILcdModel;
import com.luciad.util.DecoderInput;
import com.luciad.util.StatusProgress;
import com.luciad.util.StatusProgressFactory;

import java.io.IOException;

/**
 * Extension of <code>TLcdETOPOModelDecoder</code> that reports the progress
 * of the <code>decode</code> method to the Lucy status.
 */
class ETOPOStatusModelDecoder extends TLcdETOPOModelDecoder {

  final ServiceLookup lookup;
  final TLcyETOPOFormat format;

  /**
   * Creates a new instance.
   * @param aFormat     the raster format of this decoder
   * @param aInputStream     the input passed to the ETOPO decoder.
   * @param aLucyEnv      the lucy environment.
   */
  ETOPOStatusModelDecoder(TLcyETOPOFormat aFormat, DecoderInput aInputStream, ServiceLookup aLucyEnv) {
    super(aInputStream);
    format = aFormat;
    lookup = aLucyEnv;
  }

  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    // Progress is started before decoding and finished in finally, so the status ends even when
    // decode throws.
    StatusProgress lStatusProgress = StatusProgressFactory
        .start( lookup, this,
                                          TLinStatusSourceModelDecoder.getStartMessage( aSource ) );
    try {
      return super.decode( aSource );
    } finally {
      lStatusProgress.finish( TLinStatusSourceModelDecoder.getEndMessage( aSource ) );
    }
  }

}
