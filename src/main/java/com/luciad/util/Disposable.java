package com.luciad.util;

/**
 * A class implementing <code>Disposable</code> promises that every resource used
 * by instances of that class will be disposed of when calling
 * <code>dispose()</code>.
 *
 */

public interface Disposable extends AutoCloseable {

  /**
   * Dispose the instance. Once closed, the instance should probably become useless.
   */
  void dispose();

  /**
   * Closes the instance by invoking {@link #dispose()}
   *
   * @throws Exception if {@link #dispose()} throws an exception
   */
  @Override
  default void close() throws Exception {
    // This makes try-with-resources call dispose. Exceptions thrown by dispose propagate out of
    // close.
    dispose();
  }

}
