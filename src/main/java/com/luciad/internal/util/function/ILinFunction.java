package com.luciad.internal.util.function;

/**
 * Represents a function that maps a value of type T to a result of type R.
 *
 */
public interface ILinFunction<T, R> {
  /**
   * Applies this function to the given argument and returns the result; no null handling is
   * defined here.
   */
  R apply(T t);
}
