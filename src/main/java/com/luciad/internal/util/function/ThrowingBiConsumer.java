package com.luciad.internal.util.function;

/**
 * Represents an operation that accepts two objects as arguments and returns no result.
 * The operation may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingBiConsumer<R, S, T extends Exception> {

  /**
   * Apply the consumer.
   *
   * @param r The first input
   * @param s The second input
   * @throws T Exception if the consumer does
   */
  void accept(R r, S s) throws T;
}
