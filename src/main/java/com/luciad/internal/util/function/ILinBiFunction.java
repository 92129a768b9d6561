package com.luciad.internal.util.function;

/**
 * Symbolizes a generic operation between 2 values, with a source type of T, and U, and a result type of R.
 * This interface is similar to BiFunction (available in java 8+)
 *
 * @param <T> the type of the first value in the operation
 * @param <U> the type of the second value in the operation
 * @param <R> the type of the result value in the operation
 */
public interface ILinBiFunction<T, U, R> {

  /**
   * Returns the result of the operation applied on the given arguments.
   *
   * @param aFirst  the first value in the operation
   * @param aSecond the second value in the operation
   *
   * @return the result of the operation
   */
  R apply(T aFirst, U aSecond);

}
