package com.luciad.internal.util;

import com.luciad.util.ILcdFunction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A task submitted to a {@link PriorityTaskQueue}, holding its key, priority and eviction callback.
 * Higher priority tasks are deemed more urgent.
 */
class PrioritizedTask implements Comparable, Runnable {

  final PriorityTaskQueue owner;
  final AtomicInteger priority;
  private final Object key;
  private final Runnable task;
  final ILcdFunction evictionCallback;

  PrioritizedTask( PriorityTaskQueue aOwner, Object aKey, Runnable aTask, ILcdFunction aEvictionCallback ) {
    owner = aOwner;
    priority = new AtomicInteger( 0 );
    key = aKey;
    task = aTask;
    evictionCallback = aEvictionCallback;
  }

  /**
   * The result is positive when this task is more urgent than the other.
   */
  public int comparePriority( PrioritizedTask aOtherPriority ) {
    return priority.get() - aOtherPriority.priority.get();
  }

  /**
   * Runs the task and when finished, starts the next one from the queue.
   */
  @Override
  public void run() {
    try {
      task.run();
    } finally {
      // The key is cleared from running before the next start. Until then, a resubmission of the
      // same key is treated as a duplicate.
      synchronized ( owner.queued ) {
        owner.running.remove( key );
      }

      // This runs on the worker thread that just finished, and takes the queue lock again.
      owner.trimAndStartNext();
    }
  }

  @Override
  public int compareTo( Object o ) {
    return comparePriority( ( PrioritizedTask ) o );
  }
}
