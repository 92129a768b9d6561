/*
 * BCI raster decoder that reports each decode call to the environment as a status operation, with
 * start and end messages built from the path; the decoding itself is the inherited one.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.bci.TLcdBCIRasterModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ConfigProperties;
import com.luciad.util.StatusEvents;
import com.luciad.util.StatusHandle;

import java.io.IOException;

class TLcyBCIFormat$1 extends TLcdBCIRasterModelDecoder {
  final ILcyLucyEnv lucyEnv;
  final BCIDecoderFormat format;

  TLcyBCIFormat$1( BCIDecoderFormat bciDecoderFormat, ConfigProperties properties, ILcyLucyEnv lucyEnv ) {
    super( properties );
    this.format = bciDecoderFormat;
    this.lucyEnv = lucyEnv;
  }

  public ILcdModel decode( String path ) throws IOException {
    StatusHandle statusHandle = StatusEvents.start( lucyEnv, this, TLinStatusSourceModelDecoder.getStartMessage( path ) );
    try {
      return super.decode( path );
    } finally {
      // This runs in a finally block, so the status operation is finished even when decoding
      // throws.
      statusHandle.finish( TLinStatusSourceModelDecoder.getEndMessage( path ) );
    }
  }
}
