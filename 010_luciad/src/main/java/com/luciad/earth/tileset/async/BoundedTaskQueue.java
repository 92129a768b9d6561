package com.luciad.earth.tileset.async;

import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A special blocking queue implementation designed for queing runnables.
 * It differs from {@link LinkedBlockingQueue} in that it checks if too many queued tasks are actually
 * canceled and removes those. If there really are too much tasks to be executed, it will increase its
 * allowed size and warn once.
 */
class BoundedTaskQueue extends LinkedBlockingQueue {

  private final AtomicBoolean overflowWarned = new AtomicBoolean(false);
  /**
   * Soft limit that triggers cleanup; it only grows and never rejects a task.
   */
  private final AtomicInteger maxSize = new AtomicInteger(2000);

  @SuppressWarnings("UnusedDeclaration")
  public BoundedTaskQueue() {
  }

  public void putTask(Runnable r) throws InterruptedException {
    super.put(r);
    trimQueue();
  }

  public boolean offerTaskTimed(Runnable e, long timeout, TimeUnit unit) throws InterruptedException {
    final boolean wasAdded = super.offer(e, timeout, unit);
    trimQueue();

    return wasAdded;
  }

  public boolean offerTask(Runnable e) {
    final boolean wasAdded = super.offer(e);
    trimQueue();

    return wasAdded;
  }

  public boolean addTask(Runnable e) {
    final boolean wasAdded = super.add(e);
    trimQueue();

    return wasAdded;
  }

  /**
   * Runs after every insertion; below the limit it costs one size() call.
   */
  private void trimQueue() {
    int currentSize = size();
    int maxSize = this.maxSize.get();
    if (currentSize > maxSize) {
      // Remove cancelled tasks, so we can accept
      // more new tasks
      Iterator iterator = iterator();
      while (iterator.hasNext()) {
        Object obj = iterator.next();
        // Only Future entries, such as those wrapped by executor.submit, can be recognised as
        // cancelled.
        if (obj instanceof Future) {
          if (((Future) obj).isCancelled()) {
            iterator.remove();
            --currentSize;
          }
        }
      }

      if (currentSize > maxSize) {
        // Still too many tasks: warn once and grow the allowed size
        if (!overflowWarned.get() && overflowWarned.compareAndSet(false, true)) {
          AsyncTileSet.log.warn("Queue overflow. Will not warn again.");
        }

        // Grows by at least a quarter: with limit 2000 and 2100 live tasks the new limit is
        // max(2100, 2500) = 2500.
        int targetSize = Math.max(currentSize, maxSize * 5 / 4);
        growCapacity(maxSize, targetSize);
      }
    }
  }

  private void growCapacity(int oldSize, int newSize) {
    int maxSize = oldSize;
    // Retries the compare-and-set until it succeeds or another thread has already raised the limit
    // to at least newSize.
    while (maxSize < newSize && !this.maxSize.compareAndSet(maxSize, newSize)) {
      maxSize = this.maxSize.get();
    }
    if (AsyncTileSet.log.isDebugEnabled() && maxSize < newSize) {
      AsyncTileSet.log.debug("Increased allowed queue size to " + newSize + " requests");
    }
  }

  @Override
  public boolean offer(Object o) {
    return offerTask((Runnable) o);
  }

  @Override
  public boolean offer(Object o, long timeout, TimeUnit unit) throws InterruptedException {
    return offerTaskTimed((Runnable) o, timeout, unit);
  }

  @Override
  public void put(Object o) throws InterruptedException {
    putTask((Runnable) o);
  }

  @Override
  public boolean add(Object o) {
    return addTask((Runnable) o);
  }
}
