/*
 * Like Runnable, but run may throw checked exceptions. SafeRunnable.wrap adapts it.
 */
package com.luciad.internal.util.streams;

public interface ThrowingRunnable {
  void run() throws Exception;
}
