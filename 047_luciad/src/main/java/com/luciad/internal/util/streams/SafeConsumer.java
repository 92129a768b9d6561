/*
 * Adapts a ThrowingConsumer into a standard Consumer. Any Exception thrown by accept is caught and
 * passed to Exceptions.rethrow.
 */
package com.luciad.internal.util.streams;

import java.util.function.Consumer;

public interface SafeConsumer<T> extends Consumer<T> {
  static <T> SafeConsumer<T> wrap( ThrowingConsumer<T> aConsumer ) {
    return t -> {
      try {
        aConsumer.accept( t );
      }
      catch ( Exception aE ) {
        Exceptions.rethrow( aE );
      }
    };
  }
}
