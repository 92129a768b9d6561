package com.luciad.internal.io;

import java.io.IOException;

/**
 * Streams that implement this interface allow seeking to a given position.
 */
public interface ILinSeekableInputStream extends ILinInputStream {
  /**
   * Returns the current position in the stream.
   * @throws IOException
   */
  long getStreamPosition() throws IOException;

  /**
   * Returns the length of the stream.
   * @throws IOException
   */
  long length() throws IOException;

  /**
   * Returns <code>true</code> if it's possible to seek backwards
   * in this stream.
   */
  boolean canSeekBackwards();

  /**
   * Seeks to the given position
   * @param aPosition
   */
  void seek(long aPosition) throws IOException;
}
