/*
 * Counts the bytes that pass through it, whether read or skipped, so Iso8211Reader can report its
 * current file offset.
 */
package com.luciad.internal.format.iso8211;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

class OffsetInputStream extends FilterInputStream {

  private int offset = 0;

  OffsetInputStream(InputStream in) {
    super(in);
  }

  public int getOffset() {
    return offset;
  }

  @Override
  public int read() throws IOException {
    // This read returns a byte, not a count, so any non-negative value advances the offset by one.
    int count = in.read();
    if (count >= 0) {
      advanceOffset(1);
    }
    return count;
  }

  @Override
  public int read(byte[] b) throws IOException {
    int count = in.read(b);
    advanceOffset(count);
    return count;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int count = in.read(b, off, len);
    advanceOffset(count);
    return count;
  }

  @Override
  public long skip(long n) throws IOException {
    long count = in.skip(n);
    advanceOffset(count);
    return count;
  }

  /**
   * Counts of zero or less, including -1 at end of stream, are ignored, so the offset only grows.
   */
  private void advanceOffset(long count) throws InterruptedIOException {
    if (count > 0) {
      offset += count;
    }
  }

}
