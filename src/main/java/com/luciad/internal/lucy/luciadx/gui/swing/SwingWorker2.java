/*
 * Builds its worker thread in the constructor but runs it only on start. The thread calls
 * construct, publishes the result and the done flag under lock, and wakes every thread waiting in
 * get. It then queues finished on the event dispatch thread. Because the publishing sits in a
 * finally block, get also returns, with null, when construct throws; finished is then not queued,
 * since the exception ends the job first.
 */
package com.luciad.internal.lucy.luciadx.gui.swing;

import java.awt.EventQueue;

/**
 * Runs a job on its own thread and then hands its result to the event dispatch thread. Subclasses
 * do the job in {@link #construct()}, which runs on the worker thread, and use its result in
 * {@link #finished()}, which runs on the event dispatch thread afterwards; {@link #get()} gives
 * the result. {@link #start()} starts the worker thread.
 */
public abstract class SwingWorker2 {

  private final Thread thread;
  private final Object lock = new Object();
  private Object value;
  private boolean done = false;

  /**
   * Creates a worker whose thread has a default name.
   */
  public SwingWorker2() {
    this(null);
  }

  /**
   * @param aThreadName the name of the worker thread, or null for a default name
   */
  public SwingWorker2(String aThreadName) {
    Runnable job = () -> {
      Object result = null;
      try {
        result = construct();
      } finally {
        synchronized (lock) {
          value = result;
          done = true;
          lock.notifyAll();
        }
      }
      EventQueue.invokeLater(this::finished);
    };
    // The thread is made once and Thread.start may run it only once, so each SwingWorker2 can be
    // started a single time.
    thread = aThreadName == null ? new Thread(job) : new Thread(job, aThreadName);
  }

  /**
   * Does the job, on the worker thread.
   *
   * @return the result of the job, which {@link #get()} gives
   */
  public abstract Object construct();

  /**
   * Called on the event dispatch thread once {@link #construct()} has returned. Subclasses override
   * it to use the result; by default the result is only kept for {@link #get()}.
   */
  public void finished() {
    // the result stays available through get()
  }

  /**
   * Starts the worker thread.
   */
  public void start() {
    thread.start();
  }

  /**
   * Interrupts the worker thread.
   */
  public void interrupt() {
    // Only sets the interrupt flag; construct must check it or be in a blocking call to stop
    // early.
    thread.interrupt();
  }

  /**
   * Waits until {@link #construct()} has returned and gives its result. When the calling thread is
   * interrupted while waiting, the interrupt is kept and null is returned.
   */
  public Object get() {
    synchronized (lock) {
      // The loop re-checks done after each wake-up, so a spurious wake-up does not return an unset
      // value.
      while (!done) {
        try {
          lock.wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return null;
        }
      }
      return value;
    }
  }
}
