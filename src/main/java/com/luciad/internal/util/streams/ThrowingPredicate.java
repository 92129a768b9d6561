/*
 * Like Predicate, but test may throw checked exceptions. SafePredicate.wrap adapts it.
 */
package com.luciad.internal.util.streams;

public interface ThrowingPredicate<T> {
  boolean test( T t ) throws Exception;
}
