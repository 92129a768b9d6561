package com.luciad.internal.util;

import java.util.function.Supplier;

/**
 * Class that implements {@link Supplier} in a lazy manner. This means
 * it will internally cache the underlying object it creates and reference to
 * and keep using it.
 *
 * @param <T> the type of the supplied value
 */
public class LazySupplier<T> implements Supplier<T> {

  private T value = null;
  private final Supplier<T> supplier;

  public LazySupplier(Supplier<T> aSupplier) {
    supplier = aSupplier;
  }

  @Override
  public T get() {
    // null also means "not yet computed", so a supplier that returns null is called again on every
    // get().
    if (value == null) {
      value = supplier.get();
    }
    return value;
  }
}
