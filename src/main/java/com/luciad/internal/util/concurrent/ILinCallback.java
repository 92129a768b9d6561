/*
 * Receives a task's outcome: a result, a cancellation or a throwable.
 */
package com.luciad.internal.util.concurrent;

public interface ILinCallback<T> {
  void done( T aResult );
  void cancelled();
  void threw( Throwable aError );
}
