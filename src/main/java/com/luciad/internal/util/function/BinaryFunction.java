package com.luciad.internal.util.function;

/**
 * Represents a function that accepts two objects and produces a result.
 *
 */
public interface BinaryFunction<T, U, R> {

  /**
   * Combines both arguments into one result; null handling is left to each implementation.
   */
  R apply(T t, U u);
}
