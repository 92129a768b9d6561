package com.luciad.internal.util.function;

/**
 * Represents an operation that accepts three objects as arguments and returns no result.
 * The operation may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingTriConsumer<Q, R, S, T extends Exception> {

  /**
   * Apply the consumer.
   *
   * @param q The first input
   * @param r The second input
   * @param s The third input
   * @throws T Exception if the consumer does
   */
  void accept(Q q, R r, S s) throws T;
}
