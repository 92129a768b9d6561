/*
 * Runnable wrapped as a future whose natural order puts lower priority values first and breaks
 * ties by creation order, using a sequence number drawn from one counter shared by every instance.
 */
package com.luciad.internal.fusion.tilestore;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityFutureTask extends FutureTask<Void> implements Comparable {

  private static final AtomicInteger sequenceCounter = new AtomicInteger();

  private final int sequenceNumber = sequenceCounter.getAndIncrement();
  private final int priority;

  public PriorityFutureTask(Runnable aRunnable, int aPriority) {
    super(aRunnable, null);
    priority = aPriority;
  }

  public int getPriority() {
    return priority;
  }

  static AtomicInteger getSequenceCounter() {
    return sequenceCounter;
  }

  public int comparePriorityTo(PriorityFutureTask aOther) {
    // For priorities 2 and 5 the difference is -3, so the priority 2 task sorts first; with equal
    // priorities, sequence numbers 7 and 9 give -2 and the older task goes first.
    int priorityClassDiff = getPriority() - aOther.getPriority();
    if (priorityClassDiff == 0) {
      // make sure that tasks are dispatched in checkin-order
      return sequenceNumber - aOther.sequenceNumber;
    }
    else {
      return priorityClassDiff;
    }
  }

  @Override
  public String toString() {
    return getClass().getName() + ":" + getPriority() + "[" + sequenceNumber + "]";
  }

  @Override
  public int compareTo(Object o) {
    return comparePriorityTo((PriorityFutureTask) o);
  }
}
