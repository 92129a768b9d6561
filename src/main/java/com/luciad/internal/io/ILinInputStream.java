package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * The reading part of an {@link java.io.InputStream} as an interface, so that stream interfaces
 * such as {@link ILinSeekableInputStream} can be read and closed without a cast to
 * {@code InputStream}. Its implementations are input streams.
 */
public interface ILinInputStream extends Closeable {

  /**
   * Reads the next byte of data.
   *
   * @return the next byte (0 to 255), or -1 at the end of the stream.
   * @throws IOException if the stream cannot be read.
   */
  int read() throws IOException;

  /**
   * Reads up to {@code aLength} bytes into {@code aData}, starting at {@code aOffset}.
   *
   * @return the number of bytes read, or -1 at the end of the stream.
   * @throws IOException if the stream cannot be read.
   */
  int read(byte[] aData, int aOffset, int aLength) throws IOException;
}
