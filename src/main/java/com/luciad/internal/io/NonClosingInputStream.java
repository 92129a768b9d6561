package com.luciad.internal.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that doesn't have an effect on close().
 */
public class NonClosingInputStream extends FilterInputStream {

  /**
   * Constructor.
   *
   * @param in an InputStream
   */
  public NonClosingInputStream(InputStream in) {
    // Reads pass through; only close() is suppressed, so the caller still owns the wrapped stream.
    super(in);
  }

  /**
   * Does nothing.
   *
   * @throws IOException when closing the stream. Since this implementation doesn't do anything, this method never throws an exception.
   */
  @Override
  public void close() throws IOException {
    // Do nothing
  }

}
