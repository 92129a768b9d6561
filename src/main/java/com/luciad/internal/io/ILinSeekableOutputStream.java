package com.luciad.internal.io;

import java.io.IOException;

/**
 * Output streams that implement this interface allows seeking and reading to a given position.
 */
public interface ILinSeekableOutputStream extends ILinOutputStream, ILinSeekableInputStream {
  /**
   * Returns the current position in the stream.
   * @throws IOException
   */
  @Override
  long getStreamPosition() throws IOException;

  /**
   * Returns the length of the stream.
   * @throws IOException
   */
  @Override
  long length() throws IOException;

  /**
   * Returns <code>true</code> if it's possible to seek backwards
   * in this stream.
   */
  @Override
  boolean canSeekBackwards();

  /**
   * Seeks to the given position
   * @param aPosition
   */
  @Override
  void seek(long aPosition) throws IOException;
}
