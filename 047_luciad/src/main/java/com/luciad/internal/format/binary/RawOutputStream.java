package com.luciad.internal.format.binary;

import com.luciad.internal.io.StreamUtil;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Routes every single-byte write through StreamUtil instead of the filter's own default path.
 */
class RawOutputStream extends FilterOutputStream {
  /**
   * Creates an output stream filter built on top of the specified
   * underlying output stream.
   *
   * @param out the underlying output stream to be assigned to
   *            the field {@code this.out} for later use, or
   *            {@code null} if this instance is to be
   *            created without an underlying stream.
   */
  public RawOutputStream( OutputStream out ) {
    super( out );
  }

  // Each written value is handed to StreamUtil together with the underlying stream
  @Override
  public void write( int i ) throws IOException {
    // Bulk writes inherited from FilterOutputStream call this method once per byte, so they also
    // go through StreamUtil.
    StreamUtil.write( i, out );
  }
}
