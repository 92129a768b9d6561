/*
 * Turns a ThrowingSupplier into a standard Supplier. Any Exception thrown by get is caught and
 * handed to Exceptions.rethrow.
 */
package com.luciad.internal.util.streams;

import java.util.function.Supplier;

public interface SafeSupplier<T> extends Supplier<T> {
  static <T> SafeSupplier<T> wrap( ThrowingSupplier<T> aSupplier ) {
    return () -> {
      try {
        return aSupplier.get();
      }
      catch ( Exception aE ) {
        return Exceptions.rethrow( aE );
      }
    };
  }
}
