package com.luciad.internal.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @exclude
 */
public class TLinNoCloseOutputStream extends FilterOutputStream {
  public TLinNoCloseOutputStream(OutputStream aDelegate) {
    super(aDelegate);
  }

  /**
   * Closing is ignored, so the caller that owns the delegate must close it.
   */
  @Override
  public void write(byte[] aData) throws IOException {
    // write directly to the delegate instead of going through FilterOutputStream's byte-by-byte copy
    out.write(aData);
  }

  @Override
  public void write(byte[] aData, int aOffset, int aLength) throws IOException {
    // write directly to the delegate instead of going through FilterOutputStream's byte-by-byte copy
    out.write(aData, aOffset, aLength);
  }

  /**
   * Closing does nothing and does not flush; data that the delegate buffers is only written when
   * the owner flushes it.
   */
  @Override
  public void close() throws IOException {
    //do not support closing
  }
}
