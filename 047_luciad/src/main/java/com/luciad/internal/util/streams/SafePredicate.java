/*
 * Adapts a ThrowingPredicate into a standard Predicate. Any Exception thrown by test is caught and
 * passed to Exceptions.rethrow.
 */
package com.luciad.internal.util.streams;

import java.util.function.Predicate;

public interface SafePredicate<T> extends Predicate<T> {

  static <T> SafePredicate<T> wrap( ThrowingPredicate<T> aFn ) {
    return t -> {
      try {
        return aFn.test( t );
      }
      catch ( Exception aE ) {
        return Exceptions.rethrow( aE );
      }
    };
  }
}
