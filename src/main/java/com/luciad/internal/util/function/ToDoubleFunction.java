package com.luciad.internal.util.function;

/**
 * Represents a function that accepts an object and produces a double result.
 */
public interface ToDoubleFunction<T> {

  /**
   * Returns a primitive double, so numeric results are not boxed.
   */
  double applyAsDouble(T value);
}
