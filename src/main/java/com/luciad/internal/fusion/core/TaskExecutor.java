/*
 * Contract for submitting and shutting down tasks. Both submit methods may block and throw
 * InterruptedException, as BoundedExecutorService does while it waits for a permit.
 */
package com.luciad.internal.fusion.core;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface TaskExecutor {

  Future<?> submit(Runnable runnable) throws InterruptedException;

  <R> Future<R> submit(Callable<R> callable) throws InterruptedException;

  void shutdown();

  List<Runnable> shutdownNow();

  boolean isShutdown();

  boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException;
}
