/*
 * finish completes the gzip data as usual and then ends the deflater, so nothing may be written
 * afterwards; the wrapped stream stays open.
 */
package com.luciad.earth.repository.format;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * OutputStream subclass whose finish() method also releases the deflater.
 */
class GzipEncodingStream extends GZIPOutputStream {
  public GzipEncodingStream(OutputStream aOutput) throws IOException {
    super(aOutput);
  }

  @Override
  public void finish() throws IOException {
    super.finish();
    def.end();
  }
}
