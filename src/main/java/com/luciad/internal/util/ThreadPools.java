package com.luciad.internal.util;

import com.luciad.internal.SystemProperties;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Several techniques to create {@link ExecutorService}s.
 * <p/>
 * The <code>luciad.thread.aliveTime</code> system property can be set to override the default {@link #THREAD_ALIVE_TIME} timeout.
 */
public final class ThreadPools {

  /**
   * Keep-alive time for idle pool threads, in seconds, defaulting to 10.
   */
  public static final long THREAD_ALIVE_TIME = SystemProperties.getLong("luciad.thread.aliveTime", 10L);

  private ThreadPools() {
  }

  /**
   * Attempts to shutdown and await the termination of the provided ExecutorService.
   *
   * @param executor The ExecutorService object to shutdown.
   *
   * @return <ul>
   * <li>true if this executor terminated and false if the timeout elapsed before termination.</li>
   * <li>false if the current thread is interrupted.</li>
   * </ul>
   */
  public static boolean shutdownAndAwait(ExecutorService executor) {
    try {
      executor.shutdown();
      // The 10-day limit amounts to blocking until all submitted tasks finish.
      return executor.awaitTermination(10, TimeUnit.DAYS);
    } catch (InterruptedException e) {
      return false;
    }
  }

  /**
   * Returns a new {@link ExecutorService} that runs the tasks on the invoking thread.
   *
   * @return a new {@link ExecutorService} that runs the tasks on the invoking thread.
   */
  public static ExecutorService newDirectExecutor() {
    // The pool sizes and queue have no effect, because DirectExecutor overrides execute.
    return new DirectExecutor(0, 1, 0L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
  }

  /**
   * Returns a new {@link ThreadPoolBuilder}.
   *
   * @return a new {@link ThreadPoolBuilder}.
   */
  public static ThreadPoolBuilder builder() {
    return new ThreadPoolBuilder();
  }
}
