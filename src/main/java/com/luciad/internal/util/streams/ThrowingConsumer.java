/*
 * Like Consumer, but accept may throw checked exceptions. SafeConsumer.wrap adapts it.
 */
package com.luciad.internal.util.streams;

public interface ThrowingConsumer<T> {
  void accept( T t ) throws Exception;
}
