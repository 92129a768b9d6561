/*
 * Turns a ThrowingFunction into a standard Function. Any Exception thrown by apply is caught and
 * passed to Exceptions.rethrow.
 */
package com.luciad.internal.util.streams;

import java.util.function.Function;

public interface SafeFunction<T, R> extends Function<T, R> {

  static <T, R> SafeFunction<T, R> wrap( ThrowingFunction<T, R> aFn ) {
    return t -> {
      try {
        return aFn.apply( t );
      }
      catch ( Exception aE ) {
        return Exceptions.rethrow( aE );
      }
    };
  }
}
