/*
 * FinishableOutputStream that forwards every write straight to the wrapped stream without
 * buffering, so finish has no work to do.
 */
package com.luciad.internal.fusion.core.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Simple bypassing FinishableOutputStream
 */
public class PassThroughOutputStream extends FinishableOutputStream {

  public PassThroughOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void finish() throws IOException {
    // nothing to finish
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }
}
