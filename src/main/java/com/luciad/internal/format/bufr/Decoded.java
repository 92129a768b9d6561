/*
 * Wraps a decoded value, with two shared sentinels, empty and unset, that are told apart by
 * identity. map transforms present values and passes the sentinel kind through.
 */
package com.luciad.internal.format.bufr;

import java.util.function.Function;

public class Decoded<T> {

  private static final Decoded<?> EMPTY = new Decoded<>();
  private static final Decoded<?> UNSET = new Decoded<>();

  /**
   * Value to decode, may be null.
   */
  private final T value;

  private Decoded() {
    this.value = null;
  }

  private Decoded(T value) {
    this.value = value;
  }

  public static <T> Decoded<T> empty() {
    return (Decoded<T>) EMPTY;
  }

  public static <T> Decoded<T> unset() {
    return (Decoded<T>) UNSET;
  }

  public static <T> Decoded<T> of(T value) {
    return new Decoded<>(value);
  }

  /**
   * A mapper that returns null yields a Decoded that is neither present, empty nor unset.
   */
  public <R> Decoded<R> map(Function<T, R> mapper) {
    if (isPresent()) {
      return of(mapper.apply(getValue()));
    } else if (isEmpty()) {
      return empty();
    } else {
      return unset();
    }
  }

  public boolean isEmpty() {
    return this == EMPTY;
  }

  public boolean isUnset() {
    return this == UNSET;
  }

  /**
   * Both sentinels hold null, so a present value is never a sentinel.
   */
  public boolean isPresent() {
    return value != null;
  }

  public T getValue() {
    return value;
  }
}
