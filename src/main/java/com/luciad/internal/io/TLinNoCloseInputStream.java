/*
 * Passes every stream call to the wrapped stream except close, which does nothing and leaves it
 * open.
 */
package com.luciad.internal.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @exclude
 */
public class TLinNoCloseInputStream extends FilterInputStream {
  public TLinNoCloseInputStream(InputStream aDelegate) {
    super(aDelegate);
  }

  @Override
  public void close() throws IOException {
    // not supported
  }
}
