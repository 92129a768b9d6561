/*
 * Adapts a ThrowingBiFunction into a standard BiFunction. Any Exception thrown by apply is caught
 * and handed to Exceptions.rethrow.
 */
package com.luciad.internal.util.streams;

import java.util.function.BiFunction;

public interface SafeBiFunction<T, U, R> extends BiFunction<T, U, R> {

  static <T, U, R> SafeBiFunction<T, U, R> wrap( ThrowingBiFunction<T, U, R> aOp ) {
    return (t, u) -> {
      try {
        return aOp.apply( t, u );
      }
      catch ( Exception aE ) {
        return Exceptions.rethrow( aE );
      }
    };
  }
}
