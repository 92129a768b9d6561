/*
 * Lets a resource be closed in try-with-resources without a catch for the close itself, and wraps
 * an ordinary Closeable so that its IOException on close is swallowed.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * A resource whose {@link #close()} throws no checked exception, so that it can be used in a
 * try-with-resources statement without handling an exception of the close itself.
 */
@FunctionalInterface
public interface ILinQuietlyCloseable extends AutoCloseable {

  /**
   * Releases the resource. An error while closing is not reported.
   */
  @Override
  void close();

  /**
   * Wraps the given stream, reader or writer: closing the result closes it, and an
   * {@link IOException} raised while closing is ignored, so that it does not replace an exception
   * raised while the resource was used.
   *
   * @param aCloseable the resource to close, may be {@code null}
   * @return a quietly closeable wrapper around {@code aCloseable}
   */
  static ILinQuietlyCloseable fromCloseable(Closeable aCloseable) {
    // The lambda holds onto the given object, so closing is deferred until the wrapper is closed
    // and can be repeated as often as the wrapped resource allows.
    return () -> {
      // A null resource gives a wrapper whose close does nothing, so callers can wrap a resource
      // that may not have been opened.
      if (aCloseable != null) {
        // Only IOException is swallowed; a runtime exception from close still propagates.
        try {
          aCloseable.close();
        } catch (IOException ignored) {
          // closing quietly
        }
      }
    };
  }
}
