/*
 * BIL raster decoder, built with the given properties and model reference decoder, that wraps each
 * inherited decode call in a status operation reported to the environment, with start and end
 * messages built from the path.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdBILModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ConfigProperties;
import com.luciad.util.StatusEvents;
import com.luciad.util.StatusHandle;

import java.io.IOException;

class TLcyBILFormat$1 extends TLcdBILModelDecoder {
  final ILcyLucyEnv lucyEnv;
  final BilFormat format;

  TLcyBILFormat$1( BilFormat bilFormat, ConfigProperties properties, ILcdModelReferenceDecoder bilModelReferenceDecoder, ILcyLucyEnv lucyEnv ) {
    super( properties, bilModelReferenceDecoder );
    this.format = bilFormat;
    this.lucyEnv = lucyEnv;
  }

  public ILcdModel decode( String path ) throws IOException {
    StatusHandle statusHandle = StatusEvents.start( lucyEnv, this, TLinStatusSourceModelDecoder.getStartMessage( path ) );
    try {
      return super.decode( path );
    } finally {
      // Finished in finally, so a failed decode still closes the status operation it started.
      statusHandle.finish( TLinStatusSourceModelDecoder.getEndMessage( path ) );
    }
  }
}
