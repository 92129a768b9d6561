/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * A seekable stream over a plain stream that can only go forward.
 */
public class ForwardSeekableStream extends SeekableStream {

  private final InputStream stream;
  private long position;

  /**
   * Mark and reset come from SeekableStream here. As a result, markSupported is false and a reset
   * to an earlier mark fails in seek. The JAI class passes mark, reset and markSupported on to the
   * wrapped stream.
   */
  public ForwardSeekableStream(InputStream aStream) {
    stream = aStream;
  }

  @Override
  public long getFilePointer() {
    return position;
  }

  @Override
  public void seek(long aPosition) throws IOException {
    if (aPosition < position) {
      throw new IOException("Cannot go back to " + aPosition + " from " + position);
    }
    while (position < aPosition) {
      long skipped = stream.skip(aPosition - position);
      if (skipped <= 0) {
        if (stream.read() < 0) {
          throw new IOException("End of stream before " + aPosition);
        }
        skipped = 1;
      }
      position += skipped;
    }
  }

  @Override
  public int read() throws IOException {
    int value = stream.read();
    if (value >= 0) {
      position++;
    }
    return value;
  }

  @Override
  public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    int count = stream.read(aBuffer, aOffset, aLength);
    if (count > 0) {
      position += count;
    }
    return count;
  }

  @Override
  public int available() throws IOException {
    return stream.available();
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }
}
