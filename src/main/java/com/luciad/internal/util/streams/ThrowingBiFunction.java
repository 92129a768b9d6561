/*
 * Like BiFunction, but apply may throw checked exceptions. SafeBiFunction.wrap adapts it.
 */
package com.luciad.internal.util.streams;

public interface ThrowingBiFunction<T, U, R> {
  R apply( T t, U u ) throws Exception;
}
