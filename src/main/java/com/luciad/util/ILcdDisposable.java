package com.luciad.util;

/**
 * Implemented by objects that wrap resources and must release those resources when they are no longer
 * in use.
 */
public interface ILcdDisposable extends AutoCloseable {
  /**
   * Disposes any resources that were claimed for this object. Usually, after dispose() has been called,
   * the object can no longer be used and using it has undefined result.
   */
  void dispose();

  /**
   * Delegates to {@link #dispose()}.
   */
  @Override
  default void close() throws Exception {
    // Any exception from dispose() propagates unchanged out of close(), so try-with-resources sees
    // it.
    dispose();
  }
}
