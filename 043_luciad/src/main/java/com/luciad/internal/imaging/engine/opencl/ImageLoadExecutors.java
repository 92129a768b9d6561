/*
 * Creates thread pools whose queued tasks run in priority order, and wraps runnables with a level
 * for that ordering. newTaskFor wraps each task passed to submit in a PrioritizedFutureTask, which
 * the priority queue orders by comparing the wrapped runnables. A runnable made by withPriority
 * compares by level and creation time; any other pair compares as equal.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.util.TLinThreadFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoadExecutors {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdImage.class);

  private static final TLinSystemProperty<Integer> poolSizeProperty = TLinSystemProperty.getInt(
          "com.luciad.imaging.imageLoadPoolSize", 8,
          LOGGER
  );

  private ImageLoadExecutors() {
  }

  public static ThreadPoolExecutor createExecutor(String aExecutorName) {
    // The queue is unbounded, so the pool never grows past its core size, and 11 is only the
    // initial capacity.
    PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>(11);
    Integer poolSize = poolSizeProperty.getValue();
    ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS, workQueue,
                                                         new TLinThreadFactory(aExecutorName, null)
    ) {
          @Override
          protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            return new PrioritizedFutureTask<T>(runnable, value);
          }
        };
    // With core timeout enabled, idle threads end after 10 seconds, so an unused pool can shrink
    // to no threads.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  private static class PrioritizedRunnable implements Comparable, Runnable {
    private final long timeStamp;
    private final int level;
    private final Runnable runnable;

    public PrioritizedRunnable(int aLevel, Runnable aRunnable) {
      level = aLevel;
      timeStamp = System.nanoTime();
      runnable = aRunnable;
    }

    public long getTimeStamp() {
      return timeStamp;
    }

    public int getLevel() {
      return level;
    }

    // Higher levels come first; within a level, the most recently created task comes first.
    public int compareWith(Runnable o1) {
      if (!(o1 instanceof PrioritizedRunnable)) {
        // A non-prioritized runnable ties with everything, so its place in the queue is
        // unspecified.
        return 0;
      }
      PrioritizedRunnable other = (PrioritizedRunnable) o1;
      // For example, level 3 against level 1 gives clevel 1 and a result of -1, so the level 3
      // task is taken first. Equal levels fall through to the negated timestamp comparison.
      int clevel = Integer.valueOf(level).compareTo(other.getLevel());
      if (clevel == 0) {
        return -Long.valueOf(timeStamp).compareTo(other.getTimeStamp());
      }
      return -clevel;
    }

    @Override
    public void run() {
      runnable.run();
    }

    @Override
    public int compareTo(Object o1) {
      return compareWith((Runnable) o1);
    }
  }

  private static class PrioritizedFutureTask<V> extends FutureTask<V> implements Comparable {
    private final Runnable runnable;

    public PrioritizedFutureTask(Runnable aRunnable, V aValue) {
      super(aRunnable, aValue);
      runnable = aRunnable;
    }

    public Runnable getRunnable() {
      return runnable;
    }

    public int compareRunnable(PrioritizedFutureTask<V> o1) {
      if (runnable instanceof Comparable && o1.runnable instanceof Comparable) {
        return ((Comparable) runnable).compareTo(o1.runnable);
      }
      return 0;
    }

    @Override
    public int compareTo(Object o1) {
      // Comparing with anything other than a PrioritizedFutureTask throws ClassCastException.
      return compareRunnable((PrioritizedFutureTask<V>) o1);
    }
  }

  public static Runnable withPriority(int aLevel, Runnable aRunnable) {
    return new PrioritizedRunnable(aLevel, aRunnable);
  }
}
