package com.luciad.internal.lucy.format;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A filter output stream implementation that does not close the underlying output stream.
 */
class NonClosingOutputStream extends FilterOutputStream {

  public NonClosingOutputStream(OutputStream aOutputStream) {
    super(aOutputStream);
  }

  /**
   * Intentionally empty so the wrapped stream outlives callers that close what they were given.
   */
  @Override
  public void close() throws IOException {
    // Do not close!
  }

  /**
   * The only path that actually closes the wrapped stream.
   */
  public void closeUnderlying() throws IOException {
    super.close();
  }
}
