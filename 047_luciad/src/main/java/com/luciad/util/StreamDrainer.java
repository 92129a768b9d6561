/*
 * Copies an input stream into an in-memory buffer on a background thread. The thread is created in
 * the constructor but only runs after start(). getOutput decodes whatever bytes have arrived so
 * far with the platform charset, so the text is complete only after the stream reaches its end.
 */
package com.luciad.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamDrainer {

  private final InputStream source;
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private final Thread reader;

  StreamDrainer( InputStream aSource ) {
    source = aSource;
    reader = new Thread( () -> {
      try {
        byte[] temp = new byte[ 1024 ];
        while ( true ) {
          int nread = source.read( temp, 0, temp.length );
          // read blocks until bytes arrive, and -1 marks end of stream, which ends the thread.
          if ( nread == -1 ) {
            break;
          } else {
            buffer.write( temp, 0, nread );
          }
        }
      } catch ( IOException ex ) {
        // The reader thread dies with this unchecked exception, and bytes copied before the
        // failure stay in the buffer.
        throw new RuntimeException( ex );
      }
    }, ConversionException.decryptString( new byte[] { -82, -6, 77, 71, -9, 83, 77, 12, -70, 77, -104, -86, -72, 119, 31, 37, -94, -87, -56, -112 } ) );
  }

  public StreamDrainer start() {
    reader.start();
    // Returns the same instance so construction and start can be chained.
    return StreamDrainer.this;
  }

  public String getOutput() {
    return buffer.toString();
  }

}
