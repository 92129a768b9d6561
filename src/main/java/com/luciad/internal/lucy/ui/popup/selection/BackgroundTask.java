package com.luciad.internal.lucy.ui.popup.selection;

/**
 * Computes a value on a background thread and calls <code>done</code>
 * on the Event Dispatch Thread afterwards, similar to Swing's SwingWorker.
 *
 */
@Deprecated
public abstract class BackgroundTask {

  /**
   * Guarded by this object's monitor: written by the worker thread, read by callers.
   */
  private Object value;  // see getValue(), setValue()

  /**
   * Class to maintain reference to current worker thread
   * under separate synchronization control.
   */
  ThreadHolder threadHolder;


  /**
   * Get the value produced by the worker thread, or null if it
   * hasn't been constructed yet.
   */
  protected synchronized Object getValue() {
    return value;
  }

  /**
   * Set the value produced by worker thread
   */
  final synchronized void setValue(Object x) {
    value = x;
  }

  /**
   * Compute the value to be returned by the <code>get</code> method.
   */
  public abstract Object doInBackground();

  /**
   * Executed on the Event Dispatch Thread after the <code>doInBackground</code> method
   * is finished.  The default
   * implementation does nothing.  Subclasses may override this method to
   * perform completion actions on the <i>Event Dispatch Thread</i>.
   *
   * @see #doInBackground
   * @see #get
   */
  public void done() {
  }

  /**
   * Cancel the execution of this worker. If the task has already
   * completed, this call has no effect.
   * <p/>
   * Calling this method will do the following:
   * <ol>
   * <li>The worker thread is interrupted.
   * Subclasses should always
   * regularly check for the interrupt status of the worker thread from
   * within the implementation of method <code>doInBackground</code> to
   * determine whether the worker is still alive, and stop guided by it.
   * <li>If the worker thread has not yet been started, it will never run.
   * </ol>
   *
   * @see #get
   */
  public void cancel() {
    // Clearing the holder makes get() return at once and start() do nothing.
    Thread t = threadHolder.getThread();
    if (t != null) {
      t.interrupt();
    }
    threadHolder.clear();
  }

  /**
   * Wait for the worker thread and return the value it created,
   * or null if it hasn't been constructed or the wait was interrupted.
   */
  public Object get() {
    // The worker clears the holder in a finally block, so the next pass after join returns the
    // value.
    while (true) {
      Thread t = threadHolder.getThread();
      if (t == null) {
        return getValue();
      }
      try {
        t.join();
      } catch (InterruptedException e) {
        // Restores the interrupt flag so the caller can still see it.
        Thread.currentThread().interrupt(); // propagate
        return null;
      }
    }
  }

  /**
   * Create a new <code>BackgroundTask</code>; its worker thread is named "TLcySwingWorker thread".
   */
  public BackgroundTask(String name) {
    final Runnable doFinished = new DoneCallback(this);
    Runnable doConstruct = new WorkerRunnable(this, doFinished);
    Thread t = new Thread(doConstruct, name);
    // This replaces the name given to the constructor, so every worker thread carries this name.
    t.setName("TLcySwingWorker thread");
    // Lowest priority, so the computation competes less with the Event Dispatch Thread.
    t.setPriority(Thread.MIN_PRIORITY);
    threadHolder = new ThreadHolder(t);
  }

  /**
   * Start a thread that will call the <code>doInBackground</code> method
   * and then <code>done</code> on the Event Dispatch Thread.
   */
  public void start() {
    // Thread.start throws if called twice, so call this once. After cancel it does nothing.
    Thread t = threadHolder.getThread();
    if (t != null) {
      t.start();
    }
  }
}
