package com.luciad.internal.util.function;

/**
 * Represents an operation that accepts an object as an argument and returns no result.
 * The operation may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {

  /**
   * Apply the consumer.
   *
   * @param t The first input
   * @throws E Exception if the consumer does
   */
  void accept(T t) throws E;
}
