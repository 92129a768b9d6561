package com.luciad.internal.imaging.engine.opencl;

import java.util.concurrent.FutureTask;

/**
 * FutureTask that keeps its wrapped Runnable so tasks can be ordered in a priority queue.
 * Comparison delegates to the runnables when both are Comparable and otherwise reports equal
 * priority, 0.
 */
class PrioritizedFutureTask<V> extends FutureTask<V> implements Comparable {

  private final Runnable runnable;

  public PrioritizedFutureTask(Runnable aTask, V result) {
    super(aTask, result);
    runnable = aTask;
  }

  public Runnable getRunnable() {
    return runnable;
  }

  public int comparePriority(PrioritizedFutureTask<V> aOther) {
    if (runnable instanceof Comparable && aOther.runnable instanceof Comparable) {
      return ((Comparable) runnable).compareTo(aOther.runnable);
    }
    return 0;
  }

  @Override
  public int compareTo(Object o) {
    return comparePriority((PrioritizedFutureTask) o);
  }
}
