package com.luciad.internal.util.function;

/**
 * Represents a function that maps a value of type T to a double.
 *
 */
public interface ILinToDoubleFunction<T> {
  /**
   * Applies this function to the given argument and returns a primitive double, avoiding boxing.
   */
  double applyAsDouble(T t);
}
