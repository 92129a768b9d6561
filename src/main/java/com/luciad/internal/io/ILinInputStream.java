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

  /**
   * Reads up to {@code aData.length} bytes into {@code aData}.
   *
   * @return the number of bytes read, or -1 at the end of the stream.
   * @throws IOException if the stream cannot be read.
   */
  int read(byte[] aData) throws IOException;

  /**
   * Skips over and discards up to {@code aCount} bytes.
   *
   * @return the number of bytes skipped.
   * @throws IOException if the stream cannot be read.
   */
  long skip(long aCount) throws IOException;

  /**
   * @return an estimate of the number of bytes that can be read without blocking.
   * @throws IOException if the stream cannot be read.
   */
  int available() throws IOException;

  /**
   * Marks the current position, so that {@link #reset()} returns to it.
   */
  void mark(int aReadLimit);

  /**
   * Returns to the position of the last {@link #mark(int)}.
   *
   * @throws IOException if the stream was not marked or cannot be repositioned.
   */
  void reset() throws IOException;

  /**
   * @return whether this stream supports {@link #mark(int)} and {@link #reset()}.
   */
  boolean markSupported();
}
