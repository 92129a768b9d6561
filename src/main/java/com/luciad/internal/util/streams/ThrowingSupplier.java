/*
 * Like Supplier, but get may throw checked exceptions. SafeSupplier.wrap adapts it.
 */
package com.luciad.internal.util.streams;

public interface ThrowingSupplier<T> {
  T get() throws Exception;
}
