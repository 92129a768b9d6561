package com.luciad.util.lifecycle;

import java.io.Closeable;

/**
 * A class that extends this interface requires to be closed to release the resources it holds.
 */
public interface Releasable extends Closeable {

  /**
   * {@inheritDoc}
   */
  public void close();
}
