package com.luciad.internal.view.executor;

import com.luciad.internal.util.ThreadPool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link ThreadPool} with a single background thread and a "nice" naming scheme
 */
public class NamedSingleThreadPool extends ThreadPool {

  /**
   * One counter is shared by all pools whatever their prefix, so numbers are unique per process,
   * not per prefix.
   */
  static final AtomicInteger poolCounter = new AtomicInteger(1);

  public NamedSingleThreadPool(String poolNamePrefix) {
    // For example, the first pool made with prefix "render" gets the name prefix
    // "render-pool-1-thread-". The pool has exactly one thread.
    super(poolNamePrefix + "-pool-" + poolCounter.getAndIncrement() + "-thread-", null, 1);
  }
}
