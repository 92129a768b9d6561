package com.luciad.internal.util;

import com.luciad.util.logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Class to create thread pools with different characteristics.
 */
public class ThreadPoolBuilder {

  private int poolSize = 4;
  private long keepAliveTime = ThreadPools.THREAD_ALIVE_TIME;
  private String threadNamePrefix = "Thread Pool Thread";
  /**
   * -1 is passed unchanged to NamedThreadFactory.
   */
  private int priority = -1;
  /**
   * One queue per builder, so calling build() twice makes both pools share it.
   */
  private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
  private Logger logger = null;

  ThreadPoolBuilder() {
  }

  /**
   * Sets the core and maximum number of threads for the thread pool.
   *
   * @param poolSize the {@link java.util.concurrent.ThreadPoolExecutor#setCorePoolSize(int)} and {@link ThreadPoolExecutor#setMaximumPoolSize(int)}.
   *
   * @return this instance.
   */
  public ThreadPoolBuilder setPoolSize(int poolSize) {
    this.poolSize = poolSize;
    return this;
  }

  /**
   * Sets the maximum allowed time to keep idle threads alive. By default this is {@link ThreadPools#THREAD_ALIVE_TIME} seconds.
   *
   * @param keepAliveTime the {@link ThreadPoolExecutor#setKeepAliveTime(long, java.util.concurrent.TimeUnit)} times seconds.
   *
   * @return this instance.
   */
  public ThreadPoolBuilder setKeepAliveTime(long keepAliveTime) {
    this.keepAliveTime = keepAliveTime;
    return this;
  }

  /**
   * Sets the prefix for the thread name.
   *
   * @param threadNamePrefix the prefix for the thread name.
   *
   * @return this instance.
   *
   * @see NamedThreadFactory#NamedThreadFactory(String, com.luciad.util.logging.Logger, int)
   */
  public ThreadPoolBuilder setThreadNamePrefix(String threadNamePrefix) {
    this.threadNamePrefix = threadNamePrefix;
    return this;
  }

  /**
   * Sets the priority of the threads in the thread pool.
   *
   * @param priority the priority of the threads in the thread pool.
   *
   * @return this instance.
   *
   * @see Thread#setPriority(int)
   */
  public ThreadPoolBuilder setPriority(int priority) {
    this.priority = priority;
    return this;
  }

  /**
   * Sets a bounded work queue with the given capacity.
   *
   * @param queueCapacity the maximum number of tasks that can be queued.
   *
   * @return this instance.
   *
   * @see #setWorkQueue(java.util.concurrent.BlockingQueue)
   */
  public ThreadPoolBuilder setQueueCapacity(int queueCapacity) {
    // Replaces any queue set before. Whichever of the two queue setters runs last wins.
    this.workQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
    return this;
  }

  /**
   * Sets the work queue that holds the tasks before they are executed.
   *
   * @param workQueue the queue that will contain the tasks to execute
   *
   * @return this instance.
   */
  public ThreadPoolBuilder setWorkQueue(BlockingQueue<Runnable> workQueue) {
    this.workQueue = workQueue;
    return this;
  }

  /**
   * Sets the Logger that will be used by the thread pool to log errors.
   *
   * @param logger the Logger that will be used by the thread pool to log errors.
   *
   * @return this instance.
   */
  public ThreadPoolBuilder setLogger(Logger logger) {
    this.logger = logger;
    return this;
  }

  /**
   * Build a new thread pool with a fixed thread pool size.
   *
   * @return a new thread pool with a fixed thread pool size.
   */
  public ThreadPoolExecutor build() {
    NamedThreadFactory factory = createThreadFactory();
    // Core and maximum sizes are equal, so the pool never grows past poolSize and extra tasks wait
    // in the queue. A poolSize of zero or less throws IllegalArgumentException.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, factory);
    // Lets even core threads die after keepAliveTime seconds idle, so an idle pool holds no
    // threads. This throws IllegalArgumentException unless keepAliveTime is positive.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  /**
   * Builds a new {@link ForkJoinPool}.
   *
   * @return a new {@link ForkJoinPool}.
   */
  public ForkJoinPool buildForkJoinPool() {
    NamedThreadFactory threadFactory = createThreadFactory();
    // Only poolSize and the thread factory settings apply here, and the queue and keep-alive are
    // ignored. false keeps LIFO scheduling of forked tasks.
    return new ForkJoinPool(poolSize, threadFactory, threadFactory.getUncaughtExceptionHandler(), false);
  }

  /**
   * Builds a new {@link ScheduledThreadPoolExecutor}.
   *
   * @return a new {@link ScheduledThreadPoolExecutor}.
   */
  public ScheduledExecutorService buildScheduled() {
    NamedThreadFactory threadFactory = createThreadFactory();
    // The work queue and keep-alive time are ignored for scheduled pools.
    return new ScheduledThreadPoolExecutor(poolSize, threadFactory);
  }

  private NamedThreadFactory createThreadFactory() {
    return new NamedThreadFactory(threadNamePrefix, logger, priority);
  }

}
