package com.luciad.internal.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream that doesn't have an effect on close(). Given to a to-be-closed operation.
 */
public class NonClosingOutputStream extends FilterOutputStream {

  public NonClosingOutputStream(OutputStream aDelegate) {
    super(aDelegate);
  }

  @Override
  public void write(byte[] aBuffer) throws IOException {
    // Writing straight to the delegate skips FilterOutputStream's byte-by-byte default.
    out.write(aBuffer);
  }

  @Override
  public void write(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    // Bulk writes pass through in one call instead of one byte at a time.
    out.write(aBuffer, aOffset, aLength);
  }

  /**
   * Intentionally do nothing.
   *
   * @throws IOException never happens (this is here simply because closing could potentially throw an exception)
   */
  @Override
  public void close() throws IOException {
    // Intentional nop.
  }

}
