/*
 * Ignores its argument and returns the supplier's result, calling the supplier on the first apply
 * and again whenever the cached result is null.
 */
package com.luciad.internal.bim.features;

import java.util.function.Function;
import java.util.function.Supplier;

class MemoizingFunction<T, R> implements Function<T, R> {

  private R cachedValue;
  private final Supplier<R> supplier;

  MemoizingFunction(Supplier<R> aSupplier) {
    supplier = aSupplier;
  }

  @Override
  public R apply(final T aValue) {
    if (cachedValue == null) {
      cachedValue = supplier.get();
    }
    return cachedValue;
  }

}
