/*
 * Builds fixed-size thread pools through a fluent builder. Each setter overwrites one setting and
 * returns the builder. build turns the settings into a ThreadPoolExecutor whose core and maximum
 * sizes are equal and whose idle threads, core ones included, exit after the keep-alive time.
 */
package com.luciad.internal.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TLinThreadExecutorUtil {

  private TLinThreadExecutorUtil() {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private int poolSize = 4;
    private long keepAliveTime = 10;
    private ThreadFactory factory = null;
    private String threadNamePrefix = "Thread Pool Thread";
    /**
     * The value -1 means the thread's default priority is left unchanged.
     */
    private int threadPriority = -1;
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    private Builder() {
    }

    public Builder threadCount(int aThreadCount)  {
      poolSize = aThreadCount;
      return this;
    }

    public Builder aliveTime(long aAliveTime) {
      keepAliveTime = aAliveTime;
      return this;
    }

    public Builder threadName(String aThreadName) {
      threadNamePrefix = aThreadName;
      return this;
    }

    public Builder threadPriority(int aThreadPriority) {
      threadPriority = aThreadPriority;
      return this;
    }

    public Builder threadFactory(ThreadFactory aThreadFactory) {
      factory = aThreadFactory;
      return this;
    }

    public Builder blockingQueue(BlockingQueue<Runnable> aQueue) {
      queue = aQueue;
      return this;
    }

    /**
     * A factory set through threadFactory replaces the named factory entirely, so threadName and
     * threadPriority then have no effect.
     */
    public ExecutorService build() {
      ThreadFactory threadFactory = factory;
      if (threadFactory == null) {
        threadFactory = new NamedThreadFactory(threadNamePrefix, threadPriority);
      }

      // ThreadPoolExecutor rejects a pool size of zero or less and a negative keep-alive time with
      // IllegalArgumentException; the keep-alive time is read in seconds.
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(
              poolSize, poolSize, keepAliveTime, TimeUnit.SECONDS, queue, threadFactory);
      // This call throws IllegalArgumentException when the keep-alive time is zero, since core
      // threads could then not wait for work.
      executor.allowCoreThreadTimeOut(true);

      return executor;
    }
  }

  private static class NamedThreadFactory implements ThreadFactory {
    private final String threadName;
    private final int threadPriority;

    public NamedThreadFactory(String aThreadName, int aThreadPriority) {
      this.threadName = aThreadName;
      this.threadPriority = aThreadPriority;
    }

    @Override
    public Thread newThread(Runnable r) {
      // Every thread gets the same name and is a daemon, so it does not keep the JVM running.
      Thread thread = new Thread(r, threadName);
      thread.setDaemon(true);
      if (threadPriority != -1) {
        thread.setPriority(threadPriority);
      }
      return thread;
    }
  }
}
