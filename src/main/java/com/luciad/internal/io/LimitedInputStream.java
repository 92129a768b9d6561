package com.luciad.internal.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that limits the maximum number of bytes that can be read or skipped
 * from another input stream.
 * <p>
 * Once the maximum number of bytes has been read or skipped, reading and skipping
 * return {@code -1}. Marking and resetting are not supported.
 * </p>
 */
public class LimitedInputStream extends FilterInputStream {

  private final long maxBytes;
  /**
   * Counts bytes both read and skipped. It only grows, so once it reaches maxBytes every later
   * read returns -1.
   */
  private long bytesRead;

  public LimitedInputStream(InputStream aIn, long aMaxBytes) {
    super(aIn);
    maxBytes = aMaxBytes;
  }

  @Override
  public int read() throws IOException {
    if (bytesRead >= maxBytes) {
      return -1;
    }
    int size = super.read();
    if (size >= 0) {
      ++bytesRead;
    }
    return size;
  }

  @Override
  public int read(byte[] aBuffer, int aOffset, int aSize) throws IOException {
    if (bytesRead >= maxBytes) {
      return -1;
    }
    int size = aSize;
    // Clamps the request so the delegate cannot return bytes past the limit. The cast is safe
    // because the remainder is below aSize, an int. Example: maxBytes 10, bytesRead 7, aSize 100
    // reads at most 3 bytes.
    if (size > 0 && size > (maxBytes - bytesRead)) {
      size = (int) (maxBytes - bytesRead);
    }
    int length = super.read(aBuffer, aOffset, size);
    // A result of 0 or -1 from the delegate leaves the count unchanged.
    if (length > 0) {
      bytesRead += length;
    }
    return length;
  }

  @Override
  public long skip(long aNrOfBytesToSkip) throws IOException {
    if (bytesRead >= maxBytes) {
      return -1;
    }
    long nrOfBytesToSkip = aNrOfBytesToSkip;
    if (nrOfBytesToSkip > 0 && nrOfBytesToSkip > (maxBytes - bytesRead)) {
      nrOfBytesToSkip = maxBytes - bytesRead;
    }
    long nrOfSkippedBytes = super.skip(nrOfBytesToSkip);
    if (nrOfSkippedBytes > 0) {
      bytesRead += nrOfSkippedBytes;
    }
    return nrOfSkippedBytes;
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  /**
   * Does nothing because markSupported is false, and reset always throws.
   */
  @Override
  public void mark(int aReadLimit) {
  }

  @Override
  public void reset() throws IOException {
    throw new IOException("reset not supported");
  }
}
