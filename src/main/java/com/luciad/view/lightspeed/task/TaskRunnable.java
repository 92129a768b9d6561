/*
 * Wraps a Runnable with metadata for a task executor: a source, a priority, a new-paint flag and a
 * delay with its time unit. run only forwards to the wrapped runnable, and TaskEvent uses the task
 * itself as event source when the source is null.
 */
package com.luciad.view.lightspeed.task;

import java.util.concurrent.TimeUnit;

public class TaskRunnable implements Runnable {

  public static final int DEFAULT_PRIORITY = 0;
  public static final String MESSAGE = "Task executor runnable";

  private Runnable runnable;
  /**
   * The true initializer is always overwritten, since every constructor chains to the full one.
   */
  private boolean newPaintAvailable = true;
  private int priority;
  private Object source;
  private final long delay;
  private final TimeUnit unit;  

  /**
   * Uses DEFAULT_PRIORITY 0 and, through the next constructor, no delay.
   */
  public TaskRunnable(Object aSource, Runnable aRunnable, boolean aNewPaintAvailable) {
    this(aSource, aRunnable, DEFAULT_PRIORITY, aNewPaintAvailable);
  }

  /**
   * A zero delay in milliseconds marks the task as not deferred.
   */
  public TaskRunnable(Object aSource, Runnable aRunnable, int aPriority, boolean aNewPaintAvailable) {
    this(aSource, aRunnable, aPriority, aNewPaintAvailable, 0, TimeUnit.MILLISECONDS);
  }

  public TaskRunnable(Object aSource, Runnable aRunnable, int aPriority, boolean aNewPaintAvailable, long aDelay, TimeUnit aUnit) {
    runnable = aRunnable;
    newPaintAvailable = aNewPaintAvailable;
    priority = aPriority;
    source = aSource;
    delay = aDelay;
    unit = aUnit;
  }

  @Override
  public void run() {
    runnable.run();
  }

  public Runnable getRunnable() {
    return runnable;
  }

  public boolean getNewPaintAvailable() {
    return newPaintAvailable;
  }

  public int getPriority() {
    return priority;
  }

  public Object getSource() {
    return source;
  }

  public long getDelay() {
    return delay;
  }

  public TimeUnit getUnit() {
    return unit;
  }

  public String getMessage() {
    return MESSAGE;
  }

  @Override
  public String toString() {
    // Prints the delay followed by the unit name, for example "Delay=0 MILLISECONDS" for the
    // shorter constructors.
    return "TLspTaskExecutorRunnable{" +
           "Source=" + source +
           ", Runnable=" + runnable +
           ", NewPaintAvailable=" + newPaintAvailable +
           ", Priority=" + priority +
           ", Message=" + getMessage() +
           ", Delay=" + delay + " " + unit.toString() +
           '}';
  }

}
