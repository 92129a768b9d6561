package com.luciad.internal.fusion.support;

import java.util.concurrent.TimeUnit;

/**
 * A Future that is created in a resolved state.
 */
public class ResolvedFuture<V> extends BaseFuture<V> {
  private final V value;

  private ResolvedFuture(V value) {
    super();
    this.value = value;
  }

  @Override
  public V get() {
    return value;
  }

  @Override
  public V get(long timeout, TimeUnit unit) {
    return value;
  }

  /**
   * Creates a Future that is already resolved with the given value.
   *
   * @param value  the value that will be returned immediately
   * @return  a future in resolved state
   */
  public static <T> ResolvedFuture<T> of(T value) {
    return new ResolvedFuture<>(value);
  }
}
