package com.luciad.internal.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.format.TLcdEPSGModelReferenceDecoder;
import com.luciad.reference.format.TLcdWKTModelReferenceDecoder;

import java.io.IOException;

/**
 * Decoder implementation that uses the existing EPSG, WKT and default model reference
 * decoders in turn to decode the model reference.
 *
 */

public class TLinCompositeModelReferenceDecoder
    implements ILcdModelReferenceDecoder {

  /**
   * Order matters: the first decoder that returns wins, so EPSG is tried before WKT, and WKT
   * before the default decoder.
   */
  private ILcdModelReferenceDecoder[] decoders = {
      new TLcdEPSGModelReferenceDecoder(),
      new TLcdWKTModelReferenceDecoder(),
      new TLcdModelReferenceDecoder()
  };

  public ILcdModelReference decodeModelReference( String aSource ) throws IOException {

    for ( int i = 0; i < decoders.length; i++ ) {
      try {
        // Only an IOException moves on to the next decoder. Any runtime exception propagates at
        // once.
        return decoders[i].decodeModelReference( aSource );
      } catch ( IOException e ) {
        // Ignore and try next decoder.
      }
    }

    // Reached only when all decoders failed. Their individual causes are not kept.
    throw new IOException( "Could not decode model reference for [" + aSource + "]." );
  }
}
