package com.luciad.internal.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Wraps a thread executor and provides the possibility to give certain Runnables a higher priority,
 * using an identifier of type T as key.
 */
public class TLinPriorityRunnableExecutor<T> {

  private final ExecutorService executor;

  final Map highPriorityRunnables = new HashMap<>();
  final Map lowPriorityRunnables = new HashMap<>();
  final int threadCount;
  final int maxThreads;

  /**
   * Constructor taking a thread name, using the default thread count.
   *
   * @param aThreadName the name of the thread to create, the system identity will be appended to this name.
   */
  public TLinPriorityRunnableExecutor(String aThreadName) {
    // The default is two threads.
    this(aThreadName, 2);
  }

  /**
   * Constructor taking a thread name and a thread count.
   *
   * @param aThreadName    the name of the thread to create, the system identity will be appended to this name.
   * @param aThreadCount   the amount of threads, at least 2 are used.
   */
  public TLinPriorityRunnableExecutor(String aThreadName, int aThreadCount) {
    // Counts below 2 are raised to 2: a request for 1 gives 2, and a request for 8 stays 8.
    // maxThreads is then at least 5: 2 gives 5, and 8 gives 8.
    threadCount = Math.max(aThreadCount, 2);
    maxThreads = Math.max(threadCount, 5);
    // The identity hash is appended so that threads from different instances carry different
    // names.
    this.executor = TLinThreadExecutorUtil.newBuilder()
        .threadCount(threadCount)
        .aliveTime(10L)
        .threadName(aThreadName + System.identityHashCode(this))
        .build();
  }

}
