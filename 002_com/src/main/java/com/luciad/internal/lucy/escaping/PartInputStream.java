package com.luciad.internal.lucy.escaping;

import com.luciad.util.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads the parts written to an escaped stream.
 */
public class PartInputStream extends FilterInputStream {
  private Logger logger;

  public PartInputStream( InputStream aInternal, byte[] aMarker, Logger aLogger, SinglePointWrapper aReader ) {
    // The listener needs this filter instance, which only exists after super(), so it starts as
    // null and is set below.
    super( new ControlAwareInputStream( aInternal, aMarker, null ) );
    logger = aLogger;

    getFilter().setListener(
        new PartReaderAdapter( this, getFilter(), aLogger, aReader )
    );
  }

  private ControlAwareInputStream getFilter() {
    return (ControlAwareInputStream) in;
  }

  /**
   * Opens the latest sent part.
   */
  public InputStream openPart( String aUID ) throws IOException {
    getFilter().resumeReading(); // Clear the end state so the next part can be read.
    PartDataStream partData = new PartDataStream( getFilter(), logger );
    // The header is consumed even when the UID does not match, so the stream is already past it
    // when this throws.
    if ( !aUID.equals( partData.getUID() ) ) {
      throw new IOException( "Requested inputstream uid[" + aUID + "] does not match actual input stream uid["
                             + partData.getUID() + "]" );
    }
    return partData;
  }

}
