/*
 * Checks that TLcdEPSGModelReferenceEncoder passes an IOException from its output stream on to the
 * caller of save. It uses a stream factory whose stream fails on every byte.
 */
package com.luciad.reference.format;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.TLcdGeodeticReference;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.OutputStream;

class TLcdEPSGModelReferenceEncoderTest {

  @Test
  void saveReportsAFailedWrite() {
    // A disk that is full: every write fails.
    TLcdEPSGModelReferenceEncoder encoder = new TLcdEPSGModelReferenceEncoder();
    // The factory ignores the file name it receives, so save writes only to the failing stream.
    encoder.setOutputStreamFactory( aFileName -> new OutputStream() {
      @Override
      public void write( int b ) throws IOException {
        throw new IOException( "No space left on device" );
      }
    } );
    assertThrows( IOException.class, () -> encoder.save( new TLcdGeodeticReference( new TLcdGeodeticDatum() ), "map.shp" ) );
  }
}
