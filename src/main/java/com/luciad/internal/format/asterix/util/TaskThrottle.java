package com.luciad.internal.format.asterix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

/**
 * A task throttle that keeps a limited number of pending events.
 * When a task is added it is scheduled with the timer. If the number of pending
 * tasks is larger than the given maximum the add() method blocks,
 * i.e. the tasks produced in the producer loop that uses the add()
 * method will not outrun the timer.
 */
public class TaskThrottle implements ActionListener {
  /**
   * Guards pendingCount and cancelled; producers wait on this monitor and finished tasks notify
   * it.
   */
  private final Object lock = new Object();
  private int pendingCount = 0;
  private int maxPending = 30;
  private final Timer timer;
  private boolean cancelled = false;

  /**
   * Create a new throttle object for the given amount of pending tasks.
   * @param aMaxBufferSize The maximum number of tasks that can be added to this throttle before
   * producers become blocked waiting for consumers.
   */
  public TaskThrottle(int aMaxBufferSize, String aTimerName) {
    maxPending = aMaxBufferSize;
    timer = new Timer(aTimerName);
  }

  /**
   * Terminate the timer and release any waiting producer thread.
   */
  public void cancel() {
    synchronized (lock) {
      cancelled = true;
      timer.cancel();
      // Wakes every producer blocked in schedule so each sees cancelled and returns.
      lock.notifyAll();
    }
  }

  /**
   * Add a new task to the buffer. This method waits for the timer
   * to consume the tasks if the buffer gets full.
   * @param aTask A task
   */
  public void schedule(ActionTimerTask aTask) {
    synchronized (lock) {
      if (!cancelled) {
        aTask.setListener(this);
        // The task calls back actionPerformed before running its runnable, which decrements the
        // count and wakes this loop.
        timer.schedule(aTask, aTask.getTime());
        pendingCount ++;

        // Loops on the condition because wait may wake spuriously, and an interrupt is swallowed
        // so the loop keeps waiting.
        while (!cancelled && isFull()) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            // ignore
          }
        }
      }
    }
  }

  public boolean isFull() {
    synchronized (lock) {
      return pendingCount >= maxPending;
    }
  }
  
  //when a task is finished notify the lock to continue adding tasks.
  @Override
  public synchronized void actionPerformed(ActionEvent e) {
    synchronized (lock) {
      ActionTimerTask task = (ActionTimerTask) e.getSource();
      // Dropping the listener means the task is counted down only once, even if it were run again.
      task.clearListener();
      pendingCount --;
      lock.notify();
    }
  }
}
