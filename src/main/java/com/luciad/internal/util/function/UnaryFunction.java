package com.luciad.internal.util.function;

/**
 * Represents a function that accepts an object and produces a result.
 *
 */
public interface UnaryFunction<T, R> {
  /**
   * Maps one argument to a result; null handling is left to each implementation.
   */
  R apply(T t);
}
