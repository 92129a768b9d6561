/*
 * Base for output filters that may hold back bytes: callers write all the encoded data, then call
 * finish once so any deferred output reaches the delegate.
 */
package com.luciad.internal.fusion.core.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FinishableOutputStream extends FilterOutputStream {

  /**
   * Constructs an FinishableOutputStream object.
   *
   * @param aDelegate the delegate
   */
  public FinishableOutputStream(OutputStream aDelegate) {
    super(aDelegate);
  }

  /**
   * Must be called after this filter received the last byte to be written
   * @throws IOException if an I/O error occurs
   */
  abstract public void finish() throws IOException;
}
