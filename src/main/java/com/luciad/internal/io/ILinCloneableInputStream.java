package com.luciad.internal.io;

import java.io.IOException;

/**
 * Streams that implement this interface can be cloned.
 */
public interface ILinCloneableInputStream extends ILinSeekableInputStream {
  /**
   * Returns <code>true</code> if this stream can be cloned.
   */
  boolean canCloneStream();

  /**
   * Return an independent clone of the stream.
   */
  ILinCloneableInputStream cloneStream() throws IOException;
}
