/*
 * Builds thread pools whose queued work runs by priority, and wraps runnables with a priority
 * level. Tasks passed to submit become PriorityFutureTasks, which order themselves by the runnable
 * they wrap. Runnables made by withPriority order by level, highest first, then by creation time,
 * newest first.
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

  /**
   * Pool size comes from a system property, eight threads when unset.
   */
  private static final TLinSystemProperty<Integer> imageLoadPoolSize =
          TLinSystemProperty.getInt("com.luciad.imaging.imageLoadPoolSize", 8, LOGGER);

  public static ThreadPoolExecutor createExecutor(String aExecutorName) {
    // Unbounded priority queue; the constructor value is only its initial capacity. With an
    // unbounded queue the pool never grows past its core size, so core and maximum are set equal.
    PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>(11);
    Integer poolSize = imageLoadPoolSize.getValue();
    ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS,
                                                         workQueue, new TLinThreadFactory(aExecutorName, null)) {
      @Override
      protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value);
      }
    };
    // Lets even core threads end after ten idle seconds.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  public static Runnable withPriority(int aLevel, Runnable aRunnable) {
    return new PrioritizedRunnable(aLevel, aRunnable);
  }

  private static class PrioritizedRunnable implements Comparable, Runnable {
    private final long timeStamp;
    private final int level;
    private final Runnable runnable;

    public PrioritizedRunnable(int aLevel, Runnable aRunnable) {
      this.level = aLevel;
      this.timeStamp = System.nanoTime();
      this.runnable = aRunnable;
    }

    public long getTimeStamp() {
      return timeStamp;
    }

    public int getLevel() {
      return level;
    }

    /**
     * The queue takes the smallest element first, so the signs are flipped: levels 3 and 1 compare
     * to 1, negated to -1, so level 3 runs first; at equal levels the later timestamp sorts first.
     * A runnable of any other type ties at 0.
     */
    public int comparePriority(Runnable aOther) {
      if (!(aOther instanceof PrioritizedRunnable)) {
        return 0;
      }

      PrioritizedRunnable other = (PrioritizedRunnable) aOther;
      int clevel = Integer.valueOf(this.level).compareTo(other.getLevel());
      if (clevel == 0) {
        return -Long.valueOf(this.timeStamp).compareTo(other.getTimeStamp());
      } else {
        return -clevel;
      }
    }

    public void run() {
      runnable.run();
    }

    public int compareTo(Object aOther) {
      return comparePriority((Runnable) aOther);
    }
  }

  private static class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {
    private final Runnable runnable;

    public PriorityFutureTask(Runnable aRunnable, V aValue) {
      super(aRunnable, aValue);
      runnable = aRunnable;
    }

    public int comparePriority(PriorityFutureTask<V> aOther) {
      // If either wrapped runnable is not Comparable, the two tasks tie.
      if (runnable instanceof Comparable && aOther.runnable instanceof Comparable) {
        return ((Comparable) runnable).compareTo(aOther.runnable);
      } else {
        return 0;
      }
    }

    public int compareTo(Object aOther) {
      return comparePriority((PriorityFutureTask) aOther);
    }
  }
}
