package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for creating a {@link ThreadPoolExecutor}.
 */
public final class TLinThreadExecutorUtil {

  /**
   * Create a new builder object for a {@link ThreadPoolExecutor}.
   *
   * @return a {@link Builder} which can be used for creating {@link java.util.concurrent.ThreadPoolExecutor}.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Builder which can be used for constructing a {@link java.util.concurrent.ThreadPoolExecutor}.
   */
  public static class Builder {

    /**
     * Default settings. Each setter overrides one of them, and build() reads all of them at the
     * moment it is called.
     */
    private int poolSize = 4;
    private long keepAliveTime = 10L;
    private String threadNamePrefix = "Thread Pool Thread";
    /**
     * -1 leaves thread priorities at their default. TLinThreadFactory treats any other value as a
     * forced priority.
     */
    private int priority = -1;
    /**
     * build() hands this same queue instance to every executor made by this builder. Building
     * twice without calling blockingQueue in between makes both pools share one task queue.
     */
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private ILcdLogger fLogger = null;

    private Builder() {
    }

    /**
     * Set the number of threads which are kept in the pool.
     *
     * @param aThreadCount the number of threads to keep in the pool. The default number of
     *                      threads is 4.
     * @return the updated builder
     */
    public Builder threadCount(int aThreadCount) {
      poolSize = aThreadCount;
      return this;
    }

    /**
     * Set the time limit for which threads may remain idle before being terminated.
     *
     * @param aAliveTime the keep-alive time, in seconds. The default keep-alive time is 10 seconds.
     * @return the updated builder
     */
    public Builder aliveTime(long aAliveTime) {
      keepAliveTime = aAliveTime;
      return this;
    }

    /**
     * Set the prefix for the thread name
     *
     * @param aThreadName the name string which is prefixed to all threads in the pool.
     * @return the updated builder
     */
    public Builder threadName(String aThreadName) {
      threadNamePrefix = aThreadName;
      return this;
    }

    /**
     * Set the thread priority
     *
     * @param aThreadPriority the priority for all threads
     * @return the updated builder
     */
    public Builder threadPriority(int aThreadPriority) {
      priority = aThreadPriority;
      return this;
    }

    /**
     * Set the queue for the thread pool
     * @param aQueue the queue which holds the tasks before they are executed
     * @return the updated builder
     */
    public Builder blockingQueue(BlockingQueue<Runnable> aQueue) {
      queue = aQueue;
      return this;
    }

    /**
     * Set the logger on which uncaught exceptions of the threads will be logged
     *
     * @param aLogger the logger
     * @return the updated builder
     */
    public Builder logger(ILcdLogger aLogger) {
      fLogger = aLogger;
      return this;
    }

    /**
     * Create a new {@link java.util.concurrent.ThreadPoolExecutor} based on the settings set on this builder
     * @return the new ThreadPoolExecutor
     */
    public ThreadPoolExecutor build() {
      ThreadFactory threadFactory = createThreadFactory();
      // Core and maximum size are equal, so the pool never grows past poolSize. With the unbounded
      // default queue, extra tasks wait instead of being rejected. ThreadPoolExecutor throws
      // IllegalArgumentException for a pool size below 1 or a negative keep-alive time.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveTime, TimeUnit.SECONDS, queue, threadFactory);
      // Lets even core threads end after keepAliveTime seconds idle, so an unused pool drops to
      // zero threads. This call throws IllegalArgumentException when keepAliveTime is 0.
      executor.allowCoreThreadTimeOut(true);
      return executor;
    }

    /**
     * Create a new {@link java.util.concurrent.ScheduledThreadPoolExecutor} with the pool size,
     * thread name, priority and logger set on this builder; its queue is its own delay queue.
     * @return the new ScheduledThreadPoolExecutor
     */
    public ScheduledThreadPoolExecutor buildScheduledExecutor() {
      return new ScheduledThreadPoolExecutor(poolSize, createThreadFactory());
    }

    private TLinThreadFactory createThreadFactory() {
      return new TLinThreadFactory(threadNamePrefix, fLogger, priority);
    }
  }
}
