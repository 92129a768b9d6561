/*
 * Runs its task only on the call that brings the counter to zero; the decrement is synchronized,
 * but the task runs outside the lock.
 */
package com.luciad.format.raster;

class CountdownRunnable implements Runnable {

  private final Runnable task;
  private int remaining;

  CountdownRunnable(Runnable aTask, int aInitialValue) {
    task = aTask;
    remaining = aInitialValue;
  }

  @Override
  public void run() {
    countDown();
  }

  private void countDown() {
    boolean run;
    synchronized (this) {
      run = (--remaining == 0);
    }
    if (run) {
      task.run();
    }
  }
}
