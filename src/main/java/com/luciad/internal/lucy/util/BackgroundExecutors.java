package com.luciad.internal.lucy.util;

import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.lucy.ILcyLucyEnv;

import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Utility class that provides a single-threaded background executor per Lucy environment.
 */
public class BackgroundExecutors {

  /**
   * Keys are weak, so an environment's executor entry disappears once that environment is
   * collected.
   */
  private static final WeakHashMap<ILcyLucyEnv, Executor> executorCache = new WeakHashMap<>();

  public static Executor getExecutor(ILcyLucyEnv aLucyEnv) {
    //weak reference so that the caching is removed when the Lucy env is no longer active
    Executor executor = executorCache.get(aLucyEnv);
    if (executor == null) {
      // Created lazily: one low-priority thread per environment, so background tasks for an
      // environment run one after another.
      executor = TLinThreadExecutorUtil.newBuilder()
                                       .aliveTime(1L)
                                       .threadCount(1)
                                       .threadName("Lucy Background Executor")
                                       .threadPriority(Thread.MIN_PRIORITY)
                                       .build();
      executorCache.put(aLucyEnv, executor);
    }
    return executor;
  }

}
