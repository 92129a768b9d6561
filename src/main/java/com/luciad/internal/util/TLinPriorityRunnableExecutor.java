package com.luciad.internal.util;

import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An Executor which executes the Runnables which are submitted, in a bounded predetermined order. (using priority)
 *
 * This allows increasing and setting of Runnable priorities.
 *
 * The maxPendingSize defines the size of the pending queue. Whenever a Runnable finishes, the pending Runnables
 * with lowest priority are dropped to ensure it is at most of size maxPendingSize.
 */
public class TLinPriorityRunnableExecutor<T> {

  /**
   * Lower bound of the pending queue size, whatever the thread count.
   */
  private static final int MIN_PENDING_SIZE = 5;

  private final ExecutorService executor;

  /**
   * Both maps are guarded by the pendingRunnables lock. A key is in at most one of them.
   */
  final Map<T, PrioritizedRunnable> pendingRunnables = new HashMap<>();
  final Map<T, PrioritizedRunnable> activeRunnables = new HashMap<>();

  // When a Runnable finishes, the pending list is trimmed to this size and the pending Runnable
  // which has the highest priority is executed.
  final int maxPendingSize;

  // Minimum threadCount is 2
  final int threadCount;

  /**
   * Creates a new TLinPriorityRunnableExecutor. The threadCount is 2 and the maxPendingSize is 5.
   * @param aThreadName the threadName
   */
  public TLinPriorityRunnableExecutor(String aThreadName) {
    this(aThreadName, 2);
  }

  /**
   * Creates a new TLinPriorityRunnableExecutor.
   * @param aThreadName the base threadName to use for the executor threads. The identity hash code of the current executor instance is appended to it.
   * @param aThreadCount the maximum amount of threads available for the threadpool. Minimum is 2.
   */
  public TLinPriorityRunnableExecutor(String aThreadName, int aThreadCount) {
    // Example: 1 thread gives 2 threads and 5 pending; 3 gives 3 and 5; 8 gives 8 and 8.
    threadCount = Math.max(aThreadCount, 2);
    maxPendingSize = Math.max(threadCount, MIN_PENDING_SIZE);
    executor = TLinThreadExecutorUtil.newBuilder()
                                     .threadCount(threadCount)
                                     .aliveTime(10L)
                                     .threadName(aThreadName + System.identityHashCode(this))
                                     .build();
  }

  /**
   * Affects pending runnables only. Active or unknown keys are ignored.
   */
  public void increasePriority(T aKey) {
    synchronized (pendingRunnables) {
      PrioritizedRunnable runnableWithPriority = pendingRunnables.get(aKey);
      if (runnableWithPriority != null) {
        runnableWithPriority.priority.incrementAndGet();
      }
    }
  }

  public void setPriority(T aKey, int aPriority) {
    synchronized (pendingRunnables) {
      PrioritizedRunnable runnableWithPriority = pendingRunnables.get(aKey);
      if (runnableWithPriority != null) {
        runnableWithPriority.priority.set(aPriority);
      }
    }
  }

  public void submit(T aKey, Runnable aRunnable, ILcdFunction aRemovedRunnableFunction) {
    synchronized (pendingRunnables) {
      // A duplicate key runs the new removal callback at once and drops the new runnable. The
      // earlier one stays.
      if (pendingRunnables.containsKey(aKey) || activeRunnables.containsKey(aKey)) {
        aRemovedRunnableFunction.applyOn(aKey);
        return;
      }

      PrioritizedRunnable runnableWithPriority = new PrioritizedRunnable(aKey, aRunnable, aRemovedRunnableFunction);

      // With 2 threads, a runnable starts at once only when nothing is pending or active, so
      // runnables run one at a time. With more threads, up to threadCount run at once.
      boolean mustBeExecutedImmediately = threadCount > 2 ? (activeRunnables.size() < threadCount) : (pendingRunnables.isEmpty() && activeRunnables.isEmpty());

      if (mustBeExecutedImmediately) {
        activeRunnables.put(aKey, runnableWithPriority);
        executor.submit(runnableWithPriority);
      } else {
        pendingRunnables.put(aKey, runnableWithPriority);
      }
    }
  }

  private void trimAndStartNext() {
    synchronized (pendingRunnables) {

      List<Map.Entry<T, PrioritizedRunnable>> ordered = new ArrayList<>(pendingRunnables.entrySet());

      // Ascending priority order: the lowest are trimmed first and the last entry is started. Ties
      // keep HashMap iteration order.
      ordered.sort(Comparator.comparingInt(o -> o.getValue().priority.get()));

      int size = ordered.size();
      // Negative when under the limit, so nothing is removed. Example: 8 pending with a limit of 5
      // drops the 3 lowest.
      int itemsToRemove = size - maxPendingSize;

      for (int i = 0; i < itemsToRemove; i++) {
        T key = ordered.get(i).getKey();
        PrioritizedRunnable removedRunnable = pendingRunnables.remove(key);
        if (removedRunnable != null) {
          // Removal callbacks run while the lock is held.
          removedRunnable.removedCallback.applyOn(key);
        }
      }

      // The last entry is never among the trimmed ones, because the limit is at least 5.
      if (!ordered.isEmpty()) {
        Map.Entry<T, PrioritizedRunnable> entry = ordered.get(ordered.size() - 1);
        pendingRunnables.remove(entry.getKey());

        activeRunnables.put(entry.getKey(), entry.getValue());
        executor.submit(entry.getValue());
      }

    }
  }

  private class PrioritizedRunnable implements Comparable, Runnable {

    private final T key;
    private final Runnable delegate;
    private final AtomicInteger priority = new AtomicInteger(0);
    private final ILcdFunction removedCallback;

    private PrioritizedRunnable(T aKey, Runnable aDelegate, ILcdFunction aRemovedCallback) {
      key = aKey;
      delegate = aDelegate;
      removedCallback = aRemovedCallback;
    }

    public int comparePriority(PrioritizedRunnable o) {
      int requested = priority.get();
      int otherRequested = o.priority.get();
      return requested - otherRequested;
    }

    @Override
    public void run() {
      try {
        delegate.run();
      } finally {
        synchronized (pendingRunnables) {
          activeRunnables.remove(key);
        }

        // Called after the lock is released. Each finished runnable starts at most one pending one.
        trimAndStartNext();
      }
    }

    @Override
    public int compareTo(Object o) {
      return comparePriority((PrioritizedRunnable) o);
    }
  }
}
