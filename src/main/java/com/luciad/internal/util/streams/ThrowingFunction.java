/*
 * Like Function, but apply may throw checked exceptions. SafeFunction.wrap adapts it.
 */
package com.luciad.internal.util.streams;

public interface ThrowingFunction<T, R> {
  R apply( T t ) throws Exception;
}
