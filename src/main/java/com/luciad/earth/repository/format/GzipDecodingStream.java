/*
 * Adds finish, which ends the inherited inflater to release its resources; the stream must not be
 * read after that.
 */
package com.luciad.earth.repository.format;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * InputStream subclass that wraps the base class to provide a finish() 
 * method that releases the inflater.
 */
class GzipDecodingStream extends GZIPInputStream {
  
  public GzipDecodingStream(InputStream aInput) throws IOException {
    super(aInput);
  }

  public void finish() {
    inf.end();
  }
}
