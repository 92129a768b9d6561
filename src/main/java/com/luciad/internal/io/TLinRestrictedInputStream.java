package com.luciad.internal.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The {@link InputStream} subclass that can be used to wrap another input stream and limit the number of bytes
 * that need to be read.
 * <p>
 * This stream does not support marking.
 */
public class TLinRestrictedInputStream extends FilterInputStream {

  private long bytesRead;
  private final long limit;

  /**
   * Constructs an TLinRestrictedInputStream that will forward up to <code>limit</code> bytes
   * from <code>aInputStream</code>. After <code>limit</code> bytes have been read the EOF
   * will be simulated.
   *
   * @param aInputStream an <code>InputStream</code>
   * @param aLimit the limit after which the EOF will be simulated
   */
  public TLinRestrictedInputStream(InputStream aInputStream, long aLimit) {
    super(aInputStream);
    limit = aLimit;
  }

  @Override
  public int read() throws IOException {
    if (bytesRead >= limit) {
      return -1;
    }
    int read = super.read(); // will return -1 on EOF
    if (read >= 0) {
      bytesRead++;
    }
    return read;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // see if we are past the end
    if (bytesRead >= limit) {
      return -1;
    }

    // don't forward more than allowed
    int toRead = len;
    // The read length is clipped to the remaining allowance. Example: limit 100, 90 read, len 50
    // gives toRead 10. The int cast is safe because the remainder is below len.
    if (toRead > 0 && toRead > limit - bytesRead) {
      toRead = (int) (limit - bytesRead);
    }

    // read
    int read = super.read(b, off, toRead);
    if (read > 0) {
      bytesRead += read;
    }
    return read;
  }

  @Override
  public long skip(long n) throws IOException {

    // see if we are past the end
    if (bytesRead >= limit) {
      // Returns -1 once the limit is reached, where InputStream.skip would return 0; callers
      // looping on the result must stop on values of 0 or less.
      return -1;
    }

    // don't skip more than allowed
    long toSkip = n;
    // Skipping is clipped the same way as reading, so the limit is never passed.
    if (toSkip > 0 && toSkip > limit - bytesRead) {
      toSkip = limit - bytesRead;
    }

    // skip
    long skipped = super.skip(toSkip);
    if (skipped > 0) {
      bytesRead += skipped;
    }

    return skipped;
  }


  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public void mark(int readLimit) {
    //marking is not supported
  }

  @Override
  public void reset() throws IOException {
    throw new IOException("reset not supported");
  }
}
