package com.luciad.internal.imaging.engine.opencl;

/**
 * Runnable wrapper carrying a priority and its creation time from System.nanoTime. compareWith
 * orders higher priority first and, on equal priority, the later-created task first; comparing
 * with anything else yields 0.
 */
class PrioritizedRunnable implements Comparable, Runnable {
  private final long timeStamp;
  private final int priority;
  private final Runnable task;

  public PrioritizedRunnable(int aPriority, Runnable aTask) {
    priority = aPriority;
    timeStamp = System.nanoTime();
    task = aTask;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public int getPriority() {
    return priority;
  }

  public int compareWith(Runnable aTask) {
    if (!(aTask instanceof PrioritizedRunnable)) {
      return 0;
    }

    PrioritizedRunnable other = (PrioritizedRunnable) aTask;
    Integer myPriority = priority;
    int priorityDifference = myPriority.compareTo(other.getPriority());
    if (priorityDifference != 0) {
      // Negated so that priority 5 against 2 returns a negative value, placing the higher priority
      // earlier in ascending order.
      return -priorityDifference;
    } else {
      Long myTimeStamp = timeStamp;
      // Also negated: a newer task, with a larger nanoTime, sorts before an older one of the same
      // priority.
      return -myTimeStamp.compareTo(other.getTimeStamp());
    }
  }

  @Override
  public void run() {
    task.run();
  }

  @Override
  public int compareTo(Object o) {
    return compareWith((Runnable) o);
  }
}
